/*
 * Static helpers for the screens: click debouncing and keyboard hiding, humidity math,
 * drawable-to-bitmap conversion, date formatting, storage, IP and MAC lookups, connectivity
 * checks, two-part styled text and text sharing. getNetworkType, buildStyledText and shareText go
 * through the static mainActivity. An AppUtils must therefore be constructed with the activity
 * before any of them is called.
 */
package com.bravinex.deviceinfo.droidinfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Shared by all static methods. Each construction overwrites it, so the most recently created
     * AppUtils supplies resources and starts activities.
     */
    static MainActivity mainActivity;

    public AppUtils(MainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Taps are dropped for 500 ms, until the posted runnable makes the view clickable again. A
     * view that is already unclickable is left alone, so a second call queues no extra re-enable.
     */
    public static void debounceClick(final View view) {
        if (!view.isClickable()) return;
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 500);
    }

    /**
     * Returns absolute humidity based on temperature and relative humidity.
     *
     * @param temp     - in Celsius
     * @param humidity in %
     */
    public static float absoluteHumidity(float temp, float humidity) {
        // For example, 20 °C at 50 %: exp(1.339)≈3.816, times 6.112≈23.32, times 216.7 and
        // 0.5≈2527, divided by 293.15≈8.6.
        return (float) (humidity / 100.0f * 216.7f * 6.112f * Math.exp((17.62f * temp) / (243.12f + temp)) / (temp + 273.15f));
    }

    /**
     * Returns Dew Point based on temperature and relative humidity.
     *
     * @param temp     - in Celsius
     * @param humidity in %
     */
    public static float dewPoint(float temp, float humidity) {
        // alpha and beta are equal, so the result is 243.12·alpha/(17.62−alpha). For example, 20
        // °C at 50 % gives alpha≈−0.693+1.339=0.646 and a dew point of about 9.3 °C. A humidity of
        // 0 makes the log negative infinity and the result NaN.
        double alpha = Math.log(humidity / 100) + (17.62f * temp / (243.12f + temp));
        double beta = Math.log(humidity / 100) + (17.62f * temp / (243.12f + temp));
        return (float) (243.12f * (alpha / (17.62f - beta)));
    }

    public static int percentage(double value, double total) {
        // The cast truncates, so 1 of 3 gives 33. A zero total gives positive infinity, cast to
        // Integer.MAX_VALUE, for a positive value, or NaN, cast to 0, when value is also zero.
        return (int) ((value * 100) / total);
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {

        Bitmap bitmap;
        // Below Lollipop the drawable is wrapped and mutated, so its state is no longer shared
        // with other drawables from the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap is sized from the intrinsic dimensions, so a drawable reporting −1 for having
        // no intrinsic size makes createBitmap throw. setBounds then stretches the drawing over
        // the whole bitmap.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static String formatDate(long date) {
        try {
            // Uses the default locale and time zone; any failure returns the placeholder "xx".
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");
            return dateFormat.format(new Date(date));
        } catch (Exception e) {
            return "xx";
        }
    }

    public static HashSet<String> getStoragePaths() {
        HashSet<String> mountPoints = new HashSet<String>();
        String cmdMount = "";
        try {
            // stderr is merged into the read stream. On any failure the error is printed and
            // whatever was read so far, possibly nothing, is still parsed, so no output gives an
            // empty set.
            Process p = new ProcessBuilder()
                    .command("mount")
                    .redirectErrorStream(true)
                    .start();
            InputStream is = p.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                cmdMount = cmdMount + new String(buffer, 0, read);
            }
            is.close();
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //parse output
        final String[] lines = cmdMount.split("\n");
        for (String line : lines) {
            // Keeps lines without asec that name vold, one of the listed file systems and rw,
            // ignoring case. From each, it adds every token starting with "/" that is not itself a
            // vold path. For "/dev/block/vold/179:1 /storage/sdcard1 vfat rw" only
            // "/storage/sdcard1" is kept, and the set drops duplicates.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] pars = line.split(" ");
                    for (String p : pars) {
                        if (p.startsWith("/")) {
                            if (!p.toLowerCase(Locale.US).contains("vold")) {
                                mountPoints.add(p);
                            }
                        }
                    }
                }
            }
        }
        return mountPoints;
    }


    public static String getIpAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the requested family in enumeration order,
            // judging the family only by whether its text has a colon. Returns an empty string
            // when none matches or enumeration throws.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : addrs) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For example, "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null name takes the first enumerated interface; otherwise the first whose name
                // matches ignoring case is taken. The loop ends there, so a null hardware address
                // returns an empty string without trying other interfaces.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte prints as two uppercase hex digits, with negatives shown unsigned (−1
                // as FF), and the last colon is cut, e.g. 0A:1B:2C:3D:4E:5F.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static SpannableStringBuilder buildStyledText(Context context, String text) {
        // Text without a blank-line break makes parts[1] throw ArrayIndexOutOfBoundsException, and
        // any parts after the second are dropped.
        final String[] parts = text.split("\n\n");
        String name = parts[0];
        String model = parts[1];

        // Fonts are read through mainActivity rather than context; ResourcesCompat reads them below
        // API 26 too.
        final Typeface latoLight = ResourcesCompat.getFont(mainActivity, R.font.lato_light);
        final Typeface latoRegular = ResourcesCompat.getFont(mainActivity, R.font.lato_regular);

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // The light face spans the name together with its blank line and trailing space; the model
        // follows in the regular face.
        SpannableString ss1 = new SpannableString(name + "\n\n ");
        ss1.setSpan(new CustomTypefaceSpan("", latoLight), 0, ss1.length(), 0);
        sb.append(ss1);
        SpannableString ss2 = new SpannableString(model);
        ss2.setSpan(new CustomTypefaceSpan("", latoRegular), 0, model.length(), 0);
        sb.append(ss2);

        return sb;
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored. The window mode keeps the keyboard hidden when focus
        // returns, and the explicit hide, which needs a focused view's token, closes it now.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Check if there is any connectivity
     */
    public static boolean isNetworkConnected(MainActivity context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Returns a label for the type of the active network connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
        // The service comes from context but the labels from mainActivity. An active network other
        // than Wi-Fi or mobile gives an empty string.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // test for connection
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return mainActivity.getResources().getString(R.string.wifi);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mainActivity.getResources().getString(R.string.network);
            } else {
                return "";
            }
        } else {
            return mainActivity.getResources().getString(R.string.unavailable);
        }
    }

    public static int pxToDp(MainActivity activity, final int px) {
        // Divides by densityDpi over 160; e.g. 320 px at a densityDpi of 320 gives 160.
        return Math.round(px / ((float) activity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        mainActivity.startActivity(Intent.createChooser(sendIntent, "Sharing"));
    }
}
