/*
 * Settings screen for the alert sensitivity and the sensor sampling rate. onCreate fills the seek
 * bar from the in-memory Constants.ALERT_VALUE and the radio buttons from the saved sampling-rate
 * preference, then wires the controls. Nothing is stored until Set calls setValuesAndDismiss,
 * which writes both values to SharedPreferences, updates Constants.ALERT_VALUE and finishes with
 * RESULT_OK. The Default button only moves the controls. Holding the increase or decrease button
 * steps the seek bar through two runnables posted on a shared Handler, each gated by its own flag.
 */
package com.welvoza.magnetometer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welvoza.magnetometer.R;
import com.welvoza.magnetometer.utils.Constants;
import com.welvoza.magnetometer.utils.SensorListener;

public class SettingsActivity extends AppCompatActivity {
    private Context context;

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;
    private SensorListener sensorListener;
    private Button bSet, bDefault, bDecrease, bIncrease;
    private TextView tvSensitivity, tvSamplingRate;
    private SeekBar seekBar;
    private RadioGroup rgSamplingRate;
    private RadioButton rb250, rb150, rb85, rb40;
    /**
     * Set true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL. The stepping runnable
     * checks it on each run, so clearing it stops the repeat at the next tick rather than at once.
     */
    private boolean isIncreasing = false;
    private boolean isDecreasing = false;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * the runnables can touch the seek bar directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Initialize the ApplicationContext
        context = getApplicationContext();

