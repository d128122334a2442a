package de.daldazo.servicenative.dieselcare;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import de.daldazo.servicenative.Host;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

final class Await {
    /** Idles the main looper until the condition holds: the lookups, loaders and HTTP calls run on their own threads. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Host.idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            Host.idle();
        }
    }

    /** The user's tap. ButterKnife takes one tap a frame: a frame that an earlier test left unfinished must not swallow it. */
    static void click(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        Host.idle();
    }
}
