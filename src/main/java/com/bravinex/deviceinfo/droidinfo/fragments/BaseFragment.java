package com.bravinex.deviceinfo.droidinfo.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

public class BaseFragment extends Fragment {

    public MainActivity activity;
    Resources resources;

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        // Setting any listener makes the view clickable, so this empty one consumes taps on it.
        L().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (MainActivity) h();
    }

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
        activity = (MainActivity) h();
        // Subclasses read resources directly, so it stays null until this line runs.
        resources = activity.getResources();
        new AppUtils(activity);
    }



}
