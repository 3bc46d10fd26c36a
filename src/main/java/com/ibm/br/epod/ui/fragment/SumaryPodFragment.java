/*
 * Shows a tappable POD summary card that opens ShippingActivity. On each resume it reads the
 * current location ids from NavegacaoBusiness and asks ShippingDao for two counts over those
 * locations: active shipments and not-done shipments. Each count goes into its own badge box in
 * the host activity. A waiting indicator covers the update, and refresh lets the host redo the
 * counts.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.ui.activity.ShippingActivity;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;

import java.util.List;

/**
 * Sumary of POD
 *
 */
public class SumaryPodFragment extends Fragment {

	private static final String TAG = SumaryPodFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sumary_pod, container, false);

		LinearLayout boxSumaryPod = (LinearLayout) view.findViewById(R.id.boxSumaryPod);
		boxSumaryPod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ActivityUtil.startNewActivity(getActivity(), ShippingActivity.class, true);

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

		// One location list filters both counts, so the two badges always describe the same set of
		// locations.
		List<Long> locationsId = NavegacaoBusiness.getLocationsId();

		// These boxes and their number views come from the activity's layout, not from this
		// fragment's view. If one is missing, the NullPointerException is caught below.
		LinearLayout boxNumActive = (LinearLayout) getActivity().findViewById(R.id.boxNumActive);
		LinearLayout boxNumNotDone = (LinearLayout) getActivity().findViewById(R.id.boxNumNotDone);

		try{

			// Both counts are read before any view changes, so a DAO failure leaves both boxes
			// exactly as they were.
			long numActiveShipping = ShippingDao.getInstance().getNumShippingActive(locationsId);
			long numNotDoneShipping = ShippingDao.getInstance().getNumShippingNotDone(locationsId);

			// A count of zero or less hides the box rather than showing "0". For example, 3 active
			// shipments make the box visible with the text "3".
			if(numActiveShipping > 0){
				boxNumActive.setVisibility(View.VISIBLE);
				TextView numActive = (TextView) getActivity().findViewById(R.id.numActive);
				numActive.setText(String.valueOf(numActiveShipping));
			} else {
				boxNumActive.setVisibility(View.GONE);
			}

			if(numNotDoneShipping > 0){
				boxNumNotDone.setVisibility(View.VISIBLE);
				TextView numNotDone = (TextView) getActivity().findViewById(R.id.numNotDone);
				numNotDone.setText(String.valueOf(numNotDoneShipping));
			} else {
				boxNumNotDone.setVisibility(View.GONE);
			}


		} catch (Exception e){
			// Failures are only logged at debug level and are not reported to the user.
			Log.d(TAG, e.getMessage(), e);
		} finally {
			// In finally, so the indicator shown at the start is dismissed whether the counting
			// succeeds or throws.
			ScreenUtil.hideWaiting();
		}


	}

	/**
	 * Refreshes the shipping counters.
	 */
	public void refresh(){
		updateViews();
	}





}
