/*
 * Lists sensors by name, each row with the same sensor icon, and opens a detail screen on tap. The
 * activity passed in is used for three things: inflating rows, turning the icon into a bitmap and
 * starting the detail screen. Each bind replaces the row's click listener, so a recycled row
 * always opens the sensor it currently shows. That tap passes the sensor's name, its type and the
 * icon as PNG bytes.
 */
package com.bravinex.deviceinfo.droidinfo.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.SensorDetailsActivity;
import com.bravinex.deviceinfo.droidinfo.model.SensorInfo;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Adapter listing sensors; tapping a row opens that sensor's detail screen.
 */
public final class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.SensorViewHolder> {

    private ArrayList<SensorInfo> sensors;
    private MainActivity mainActivity;

    public SensorListAdapter(MainActivity activity, ArrayList<SensorInfo> sensorList) {
        this.mainActivity = activity;
        this.sensors = sensorList;
    }

    @Override
    public int getItemCount() {
        return this.sensors.size();
    }

    @Override
    public void onBindViewHolder(SensorViewHolder holder, int position) {
        holder.bind(this.sensors.get(position));
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.mainActivity).inflate(R.layout.row_infomation, parent, false);
        return new SensorViewHolder(itemView);
    }

    /**
     * Declared as an inner class, not a static one, so its click handler can reach the adapter's
     * mainActivity.
     */
    public final class SensorViewHolder extends RecyclerView.ViewHolder {

        public SensorViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, including binds of recycled rows. The icon and name are set again
         * each time, and the new listener captures this sensorInfo and this icon.
         */
        public final void bind(final SensorInfo sensorInfo) {
            ImageView icon = this.itemView.findViewById(R.id.iv_app_icon);
            icon.setImageResource(R.drawable.ic_sensor);
            ((TextView) this.itemView.findViewById(R.id.tv_app_name)).setText(sensorInfo.getName());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.debounceClick(SensorViewHolder.this.itemView);
                    // The row icon travels to the detail screen as PNG bytes.
                    Bitmap bitmap = AppUtils.drawableToBitmap(mainActivity, icon.getDrawable());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 does not change the bytes produced.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    SensorDetailsActivity.companion.start(mainActivity, sensorInfo.getName(),
                            sensorInfo.getType(), stream.toByteArray());
                }
            });
        }
    }
}
