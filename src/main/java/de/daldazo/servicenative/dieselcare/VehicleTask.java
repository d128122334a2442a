package de.daldazo.servicenative.dieselcare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.io.IOException;

import okhttp3.Headers;

/**
 * Looks up the vehicle for a VIN on a background thread, then asks the image service whether it
 * has a real picture of that vehicle or only a silhouette. Listener callbacks run on the main
 * thread.
 */
public class VehicleTask implements Runnable {

    /**
     * Response header of the image service; "true" marks a silhouette instead of a real picture.
     */
    public static final String SILHOUETTE_HEADER = "X-Silhouette";

    public static void start(Context context, String vin, VehicleListener vehicleListener) {
        new Thread(new VehicleTask(vin, vehicleListener)).start();
    }

    private final String mVin;
    private final VehicleListener mVehicleListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private VehicleTask(String vin, VehicleListener vehicleListener) {
        mVin = vin;
        mVehicleListener = vehicleListener;
    }

    @Override
    public void run() {
        Vehicle vehicle = null;
        boolean notAvailable = false;
        boolean realImage = false;
        try {
            vehicle = BackendServiceHandler.vehicleInfo(mVin);
        } catch (IOException e) {
            e.printStackTrace();
            // As in IssueTask, an IOException is reported as notAvailable=true and a null result
            // as notAvailable=false.
            notAvailable = true;
        }
        // Only a found vehicle has an image. A failed HEAD counts as no real picture.
        if (vehicle != null && !TextUtils.isEmpty(vehicle.vin)) {
            Headers headers = BackendRequestHandler.headRequest(BackendServiceHandler.vehicleImageUrl(vehicle, 0, 0), null);
            realImage = headers != null && !"true".equalsIgnoreCase(headers.get(SILHOUETTE_HEADER));
        }
        post(vehicle, notAvailable, realImage);
    }

    private void post(final Vehicle vehicle, final boolean notAvailable, final boolean realImage) {
        if (mVehicleListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (vehicle == null) {
                        mVehicleListener.onVehicleError(mVin, notAvailable);
                    } else {
                        mVehicleListener.onVehicle(mVin, vehicle, realImage);
                    }
                }
            });
        }
    }

    public interface VehicleListener {
        void onVehicle(String vin, Vehicle vehicle, boolean realImage);

        void onVehicleError(String vin, boolean notAvailable);
    }
}
