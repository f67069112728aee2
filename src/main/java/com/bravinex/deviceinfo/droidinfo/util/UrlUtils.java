/*
 * Opens a URL in an external viewer from the main activity through the single UrlLauncher exposed
 * as Companion. Its private constructor prevents any other instance from being created.
 */
package com.bravinex.deviceinfo.droidinfo.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bravinex.deviceinfo.droidinfo.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UrlUtils {
    /**
     * One shared launcher.
     */
    public static final UrlLauncher Companion = new UrlLauncher();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final class UrlLauncher {
    	private UrlLauncher() {
        }

        public final void openUrl(MainActivity mActivity, String url) {
            Intrinsics.checkNotNullParameter(mActivity, "mActivity");
            Intrinsics.checkNotNullParameter(url, "url");
            Uri link = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            // The first attempt asks for a separate task with no history. If no activity handles
            // it, a plain VIEW intent without flags is tried, and a second failure is only
            // printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException noViewer) {
                    noViewer.printStackTrace();
                }
            }

        }
    }
}
