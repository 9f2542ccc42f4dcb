/*
 * Tests SettingsActivity under Robolectric. Before each test a sampling-rate index of 2 is saved
 * and ALERT_VALUE is set to 50, so the screen opens on known values. The tests cover the opening
 * state, the plus and minus buttons that repeat while held, the Default button, and the Set button
 * that saves, updates the static value and finishes with RESULT_OK.
 */
package com.welvoza.magnetometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvoza.magnetometer.activities.SettingsActivity;
import com.welvoza.magnetometer.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SharedPreferences preferences;
    private SettingsActivity activity;
    private SeekBar seekBar;

    @Before
    public void savedRate() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both values must be in place before the activity is built, because it reads them when
        // created. Index 2 shows as the rb85 button.
        preferences.edit().putInt(Constants.PREF_SAMPLING_RATE, 2).commit();
        Constants.ALERT_VALUE = 50;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        seekBar = activity.findViewById(R.id.seekBar_sensitivity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void opensOnSavedRateAndSensitivity() {
        assertTrue(checked(R.id.rb85));
        assertEquals("85", text(R.id.tvSamplingRate));
        assertEquals(50, seekBar.getProgress());
        assertEquals("50", text(R.id.tvSensitivity));
    }

    /**
     * Presses the view, advances the main looper's clock by millis so the repeat steps run, then
     * releases. The extra second shows that no step follows the release.
     */
    private void hold(int id, long millis) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void holdingPlusOrMinusStepsTheBar() {
        // Holding for 450 ms gives three steps up, and holding for 250 ms gives two steps down.
        hold(R.id.bIncrease, 450);
        assertEquals(53, seekBar.getProgress());
        assertEquals("53", text(R.id.tvSensitivity));

        hold(R.id.bDecrease, 250);
        assertEquals(51, seekBar.getProgress());
    }

    @Test
    public void defaultSetsSensitivityAndRate() {
        // Default sets the bar to 90 and selects rb150. Nothing here checks whether it saves.
        activity.findViewById(R.id.buttonDefault).performClick();

        assertEquals(90, seekBar.getProgress());
        assertTrue(checked(R.id.rb150));
        assertEquals("150", text(R.id.tvSamplingRate));
    }

    @Test
    public void setSavesAndFinishesWithOk() {
        seekBar.setProgress(120);
        ((RadioButton) activity.findViewById(R.id.rb250)).setChecked(true);
        activity.findViewById(R.id.buttonSet).performClick();

        // The keys are checked as literal strings, which pins the stored names. Choosing rb250
        // stores index 3.
        assertEquals(120, preferences.getInt("ALERT_VALUE", 0));
        assertEquals(3, preferences.getInt("PREF_SAMPLING_RATE", 0));
        assertEquals(120, Constants.ALERT_VALUE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
