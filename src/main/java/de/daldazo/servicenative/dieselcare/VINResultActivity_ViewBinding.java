/*
 * Connects VINResultActivity to its layout. The constructor looks up each required view by id and
 * casts it to the field's type. It reads the silhouette colour from resources, and it attaches
 * debouncing click listeners that call onAppointClick, onFAQClick and onPlayClick. unbind reverses
 * this by clearing the activity's view fields and detaching those three listeners.
 */
package de.daldazo.servicenative.dieselcare;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class VINResultActivity_ViewBinding<T extends VINResultActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The three clickable views are kept here so that unbind can detach their listeners.
   */
  private View appointmentButtonView;

  private View faqButtonView;

  private View playView;

  /**
   * Each required lookup fails if the id is missing or has the wrong type, and the description
   * string names the field and method in that error.
   */
  public VINResultActivity_ViewBinding(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    super(target, finder, source);

    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mCarSpecs = finder.findRequiredViewAsType(source, R.id.car_specs, "field 'mCarSpecs'", TextView.class);
    target.mTopHeader = finder.findRequiredViewAsType(source, R.id.top_header, "field 'mTopHeader'", TextView.class);
    target.mTopText = finder.findRequiredViewAsType(source, R.id.top_text, "field 'mTopText'", TextView.class);
    target.mSignatureText = finder.findRequiredViewAsType(source, R.id.signature, "field 'mSignatureText'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.appointment_stay_informed_button, "field 'mAppointmentButton' and method 'onAppointClick'");
    target.mAppointmentButton = finder.castView(view, R.id.appointment_stay_informed_button, "field 'mAppointmentButton'", Button.class);
    appointmentButtonView = view;
    // The debouncing listener lets one click through and ignores further clicks until that one has
    // been handled, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAppointClick();
      }
    });
    target.mBottomHeader = finder.findRequiredViewAsType(source, R.id.bottom_header, "field 'mBottomHeader'", TextView.class);
    target.mBottomText = finder.findRequiredViewAsType(source, R.id.bottom_text, "field 'mBottomText'", TextView.class);
    view = finder.findRequiredView(source, R.id.faq_button, "field 'mFAQButton' and method 'onFAQClick'");
    target.mFAQButton = finder.castView(view, R.id.faq_button, "field 'mFAQButton'", TextView.class);
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFAQClick();
      }
    });
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", VideoView.class);
    target.mThumbView = finder.findRequiredViewAsType(source, R.id.thumb, "field 'mThumbView'", ImageView.class);
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayView' and method 'onPlayClick'");
    target.mPlayView = finder.castView(view, R.id.play, "field 'mPlayView'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayClick();
      }
    });
    // Kept as a plain View, matching the field type, so no cast is needed.
    target.mVideoLayout = finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");

    // The colour is resolved with the given theme.
    target.silhouetteGrey = Utils.getColor(res, theme, R.color.silhouette_grey);
  }

  @Override
  public void unbind() {
    // Taken before the parent's unbind, so the fields below can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.mImage = null;
    target.mCarSpecs = null;
    target.mTopHeader = null;
    target.mTopText = null;
    target.mSignatureText = null;
    target.mAppointmentButton = null;
    target.mBottomHeader = null;
    target.mBottomText = null;
    target.mFAQButton = null;
    target.mVideoView = null;
    target.mThumbView = null;
    target.mPlayView = null;
    target.mVideoLayout = null;

    // Detaching the listeners means the views no longer reach the activity through these
    // callbacks.
    appointmentButtonView.setOnClickListener(null);
    appointmentButtonView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    playView.setOnClickListener(null);
    playView = null;
  }
}
