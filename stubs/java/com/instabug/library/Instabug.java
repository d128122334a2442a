// Stand-in for the Instabug bug-report service: building it does nothing.
package com.instabug.library;

import android.app.Application;

public class Instabug {

    private Instabug() {
    }

    public static class Builder {

        public Builder(Application application, String token) {
        }

        public Builder setInvocationEvent(IBGInvocationEvent event) {
            return this;
        }

        public Instabug build() {
            return new Instabug();
        }
    }
}