        // Actionbar Home
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);

        sensorListener = new SensorListener(context);
        // Initialize the SharedPreferences and Editor
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the whole screen and reused by both writes in
        // setValuesAndDismiss.
        editor = sharedPreferences.edit();

        // Accept Settings value by Set Button
        bSet = findViewById(R.id.buttonSet);
        bSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setValuesAndDismiss();
            }
        });

        // Default value setting
        bDefault = findViewById(R.id.buttonDefault);
        bDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultValues();
            }
        });

        // Sensitivity Value setting using Button
        bIncrease = findViewById(R.id.bIncrease);
        bDecrease = findViewById(R.id.bDecrease);

        tvSensitivity = findViewById(R.id.tvSensitivity);
        tvSamplingRate = findViewById(R.id.tvSamplingRate);

        seekBar = findViewById(R.id.seekBar_sensitivity);
        // Starts from Constants.ALERT_VALUE rather than from the stored preference, so the screen
        // shows whatever value is held in memory when it opens.
        seekBar.setProgress(Constants.ALERT_VALUE);
        tvSensitivity.setText(String.valueOf(seekBar.getProgress()));
        // Also fires for programmatic setProgress calls, so press-and-hold steps and the Default
        // button keep the sensitivity text in step with the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvSensitivity.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Press-and-hold stepping: ACTION_DOWN restarts the repeating runnable, and ACTION_UP or
        // ACTION_CANCEL clears the flag so the next run stops. Returning false leaves the event to
        // the button's normal handling.
        bIncrease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isIncreasing = true;
                    // Removing any pending copy first keeps a single chain of steps; without it, a
                    // new press before the previous chain ended would run two chains and step
                    // twice as fast.
                    handler.removeCallbacks(increaseRunnable);
                    handler.post(increaseRunnable);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isIncreasing = false;
                }
                return false;
            }
        });
        bIncrease.setOnClickListener(view -> {
            // Do nothing, disable the default click behavior
        });

        bDecrease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDecreasing = true;
                    handler.removeCallbacks(decreaseRunnable);
                    handler.post(decreaseRunnable);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isDecreasing = false;
                }
                return false;
            }
        });
        bDecrease.setOnClickListener(view -> {
            // Do nothing, disable the default click behavior
        });

        // Sampling Rate Radio Button
        rgSamplingRate = findViewById(R.id.rgSamplingRate);
        rb250 = findViewById(R.id.rb250);
        rb150 = findViewById(R.id.rb150);
        rb85 = findViewById(R.id.rb85);
        rb40 = findViewById(R.id.rb40);

        // Falls back to Constants.DEFAULT_SAMPLING_RATE when the key has never been written.
        int samplingRate = sharedPreferences.getInt(Constants.PREF_SAMPLING_RATE, Constants.DEFAULT_SAMPLING_RATE);

        // There is no default branch. A stored value matching none of the four constants leaves
        // every radio button unchecked and the rate text as laid out, and pressing Set then saves
        // SENSOR_DELAY_NORMAL_3_250.
        switch (samplingRate) {
            case Constants.SENSOR_DELAY_UI_2_85:
                rb85.setChecked(true);
                tvSamplingRate.setText("85");
                break;
            case Constants.SENSOR_DELAY_NORMAL_3_250:
                rb250.setChecked(true);
                tvSamplingRate.setText("250");
                break;
            case Constants.SENSOR_DELAY_GAME_1_40:
                rb40.setChecked(true);
                tvSamplingRate.setText("40");
                break;
            case Constants.SENSOR_DELAY_CUSTOM_150:
                rb150.setChecked(true);
                tvSamplingRate.setText("150");
                break;
        }

        // Set a listener on the RadioGroup and update TextView
        rgSamplingRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Update TextView based on RadioButton selection
                if (rb250.isChecked()) {
                    tvSamplingRate.setText("250");
                } else if (rb150.isChecked()) {
                    tvSamplingRate.setText("150");
                } else if (rb85.isChecked()) {
                    tvSamplingRate.setText("85");
                } else if (rb40.isChecked()) {
                    tvSamplingRate.setText("40");
                }
            }
        });
    }

    /**
     * Runs once immediately from the touch listener and then every 200 ms while the button is
     * held, adding 1 per run. For example, held for one second from 10, the bar shows 11 at once
     * and 16 after 1000 ms. On reaching getMax() it stops rescheduling, so the chain ends even if
     * the finger stays down.
     */
    private final Runnable increaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (isIncreasing) {
                int progress = seekBar.getProgress();
                if (progress < seekBar.getMax()) {
                    seekBar.setProgress(progress + 1);
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    /**
     * Mirror of increaseRunnable, stepping down by 1 every 200 ms and ending the chain at 0, so
     * progress never goes below zero.
     */
    private final Runnable decreaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDecreasing) {
                int progress = seekBar.getProgress();
                if (progress > 0) {
                    seekBar.setProgress(progress - 1);
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    /**
     * Persists the chosen sensitivity and sampling rate and closes the screen.
     * Constants.ALERT_VALUE is set as well as the preference, so code reading the static value
     * sees the change at once, while apply writes to disk in the background.
     */
    private void setValuesAndDismiss() {
        // Sensitivity value setting
        Constants.ALERT_VALUE = seekBar.getProgress();
        editor.putInt(Constants.PREF_ALERT_VALUE, seekBar.getProgress());
        editor.apply();

        // Sampling rate value setting using RadioButton
        int selectedSamplingRate = Constants.SENSOR_DELAY_NORMAL_3_250; // Used when no button is checked
        if (rb250.isChecked()) {
            selectedSamplingRate = Constants.SENSOR_DELAY_NORMAL_3_250;
            tvSamplingRate.setText("250");
        } else if (rb150.isChecked()) {
            selectedSamplingRate = Constants.SENSOR_DELAY_CUSTOM_150;
            tvSamplingRate.setText("150");
        } else if (rb85.isChecked()) {
            selectedSamplingRate = Constants.SENSOR_DELAY_UI_2_85;
            tvSamplingRate.setText("85");
        } else if (rb40.isChecked()) {
            selectedSamplingRate = Constants.SENSOR_DELAY_GAME_1_40;
            tvSamplingRate.setText("40");
        }
        editor.putInt(Constants.PREF_SAMPLING_RATE, selectedSamplingRate);
        editor.apply();

        // The empty Intent carries no data. The values themselves travel through SharedPreferences
        // and Constants.ALERT_VALUE.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Only moves the controls to their defaults, and the seek bar listener refreshes the
     * sensitivity text. Nothing is saved until Set is pressed, so leaving the screen any other way
     * keeps the old stored values. The sampling-rate default here is the 150 button, chosen
     * directly rather than from Constants.DEFAULT_SAMPLING_RATE.
     */
    private void setDefaultValues() {
        seekBar.setProgress(Constants.DEFAULT_ALERT_VALUE);
        rb150.setChecked(true);
    }

}
