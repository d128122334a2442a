package de.daldazo.servicenative.kiosk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import de.daldazo.servicenative.R;

public class LeaveDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.common_leave_app_title)
                .setMessage(R.string.common_leave_app_message)
                .setPositiveButton(R.string.common_ok, this)
                .setNegativeButton(R.string.common_no, null)
                .create();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The caller must put a "link" string into the fragment's arguments.
        String link = getArguments().getString("link");
        if (!URLUtil.isValidUrl(link)) {
            // A bare host name without a scheme becomes an http URL, so there is an address to
            // open.
            link = "http://" + link;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(i);

    }
}
