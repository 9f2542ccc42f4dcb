/*
 * Shared app-wide values: preference keys, the default alert threshold and sampling period, and
 * two mutable static fields that other code reads and writes at run time. SensorListener fills
 * SAMPLING_RATE from preferences when it starts and compares the field magnitude against
 * ALERT_VALUE on every event.
 */
package com.welvoza.magnetometer.utils;

public class Constants {

    public static final int SETTINGS_REQUEST_CODE =101;
    public static final String PREF_MEDIA_VOLUME = "MEDIA_VOLUME";
    public static final String PREF_ALERT_VALUE = "ALERT_VALUE";
    public static final String PREF_SAMPLING_RATE = "PREF_SAMPLING_RATE";

    public static final String PREF_IS_VERTICAL = "PREF_IS_VERT";
    public static final String PREF_IS_HORIZONTAL = "PREF_IS_HORIZONTAL";
    public static final String PREF_IS_CENTER = "PREF_IS_CENTER";
    public static final String PREF_IS_TONE = "PREF_IS_TONE";
    public static final String PREF_IS_VIBRATE = "PREF_IS_VIBRATE";


    public static final String FORMAT_PATTERN = "0.00";

    public static final String APP_PACKAGE_NAME = "com.welvoza.magnetometer";
    public static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME;
    public static final String SHARE_DESCRIPTION = "Magnetometer application: ";
    
    
    public static final int DEFAULT_ALERT_VALUE = 90;
    /**
     * SensorListener compares the truncated field magnitude against this value. With its starting
     * value of 0, any magnitude of 1 or more counts as a warning until something assigns a
     * threshold.
     */
    public static int ALERT_VALUE = 0;

    // *** SAMPLING RATE ***
    public static final int SENSOR_DELAY_FASTEST_0_20 =	0;//20,000;	Microseconds
    public static final int SENSOR_DELAY_GAME_1_40 = 	1;//40,000	Microseconds
    public static final int SENSOR_DELAY_UI_2_85 = 	    2;//85,000	Microseconds
    public static final int SENSOR_DELAY_NORMAL_3_250 = 3;//250,000	Microseconds
    /**
     * Values 0 to 3 match the platform's SensorManager delay constants. Larger values are taken by
     * registerListener as a period in microseconds, so 150000 asks for roughly one event every
     * 0.15 s.
     */
    public static final int SENSOR_DELAY_CUSTOM_150 = 150000;
    public static final int DEFAULT_SAMPLING_RATE = SENSOR_DELAY_CUSTOM_150;
    /**
     * Stays 0 until startSensors reads the preference. The stored value may be a delay constant or
     * a microsecond period.
     */
    public static int SAMPLING_RATE;

    public static final String TAG = "magnetometer_log";

}
