/*
 * Tests MainActivity under Robolectric with an accelerometer and a magnetometer added to the
 * shadow sensor manager before each test. open builds the activity up to resumed, so its listener
 * is registered when send pushes readings to all listeners. The tests cover the field and rotation
 * texts, the warning threshold (default and saved through the settings screen), the launched
 * intents, the sensor list and the fixed texts.
 */
package com.welvoza.magnetometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoza.magnetometer.activities.LevelActivity;
import com.welvoza.magnetometer.activities.MainActivity;
import com.welvoza.magnetometer.activities.SettingsActivity;
import com.welvoza.magnetometer.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private MainActivity activity;

    @Before
    public void addSensors() {
        shadowOf(accelerometer).setName("Accelerometer");
        shadowOf(magnetometer).setName("Magnetometer");
        // The vendor is written into the Sensor's private field by reflection, and the list row
        // reads it back.
        ReflectionHelpers.setField(magnetometer, "mVendor", "Acme Sensors");
        // The sensors are added before any test calls open. This lets the sensitivity test run the
        // settings screen first.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void send(Sensor sensor, float x, float y, float z) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(1).build());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The whole field is put on z, so the magnitude equals field.
     */
    private int warningAt(float field) {
        send(magnetometer, 0f, 0f, field);
        return activity.findViewById(R.id.tvWarning).getVisibility();
    }

    @Test
    public void magnetometerReadingsShown() {
        open();
        send(magnetometer, 30f, -40f, 0f);

        // The magnitude is sqrt(30² + 40²) = 50.
        assertEquals("50.00 µT", text(R.id.tvMagnitude));
        assertEquals("X 30.00, Y -40.00, Z 0.00 µT", text(R.id.tvField));
    }

    @Test
    public void warningAboveDefaultSensitivityOnly() {
        open();
        // No sensitivity has been saved, so onCreate loads the default. 100 lies above it and 50
        // below it.
        assertEquals(Constants.DEFAULT_ALERT_VALUE, Constants.ALERT_VALUE);
        assertEquals(View.VISIBLE, warningAt(100f));
        assertEquals(View.GONE, warningAt(50f));
    }

    @Test
    public void rotationFromAccelerometerAndMagnetometer() {
        open();
        // The rotation text depends on both readings, so gravity is sent before the field.
        send(accelerometer, -2f, 4.905f, 8.2f);
        send(magnetometer, 30f, -20f, -34.641f);

        assertEquals("Azimuth 278.66°, Pitch -30.16°, Roll 13.71°", text(R.id.tvRotation));
    }

    @Test
    public void buttonsStartLevelAndSettings() {
        open();
        // Confirms that the manifest declares MainActivity as the launcher.
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        activity.findViewById(R.id.bLevel).performClick();
        assertEquals(LevelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bSettings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Constants.SETTINGS_REQUEST_CODE, started.requestCode);
    }

    @Test
    public void sensitivitySavedBySetIsThresholdAfterRestart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekBar_sensitivity)).setProgress(40);
        // Set saves 40. The static is then zeroed, so the threshold of 40 can only come back from
        // the preference that onCreate reads.
        settings.findViewById(R.id.buttonSet).performClick();
        Constants.ALERT_VALUE = 0;

        open();
        // 30 is below the saved 40 and 50 is above it.
        assertEquals(View.GONE, warningAt(30f));
        assertEquals(View.VISIBLE, warningAt(50f));
    }

    @Test
    public void sensorListShowsEachSensor() {
        open();
        RecyclerView list = activity.findViewById(R.id.rvSensors);
        // Two sensors were added, so there are two rows. Position 1 holds the magnetometer, which
        // was added second.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Magnetometer", ((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("Acme Sensors", ((TextView) row.findViewById(R.id.tvItemVendor)).getText().toString());
    }

    @Test
    public void usageAndAboutTexts() {
        open();
        // The line breaks come from readStringWithNewLines. The about text keeps the trailing
        // newline from the raw file.
        assertEquals("Usage:\nHold the phone away from metal.\n\n The field is shown in µT.\n\n "
                + "A warning appears above the sensitivity set in Settings!", text(R.id.tvUsage));
        assertEquals("Magnetometer\nShows the magnetic field, a bubble level and the device's sensors.\n", text(R.id.tvAbout));
    }
}
