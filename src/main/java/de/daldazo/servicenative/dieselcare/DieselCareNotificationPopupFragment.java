/*
 * Asks how the user wants to hear about "recall" updates for the VIN in the arguments: by push
 * notification, by email, or both. ButterKnife binds the layout views and sends checkbox changes
 * and button clicks to the annotated methods. Confirm saves both channel choices through
 * PayloadSingleton. When at least one channel is on, it also sets push_enabled and, inside
 * VINResultActivity, starts VIN registration. show commits with state loss allowed, so it can be
 * called late in the host's lifecycle.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.push.PayloadSingleton;

public class DieselCareNotificationPopupFragment extends DialogFragment {
    public static final String VIN = "vin";

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.notification)
    CheckBox notification;
    @BindView(R.id.email)
    CheckBox email;
    @BindView(R.id.confirm)
    Button confirmButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ButterKnife.bind must come after setContentView, because the views are looked up inside
        // the dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.diesel_care_notification_popup);
        ButterKnife.bind(this, dialog);
        text.setText(getString(R.string.diesel_care_notification_popup_text));
        // The VIN argument fills the placeholder in the second text.
        secondText.setText(getString(R.string.diesel_care_notification_popup_text2_s, getArguments().getString(VIN)));
        return dialog;
    }

    @OnCheckedChanged({R.id.email, R.id.notification})
    void onCheckedChanged(CompoundButton view) {
        // Keep at least one of the two options checked
        boolean enable = notification.isChecked() || email.isChecked();
        if (!enable) {
            // view is the box that just changed, and the other box is checked again. For example,
            // unchecking email while notification is off turns notification back on. That
            // setChecked fires this handler again, but enable is then true, so it stops.
            switch (view.getId()) {
                case R.id.email:
                    notification.setChecked(true);
                    break;
                case R.id.notification:
                    email.setChecked(true);
                    break;
            }
        }
    }

    @OnClick(R.id.confirm)
    void onConfirmClick() {
        Activity activity = getActivity();
        // Each channel is added or removed on its own, so every confirm rewrites both the push and
        // the email preference.
        if (notification.isChecked()) {
            PayloadSingleton.addPushPreferences(getActivity(), "recall");
        } else {
            PayloadSingleton.removePushPreferences(getActivity(), "recall");
        }
        if (email.isChecked()) {
            PayloadSingleton.addEmailPreferences(getActivity(), "recall");
        } else {
            PayloadSingleton.removeEmailPreferences(getActivity(), "recall");
        }
        // Registration and push_enabled are only touched when a channel is on. push_enabled is
        // never set to false here.
        if (notification.isChecked() || email.isChecked()) {
            // Registration needs VINResultActivity as host, which is also passed to
            // RegisterVinTask as its third argument.
            if (activity != null && activity instanceof VINResultActivity) {
                RegisterVinTask.start(activity, getArguments().getString(VIN), (VINResultActivity) activity);
            }
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("push_enabled", true).apply();
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }

    /**
     * Show this pop-up, committing the transaction with state loss allowed.
     *
     * @param manager FragmentManager
     * @param tag     String
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Without this override, a commit after onSaveInstanceState would throw
        // IllegalStateException. With it, the pop-up may be lost if the activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
