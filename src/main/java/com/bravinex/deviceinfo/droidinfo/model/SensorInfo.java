/*
 * Pairs a sensor name, which must not be null, with an integer type code; both are read through
 * getters only.
 */
package com.bravinex.deviceinfo.droidinfo.model;

import kotlin.jvm.internal.Intrinsics;

public final class SensorInfo {

    private String name;
    private int type;

    public SensorInfo(String sensorName, int type) {
        Intrinsics.checkNotNullParameter(sensorName, "sensorName");
        this.name = sensorName;
        this.type = type;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }
}
