/*
 * Holds one label and data string pair. Either is rejected when null at construction, and both are
 * readable only through the getters.
 */
package com.bravinex.deviceinfo.droidinfo.model;

import kotlin.jvm.internal.Intrinsics;

public final class SimInfo {

    private final String label;
    private String data;

    public SimInfo(String label, String data) {
        Intrinsics.checkNotNullParameter(label, "simLable");
        Intrinsics.checkNotNullParameter(data, "simData");
        this.label = label;
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }

    public final String getLabel() {
        return this.label;
    }
}
