/*
 * Handles the OkHttp reply to a profile data request. A successful body is parsed into MyData
 * while its raw text is collected; a failed call or response is passed on as unsuccessful. The
 * listener is held weakly, and the response body is closed after the listener has been called.
 */
package de.daldazo.servicenative.vwprofile;

import android.util.Log;

import de.daldazo.servicenative.vwprofile.model.MyData;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyDataCallback implements Callback {
    final WeakReference<MyDataListener> reference;

    public MyDataCallback(MyDataListener listener) {
        this.reference = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        MyDataListener listener = reference.get();
        if (listener != null) {
            // A transport failure passes a null data string, whereas an HTTP error passes an empty
            // one.
            listener.onMyData(null, null, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        MyData myData = null;
        StringBuilder inputString = new StringBuilder();
        if (response.isSuccessful()) {
            if (response.body().byteStream() != null) {
                // Utils.fromResponse also appends the body text to inputString, which is forwarded
                // as the raw data string.
                myData = Utils.fromResponse(response.body(), MyData.class, inputString);

            }
        }
        else
        {
            Log.e("MyData", "response: " + response);
        }
        MyDataListener listener = reference.get();
        if (listener != null) {
            listener.onMyData(myData, inputString.toString(), response.isSuccessful());
        }
        // The body is closed only after the listener has run.
        if (response.body() != null)
            response.body().close();
    }

    public interface MyDataListener {
        void onMyData(MyData myData, String dataString, boolean success);
    }
}
