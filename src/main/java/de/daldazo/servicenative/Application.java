/*
 * Sets up app-wide singletons and static contexts when the process starts, then starts background
 * work: a data migration on its own thread and the content import services. The static setters run
 * before any service is started, and the diesel-care services start only when the build's resource
 * flags enable them.
 */
package de.daldazo.servicenative;

import android.content.Intent;

import com.instabug.library.IBGInvocationEvent;
import com.instabug.library.Instabug;
import com.squareup.picasso.MyOkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.model.VWDate;
import de.daldazo.servicenative.dieselcare.service.ContactImportService;
import de.daldazo.servicenative.dieselcare.service.DieselNewsImportService;
import de.daldazo.servicenative.dieselcare.service.FaqImportService;
import de.daldazo.servicenative.services.DealerImportService;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.services.ModelImportService;
import de.daldazo.servicenative.services.NewsImportService;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.Migration;
import de.daldazo.servicenative.utils.OkHttpClientBuilder;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.Utils;

import java.util.Locale;

public class Application extends android.app.Application {

  @Override
  public void onCreate() {
    super.onCreate();

    // Picasso lets its singleton be set only once and before first use, so this must run before
    // any code asks Picasso for its instance.
    Picasso.setSingletonInstance(new Picasso.Builder(this)
        .downloader(new MyOkHttpDownloader(this))
        .build());
    new Instabug.Builder(this, getString(R.string.instabug_key))
        .setInvocationEvent(IBGInvocationEvent.IBGInvocationEventShake)
        .build();
    // Set locale as static to VWDate utils class
    VWDate.setLocale(new Locale(getString(R.string.language), getString(R.string.device_country)));
    Utils.setContext(this);
    LoginHandler.setContext(this);
    BackendRequestHandler.setOkHttpClient(OkHttpClientBuilder.from(this));
    BackendServiceHandler.setContext(getApplicationContext());

    // The migration runs off the main thread and is not awaited, so it overlaps the import
    // services started below; the code does not order the two.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Migration.update(getApplicationContext());
      }
    }).start();

    if (getResources().getBoolean(R.bool.has_diesel_care)) {

      // The news service depends on a second flag that is checked only inside the diesel-care
      // block, so it never starts when diesel care is off.
      if (getResources().getBoolean(R.bool.has_diesel_care_news)) {
        startService(new Intent(this, DieselNewsImportService.class));
      }
      startService(new Intent(this, ContactImportService.class));
      startService(new Intent(this, FaqImportService.class));
    }
    // These four imports start on every launch, whatever the flags say.
    startService(new Intent(this, ModelImportService.class));
    startService(new Intent(this, ItemImportService.class));
    startService(new Intent(this, NewsImportService.class));
    startService(new Intent(this, DealerImportService.class));
  }
}
