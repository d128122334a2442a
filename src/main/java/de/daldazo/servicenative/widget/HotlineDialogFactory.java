/*
 * Builds the service hotline dialog and picks its form from the device country string resource.
 * China and Saudi Arabia get a list of buttons, each dialing its own number. Every other country
 * gets a confirm dialog for a single number: the passed phone, or HotlineHelper's service number
 * when that is empty. Dial actions open the dialer with a tel: URI and fall back to a view intent.
 */
package de.daldazo.servicenative.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.font.TypefaceButton;
import de.daldazo.servicenative.utils.HotlineHelper;
import de.daldazo.servicenative.utils.Utils;

import java.util.Locale;

/**
 * Factory for service-hotline dialog.
 */
public class HotlineDialogFactory {

    /**
     * Creates the dialog for the service hotline.
     * There are different alert dialogs for specific markets.
     * The base is the default dialog with a alert dialog with call button.
     *
     * Tha checks the country and load the special dialog.
     */
    public static Dialog create(Context context, String faultPhone) {
        // The themed context is used for everything below, including the string lookup and the
        // dialog builders.
        context = Utils.getThemedContext(context);
        String country = context.getString(R.string.device_country);
        // Upper-casing with Locale.US keeps the match independent of the device locale, so a
        // resource value of cn still matches CN.
        country = country.toUpperCase(Locale.US);

        Dialog dialog;
        switch (country) {
            case "CN":
                dialog = createChineseDialog(context);
                break;
            case "SA":
                dialog = createSaudiArabiaDialog(context);
                break;
            default:
                // faultPhone is used only here; the country-specific dialogs ignore it.
                dialog = createDefaultDialog(context, faultPhone);
                break;
        }
        return dialog;
    }

    @SuppressLint("StringFormatInvalid")
    private static Dialog createDefaultDialog(final Context context, String phone) {
        // Stays null when no number is available, so create can return null in the default case.
        AlertDialog alertDialog = null;
        final String dialNumber;
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(phone)) {
            dialNumber = HotlineHelper.getServiceNumber(context);
        } else {
            dialNumber = phone;
        }

        // An empty number from HotlineHelper yields no dialog at all.
        if (!"".equals(dialNumber)) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);

            b.setTitle(R.string.service_customer_dialog_call_title);
            b.setMessage(context.getString(R.string.service_customer_dialog_call_message_s, dialNumber));

            b.setNegativeButton(R.string.common_dialog_call_button_call_later, null);

            b.setPositiveButton(R.string.common_dialog_call_button_call_now,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
                            // If nothing handles ACTION_DIAL, the same tel: URI is tried with
                            // ACTION_VIEW, and that second intent is started without a check.
                            if (!Utils.isIntentResolvable(context, callIntent)) {
                                callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + dialNumber));
                            }
                            context.startActivity(callIntent);
                        }
                    });
            alertDialog = b.create();
        }
        return alertDialog;
    }

    @SuppressLint("InflateParams")
    private static Dialog createChineseDialog(Context context) {
        // Inflated without a parent because it becomes the dialog's content view; one button per
        // hotline is appended.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multi_call_dialog, null, false);

        layout.addView(createButton(context,
                context.getString(R.string.china_dialog_call_button_vw),
                HotlineHelper.getServiceNumber(context)));

        layout.addView(createButton(context,
                context.getString(R.string.china_dialog_call_button_phaeton),
                "4001885880"));

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.service_customer_dialog_call_title);
        b.setView(layout);
        b.setNegativeButton(R.string.common_cancel, null);
        return b.create();

    }

    @SuppressLint("InflateParams")
    private static Dialog createSaudiArabiaDialog(Context context) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multi_call_dialog, null, false);

        layout.addView(createButton(context, "Haendler EAA \u2013 Elite Automotive Alliance", "800 44 00100"));
        layout.addView(createButton(context, "Samaco Automotive", HotlineHelper.getServiceNumber(context)));

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.service_customer_dialog_call_title);
        b.setView(layout);
        b.setNegativeButton(R.string.common_cancel, null);
        return b.create();
    }

    private static Button createButton(final Context context, String title, final String number) {
        TypefaceButton b = new TypefaceButton(Utils.getThemedContext(context));
        b.setText(title);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // ACTION_VIEW is passed as the alternative action for the dial intent.
                Utils.startActivityWithFallBack(context, callIntent, Intent.ACTION_VIEW);
            }
        });
        return b;
    }

}
