/*
 * Drives LevelActivity under Robolectric with accelerometer events sent through the shadow sensor
 * manager. It checks the bubble position and tint, the angle texts, the side bars and the arrows,
 * and the three toggles, whose state is kept in default shared preferences and read again when a
 * new activity is built.
 */
package com.welvoza.magnetometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.ImageViewCompat;

import com.welvoza.magnetometer.activities.LevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private LevelActivity activity;

    @Before
    public void openLevel() {
        // The sensor must be added before the activity is built, so the activity can find it when
        // it registers.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accelerometer);
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
    }

    /**
     * Delivers one reading to every listener registered at that moment. The timestamp is fixed,
     * because only the values matter here.
     */
    private void tilt(float x, float y, float z) {
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).setTimestamp(1).build());
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int tint(int id) {
        return ImageViewCompat.getImageTintList((ImageView) activity.findViewById(id)).getDefaultColor();
    }

    private int progress(int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    @Test
    public void tiltedReadingMovesBubbleAndFillsBars() {
        // roll = atan2(5, sqrt(50)) = 35.26 degrees, pitch = atan2(5, 5) = 45 degrees
        tilt(-5f, 5f, 5f);

        View circle = activity.findViewById(R.id.ivCircleStar);
        View bubble = activity.findViewById(R.id.ivLevelBubble);
        // The bubble can travel 120 pixels inside the circle. The offsets 36 and 30 are where the
        // activity places it for these two angles.
        int maxX = circle.getWidth() - bubble.getWidth();
        assertEquals(120, maxX);
        assertEquals(circle.getX() + 36, bubble.getX(), 0f);
        assertEquals(circle.getY() + 30, bubble.getY(), 0f);
        assertEquals(Color.RED, tint(R.id.ivLevelBubble));

        // Angles are shown as whole degrees, so 35.26 becomes "35".
        assertEquals("35", ((TextView) activity.findViewById(R.id.tvRollLevel)).getText().toString());
        assertEquals("45", ((TextView) activity.findViewById(R.id.tvPitchLevel)).getText().toString());
        // A positive pitch fills the top bar and a positive roll fills the left bar, and the
        // opposite bars stay at 0. The arrows on the same sides are shown.
        assertEquals(45, progress(R.id.pbLevelPitchTop));
        assertEquals(0, progress(R.id.pbLevelPitchBottom));
        assertEquals(35, progress(R.id.pbLevelRollLeft));
        assertEquals(0, progress(R.id.pbLevelRollRight));
        assertEquals(View.VISIBLE, visibility(R.id.ivArrowUp));
        assertEquals(View.INVISIBLE, visibility(R.id.ivArrowDown));
        assertEquals(View.VISIBLE, visibility(R.id.ivArrowLeft));
        assertEquals(View.INVISIBLE, visibility(R.id.ivArrowRight));

        // The mirrored reading gives pitch atan2(-5, 5) = -45 and roll -35.26. The same magnitudes
        // move to the bottom and right bars, and the arrows flip.
        tilt(5f, -5f, 5f);
        assertEquals(45, progress(R.id.pbLevelPitchBottom));
        assertEquals(35, progress(R.id.pbLevelRollRight));
        assertEquals(View.VISIBLE, visibility(R.id.ivArrowDown));
        assertEquals(View.VISIBLE, visibility(R.id.ivArrowRight));
        assertEquals(View.INVISIBLE, visibility(R.id.ivArrowLeft));
    }

    @Test
    public void levelReadingTintsCyanAndHidesArrows() {
        tilt(-5f, 5f, 5f);
        // The tilt is sent first, so the test shows the tint changing from red to cyan. A flat
        // reading gives 0 for both angles.
        tilt(0f, 0f, 9.81f);

        assertEquals(Color.CYAN, tint(R.id.ivLevelBubble));
        assertEquals(Color.CYAN, tint(R.id.ivPitchCenter));
        assertEquals(Color.CYAN, tint(R.id.ivRollCenter));
        for (int arrow : new int[]{R.id.ivArrowUp, R.id.ivArrowDown, R.id.ivArrowLeft, R.id.ivArrowRight}) {
            assertEquals(View.INVISIBLE, visibility(arrow));
        }
    }

    @Test
    public void togglesHideIndicatorsAndAreRestored() {
        // One click each unchecks the three toggles. The reads below default to true, so they pass
        // only if false was actually stored.
        activity.findViewById(R.id.tbLevel).performClick();
        activity.findViewById(R.id.tbVertical).performClick();
        activity.findViewById(R.id.tbHorizontal).performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(preferences.getBoolean("PREF_IS_CENTER", true));
        assertFalse(preferences.getBoolean("PREF_IS_VERT", true));
        assertFalse(preferences.getBoolean("PREF_IS_HORIZONTAL", true));

        assertIndicatorsHidden();
        // A fresh activity reads the same preferences, so the indicators stay hidden and the
        // vertical toggle comes back unchecked.
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertIndicatorsHidden();
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbVertical)).isChecked());
    }

    private void assertIndicatorsHidden() {
        // These are the bubble, circle and bar views that the toggles hide.
        for (int id : new int[]{R.id.ivLevelBubble, R.id.ivCircleStar, R.id.ivCircleCenter, R.id.pbLevelPitchTop,
                R.id.pbLevelPitchBottom, R.id.pbLevelRollLeft, R.id.pbLevelRollRight}) {
            assertEquals(View.INVISIBLE, visibility(id));
        }
    }
}
