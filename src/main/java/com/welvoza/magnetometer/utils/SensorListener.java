/*
 * Turns accelerometer and magnetometer events into callbacks: field strength with its components,
 * a warning flag when the strength crosses a threshold, and compass azimuth, pitch and roll.
 * Callers construct it with a Context, set the callback with setOnSensorValueChanged before
 * startSensors, and call stopSensors to unregister. Each event stores the latest reading of its
 * own sensor, then updateSensorValues recomputes everything from both stored vectors. Orientation
 * therefore always pairs the newest accelerometer reading with the newest magnetometer reading,
 * even though the two arrive separately.
 */
package com.welvoza.magnetometer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class SensorListener implements SensorEventListener {

    private static final String TAG = "SensorListener";
    private final Sensor accelerometer;
    private final Sensor magneticField;
    private Context context;
    private SensorManager sensorManager;
    /**
     * Both vectors start as zeros. getRotationMatrix fails on a zero vector, so no rotation is
     * reported until each sensor has delivered an event.
     */
    private float[] accelerometerReading = new float[3];
    private float[] magnetometerReading = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] inclinationMatrix = new float[9];
    float[] orientationAngles = new float[3];
    private boolean isWarnLevel;
    /**
     * Warn state reported last time. It starts false, so the first onWarnLevel call happens only
     * once the field exceeds the threshold.
     */
    private boolean lastWarnLevel;
    private SharedPreferences sharedPreferences;
    private OnSensorValueChanged onSensorValueChanged;

    public SensorListener(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null on devices without that sensor, and startSensors skips any
        // sensor that is missing.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void startSensors() {
        // The rate is read on every start, so a changed preference takes effect the next time
        // sensors are started. The value is also published to Constants.SAMPLING_RATE.
        Constants.SAMPLING_RATE = sharedPreferences.getInt(Constants.PREF_SAMPLING_RATE, Constants.DEFAULT_SAMPLING_RATE);



        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, Constants.SAMPLING_RATE);
        }
        if (magneticField != null) {
            sensorManager.registerListener(this, magneticField, Constants.SAMPLING_RATE);
        }
    }

    public void stopSensors() {
        // Unregistering without naming a sensor detaches this listener from both sensors in one
        // call.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // *** LOW PASS FILTER ***
            accelerometerReading[0] = accelerometerReading[0] * 0.8f + event.values[0] * (1 - 0.8f);
            accelerometerReading[1] = accelerometerReading[1] * 0.8f + event.values[1] * (1 - 0.8f);
            accelerometerReading[2] = accelerometerReading[2] * 0.8f + event.values[2] * (1 - 0.8f);


            System.arraycopy(event.values, 0, accelerometerReading,
                    0, accelerometerReading.length);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            // *** LOW PASS FILTER ***
            magnetometerReading[0] = magnetometerReading[0] * 0.8f + event.values[0] * (1 - 0.8f);
            magnetometerReading[1] = magnetometerReading[1] * 0.8f + event.values[1] * (1 - 0.8f);
            magnetometerReading[2] = magnetometerReading[2] * 0.8f + event.values[2] * (1 - 0.8f);


            System.arraycopy(event.values, 0, magnetometerReading,
                    0, magnetometerReading.length);
        }

        // Runs after each event from either sensor, so the field callbacks fire at the combined
        // rate of both sensors.
        updateSensorValues();
    }

    private void updateSensorValues() {
        // magnetometer vector
        float x = magnetometerReading[0];
        float y = magnetometerReading[1];
        float z = magnetometerReading[2];

        // *** GET MAGNITUDE ***
        float vector = (float) Math.sqrt(x * x + y * y + z * z);
        onSensorValueChanged.onMagneticFieldChanged(vector, magnetometerReading[0], magnetometerReading[1], magnetometerReading[2]);


        // *** MAGNET WARNING ***
        if ((int) vector > Constants.ALERT_VALUE) {
            isWarnLevel = true;
        } else {
            isWarnLevel = false;
        }

        // on value change
        if (isWarnLevel != lastWarnLevel) {

            onSensorValueChanged.onWarnLevel(isWarnLevel);

            lastWarnLevel = isWarnLevel;
        }

        // *** GET COMPASS ***

        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix,
                accelerometerReading, magnetometerReading)) {
            // "rotationMatrix" now has up-to-date information.
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // "orientationAngles" now has up-to-date information.

            float azimuth = (float) Math.toDegrees(orientationAngles[0]);     // -180 - 180  (-pi - pi)
            // Shifts the -180..180 range to 0..360. For example, -90 becomes 270, while 45 gives
            // 405 % 360 = 45.
            azimuth = (azimuth + 360) % 360;                        // (0 - 360) (0, 2pi)

            float pitch = (float) Math.toDegrees(orientationAngles[1]);
            float roll = (float) Math.toDegrees(orientationAngles[2]);

            onSensorValueChanged.onRotationChanged(azimuth, pitch, roll);
        }
    }


    /**
     * Called when the accuracy of a sensor has changed.
     *
     * @param sensor the sensor whose accuracy changed
     * @param i      the new accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        Log.d(TAG, "onAccuracyChanged() called with: sensor = " + sensor + ", accuracy = " + i);
        // Forwarded without a null check, so the callback must already be set by the time sensors
        // are registered.
        onSensorValueChanged.onAccuracyChanged(sensor, i);
    }


    /**
     * Must be called before startSensors, because every callback path dereferences this field
     * directly.
     */
    public void setOnSensorValueChanged(OnSensorValueChanged onSensorValueChanged) {
        this.onSensorValueChanged = onSensorValueChanged;
    }

    /**
     * For each sensor event the magnetic callback comes first, then onWarnLevel on a change, then
     * onRotationChanged when a matrix is available.
     */
    public interface OnSensorValueChanged {
        void onAccuracyChanged(Sensor sensor, int i);

        void onWarnLevel(boolean isWarnLevel);

        void onRotationChanged(float azimuth, float pitch, float roll);

        void onMagneticFieldChanged(float vector, float x, float y, float z);
    }
}
