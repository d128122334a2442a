/*
 * Offers hotline calls through dialogs. The constructor builds a domestic dialog around an
 * inflated layout, which addButton fills with one call button per number. It also builds a confirm
 * dialog for the second hotline number, but only when that resource string is not empty. On each
 * tap, handleClick picks the international dialog only while HotlineHelper reports roaming and
 * that dialog exists, and otherwise the domestic one. Both dialogs are built once and reused on
 * every tap, and all dialing goes through the inherited callNumber.
 */
package de.daldazo.servicenative.assistance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.font.TypefaceButton;
import de.daldazo.servicenative.utils.HotlineHelper;

public class MultiCallClickHandler extends CallClickHandler {

    private final Context mContext;
    private final AlertDialog mDomesticDialog;
    private final AlertDialog mInternationalDialog;
    /**
     * Content view of the domestic dialog; buttons added after construction still appear there
     * because the dialog holds this same instance.
     */
    private final LinearLayout mLayout;

    @SuppressLint({"InflateParams", "StringFormatInvalid"})
    public MultiCallClickHandler(final Context context) {
        mContext = context;

        // Inflated without a parent because the view only gets one when the dialog attaches it, so
        // layout parameters of the root element are not applied.
        mLayout = (LinearLayout) LayoutInflater.from(context)
                                               .inflate(R.layout.multi_call_dialog, null, false);

        mDomesticDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.assistance_dialog_call_title)
                .setView(mLayout)
                .setNegativeButton(R.string.common_cancel, null)
                .create();

        String phoneNumberInternational = context.getString(R.string.assistance_hotline_number_2);
        // An empty second hotline string leaves mInternationalDialog null, and handleClick then
        // always falls back to the domestic dialog.
        if (!TextUtils.isEmpty(phoneNumberInternational)) {
            final String message = mContext.getString(R.string.assistance_dialog_call_message_s,
                                                      phoneNumberInternational);
            mInternationalDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.assistance_dialog_call_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.assistance_dialog_common_button_call_now,
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               callNumber(context, phoneNumberInternational);
                                           }
                                       })
                    .setNegativeButton(R.string.assistance_dialog_common_button_call_later, null)
                    .create();
        }
        else {
            mInternationalDialog = null;
        }
    }

    /**
     * Appends one button per call, with no check for duplicate labels or numbers; the listener
     * captures the number, so a tap dials exactly the value passed here.
     */
    public void addButton(final Context context, String label, final String number) {
        TypefaceButton button = new TypefaceButton(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(context, number);
            }
        });

        mLayout.addView(button);
    }

    @Override
    public void handleClick() {
        // Example: roaming without a second hotline number shows the domestic dialog, and not
        // roaming shows it whether or not the international one exists.
        if (HotlineHelper.isRoaming(mContext) && mInternationalDialog != null) {
            mInternationalDialog.show();
        }
        else {
            mDomesticDialog.show();
        }
    }
}
