/*
 * Shows a tappable summary card that opens the commission menu screen. On each resume it shows a
 * waiting indicator, looks up two counter boxes in the host activity, hides both, then dismisses
 * the indicator. refresh runs the same update on demand.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.activity.CommissionMenuActivity;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;

/**
 * Summary commission fragment
 */
public class SumaryCommissionFragment extends Fragment {

    private static final String TAG = SumaryCommissionFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sumary_commission, container, false);

        // The whole inflated box is the click target, so a tap anywhere on the card starts the
        // commission menu.
        LinearLayout boxSumaryCommission = (LinearLayout) view.findViewById(R.id.boxSumaryCommission);
        boxSumaryCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startNewActivity(getActivity(), CommissionMenuActivity.class, true);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    private void updateViews(){

        ScreenUtil.showWaiting(getActivity());

        NavegacaoBusiness.getLocationsId();

        // The counter boxes are looked up in the activity's view tree, not this fragment's view,
        // so they must exist in the host layout; a missing box gives null, and the
        // NullPointerException from setVisibility is caught below.
        LinearLayout boxNumActive = (LinearLayout) getActivity().findViewById(R.id.boxNumActive);
        LinearLayout boxNumNotDone = (LinearLayout) getActivity().findViewById(R.id.boxNumNotDone);

        try{

            // Counters are always hidden
            boxNumActive.setVisibility(View.GONE);
            boxNumNotDone.setVisibility(View.GONE);

        } catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        } finally {
            // Running in finally dismisses the waiting indicator even when hiding a box throws.
            ScreenUtil.hideWaiting();
        }


    }

    /**
     * Refreshes the summary views.
     */
    public void refresh(){
        updateViews();
    }




}
