package com.bravinex.deviceinfo.droidinfo.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are set only in the constructor and no setters exist, so an instance keeps the values it
 * was built with.
 */
public final class AppInfo {

    private int appId;
    private Drawable logo;
    private String label;
    private String packageName;

    /**
     * The parameter names differ from the field names; the quoted strings after each argument are
     * labels, not stored values.
     */
    public AppInfo(int appId,Drawable logo, String lable,String packgeName) {
        Intrinsics.checkNotNullParameter(logo, "appLogo");
        Intrinsics.checkNotNullParameter(lable, "appLable");
        Intrinsics.checkNotNullParameter(packgeName, "packageName");
        this.appId = appId;
        this.logo = logo;
        this.label = lable;
        this.packageName =packgeName;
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
