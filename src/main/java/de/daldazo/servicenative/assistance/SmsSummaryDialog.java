/*
 * Shows a summary before an SMS is sent. show builds the dialog from the stored User, the address
 * and the flags, and binds its views and handlers through ButterKnife. Phone and VIN edits are
 * written to User as they are typed and enable or disable submit through the validator. Submit
 * also saves the deaf choice and, if validation passes, closes the dialog and reports
 * BUTTON_POSITIVE to the listener; cancel reports BUTTON_NEGATIVE. A listener must be set through
 * withButtonClickListener before either button is used.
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

public class SmsSummaryDialog extends TransmitSummaryDialog {


    /**
     * Assigned by ButterKnife.bind inside show, so these are null until show runs.
     */
    @BindView(R.id.phone) EditText phoneText;
    @BindView(R.id.carVin) EditText carVinText;
    @BindView(R.id.deaf) CheckBox deafCheck;
    @BindView(R.id.infoCallback) TextView infoCallbackText;
    @BindView(R.id.address) TextView addressText;
    @BindView(R.id.submit) Button submit;

    /**
     * Created anew by each show call; the button handlers close the most recent one.
     */
    private Dialog dialog;

    public SmsSummaryDialog(Context context) {
        super(context);
    }

    public static SmsSummaryDialog create(Context context) {
        return new SmsSummaryDialog(context);
    }

    @Override
    public void show() {

        User user = User.get(mContext);
        final String userPhone = user.getPhoneNumber();
        final boolean deaf = user.isDeaf();
        final String carVIN = user.getVin();
        // Without a geocoded address both lines stay empty.
        String address1 = mAddress != null ? mAddress.getAddressLine(0) : null;
        String address2 = mAddress != null ? mAddress.getAddressLine(1) : null;
        final boolean hasAddress1 = address1 != null && address1.length() > 0;
        final boolean hasAddress2 = address2 != null && address2.length() > 0;
        // A newline joins the lines only when both exist. Example: "Main St 1" and "Town" give
        // "Main St 1\nTown", while a null first line with "Town" gives just "Town".
        String address = (!hasAddress1 ? "" : address1) +
                         ((hasAddress1 && hasAddress2) ? "\n" : "") +
                         (!hasAddress2 ? "" : address2);

        dialog = new Dialog(mContext, R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.breakdown_info_dialog_sms);


        // Has to follow setContentView so the views can be found; a layout lacking any bound id
        // makes this throw.
        ButterKnife.bind(this, dialog);



        addressText.setText(address);

        // Flag bits: 1 shows the phone, 2 the VIN, 4 the deaf checkbox. Calling setText fires
        // onTextChanged, which writes the shown fields to User and updates the submit button.
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) {
            phoneText.setText(userPhone);
        }
        else {
            phoneText.setVisibility(View.GONE);
        }

        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) {
            carVinText.setText(carVIN);
        }
        else {
            carVinText.setVisibility(View.GONE);
        }

        if ((mFlags & AssistancePlugin.FLAG_DEAF) == AssistancePlugin.FLAG_DEAF) {
            // setChecked notifies only on a real change, so onDeafChanged may not run here.
            deafCheck.setChecked(deaf);
        }
        else {
            deafCheck.setVisibility(View.GONE);
        }

        // Set directly because the checkbox may be hidden or left unchanged; the text follows the
        // stored deaf flag until the box is toggled.
        infoCallbackText.setText(deaf ? R.string
                .assistance_dialog_summary_message_bottom_deaf : R.string
                .assistance_dialog_summary_message_bottom);

        dialog.show();
    }

    @OnCheckedChanged(R.id.deaf)
    void onDeafChanged() {
        infoCallbackText.setText(deafCheck.isChecked() ? R.string
                .assistance_dialog_summary_message_bottom_deaf : R.string
                .assistance_dialog_summary_message_bottom);
    }

    @OnClick(R.id.submit)
    void onSubmitClick() {
        User user = User.get(mContext);
        // The deaf choice is stored only here, not while editing; fields hidden by the flags are
        // never written, so their stored values stay as they were.
        if ((mFlags & AssistancePlugin.FLAG_DEAF) == AssistancePlugin.FLAG_DEAF) user.setDeaf(mContext, deafCheck.isChecked());
        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) user.setVin(mContext, carVinText.getText().toString());
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) user.setPhoneNumber(mContext, phoneText.getText().toString());

        // A failed check keeps the dialog open with the edits already saved, and a null validator
        // accepts everything; the listener receives a null dialog.
        if (mValidator == null || mValidator.validate() == DataValidator.VALID) {
            dialog.cancel();
            mListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @OnTextChanged({R.id.phone, R.id.carVin})
    void onTextChanged() {
        User user = User.get(mContext);
        // Runs on every change in either field, so User holds the partial text even if the user
        // cancels afterwards.
        if ((mFlags & AssistancePlugin.FLAG_VIN) == AssistancePlugin.FLAG_VIN) user.setVin(mContext, carVinText.getText().toString());
        if ((mFlags & AssistancePlugin.FLAG_PHONE) == AssistancePlugin.FLAG_PHONE) user.setPhoneNumber(mContext, phoneText.getText().toString());

        // The enabled state of submit is recalculated only here, so it keeps its layout default
        // until a text field changes.
        if (mValidator == null || mValidator.validate() == DataValidator.VALID) {
            submit.setBackgroundResource(R.drawable.ci_button_blue);
            submit.setEnabled(true);
        }
        else {
            submit.setBackgroundResource(R.drawable.ci_button_grey_round);
            submit.setEnabled(false);
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        // Text typed before cancelling stays saved in User through onTextChanged; only the deaf
        // choice is dropped.
        dialog.cancel();
        mListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
    }
}
