/*
 * Rebuilds the activity's context for the device's default language through LocaleHelper before
 * the base context is attached. It also plays a slide transition whenever the activity starts
 * another one or finishes.
 */
package com.bravinex.deviceinfo.droidinfo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bravinex.deviceinfo.droidinfo.R;

import java.util.Locale;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Locale.getDefault().getLanguage()));
    }

    protected void animateSlideIn() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }

    protected void animateSlideOut() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish or startActivity to apply to that
        // transition, which is why both overrides call it after super.
        animateSlideOut();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        animateSlideIn();
    }

}
