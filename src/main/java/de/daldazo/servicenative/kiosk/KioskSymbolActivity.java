/*
 * Shows details of one symbol taken from intent extras and loads its image with Picasso once the
 * icon has been laid out. The first pre-draw pass calls loadImage and unregisters itself, so the
 * icon's measured width and height can go into the image request. Picasso reports back through
 * onSuccess or onError, and both hide the progress bar. onError offers a retry snackbar whose
 * action runs loadImage again through onClick, and two buttons open the dealer search and contact
 * screens.
 */
package de.daldazo.servicenative.kiosk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.FileBitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.model.ThumbnailStore;
import de.daldazo.servicenative.services.ConnectionCheckService;
import de.daldazo.servicenative.utils.SnackbarUtils;

import java.io.File;

public class KioskSymbolActivity extends BaseActivity
  implements ViewTreeObserver.OnPreDrawListener, com.squareup.picasso.Callback,
  View.OnClickListener {
  @BindView(R.id.icon)
  ImageView mIcon;
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.short_description)
  TextView mShortDescription;
  @BindView(R.id.description)
  TextView mDescription;
  @BindView(R.id.progress)
  ProgressBar mProgressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kiosk_symbol_details);

    ButterKnife.bind(this);
    Intent intent = getIntent();
    setTitle(intent.getStringExtra("TITLE"));
    mTitle.setText(intent.getStringExtra("TITLE"));
    mDescription.setText(intent.getStringExtra("DESCRIPTION"));
    mShortDescription.setText(intent.getStringExtra("KEY_SHORT_DESCRIPTION"));
    mIcon.getViewTreeObserver().addOnPreDrawListener(this);
  }

  @OnClick(R.id.nearestDealerButton)
  void onDealerSearchClick() {
    startActivity(new Intent(this, DealerSearchActivity.class));
  }

  @OnClick(R.id.contactButton)
  void onContactClick() {
    startActivity(new Intent(this, ContactActivity.class));
  }

  @Override
  public boolean onPreDraw() {
    loadImage();
    mIcon.getViewTreeObserver().removeOnPreDrawListener(this);
    return false;
  }

  private void loadImage() {
    Intent intent = getIntent();
    String thumb = intent.getStringExtra("THUMBNAIL");
    long id = intent.getLongExtra("ID", 0);
    // An empty or missing thumbnail skips loading entirely and leaves the progress bar as it is.
    if (!TextUtils.isEmpty(thumb)) {
      mProgressBar.setVisibility(View.VISIBLE);
      // The default marker loads the bundled placeholder drawable instead of a URL or a cached
      // file.
      if (KioskSymbolsViewHolderItem.DEFAULT_IMAGE.equals(thumb)) {
        Picasso.with(this).load(R.drawable.angeboteplatzhalter).fit().centerInside().into(mIcon, this);
        return;
      }
      // The cached file for this thumbnail and id; when connected it is the error fallback, and
      // offline it is the only source.
      File file = ThumbnailStore.createTargetFile(this, thumb, String.valueOf(id));
      Uri thumbUri;
      Drawable placeholder;
      if (ConnectionCheckService.isConnected(this)) {
        // The icon's pixel size goes into the URL, so a 240 by 180 icon appends width=240 and
        // height=180.
        thumbUri = Uri.parse(intent.getStringExtra("THUMBNAIL")).buildUpon()
          .appendQueryParameter("width", mIcon.getWidth() + "")
          .appendQueryParameter("height", mIcon.getHeight() + "").build();
        // Fall back to the cached image if loading fails
        if (file.exists())
          placeholder = new FileBitmapDrawable(getResources(),
            file.toString());
        else
          placeholder = new ColorDrawable(Color.TRANSPARENT);
      } else {
        // Offline only the cached file is tried; if it does not exist, Picasso fails and onError
        // offers a retry.
        thumbUri = Uri.fromFile(file);
        placeholder = new ColorDrawable(Color.TRANSPARENT);
      }
      Picasso.with(this).load(thumbUri)
        .error(placeholder)
        .fit().centerInside()
        .into(mIcon, this);
    }
  }

  @Override
  public void onSuccess() {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onError() {
    mProgressBar.setVisibility(View.GONE);
    Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(mIcon,
      R.string.symbols_dialog_connection_error_message, Snackbar.LENGTH_LONG)).setAction(R.string.common_retry, this);
    TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
    tv.setMaxLines(6);
    snackbar.show();
  }

  @Override
  public void onClick(View v) {
    loadImage();
  }
}
