/*
 * Turns accelerometer and magnetometer readings into a compass heading for CompassDrawable.
 * register subscribes this listener to both sensors at game rate and unregister drops both. Each
 * event stores the newest values of its sensor, and once both kinds have arrived every further
 * event recomputes the device orientation and draws its azimuth.
 */
package fi.peltevel.kuuratablet.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.map.CompassDrawable;

public class SensorListener implements SensorEventListener {

    private static final String TAG = SensorListener.class.getSimpleName();
    private CompassDrawable compassDrawable;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Filled by getOrientation as azimuth, pitch and roll in radians; only the azimuth is used.
     */
    private float orientation[] = new float[3];

    public SensorListener(MainActivity mainActivity, CompassDrawable compassDrawable) {
        this.compassDrawable = compassDrawable;

        sensorManager = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each sensor reports separately, so the latest value of each is kept until both are
            // present.
            gravity = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }

        // If gravity and geomagnetic have values then find rotation matrix
        if (gravity != null && geomagnetic != null) {

            // Checking that we got the rotation matrix
            float rotationMatrix[] = new float[9];
            float identityMatrix[] = new float[9];

            // Returns false when the two readings give no usable matrix, and then the compass is
            // left as it was.
            boolean success = SensorManager.getRotationMatrix(rotationMatrix, identityMatrix, gravity, geomagnetic);

            if (success) {
                SensorManager.getOrientation(rotationMatrix, orientation);
                // Azimuth is the rotation about the vertical axis, from -π to π radians, with 0 at
                // magnetic north.
                compassDrawable.draw(orientation[0]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void register() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        // With no sensor argument this removes the listener from both sensors at once.
        sensorManager.unregisterListener(this);
    }
}
