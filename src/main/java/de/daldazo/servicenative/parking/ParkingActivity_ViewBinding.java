/*
 * Finds ParkingActivity's views by id, stores them in its annotated fields and routes clicks on
 * four buttons to its single OnClick method. The base class binds the inherited views first. Every
 * lookup is a required one, so a missing id fails during binding, and the description string names
 * the field or method involved. unbind reverses all of this by nulling the fields and removing the
 * click listeners.
 */
package de.daldazo.servicenative.parking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.widget.ChoosePictureImageView;

/**
 * The generic bound lets subclasses of ParkingActivity reuse this binding.
 */
public class ParkingActivity_ViewBinding<T extends ParkingActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * The clickable views are kept so that unbind can detach their listeners later.
     */
    private View memorizeForgetButtonView;

    private View parkingTimerButtonView;

    private View routeButtonView;

    private View editButtonView;

    public ParkingActivity_ViewBinding(final T target, final Finder finder,
                                       final Object source) {
        // Views declared in the base activity are bound before the ones declared here.
        super(target, finder, source);

        View view;
        // The description text appears in the error raised when this id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.memorizeForgetButton, "field 'mBtnMemorizeForget' and method 'OnClick'");
        target.mBtnMemorizeForget = finder.castView(view, R.id.memorizeForgetButton, "field 'mBtnMemorizeForget'", Button.class);
        memorizeForgetButtonView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it has re-enabled
        // itself, so a quick double tap calls OnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.OnClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.parkingTimerButton, "field 'mParkingTimerButton' and method 'OnClick'");
        target.mParkingTimerButton = finder.castView(view, R.id.parkingTimerButton, "field 'mParkingTimerButton'", Button.class);
        parkingTimerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.OnClick(p0);
            }
        });

        // Views without click handling use a single find-and-cast call, and no reference is kept
        // for unbind.
        target.mTimerText = finder.findRequiredViewAsType(source, R.id.parkindTimerText, "field 'mTimerText'", TextView.class);
        view = finder.findRequiredView(source, R.id.routeButton, "field 'mBtnRoute' and method 'OnClick'");
        target.mBtnRoute = finder.castView(view, R.id.routeButton, "field 'mBtnRoute'", Button.class);
        routeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.OnClick(p0);
            }
        });

        target.mPhotoView = finder.findRequiredViewAsType(source, R.id.parking_photo, "field 'mPhotoView'", ChoosePictureImageView.class);
        target.mNotesView = finder.findRequiredViewAsType(source, R.id.notes, "field 'mNotesView'", EditText.class);
        target.mRelativeLayout = finder.findRequiredViewAsType(source, R.id.parkingLayout, "field 'mRelativeLayout'", RelativeLayout.class);
        target.mSnapshotScrollView = finder.findRequiredViewAsType(source, R.id.scrollparking, "field 'mSnapshotScrollView'", SnapshotScrollView.class);
        target.mMapImage = finder.findRequiredViewAsType(source, R.id.myLocationView, "field 'mMapImage'", ImageView.class);

        // The edit button has no field, so only its listener and view reference are kept.
        view = finder.findRequiredView(source, R.id.editButton, "method 'OnClick'");
        editButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        final T target = this.target;

        super.unbind();

        // After unbind these fields are null, so the activity must not touch its views from then
        // on.
        target.mBtnMemorizeForget = null;
        target.mParkingTimerButton = null;
        target.mTimerText = null;
        target.mBtnRoute = null;
        target.mPhotoView = null;
        target.mNotesView = null;
        target.mRelativeLayout = null;
        target.mSnapshotScrollView = null;
        target.mMapImage = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // click handlers.
        memorizeForgetButtonView.setOnClickListener(null);
        memorizeForgetButtonView = null;
        parkingTimerButtonView.setOnClickListener(null);
        parkingTimerButtonView = null;
        routeButtonView.setOnClickListener(null);
        routeButtonView = null;
        editButtonView.setOnClickListener(null);
        editButtonView = null;
    }
}
