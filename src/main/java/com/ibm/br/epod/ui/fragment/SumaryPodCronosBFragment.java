/*
 * Inflates the POD Cronos B summary card and opens PodCronosBMenuActivity when it is tapped; it
 * holds no state and does nothing on resume.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.activity.PodCronosBMenuActivity;
import com.ibm.br.epod.util.ActivityUtil;

/**
 * Summary POD Cronos B fragment
 */
public class SumaryPodCronosBFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sumary_pod_cronos_b, container, false);

		LinearLayout boxSumaryPodCronosB = (LinearLayout) view.findViewById(R.id.boxSumaryPodCronosB);
		boxSumaryPodCronosB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The commission, easy-tracking and handover cards make the same launch call with
				// the flag set to true.
				ActivityUtil.startNewActivity(getActivity(), PodCronosBMenuActivity.class, true);
			}
		});

		return view;
	}

}
