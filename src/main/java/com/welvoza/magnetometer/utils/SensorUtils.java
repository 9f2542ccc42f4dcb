package com.welvoza.magnetometer.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Static helpers for querying device sensors.
 */
public class SensorUtils {

    /**
     * Get a list of all the available sensors
     *
     * @return the sensors available on the device
     */
    public static List<Sensor> getAllAvailableSensors(Context context) {

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }
}
