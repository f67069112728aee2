/*
 * Obtains the Firebase Analytics instance as soon as the application process starts, ahead of any
 * activity.
 */
package com.bravinex.deviceinfo.droidinfo;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DeviceInfoApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    FirebaseAnalytics.getInstance(this);
  }
}
