/*
 * Shows a tappable damage-tracking summary card. Tapping it opens DamageTrackingActivity with an
 * extra that names the damage-tracking source as a string.
 */
package com.ibm.br.epod.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

/**
 * Summary damage tracking fragment
 */
public class SumaryDamageTrackingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sumary_damage_tracking, container, false);

        LinearLayout boxSumaryDamageTracking = (LinearLayout) view.findViewById(R.id.boxSumaryDamageTracking);
        boxSumaryDamageTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), DamageTrackingActivity.class);
                // The key is a literal string, so it must match the key DamageTrackingActivity
                // reads. The enum travels as its toString() text, so the reader has to turn it
                // back into a value from that text.
                i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.DAMAGE_TRACKING.toString());
                // Unlike the other summary cards, this uses the Intent overload of
                // startNewActivity so that the extra goes with the launch.
                ActivityUtil.startNewActivity(getActivity(), i);
            }
        });

        return view;
    }
}
