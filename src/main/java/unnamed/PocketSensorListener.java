package unnamed;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.meldatra.battery.saver.SaveeApplication;

/**
 * Broadcasts in-pocket and out-of-pocket intents based on the light sensor
 */
public class PocketSensorListener implements SensorEventListener {
    final SaveeApplication app;

    public PocketSensorListener(SaveeApplication app) {
        this.app= app;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not in use
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float light= event.values[0];
            Intent intent= new Intent();

            if(!SaveeApplication.getInfo(app).getPocketState().isEnabled() && light < 0.1) {
                // Almost no light: the device went into a pocket
                SaveeApplication.getLogger(app).debug("Light: " + light);
                intent.setAction("com.meldatra.battery.saver.action.IN_POCKET");
                app.sendBroadcast(intent);
            }

            else if(SaveeApplication.getInfo(app).getPocketState().isEnabled() && light >= (0.1)) {
                // Light again: the device came out of the pocket
                SaveeApplication.getLogger(app).debug("Light: " + light);
                intent.setAction("com.meldatra.battery.saver.action.OUT_POCKET");
                app.sendBroadcast(intent);
            }
        }

    }

}
