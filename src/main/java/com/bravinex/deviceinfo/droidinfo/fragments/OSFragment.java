/*
 * Shows the device's Android build details on a themed screen that also holds a banner ad.
 * onCreateView inflates the layout under OSTheme, binds the text and image views with ButterKnife
 * and starts an ad request. onActivityCreated then turns on the action bar's up button and fills
 * those views from Build fields, so the binding must already have happened when it runs. The
 * codename and release-date lines come from a switch on SDK_INT, using the resources field
 * inherited from BaseFragment for the localized text. onDestroyView releases the bindings.
 */
package com.bravinex.deviceinfo.droidinfo.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

import java.lang.reflect.Field;

/**
 * A simple {@link Fragment} subclass.
 */
public class OSFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to release the view
     * fields, so it is null until the first view is created.
     */
    private Unbinder unbinder;
    /**
     * The bound view fields are only valid between onCreateView and onDestroyView, which is why
     * showBuildInfo is called from onActivityCreated, after binding.
     */
    @BindView(R.id.tvApiLevel)
    TextView tvApiLevel;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvSdkName)
    TextView tvSdkName;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvReleaseDate)
    TextView tvReleaseDate;
    @BindView(R.id.tvBuildId)
    TextView tvBuildId;
    @BindView(R.id.tvBuildTime)
    TextView tvBuildTime;
    @BindView(R.id.tvFingerprint)
    TextView tvFingerprint;
    @BindView(R.id.ivOSVerIC)
    ImageView ivOSVerIC;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it has to
     * stay even though it is empty.
     */
    public OSFragment() {
    }
    /**
     * Whatever getActivity() returns must be a MainActivity, or this cast throws ClassCastException.
     */
    private void enableHomeButton() {

                  ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    /**
     * Returns the name of the VERSION_CODES field holding the given level, or "" when none does.
     */
    private static String versionCodeName(int level) {
        // getFields returns only public fields in no guaranteed order, so if two int constants
        // share a level, whichever comes first wins. For level 23 the match is the field M, giving
        // "M".
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // The type check skips non-int fields. getInt takes null because the constants are
                // static, so no instance is needed.
                if (field.getType() == int.class && field.getInt(null) == level) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, and the loop moves on to the
                // next one.
                e.printStackTrace();
            }
        }
        // Reached when no constant matches, for example a device level newer than the
        // VERSION_CODES compiled into the app, so tvSdkName shows an empty line.
        return "";
    }

    private void showBuildInfo() {
        final int sdkLevel = Build.VERSION.SDK_INT;
        // Appending "" turns each value into a String, and a null Build field becomes the text
        // "null" rather than causing a failure in setText.
        final String apiLevel = sdkLevel + "";
        final String version = Build.VERSION.RELEASE + "";
        final String buildId = Build.ID + "";
        // Build.TIME is the build time in milliseconds since the epoch, handed to
        // AppUtils.formatDate to produce the displayed text.
        final String buildTime = AppUtils.formatDate(Build.TIME);
        final String fingerprint = Build.FINGERPRINT + "";
        // The name of the VERSION_CODES constant whose value is SDK_INT.
        final String sdkName = versionCodeName(Build.VERSION.SDK_INT);
        // Used only by the default branch below.
        final String unknownReleaseDate = "-";
        // Reads the resources field, which is assigned only in BaseFragment.onCreate. If this method
        // runs before that, getString throws NullPointerException.
        final String unknownVersion = resources.getString(R.string.unknown_version);

        // These six views are filled the same way on every level. Only the version name and
        // release date depend on the switch below.
        tvApiLevel.setText(apiLevel);
        tvVersion.setText(version);
        tvBuildId.setText(buildId);
        tvBuildTime.setText(buildTime);
        tvFingerprint.setText(fingerprint);
        tvSdkName.setText(sdkName);

        String versionName;
        String releaseDate;

        // The case labels are the compile-time VERSION_CODES constants, so each supported level
        // maps to one codename resource and date. Consecutive levels can share a name: 11, 12 and
        // 13 all show the honeycomb string with their own dates. On level 25 the N_MR1 case runs,
        // and tvVersionName reads the nougat text, a space and RELEASE.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.HONEYCOMB: {
                versionName = resources.getString(R.string.honeycomb);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                // The date literal is appended with no separator, so any spacing between label and
                // date has to come from the release_date string itself.
                releaseDate = resources.getString(R.string.release_date) + "February 22, 2011";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.HONEYCOMB_MR1: {
                versionName = resources.getString(R.string.honeycomb);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "May 10, 2011";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.HONEYCOMB_MR2: {
                versionName = resources.getString(R.string.honeycomb);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "July 15, 2011";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            // Both ICS levels use the ics resource and show the same date text.
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH: {
                versionName = resources.getString(R.string.ics);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "October 18, 2011";
                tvReleaseDate.setText(releaseDate);
                break;
            }
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1: {
                versionName = resources.getString(R.string.ics);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "October 18, 2011";
                tvReleaseDate.setText(releaseDate);
                break;
            }
            // Levels 16, 17 and 18 all use the jellybean resource with identical date text.
            case Build.VERSION_CODES.JELLY_BEAN: {
                versionName = resources.getString(R.string.jellybean);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "July 9, 2012";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.JELLY_BEAN_MR1: {
                versionName = resources.getString(R.string.jellybean);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "July 9, 2012";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.JELLY_BEAN_MR2: {
                versionName = resources.getString(R.string.jellybean);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "July 9, 2012";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.KITKAT: {
                versionName = resources.getString(R.string.kitkat);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "October 31, 2013";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            // The watch-only level 20 reuses the kitkat name and date, so it looks the same as
            // KITKAT on screen.
            case Build.VERSION_CODES.KITKAT_WATCH: {
                versionName = resources.getString(R.string.kitkat);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "October 31, 2013";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            // Levels 21 and 22 both show the lollipop resource and the same date.
            case Build.VERSION_CODES.LOLLIPOP: {
                versionName = resources.getString(R.string.lollipop);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "November 12, 2014";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.LOLLIPOP_MR1: {
                versionName = resources.getString(R.string.lollipop);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "November 12, 2014";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.M: {
                versionName = resources.getString(R.string.marshmallow);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "October 5, 2015";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            // Levels 24 and 25 share the nougat resource and date, as 26 and 27 share oreo below.
            case Build.VERSION_CODES.N: {
                versionName = resources.getString(R.string.nougat);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "August 22, 2016";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.N_MR1: {
                versionName = resources.getString(R.string.nougat);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "August 22, 2016";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.O: {
                versionName = resources.getString(R.string.oreo);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "August 21, 2017";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            case Build.VERSION_CODES.O_MR1: {
                versionName = resources.getString(R.string.oreo);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "August 21, 2017";
                tvReleaseDate.setText(releaseDate);
                break;

            }

            case Build.VERSION_CODES.P: {
                versionName = resources.getString(R.string.pie);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "August 6, 2018";
                tvReleaseDate.setText(releaseDate);
                break;
            }

            // From Q onward the name comes from numbered resources, android_10 and android_11,
            // rather than dessert codenames.
            case Build.VERSION_CODES.Q: {
                versionName = resources.getString(R.string.android_10);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                releaseDate = resources.getString(R.string.release_date) + "September 3, 2019";
                tvReleaseDate.setText(releaseDate);
                break;

            }
            case Build.VERSION_CODES.R: {
                versionName = resources.getString(R.string.android_11);
                tvVersionName.setText(versionName + " " + Build.VERSION.RELEASE);
                // R shows "-" as its date, the same placeholder the default branch uses.
                releaseDate = resources.getString(R.string.release_date) + "-";
                tvReleaseDate.setText(releaseDate);
                break;

            }
            // versionName here is the unknown-version text on its own, with no RELEASE appended,
            // and unknownReleaseDate supplies "-" as the date.
            default: {
                // Covers levels below HONEYCOMB and any level above R. On level 31, for example,
                // the name line shows only the unknown_version text and the date line shows the
                // label followed by "-".
                versionName = unknownVersion;
                tvVersionName.setText(versionName);
                releaseDate = resources.getString(R.string.release_date) + unknownReleaseDate;
                tvReleaseDate.setText(releaseDate);
                break;
            }
        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The up button is enabled before the views are filled. Both steps rely on onCreateView
        // having already bound the views and on onCreate having set the resources field.
        enableHomeButton();
        showBuildInfo();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.OSTheme);
        // Cloning the inflater into a ContextThemeWrapper applies OSTheme to this layout only,
        // leaving the activity's own theme unchanged.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = localInflater.inflate(R.layout.fragment_os, container, false);
        // Binding has to follow inflation, since ButterKnife looks the ids up inside this view.
        // The returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from LOLLIPOP on, hence the guard. The
        // flag is added to the shared activity window, and this fragment never clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The ad view comes from the inflated layout, and a new request is built and sent every
        // time the fragment's view is recreated.
        final AdView adView = view.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so the view has been torn down first. This clears the
        // ButterKnife-bound fields, so they must not be touched again until the next onCreateView.
        unbinder.unbind();
    }


}
