/*
 * Registers a VIN for the logged-in user: the constructor posts onRegisterStart to the main thread
 * and asks LoginHandler for the user's data, with this task as the callback. On success, onMyData
 * sends an authorised JSON POST from a new thread and adds the VIN to the stored data. The backend
 * answer arrives through onHandleResponse, onHandleCache or onHandleError, and each of these posts
 * the matching listener callback to the main thread. Failure to get the data also reports
 * onRegisterError.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.MyDataCallback;
import de.daldazo.servicenative.vwprofile.model.Me;
import de.daldazo.servicenative.vwprofile.model.MyData;
import de.daldazo.servicenative.vwprofile.model.Token;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterVinTask implements BackendRequestHandler.RequestListener, MyDataCallback.MyDataListener {

    /**
     * LoginHandler keeps its data listeners weakly, so the last task is held here until it answers.
     */
    private static RegisterVinTask sTask;

    public static void start(Activity activity, String vin, RegisterListener listener) {
        // Only the latest task is held, so starting another drops the reference to the previous
        // one.
        sTask = new RegisterVinTask(activity, vin, listener);
    }

    private Uri uri;
    private final String vin;
    private final RegisterListener listener;
    private Gson gson = new Gson();

    public RegisterVinTask(Activity activity, String vin, RegisterListener listener) {
        this.vin = vin;
        this.listener = listener;
        // The base URL comes from a string resource, and the VIN and vwId are appended to it as
        // query parameters later.
        uri = Uri.parse(activity.getString(R.string.register_vin_url));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRegisterStart();
            }
        });
        LoginHandler.myData(activity, this);
    }

    @Override
    public void onHandleResponse(String response, int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (RegisterVinTask.this.listener != null)
                    RegisterVinTask.this.listener.onRegisterSuccess();
            }
        });
    }

    @Override
    public void onHandleCache(String response, int what) {
        // A cached answer counts as success, so the listener gets the same onRegisterSuccess.
        onHandleResponse(response, what);
    }

    @Override
    public void onHandleError(String response, Throwable e, int what) {
        Log.e("Register Vin error", "response: " + response, e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (RegisterVinTask.this.listener != null)
                    RegisterVinTask.this.listener.onRegisterError();
            }
        });
    }

    @Override
    public void onMyData(MyData myData, String response, boolean success) {
        if (success) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Token token = LoginHandler.getToken();
                    Me me = LoginHandler.getMe();
                    // The header joins the token type and access token with a space; for example,
                    // type Bearer and token abc give "Bearer abc".
                    Headers headers = new Headers.Builder()
                            .add("Authorization", token.token_type + " " + token.access_token)
                            .build();

                    // The vwId and VIN go both into the JSON body, as {"vwId":...,"vin":...}
                    // through Register, and into the query string.
                    String postBody = gson.toJson(new Register(me.access_token.vw_id, vin));
                    Uri uri = RegisterVinTask.this.uri.buildUpon()
                            .appendQueryParameter("vin", vin)
                            .appendQueryParameter("vwId", me.access_token.vw_id)
                            .build();
                    BackendRequestHandler.sendPOSTRequest(uri, headers,
                            RequestBody.create(MediaType.parse("application/json"), postBody), 0, RegisterVinTask.this);
                }
            }).start();
            // Runs right after the thread starts, not after the POST answers, so the VIN is added
            // to the saved data whatever the backend returns.
            myData.addVin(vin);
            LoginHandler.editData(null, myData, null);
        } else new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (RegisterVinTask.this.listener != null)
                    RegisterVinTask.this.listener.onRegisterError();
            }
        });
    }

    public interface RegisterListener {
        void onRegisterStart();

        void onRegisterSuccess();

        void onRegisterError();
    }
}
