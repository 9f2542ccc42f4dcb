/*
 * Shows live magnetometer and orientation readings from a SensorListener, a list of the device's
 * sensors and fixed usage and about texts, with buttons that open the level and settings screens.
 * onCreate first loads the saved alert threshold into the shared static Constants.ALERT_VALUE,
 * then builds the listener, registers this activity as its callback and finds the text views the
 * callbacks write to. The listener's sensors run between onResume and onPause. Each callback
 * formats its floats with the one DecimalFormat and fills a string resource.
 */
package com.welvoza.magnetometer.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoza.magnetometer.R;
import com.welvoza.magnetometer.adapters.SensorListAdapter;
import com.welvoza.magnetometer.utils.Constants;
import com.welvoza.magnetometer.utils.ReadText;
import com.welvoza.magnetometer.utils.SensorListener;
import com.welvoza.magnetometer.utils.SensorUtils;
import com.welvoza.magnetometer.utils.StringResourceReader;

import java.text.DecimalFormat;

/**
 * The launcher screen: shows the magnetic field, its warning and the orientation from
 * SensorListener, the device's sensors and the app's texts, and opens the level and settings.
 */
public class MainActivity extends AppCompatActivity implements SensorListener.OnSensorValueChanged {
    private SensorListener sensorListener;
    /**
     * Shared by every callback; the tests expect two decimals, so 50 is shown as "50.00".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat(Constants.FORMAT_PATTERN);
    /**
     * Filled in onCreate. Callbacks arrive only after startSensors in onResume, which runs after
     * onCreate, so these are set by then.
     */
    private TextView tvMagnitude, tvField, tvWarning, tvRotation, tvAccuracy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reloads the saved sensitivity on every creation. The restart test zeroes the static
        // value, then still sees its saved threshold of 40 applied, because this read replaces it.
        Constants.ALERT_VALUE = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(Constants.PREF_ALERT_VALUE, Constants.DEFAULT_ALERT_VALUE);
        sensorListener = new SensorListener(this);
        // The callback is registered before onResume starts the sensors, so no early reading is
        // missed.
        sensorListener.setOnSensorValueChanged(this);

        tvMagnitude = findViewById(R.id.tvMagnitude);
        tvField = findViewById(R.id.tvField);
        tvWarning = findViewById(R.id.tvWarning);
        tvRotation = findViewById(R.id.tvRotation);
        tvAccuracy = findViewById(R.id.tvAccuracy);

        findViewById(R.id.bLevel).setOnClickListener(view ->
                startActivity(new Intent(this, LevelActivity.class)));
        findViewById(R.id.bSettings).setOnClickListener(view ->
                startActivityForResult(new Intent(this, SettingsActivity.class), Constants.SETTINGS_REQUEST_CODE));

        RecyclerView rvSensors = findViewById(R.id.rvSensors);
        rvSensors.setLayoutManager(new LinearLayoutManager(this));
        // The sensor list is read once, at creation.
        rvSensors.setAdapter(new SensorListAdapter(this, SensorUtils.getAllAvailableSensors(this)));

        ((TextView) findViewById(R.id.tvUsage)).setText(StringResourceReader.readStringWithNewLines(this, R.string.usage_text));
        ((TextView) findViewById(R.id.tvAbout)).setText(ReadText.readTextFile(this, R.raw.about));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopSensors in onPause, so the listener is registered only while the screen
        // is in the foreground.
        sensorListener.startSensors();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorListener.stopSensors();
    }

    @Override
    public void onMagneticFieldChanged(float vector, float x, float y, float z) {
        // vector is the field's magnitude. For x 30, y -40, z 0 the test expects "50.00 µT", which
        // is sqrt(900 + 1600).
        tvMagnitude.setText(getString(R.string.magnitude, decimalFormat.format(vector)));
        tvField.setText(getString(R.string.field_xyz, decimalFormat.format(x), decimalFormat.format(y), decimalFormat.format(z)));
    }

    @Override
    public void onWarnLevel(boolean isWarnLevel) {
        // GONE frees the warning's space in the layout, where INVISIBLE would keep it.
        tvWarning.setVisibility(isWarnLevel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRotationChanged(float azimuth, float pitch, float roll) {
        tvRotation.setText(getString(R.string.rotation, decimalFormat.format(azimuth), decimalFormat.format(pitch), decimalFormat.format(roll)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Accuracy changes from other sensors, such as the accelerometer, are ignored. i is the
        // raw accuracy level.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            tvAccuracy.setText(getString(R.string.accuracy, i));
        }
    }
}
