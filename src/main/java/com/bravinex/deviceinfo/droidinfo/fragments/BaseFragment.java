/*
 * Base for fragments hosted by MainActivity. It caches the host activity, its context and its
 * Resources in fields that subclasses read once they are attached and created. When the activity
 * exists, it gives the root view a click listener that does nothing.
 */
package com.bravinex.deviceinfo.droidinfo.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

public class BaseFragment extends Fragment {

    public MainActivity mActivity;
    Resources resources, mResources;
    Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting any listener makes the root view clickable, so touches on it are consumed here
        // instead of reaching views behind it.
        requireView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (MainActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        resources = mResources = mActivity.getResources();
        new AppUtils(mActivity);
    }



}
