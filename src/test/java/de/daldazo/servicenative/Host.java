package de.daldazo.servicenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import de.daldazo.servicenative.push.PayloadSingleton;
import de.daldazo.servicenative.services.DealerImportService;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.services.ModelImportService;
import de.daldazo.servicenative.services.NewsImportService;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;
import de.daldazo.servicenative.vwprofile.LoginHandler;

import localserver.LocalServer;

/**
 * The host's part, as Android would do it, for Start and the tests: the local server runs, started
 * services are run, bound services get their binder, activities that the app starts are created,
 * and the process-wide state is cleared after each test (Robolectric makes a new Application per
 * test in the same JVM).
 */
public class Host extends ExternalResource {
    public LocalServer server;

    @Override
    protected void before() {
        server = LocalServer.start();
        server.reset();
        // Robolectric's native graphics set up their NIO buffer classes on first use; from a
        // background thread (the dashboard's start page averages its image's pixels on one) that
        // lookup can fail and abort the JVM, so the main thread uses them first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Override
    protected void after() {
        // The test's background work (image threads, thumbnail checks) reports here, not in the next test.
        settle();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // ButterKnife re-enables clicks on the next frame; a test that ends right after a click
        // would leave them off for the following tests.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // As in a new process: the dashboard's image list is read from the preferences again, the
        // sign-in and the push registrations start signed out, and the imports store what they get.
        ReflectionHelpers.setField(DashboardImagesSingleton.getInstance(), "response", null);
        ReflectionHelpers.setStaticField(LoginHandler.class, "instance", ReflectionHelpers.callConstructor(LoginHandler.class));
        ReflectionHelpers.setStaticField(PayloadSingleton.class, "ourInstance", null);
        DealerImportService.sNewDataBase = ItemImportService.sNewDataBase = ModelImportService.sNewDataBase = NewsImportService.sNewDataBase = true;
        ItemImportService.sError = false;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs every service started so far, and those they start, then idles the main looper. */
    public void runServices() {
        ShadowApplication shadow = shadowOf(app());
        idle();
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            Class<? extends Service> type = serviceClass(intent.getComponent());
            if (IntentService.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked") Class<? extends IntentService> intentService = (Class<? extends IntentService>) type;
                Robolectric.buildIntentService(intentService, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            idle();
        }
    }

    /** Makes bindService on this service hand back the binder of a created instance. */
    public <S extends Service> S bindable(Class<S> type) {
        S service = Robolectric.buildService(type).create().get();
        ComponentName name = new ComponentName(app(), type);
        Intent intent = new Intent().setComponent(name);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        return service;
    }

    /** Creates the activity of the intent, resumed and visible. */
    public <A extends Activity> A launch(Intent intent) {
        @SuppressWarnings("unchecked") Class<A> type = (Class<A>) classOf(intent.getComponent());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Creates the activities the app started since the last call, in order; returns the top one, or null. */
    public Activity follow() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        Activity top = null;
        for (Intent intent : started) top = launch(intent);
        return top;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, as Android does, until the condition holds: the app's threads report there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            LockSupport.parkNanos(20000000);
        }
    }

    /** Lets the app's background work (loaders, image loads, animations) finish and report on the main looper. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            // A real pause: Robolectric's SystemClock.sleep only moves the fake clock.
            LockSupport.parkNanos(20000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        return (Class<? extends Service>) classOf(name);
    }

    private static Class<?> classOf(ComponentName name) {
        try {
            return Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
