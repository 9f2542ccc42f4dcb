/*
 * Shows a bubble level for the phone: it reads the accelerometer, turns each reading into roll and
 * pitch angles in degrees, and then moves a bubble image, fills paired progress bars and shows
 * direction arrows to match. Listening to sensors is tied to the visible lifetime, since onResume
 * registers the listeners and onPause removes them, so onSensorChanged only runs between those two
 * calls. init runs once from onCreate after the layout is set. It looks up every view and reads
 * three saved switches from default shared preferences, which decide whether the centre bubble,
 * the pitch bars and the roll bars are shown. The three toggle buttons write those switches back
 * and flip the same views at once.
 */
package com.welvoza.magnetometer.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import com.welvoza.magnetometer.R;
import com.welvoza.magnetometer.utils.Constants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LevelActivity extends AppCompatActivity implements SensorEventListener {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magneticField;
    private ImageView ivBubble;
    private ImageView ivCircleStar;
    private ImageView ivCircleCenter;
    private ImageView ivPitchCenter;
    private ImageView ivRollCenter;
    private ImageView ivArrowDown;
    private ImageView ivArrowUp;
    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;

    private ToggleButton tbCenter;
    private ToggleButton tbVertical;
    private ToggleButton tbHorizontal;
    private TextView tvPitchLevel;
    private TextView tvRollLevel;
    private ProgressBar pbLevelRollLeft;
    private ProgressBar pbLevelRollRight;
    private ProgressBar pbLevelPitchBottom;
    private ProgressBar pbLevelPitchTop;

    /**
     * Latest values from each sensor. Each event replaces the array with a clone, so a later event
     * cannot change a stored reading.
     */
    private float[] accelerometerReading = new float[3];
    private float[] magnetometerReading = new float[3];

    private final float[] rotationMatrix = new float[16];
    private final float[] inclinationMatrix = new float[16];

    private DecimalFormat decimalFormat;
    float[] orientationAngles = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        // Shows the up arrow in the action bar; a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This must be set here because onResume, which always follows onCreate, uses it to
        // register the listeners.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(Constants.TAG, "onResume level: startSensors");
        registerSensorListeners();
    }

    /**
     * Registers this activity for the default accelerometer and the default magnetic field sensor
     * at normal rate. On a device without one of them the lookup gives null and that sensor is
     * skipped, so with no accelerometer the level never moves. The fetched accelerometer is kept
     * in a field because onSensorChanged compares events against it by identity.
     */
    private void registerSensorListeners() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticField != null) {
            sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(Constants.TAG, "onPause level: stopSensors");
        // Removes this listener from every sensor it was registered with, so no updates arrive
        // while the screen is hidden; onResume registers again.
        sensorManager.unregisterListener(this);
    }

    private void init() {
        context = getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        tvPitchLevel = findViewById(R.id.tvPitchLevel);
        tvRollLevel = findViewById(R.id.tvRollLevel);
        ivCircleStar = findViewById(R.id.ivCircleStar);
        // Each preference defaults to true, so on first launch all indicators are visible.
        // INVISIBLE rather than GONE keeps the views' space in the layout, so nothing shifts when
        // they are toggled.
        ivCircleStar.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_CENTER, true) ? View.VISIBLE : View.INVISIBLE);
        ivBubble = findViewById(R.id.ivLevelBubble);
        ivBubble.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_CENTER, true) ? View.VISIBLE : View.INVISIBLE);
        ivCircleCenter = findViewById(R.id.ivCircleCenter);
        ivCircleCenter.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_CENTER, true) ? View.VISIBLE : View.INVISIBLE);
        ivPitchCenter = findViewById(R.id.ivPitchCenter);
        ivRollCenter = findViewById(R.id.ivRollCenter);
        ivArrowDown = findViewById(R.id.ivArrowDown);
        ivArrowUp = findViewById(R.id.ivArrowUp);
        ivArrowLeft = findViewById(R.id.ivArrowLeft);
        ivArrowRight = findViewById(R.id.ivArrowRight);

        pbLevelRollLeft = findViewById(R.id.pbLevelRollLeft);
        pbLevelRollLeft.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_HORIZONTAL, true) ? View.VISIBLE : View.INVISIBLE);
        // A maximum of 90 matches the ±90 degree clamp in onSensorChanged, so a bar is full
        // exactly when the angle hits the clamp.
        pbLevelRollLeft.setMax(90);
        pbLevelRollRight = findViewById(R.id.pbLevelRollRight);
        pbLevelRollRight.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_HORIZONTAL, true) ? View.VISIBLE : View.INVISIBLE);
        pbLevelRollRight.setMax(90);
        pbLevelPitchBottom = findViewById(R.id.pbLevelPitchBottom);
        pbLevelPitchBottom.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_VERTICAL, true) ? View.VISIBLE : View.INVISIBLE);
        pbLevelPitchBottom.setMax(90);
        pbLevelPitchTop = findViewById(R.id.pbLevelPitchTop);
        pbLevelPitchTop.setVisibility(sharedPreferences.getBoolean(Constants.PREF_IS_VERTICAL, true) ? View.VISIBLE : View.INVISIBLE);
        pbLevelPitchTop.setMax(90);

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat(Constants.FORMAT_PATTERN, decimalFormatSymbols);

        tbCenter = findViewById(R.id.tbLevel);
        tbCenter.setChecked(sharedPreferences.getBoolean(Constants.PREF_IS_CENTER, true));
        // Saves the new state with apply, which writes in the background, then shows or hides the
        // bubble and both circles together so they match the saved value.
        tbCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(Constants.PREF_IS_CENTER, isChecked);
                editor.apply();

                if (isChecked) {
                    ivBubble.setVisibility(View.VISIBLE);
                    ivCircleStar.setVisibility(View.VISIBLE);
                    ivCircleCenter.setVisibility(View.VISIBLE);
                } else {
                    ivBubble.setVisibility(View.INVISIBLE);
                    ivCircleStar.setVisibility(View.INVISIBLE);
                    ivCircleCenter.setVisibility(View.INVISIBLE);
                }
            }
        });

        tbVertical = findViewById(R.id.tbVertical);
        tbVertical.setChecked(sharedPreferences.getBoolean(Constants.PREF_IS_VERTICAL, true));
        // Same pattern as the centre toggle, applied to the two pitch bars.
        tbVertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(Constants.PREF_IS_VERTICAL, isChecked);
                editor.apply();

                if (isChecked) {
                    pbLevelPitchBottom.setVisibility(View.VISIBLE);
                    pbLevelPitchTop.setVisibility(View.VISIBLE);
                } else {
                    pbLevelPitchBottom.setVisibility(View.INVISIBLE);
                    pbLevelPitchTop.setVisibility(View.INVISIBLE);
                }
            }
        });

        tbHorizontal = findViewById(R.id.tbHorizontal);
        tbHorizontal.setChecked(sharedPreferences.getBoolean(Constants.PREF_IS_HORIZONTAL, true));
        // Same pattern again, applied to the two roll bars.
        tbHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(Constants.PREF_IS_HORIZONTAL, isChecked);
                editor.apply();

                if (isChecked) {
                    pbLevelRollLeft.setVisibility(View.VISIBLE);
                    pbLevelRollRight.setVisibility(View.VISIBLE);
                } else {
                    pbLevelRollLeft.setVisibility(View.INVISIBLE);
                    pbLevelRollRight.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Both sensors feed this one callback, so the sensor type decides which stored reading is
        // replaced.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerReading = sensorEvent.values.clone();
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerReading = sensorEvent.values.clone();
        }

        // Only accelerometer events drive the display; magnetic field events stop after storing
        // their values.
        if (sensorEvent.sensor == accelerometer) {
            // calculate accelerometer angle using degree = radian * (180/pi)

            // for pitch and roll
            float roll = (float) Math.toDegrees(Math.atan2(-sensorEvent.values[0], Math.sqrt(sensorEvent.values[1] * sensorEvent.values[1] + sensorEvent.values[2] * sensorEvent.values[2])));
            // Roll compares x against the combined size of y and z, so it already lies in -90..90.
            // Pitch is atan2 of y over z, which spans -180..180. Example: lying flat with values
            // (0, 0, 9.81) gives roll 0 and pitch 0; standing so that y is 9.81 and z is 0 gives
            // pitch 90.
            float pitch = (float) Math.toDegrees(Math.atan2(sensorEvent.values[1], sensorEvent.values[2]));

            // Clamp both angles to ±90 so the bar progress, the labels and the bubble position
            // stay within their ranges.
            if(roll > 90){ roll = 90;
            } else if(roll < -90) roll = -90;
            if(pitch > 90){ pitch = 90;
            } else if(pitch < -90) pitch = -90;

            // How far, in pixels, the bubble can travel inside the star circle. These come from
            // laid-out sizes, which are zero before the first layout pass.
            int maxX = ivCircleStar.getWidth() - ivBubble.getWidth();
            int maxY  = ivCircleStar.getHeight() - ivBubble.getHeight();
            // Horizontal position maps roll linearly: roll 90 gives 0, roll 0 gives maxX/2 and
            // roll -90 gives maxX. Vertical position uses the raw y acceleration instead of pitch,
            // scaled over -10..10: y of 0 gives maxY/2, y of 10 gives 0 and y of -10 gives maxY.
            int newX = (int) (maxX*((-roll + 90) / 180));
            int newY = (int) (maxY*((-sensorEvent.values[1] + 10f) / 20f));
            // The offsets are added to the star circle's own position, so the bubble follows the
            // circle wherever the layout places it.
            ivBubble.setX(ivCircleStar.getX() + newX);
            ivBubble.setY(ivCircleStar.getY() + newY);

            // The bubble turns cyan only when both angles are within one degree of level;
            // otherwise it is red.
            if (Math.abs(pitch) < 1 && Math.abs(roll) < 1) {
                ImageViewCompat.setImageTintList(ivBubble, ColorStateList.valueOf(Color.CYAN));
            } else {
                ImageViewCompat.setImageTintList(ivBubble, ColorStateList.valueOf(Color.RED));
            }

            // The labels show the clamped angle truncated toward zero, so 0.9 and -0.9 both read
            // 0.
            tvRollLevel.setText(String.valueOf((int) roll));
            tvPitchLevel.setText(String.valueOf((int) pitch));

            // One bar of each pair carries the angle and the other is reset to 0. Zero pitch
            // counts as positive, so it fills the top bar with 0 and shows the up arrow until the
            // one-degree check below hides it.
            if (pitch >= 0) {
                pbLevelPitchTop.setProgress((int) Math.abs(pitch));
                pbLevelPitchBottom.setProgress(0);
                ivArrowDown.setVisibility(View.INVISIBLE);
                ivArrowUp.setVisibility(View.VISIBLE);
            } else {
                pbLevelPitchTop.setProgress(0);
                pbLevelPitchBottom.setProgress((int) Math.abs(pitch));
                ivArrowDown.setVisibility(View.VISIBLE);
                ivArrowUp.setVisibility(View.INVISIBLE);
            }

            // Positive roll, which means x reads negative, fills the left bar and shows the left
            // arrow; negative roll does the same on the right.
            if (roll >= 0) {
                pbLevelRollLeft.setProgress((int) Math.abs(roll));
                pbLevelRollRight.setProgress(0);
                ivArrowRight.setVisibility(View.INVISIBLE);
                ivArrowLeft.setVisibility(View.VISIBLE);
            } else {
                pbLevelRollLeft.setProgress(0);
                pbLevelRollRight.setProgress((int) Math.abs(roll));
                ivArrowRight.setVisibility(View.VISIBLE);
                ivArrowLeft.setVisibility(View.INVISIBLE);
            }

            // This runs after the arrows were set, so within one degree of level it overrides them
            // and hides both. Moving it earlier would leave an arrow showing at level.
            if (Math.abs(pitch) < 1) {
                ImageViewCompat.setImageTintList(ivPitchCenter, ColorStateList.valueOf(Color.CYAN));
                ivArrowUp.setVisibility(View.INVISIBLE);
                ivArrowDown.setVisibility(View.INVISIBLE);
            } else {
                ImageViewCompat.setImageTintList(ivPitchCenter, ColorStateList.valueOf(Color.RED));
            }

            // The same one-degree rule applied to roll, its centre mark and its arrows.
            if (Math.abs(roll) < 1){
                ImageViewCompat.setImageTintList(ivRollCenter, ColorStateList.valueOf(Color.CYAN));
                ivArrowLeft.setVisibility(View.INVISIBLE);
                ivArrowRight.setVisibility(View.INVISIBLE);
            } else {
                ImageViewCompat.setImageTintList(ivRollCenter, ColorStateList.valueOf(Color.RED));
            }
        }
    }

    private void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerReading, magnetometerReading)) {

            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            float pitch = (float) Math.toDegrees(orientationAngles[1]);
            float roll = (float) Math.toDegrees(orientationAngles[2]);

            if(roll > 90){ roll = 90;
            } else if(roll < -90) roll = -90;
            if(pitch > 90){ pitch = 90;
            } else if(pitch < -90) pitch = -90;

            tvPitchLevel.setText(String.valueOf((int) pitch));
            tvRollLevel.setText(String.valueOf((int) roll));

            if (pitch > 0) {
                pbLevelPitchTop.setProgress(0);
                pbLevelPitchBottom.setProgress((int) Math.abs(pitch));
                ivArrowDown.setVisibility(View.VISIBLE);
                ivArrowUp.setVisibility(View.INVISIBLE);
            }

            if (pitch < 0) {
                pbLevelPitchTop.setProgress((int) Math.abs(pitch));
                pbLevelPitchBottom.setProgress(0);
                ivArrowDown.setVisibility(View.INVISIBLE);
                ivArrowUp.setVisibility(View.VISIBLE);
            }

            if (roll < 0) {
                pbLevelRollLeft.setProgress((int) Math.abs(roll));
                pbLevelRollRight.setProgress(0);
                ivArrowRight.setVisibility(View.INVISIBLE);
                ivArrowLeft.setVisibility(View.VISIBLE);
            }
            if (roll > 0) {
                pbLevelRollLeft.setProgress(0);
                pbLevelRollRight.setProgress((int) Math.abs(roll));
                ivArrowRight.setVisibility(View.VISIBLE);
                ivArrowLeft.setVisibility(View.INVISIBLE);
            }

            if (Math.abs(pitch) < 1) {
                ImageViewCompat.setImageTintList(ivPitchCenter, ColorStateList.valueOf(Color.CYAN));
                ivArrowUp.setVisibility(View.INVISIBLE);
                ivArrowDown.setVisibility(View.INVISIBLE);
            } else {
                ImageViewCompat.setImageTintList(ivPitchCenter, ColorStateList.valueOf(Color.RED));
            }
            if (Math.abs(roll) < 1){
                ImageViewCompat.setImageTintList(ivRollCenter, ColorStateList.valueOf(Color.CYAN));
                ivArrowLeft.setVisibility(View.INVISIBLE);
                ivArrowRight.setVisibility(View.INVISIBLE);
            } else {
                ImageViewCompat.setImageTintList(ivRollCenter, ColorStateList.valueOf(Color.RED));
            }
        }
    }

    /**
     * Required by SensorEventListener. Accuracy changes are ignored, so readings are used at
     * whatever accuracy the sensor reports.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
