// Stand-in for Instabug's IBGInvocationEvent: what would open the bug reporter.
package com.instabug.library;

public enum IBGInvocationEvent {
    IBGInvocationEventShake
}
