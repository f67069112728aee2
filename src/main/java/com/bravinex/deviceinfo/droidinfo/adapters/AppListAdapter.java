/*
 * Shows a list of AppInfo entries in a RecyclerView, one row per entry with label, package name
 * and icon. Tapping a row asks the package manager for that package's launch intent and starts it
 * from MainActivity, or shows a toast when the package has no launchable activity. The adapter
 * stores the list reference it is given, so getItemCount and binding read that same list.
 */
package com.bravinex.deviceinfo.droidinfo.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.model.AppInfo;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter listing installed apps; tapping a row launches that app.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private ArrayList<AppInfo> apps;
    private MainActivity mainActivity;

    /**
     * appsList must be non-null, because getItemCount calls size on it with no check.
     */
    public AppListAdapter(Integer mode, ArrayList<AppInfo> appsList, MainActivity activity) {
        this.apps = appsList;
        this.mainActivity = activity;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public final MainActivity getMainActivity() {
        return this.mainActivity;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.bind(this.apps.get(position));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the activity is used
        // as the inflater's context.
        View itemView = LayoutInflater.from(this.mainActivity).inflate(R.layout.row_infomation, parent, false);
        return new AppViewHolder(itemView);
    }


    public final class AppViewHolder extends RecyclerView.ViewHolder {

        public AppViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every rebind of a recycled row and sets a new click listener each time, so a tap
         * always uses the AppInfo currently shown rather than one from an earlier position.
         * Missing views are skipped, not treated as an error.
         */
        public final void bind(AppInfo appInfo) {
            ImageView imageView = this.itemView.findViewById(R.id.iv_app_icon);
            TextView textView = this.itemView.findViewById(R.id.tv_app_name);
            TextView textView2 = this.itemView.findViewById(R.id.tv_app_package_name);
            if (textView != null) {
                textView.setText(appInfo.getLabel());
            }
            if (textView2 != null) {
                textView2.setText(appInfo.getPackageName());
            }
            if (imageView != null) {
                imageView.setImageDrawable(appInfo.getLogo());
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppUtils.debounceClick(AppViewHolder.this.itemView);
                    // getLaunchIntentForPackage returns null for packages that have no launcher
                    // entry, and that case goes to the toast branch below.
                    Intent launchIntentForPackage = AppListAdapter.this.getMainActivity().getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
                    if (launchIntentForPackage != null) {
                        ContextCompat.startActivity(AppListAdapter.this.getMainActivity(), launchIntentForPackage, null);
                    } else {
                        Toast.makeText(AppListAdapter.this.getMainActivity().getApplicationContext(), "Unable to open this app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
