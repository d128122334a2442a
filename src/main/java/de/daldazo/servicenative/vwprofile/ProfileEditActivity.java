/*
 * Screen for managing the signed-in account. Each button hands its action to LoginHandler or
 * PayloadSingleton. Results come back through the listener callbacks, which relabel the login
 * button or show a snackbar anchored on it. The activity registers with both as a listener in
 * onCreate and unregisters in onDestroy, so callbacks reach it only while it exists. Detail
 * editing runs in ProfileEditDetailsActivity, and account deletion is confirmed through
 * onActivityResult.
 */
package de.daldazo.servicenative.vwprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.push.PayloadSingleton;
import de.daldazo.servicenative.utils.SnackbarUtils;

public class ProfileEditActivity extends BaseActivity
        implements LoginHandler.LoginListener, PayloadSingleton.PreferencesListener
{
    /**
     * The only bound view: it is the toggle for logging in or out and the anchor of every snackbar
     * on this screen.
     */
    @BindView(R.id.login_out) TextView button;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);
        ButterKnife.bind(this);
        setTitle(R.string.profile_manage_title);
        // Sets the button label from the current login state, so it is right before any login
        // change is reported.
        onLoginChange();
        LoginHandler.addLoginListener(this);
        // The activity is passed both as context and as listener, and onDestroy removes it with
        // the same pair.
        PayloadSingleton.addListener(this,this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LoginHandler.removeLoginListener(this);
        PayloadSingleton.removeListener(this,this);
    }

    @OnClick(R.id.password_edit)
    void onPasswordEditClick()
    {
        LoginHandler.changePassword(this);
    }

    @OnClick(R.id.account_delete)
    void onAccountDeleteClick()
    {
        LoginHandler.deleteAccount(this);
    }

    @OnClick(R.id.edit)
    void onEditClick()
    {
        startActivity(new Intent(this,ProfileEditDetailsActivity.class));
    }

    @OnClick(R.id.disable_email)
    void onDisableEmailClick()
    {
        PayloadSingleton.clearEmailPreferences(this);
    }

    @OnClick(R.id.disable_notifications)
    void onDisableNotificationsClick()
    {
        PayloadSingleton.clearPushPreferences(this);
    }


    @OnClick(R.id. login_out)
    void onLoginOutClick()
    {
        // The same button logs out when signed in and starts login otherwise; only logout shows a
        // confirmation snackbar.
        if(LoginHandler.isLoggedIn())
        {
            LoginHandler.logout(this);
            Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(button, R.string.common_done, Snackbar.LENGTH_LONG));
            snackbar.show();
        }
        else
        {
            LoginHandler.login(this, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            // Only a successful account deletion is acted on: LoginHandler is told first, then the
            // screen closes. Other request codes and results are ignored.
            case LoginHandler.REQUEST_CODE_DELETE_ACCOUNT:
                if(resultCode==RESULT_OK)
                {
                    LoginHandler.onDeleteAccount();
                    finish();
                }
                break;
        }
    }

    public void onLoginChange()
    {
        if(!LoginHandler.isLoggedIn())
        {
            button.setText(getString(R.string.settings_login));
        }
        else
        {
            button.setText(getString(R.string.settings_logout));
        }
    }

    public void onLoginError()
    {

    }

    @Override
    public void onPreferencesSuccess(int request)
    {
        // A success snackbar appears only for preference-change requests, while onPreferencesError
        // reports failures of any request.
        if(request==PayloadSingleton.REQUEST_CHANGE_PREFERENCES)
        {
            Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(button, R.string.profile_manage_disable_success, Snackbar.LENGTH_LONG));
            snackbar.show();
        }
    }

    @Override
    public void onPreferencesError(int request)
    {
        Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(button, R.string.profile_manage_disable_error, Snackbar.LENGTH_LONG));
        snackbar.show();
    }
}
