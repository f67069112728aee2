/*
 * Holds one installed app's id, icon, label and package name. The fields have no setters, so
 * callers read them only through the getters.
 */
package com.bravinex.deviceinfo.droidinfo.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {

    private int appId;
    private Drawable logo;
    private String label;
    private String packageName;

    /**
     * The quoted strings after each argument are labels for the null checks, not stored values.
     */
    public AppInfo(int appId,Drawable logo, String label,String packageName) {
        // A null logo, label or package name throws before any field is assigned; appId is not
        // checked and accepts any int.
        Intrinsics.checkNotNullParameter(logo, "appLogo");
        Intrinsics.checkNotNullParameter(label, "appLable");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.appId = appId;
        this.logo = logo;
        this.label = label;
        this.packageName =packageName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Drawable getLogo() {
        return this.logo;
    }

    public final int getAppId() {
        return appId;
    }

    public final String getPackageName() {
        return packageName;
    }
}
