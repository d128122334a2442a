package de.daldazo.servicenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.wizard.Wizard;

/**
 * Starts the app in its host: `mvn -q test -Dtest=Start` (add -Duri=... to open a link, -Daccept
 * to tap the terms wizard's Accept as a user would). Launches MainEntry with the launcher intent,
 * or a VIEW intent with the given URI, follows each activity it starts, lets the services finish,
 * prints the screen reached and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Rule public Host host = new Host();

    @Test
    public void start() throws IOException {
        String uri = System.getProperty("uri");
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(Host.app(), MainEntry.class);
        host.bindable(LogbookService.class);
        host.bindable(ParkTimerNotificationService.class);
        host.runServices();
        Activity screen = follow(host.launch(intent));
        if (System.getProperty("accept") != null && screen instanceof Wizard) {
            screen.findViewById(R.id.accept).performClick();
            screen = follow(screen);
        }

        System.out.println("Screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    /** The screen reached once the activities started from this one are created. */
    private Activity follow(Activity screen) {
        for (Activity next; (next = host.follow()) != null; ) {
            screen = next;
            host.runServices();
        }
        host.runServices();
        // Loaders and image loads finish on their own threads and report on the main looper.
        for (int i = 0; i < 40; i++) {
            SystemClock.sleep(50);
            Host.idle();
        }
        return screen;
    }

    /** The texts on screen, one per line, indented by depth. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
