/*
 * Inflates the easy-tracking summary card and opens EasyTrackingActivity when it is tapped; it
 * keeps no state and does nothing on resume.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.activity.EasyTrackingActivity;
import com.ibm.br.epod.util.ActivityUtil;

/**
 * Summary easy tracking fragment
 */
public class SumaryEasyTrackingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sumary_easy_tracking, container, false);

        // The id and variable reuse the name boxSumaryDamageTracking. The lookup runs on this
        // fragment's own inflated view, so it finds the box in the easy-tracking layout.
        LinearLayout boxSumaryDamageTracking = (LinearLayout) view.findViewById(R.id.boxSumaryDamageTracking);
        boxSumaryDamageTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startNewActivity(getActivity(), EasyTrackingActivity.class, true);
            }
        });

        return view;
    }
}
