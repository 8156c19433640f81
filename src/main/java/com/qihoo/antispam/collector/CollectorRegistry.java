/*
 * Lazily creates one process-wide registry that holds a sensor collector and two separate
 * CellInfoCollector2 instances, all built from the application context. The first getInstance call
 * fixes that context, and later calls ignore their argument and return the same registry.
 */
package com.qihoo.antispam.collector;

import android.content.Context;

public class CollectorRegistry {
    private Context appContext;


    public CellInfoCollector2 getCellCollector() {
        return cellCollector;
    }

    public SensorCollector getSensorCollector() {
        return sensorCollector;
    }

    /**
     * Returns a second CellInfoCollector2, distinct from the one getCellCollector returns.
     */
    public CellInfoCollector2 getLocationCollector() {
        return locationCollector;
    }

    SensorCollector sensorCollector = null;
    CellInfoCollector2 cellCollector = null;
    CellInfoCollector2 locationCollector = null;


    private CollectorRegistry(Context context) {

        // The application context lives as long as the process, so the long-lived singleton does
        // not hold on to an Activity passed in by the caller.
        appContext = context.getApplicationContext();

        sensorCollector = new SensorCollector(appContext);
        cellCollector = new CellInfoCollector2(appContext);
        locationCollector = new CellInfoCollector2(appContext);
    }

    private static CollectorRegistry instance = null;

    public static CollectorRegistry getInstance(Context context) {
        // Creates the instance only when none exists; every later call returns it unchanged.
        if (instance == null) {
            instance = new CollectorRegistry(context);
        }
        return instance;
    }

    public String getUnknownValue() {

        return "";
    }
}
