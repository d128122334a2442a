/*
 * Form for editing the signed-in user's profile. It requests login on start, loads the current
 * data through LoginHandler.myData once login is reported, and fills the fields. On back it writes
 * the form into the loaded MyData and sends it with LoginHandler.editData. onEditData finishes the
 * screen on success; on a 409 answer it reloads the data once and saves again, and on other
 * failures it offers retry or ignore. One ProgressDialog field is shared by loading and saving:
 * dismissing leaves it non-null, and it becomes null only when the user cancels it.
 */
package de.daldazo.servicenative.vwprofile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.ModalActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.vwprofile.model.MyData;
import de.daldazo.servicenative.widget.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileEditDetailsActivity extends ModalActivity
        implements MyDataCallback.MyDataListener, EditDataCallback.EditDataListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener, LoginHandler.LoginListener
{

    @BindView(R.id.firstName) TextView firstName;
    @BindView(R.id.lastName) TextView lastName;
    @BindView(R.id.mobile) TextView mobile;
    @BindView(R.id.salutation) TabLayout salutationTabs;
    @BindView(R.id.email) TextView emailText;
    @BindView(R.id.contact) TabLayout contactTabs;
    ProgressDialog progressDialog;
    /**
     * Stays null until a load succeeds; onBackPressed uses that to choose between saving and plain
     * closing.
     */
    MyData myData;
    /**
     * Set while the single 409 retry is in flight and reset on the next outcome that is not
     * retried, so a second 409 is treated as an ordinary failure.
     */
    private boolean tried409;
    // LoginHandler holds its listeners weakly, so the reload listener of the 409 retry is kept here.
    private MyDataCallback.MyDataListener reloadListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_details_activity);
        ButterKnife.bind(this);
        // Attaches the phone-number pattern to the mobile field as its view tag.
        mobile.setTag(Patterns.PHONE);
        setTitle(R.string.profile_manage_title);
        ArrayList<String> salutations = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_salutations)));
        for(String salutation: salutations)
        {
            // Every array entry becomes a tab and the "none" entry is hidden, so tab indexes match
            // positions in the array for setCurrentItem and save.
            salutationTabs.addTab(salutation, getString(R.string.profile_salutation_none).equals(salutation) ? View.GONE : View.VISIBLE);
        }
        ArrayList<String> contacts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_contacts)));
        for(String contact: contacts)
        {
            contactTabs.addTab(contact,  getString(R.string.profile_communication_channel_none).equals(contact) ? View.GONE : View.VISIBLE);
        }

        LoginHandler.addLoginListener(this);
        // After a restore without a session the form closes. Otherwise login is requested, and the
        // data load starts from onLoginChange.
        if(savedInstanceState!=null && !LoginHandler.isLoggedIn())
        {
            finish();
        }
        else
        {
            LoginHandler.login(this, null);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses any open dialog before the window goes away, which avoids a leaked-window
        // error.
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
        LoginHandler.removeLoginListener(this);
    }

    @Override
    public void onMyData(MyData myData, String message, boolean success)
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        if(success)
        {
            this.myData = myData;
            emailText.setText(myData.getEmail());
            firstName.setText(myData.getFirstName());
            lastName.setText(myData.getLastName());
            mobile.setText(myData.getMobileNumber());
            salutationTabs.setCurrentItem(myData.getSalutationIndex());
            contactTabs.setCurrentItem(myData.getPreferredContactChannelIndex());
        }
        else
        {
            // On a load failure, the snackbar's retry calls myData again without a progress
            // dialog; the result comes back to this method.
            SnackbarUtils.SnackbarTextColor(Snackbar.make(salutationTabs, R.string.common_profile_load_error_message, Snackbar.LENGTH_LONG))
                    .setAction(R.string.common_retry, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            LoginHandler.myData(ProfileEditDetailsActivity.this, ProfileEditDetailsActivity.this);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed()
    {
        if(myData!=null)
        {
            // save() closes the screen only after the edit succeeds in onEditData. With no data
            // loaded there is nothing to send.
            save();
        }
        else
        {
            super.onBackPressed();
        }
    }

    void save()
    {
        myData.setFirstName(firstName.getText().toString());
        myData.setLastName(lastName.getText().toString());
        myData.setMobileNumber(mobile.getText().toString());
        // Salutation and contact channel are stored as the index of the selected tab.
        myData.setSalutation(salutationTabs.getCurrentItem());
        myData.setPreferredContactChannel(contactTabs.getCurrentItem());
        progressDialog = ProgressDialog.show(this, null, getString(R.string.common_dialog_loading_message));
        // onCancel closes the screen without cancelling the editData request.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        LoginHandler.editData(this, myData, this);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing the field marks the cancel for onEditData, which then reports a failure as a
        // toast instead of a dialog on the finishing activity.
        progressDialog = null;
        finish();
    }

    @Override
    public void onEditData(boolean success, int code)
    {
        // A 409 answer gets one retry: fresh data is fetched and the form contents are saved on
        // top of it. For example, 409 then success finishes the screen, and 409 then 409 lands in
        // the failure branch.
        if(code==409 && !tried409)
        {
            tried409=true;
            LoginHandler.myData(this, reloadListener = new MyDataCallback.MyDataListener()
            {
                @Override
                public void onMyData(MyData myData, String message, boolean success)
                {
                    if(success)
                    {
                        if(progressDialog!=null)
                        {
                            progressDialog.dismiss();
                        }
                        ProfileEditDetailsActivity.this.myData = myData;
                        // save() copies the form fields into the freshly loaded object and shows a
                        // new progress dialog.
                        save();
                    }
                    else
                    {
                        // A failed reload is reported like a failed save. Code -1 cannot match
                        // 409, so this ends the retry and resets tried409.
                        onEditData(false,-1);
                    }
                }
            });
        }
        else
        {
            tried409 = false;
            if(progressDialog!=null)
            {
                progressDialog.dismiss();
            }

            if(success)
            {
                finish();
            }
            else
            {
                // progressDialog is null here only if the user cancelled or none was shown; in the
                // cancel case the screen is finishing, so a toast is used.
                if(progressDialog==null)
                {
                    Toast.makeText(this, R.string.common_profile_sync_error_message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.common_error)
                            .setMessage(R.string.common_profile_sync_error_message)
                            .setPositiveButton(R.string.common_retry, this)
                            .setNegativeButton(R.string.common_ignore, this)
                            .show();
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
            case AlertDialog.BUTTON_POSITIVE:
                save();
                break;

            case AlertDialog.BUTTON_NEGATIVE:
                // Calls the inherited back handling directly, skipping this class's onBackPressed,
                // which would save again; the edits are dropped.
                super.onBackPressed();
                break;
        }
    }

    @OnClick(R.id.email_edit)
    void onEmailEditClick()
    {
        LoginHandler.changeEmail(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            case LoginHandler.REQUEST_CODE_CHANGE_EMAIL:
                if(resultCode==RESULT_OK)
                {
                    // After a successful e-mail change the profile is reloaded, so emailText shows
                    // the new address.
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.common_dialog_loading_message));
                    LoginHandler.myData(this, this);
                }
                break;
            case LoginHandler.REQUEST_CODE_LOGIN:
                // Cancelling the login started in onCreate closes the form, since nothing can be
                // loaded.
                if(resultCode==RESULT_CANCELED)
                {
                    finish();
                }
                break;
        }
    }

    public void onLoginChange()
    {
        // Each reported change to a logged-in state starts a fresh load with its own progress
        // dialog; a logout does nothing here.
        if(LoginHandler.isLoggedIn())
        {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.common_dialog_loading_message));
            LoginHandler.myData(this, this);
        }
    }

    public void onLoginError()
    {

    }
}
