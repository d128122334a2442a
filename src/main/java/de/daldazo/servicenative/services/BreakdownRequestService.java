/*
 * Sends a breakdown request to the backend as a POST form and reports the outcome as an ordered
 * broadcast that only holders of the ASSISTANCE_REPLY permission receive. onCreate loads a device
 * id and auth token from shared preferences, or creates and stores them. ConnectionCheckService
 * calls handleIntent only while a network is available; it reads user and car details from the
 * intent extras and builds the form. BackendRequestHandler then calls back onHandleResponse,
 * onHandleCache or onHandleError. A cached response is handled exactly like a fresh one.
 */
package de.daldazo.servicenative.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import de.daldazo.servicenative.Manifest;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.MD5;

import java.util.Locale;
import java.util.UUID;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BreakdownRequestService extends ConnectionCheckService
        implements BackendRequestHandler.RequestListener {
    /**
     * The key is read from the backend JSON and reused as the extra name on the success broadcast.
     */
    public final static String JSON_KEY_ESITO = "esito";

    public final static String EXTRA_KEY_VIN = "vin";
    public static final String EXTRA_KEY_PHONE = "phone";
    public static final String EXTRA_KEY_NAME = "name";
    public static final String EXTRA_KEY_EMAIL = "email";
    public static final String EXTRA_KEY_LATITUDE = "latitude";
    public static final String EXTRA_KEY_LONGITUDE = "longitude";

    public static final String EXTRA_KEY_PLATE = "plate";
    public static final String EXTRA_KEY_REG_DATE = "reg_date";
    public static final String EXTRA_KEY_MODEL_ID = "model_id";
    public static final String EXTRA_KEY_MILEAGE = "mileage";

    private static final String TAG = "BreakdownRequestService";
    private static final String SERVICE_REQUEST_URI = "vwsa/rest/servicerequests";
    private static final String SP_KEY_UUID = "SP_KEY_UUID";
    private static final String SP_KEY_AUTH_TOKEN = "SP_KEY_AUTH_TOKEN";

    protected SharedPreferences prefs;
    /**
     * uuid and authToken are set in onCreate and, once stored, stay the same across service
     * starts.
     */
    protected String uuid;
    protected String authToken;

    public BreakdownRequestService() {
        super("BreakdownRequestService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
        // Both keys must be present. If either one is missing, a new uuid is generated, the token
        // is set to the MD5 hex digest of a fixed prefix plus that uuid, and both values are
        // overwritten so they always belong together.
        if (prefs.contains(SP_KEY_UUID) && prefs.contains(SP_KEY_AUTH_TOKEN)) {
            uuid = prefs.getString(SP_KEY_UUID, "");
            authToken = prefs.getString(SP_KEY_AUTH_TOKEN, "");
        } else {
            uuid = UUID.randomUUID().toString();
            authToken = MD5.hexDigest("vwservice" + uuid);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(SP_KEY_UUID, uuid);
            editor.putString(SP_KEY_AUTH_TOKEN, authToken);
            editor.apply();
        }
    }

    /**
     * Returns defValue when the extra is absent or is not a String, so missing fields are posted
     * as empty strings.
     */
    private String getIntentStringExtra(Intent intent, String name, String defValue) {
        String retVal = intent.getStringExtra(name);
        return retVal != null ? retVal : defValue;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing coordinates default to NaN and stay NaN after the cast, so current_location is
        // sent as "NaN,NaN". The cast to float keeps only about seven significant digits.
        float latitude = (float) intent.getDoubleExtra(EXTRA_KEY_LATITUDE, Double.NaN);
        float longitude = (float) intent.getDoubleExtra(EXTRA_KEY_LONGITUDE, Double.NaN);

        String name = getIntentStringExtra(intent, EXTRA_KEY_NAME, "");
        String phone = getIntentStringExtra(intent, EXTRA_KEY_PHONE, "");
        String email = getIntentStringExtra(intent, EXTRA_KEY_EMAIL, "");

        String plate = getIntentStringExtra(intent, EXTRA_KEY_PLATE, "");
        String vin = getIntentStringExtra(intent, EXTRA_KEY_VIN, "");
        String regdate = getIntentStringExtra(intent, EXTRA_KEY_REG_DATE, "");
        int modelId = intent.getIntExtra(EXTRA_KEY_MODEL_ID, -1);
        int mileage = intent.getIntExtra(EXTRA_KEY_MILEAGE, 0);

        // For example, with device_country "IT" the URI is the backend host followed by
        // /breakdown/it/vwsa/rest/servicerequests.
        Uri uri = Uri.parse(getBaseUrl() + SERVICE_REQUEST_URI);
        FormBody.Builder builder = new FormBody.Builder()
                .add("authentication_token", authToken)
                .add("device_id", uuid)
                .add("device_country", getString(R.string.device_country))
                .add("locale", Locale.getDefault().getLanguage())
                .add("current_location", latitude + "," + longitude)
                .add("user_name", name)
                .add("user_phone", phone)
                .add("user_email", email)
                .add("car_number_plate", plate)
                .add("car_serial_no", vin)
                .add("car_registered_at", regdate)
                .add("car_mileage", String.valueOf(mileage));
        if (modelId != -1) builder.add("car_model_id", String.valueOf(modelId));

        // The request is sent with no extra headers and request code 0; the result comes back
        // through this object's listener methods.
        BackendRequestHandler.sendPOSTRequest(uri, null, builder.build(), 0, this);
    }

    @Override
    public void onHandleResponse(String response, int what) {
        // The success action is broadcast even when the body is not valid JSON or has no esito. In
        // that case the extra is simply absent, so receivers have to check for it.
        Intent intent = new Intent("de.daldazo.service.ASSISTANCE_SUCCESS");
        JSONObject jo = null;
        try {
            jo = new JSONObject(new JSONTokener(response));
            if (jo.has(JSON_KEY_ESITO)) {
                // getInt throws if esito is not numeric; the exception is caught below and the
                // broadcast still goes out without the extra.
                int esito = jo.getInt(JSON_KEY_ESITO);
                intent.putExtra(JSON_KEY_ESITO, esito);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This is an ordered broadcast limited to receivers that hold ASSISTANCE_REPLY, so
            // other apps do not get the result.
            sendOrderedBroadcast(intent, Manifest.permission.ASSISTANCE_REPLY);
        }
    }

    @Override
    public void onHandleCache(String response, int what) {
        onHandleResponse(response, what);
    }

    @Override
    public void onHandleError(String error, Throwable throwable, int what) {
        Log.e("onHandleError", "error " + error, throwable);
        Intent intent = new Intent("de.daldazo.service.ASSISTANCE_ERROR");
        sendOrderedBroadcast(intent, Manifest.permission.ASSISTANCE_REPLY);
    }

    public String getBaseUrl() {
        String country = getString(R.string.device_country);
        // An empty country falls back to "de". Lowercasing with Locale.US keeps the result
        // independent of the device locale, for example of Turkish dotless-i rules.
        if (country.equals("")) country = "de";
        return getString(R.string.backend_host) + "/breakdown/" + country.toLowerCase(Locale.US) + "/";
    }
}
