/*
 * Turns a list of FeatureInfo label and value pairs into RecyclerView rows. onCreateViewHolder
 * inflates row_feature and its holder finds the two TextViews once. onBindViewHolder then copies
 * the label and value of the item at each position into them, so a recycled row only has its text
 * reset.
 */
package com.bravinex.deviceinfo.droidinfo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo;

import java.util.ArrayList;

/**
 * Adapter showing one label and value row per FeatureInfo. Rows are inflated from the list's own
 * context, so the activity may be null where the list lives outside MainActivity.
 */
public class CpuFeatureAdapter extends RecyclerView.Adapter<CpuFeatureAdapter.FeatureViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so getItemCount follows whatever size that list
     * has at the time.
     */
    private ArrayList<FeatureInfo> features;

    public CpuFeatureAdapter(ArrayList<FeatureInfo> featureList, MainActivity activity) {
        this.features = featureList;
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        FeatureInfo feature = this.features.get(position);
        holder.label.setText(feature.getLabel());
        holder.value.setText(feature.getValue());
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout parameters be resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feature, parent, false);
        return new FeatureViewHolder(itemView);
    }

    public static final class FeatureViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_label);
            value = itemView.findViewById(R.id.tv_value);
        }
    }
}
