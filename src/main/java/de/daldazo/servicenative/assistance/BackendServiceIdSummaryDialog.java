/*
 * Summary dialog shown before a breakdown request is sent. show builds a new dialog, fills it with
 * the stored user data and the address, and shows only the fields whose flag bit is set in mFlags.
 * Edits are written back to User as they are typed, and the validator is rerun after each edit to
 * enable or disable submit. Submit and cancel close the dialog and report BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to mListener. The views are bound only inside show, so every handler depends on
 * show having run first.
 */
package de.daldazo.servicenative.assistance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.User;

public class BackendServiceIdSummaryDialog extends TransmitSummaryDialog {

    @BindView(R.id.phone)
    EditText phoneText;
    @BindView(R.id.carVin)
    EditText carVinText;
    @BindView(R.id.deaf)
    CheckBox deafCheck;
    @BindView(R.id.address)
    TextView addressText;
    @BindView(R.id.infoCallback)
    TextView infoCallbackText;
    @BindView(R.id.submit)
    Button submit;
    /**
     * A new dialog is created on each show, and the handlers close the most recent one.
     */
    private Dialog dialog;

    public BackendServiceIdSummaryDialog(Context aContext) {
        super(aContext);
    }

    public static BackendServiceIdSummaryDialog create(Context aContext) {
        return new BackendServiceIdSummaryDialog(aContext);
    }

    @Override
    public void show() {
        User user = User.get(mContext);
        final String userPhone = user.getPhoneNumber();
        final boolean deaf = user.isDeaf();
        final String carVIN = user.getVin();

        String address1 = null, address2 = null;

        // An Address takes priority over raw coordinates. With only a LatLng, the first line is
        // the latitude with a trailing comma and the second is the longitude; for example, 52.5
        // and 13.4 become "52.5," and "13.4".
        if (mAddress != null) {
            address1 = mAddress.getAddressLine(0);
        } else if (mLocation != null) {
            address1 = mLocation.latitude + ",";
        }

        if (mAddress != null) {
            address2 = mAddress.getAddressLine(1);
        } else if (mLocation != null) {
            address2 = "" + mLocation.longitude;
        }

        boolean isAddress1 = address1 != null && address1.length() > 0;
        boolean isAddress2 = address2 != null && address2.length() > 0;

        // The newline is added only when both parts are non-empty. With neither part, the address
        // text is empty; for example, "52.5," and "13.4" join as "52.5,\n13.4".
        String addressAll = (isAddress1 ? address1 : "") + (isAddress1 && isAddress2 ? "\n" : "") + (isAddress2 ? address2 : "");

        dialog = new Dialog(mContext, R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.breakdown_info_dialog_service_id);

        // Binding must come after setContentView so that the ids are found in this dialog's
        // layout; only from here on are the annotated fields non-null.
        ButterKnife.bind(this, dialog);

        addressText.setText(addressAll);

        // A field whose flag is unset is hidden, not just left empty. With flags 0, as
        // BackendServiceIdAssistancePlugin returns, all three fields are hidden.
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) {
            phoneText.setText(userPhone);
        } else {
            phoneText.setVisibility(View.GONE);
        }

        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) {
            carVinText.setText(carVIN);
        } else {
            carVinText.setVisibility(View.GONE);
        }

        if ((mFlags & AssistancePlugin.FLAG_DEAF) == AssistancePlugin.FLAG_DEAF) {
            deafCheck.setChecked(deaf);
        } else {
            deafCheck.setVisibility(View.GONE);
        }

        // The callback hint uses the stored deaf value even when the checkbox is hidden.
        infoCallbackText.setText(deaf ? R.string.assistance_dialog_summary_message_bottom_deaf : R.string.assistance_dialog_summary_message_bottom);

        dialog.show();
    }

    @OnCheckedChanged(R.id.deaf)
    void onDeafChanged() {
        // This only updates the hint text; the checkbox value is saved to User on submit.
        infoCallbackText.setText(deafCheck.isChecked() ? R.string.assistance_dialog_summary_message_bottom_deaf : R.string.assistance_dialog_summary_message_bottom);
    }

    /**
     * The fields are saved before validating, so the validator sees the new values; a validate()
     * result of 0 counts as valid. Hidden fields are not saved.
     */
    @OnClick(R.id.submit)
    void onSubmitClick() {
        User user = User.get(mContext);

        if ((mFlags & AssistancePlugin.FLAG_DEAF) == AssistancePlugin.FLAG_DEAF) {
            user.setDeaf(mContext, deafCheck.isChecked());
        }
        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) {
            user.setVin(mContext, carVinText.getText().toString());
        }
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) {
            user.setPhoneNumber(mContext, phoneText.getText().toString());
        }

        // When validation fails, the dialog stays open, but the values already saved to User are
        // kept.
        if (mValidator == null || mValidator.validate() == DataValidator.VALID) {

            dialog.cancel();
            // The dialog argument is null, so the listener must not rely on it;
            // AssistancePlugin.onClick reads only the button code.
            mListener.onClick(null, DialogInterface.BUTTON_POSITIVE);

        }
    }

    @OnTextChanged(value = {R.id.carVin, R.id.phone})
    void onTextChanged() {

        // This runs on every text change in either field and saves the visible values immediately;
        // the deaf checkbox is not saved here.
        User user = User.get(mContext);

        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) {
            user.setVin(mContext, carVinText.getText().toString());
        }
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) {
            user.setPhoneNumber(mContext, phoneText.getText().toString());
        }

        if (mValidator == null || mValidator.validate() == DataValidator.VALID) {
            // The background and the enabled state change together, so a grey button is always
            // disabled.
            submit.setBackgroundResource(R.drawable.ci_button_blue);
            submit.setEnabled(true);
        } else {
            submit.setBackgroundResource(R.drawable.ci_button_grey_round);
            submit.setEnabled(false);
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dialog.cancel();
        // The negative code makes AssistancePlugin.onClick start its call handler, so cancelling
        // leads to a phone call rather than simply closing.
        mListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
    }
}
