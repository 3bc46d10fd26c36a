/*
 * Lists commissions for a location chosen in a spinner and hands a tapped commission to the host
 * activity. The spinner's first entry stands for all locations, and picking any other entry also
 * records it as the current location. Each pick calls bindData, which loads commissions
 * asynchronously. On success or on either kind of error it replaces the commissions field and the
 * list adapter together, so a tapped position indexes the list the adapter shows.
 */
package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.adapter.CommissionListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser.Location;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommissionListFragment
	extends ListFragment {

	private OnListFragmentInteractionListener mListener;
	private TextView emptyView;
	private ListView listView;
	private List<CommissionDTO> commissions;
	private Spinner spnLocation;

	public CommissionListFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_commission_list, container, false);
		spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		listView = (ListView) view.findViewById(android.R.id.list);
		// The empty view appears whenever the adapter has no rows, and it shows the message set in
		// bindData.
		listView.setEmptyView(emptyView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViewSpinerLocation();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// commissions is the same list the adapter was built on, so the position maps straight to
		// its entry.
		CommissionDTO dto = commissions.get(position);
		mListener.selectCommission(dto);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnListFragmentInteractionListener) {
			mListener = (OnListFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	private void bindData(Location location) {

		// The all-locations entry arrives as null and is passed on as a null id.
		Long locationId = location != null ? location.getId() : null;

		ScreenUtil.showWaiting(getActivity());

		CommissionBusiness.getInstance().listCommission(locationId, new Callback<List<CommissionDTO>>() {
			@Override
			public void doSuccess(List<CommissionDTO> commissions) {
				ScreenUtil.hideWaiting();
				// A screen left meanwhile has no activity to show the list in.
				if (!isAdded()) {
					return;
				}
				// A fresh list is built instead of keeping the callback's own, so a null result
				// still leaves a usable empty list.
				CommissionListFragment.this.commissions = new ArrayList<>();
				if (commissions == null || commissions.isEmpty()) {
					emptyView.setText(getString(R.string.message_empty_list));
				} else {
					CommissionListFragment.this.commissions.addAll(commissions);
				}
				CommissionListAdapter adapter = new CommissionListAdapter(getActivity(), android.R.id.list, CommissionListFragment.this.commissions);
				setListAdapter(adapter);
			}

			@Override
			public void doError(String... error) {
				ScreenUtil.hideWaiting();
				// Arrays.toString joins the error strings into one text, for example "[first,
				// second]".
				ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_commission_list), Arrays.toString(error));
				CommissionListFragment.this.commissions = new ArrayList<>();
				emptyView.setText(getString(R.string.message_empty_list));
				CommissionListAdapter adapter = new CommissionListAdapter(getActivity(), android.R.id.list, CommissionListFragment.this.commissions);
				setListAdapter(adapter);
			}

			@Override
			public void doError(Exception error) {
				ScreenUtil.hideWaiting();
				ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_commission_list), error.getMessage());
				// Both error paths end like an empty success: an empty list, the empty message and
				// a new adapter.
				CommissionListFragment.this.commissions = new ArrayList<>();
				emptyView.setText(getString(R.string.message_empty_list));
				CommissionListAdapter adapter = new CommissionListAdapter(getActivity(), android.R.id.list, CommissionListFragment.this.commissions);
				setListAdapter(adapter);
			}
		});
	}

	private void bindViewSpinerLocation() {
		final List<Location> locations = new ArrayList<>();

		// A synthetic entry with a null id at position 0 stands for all locations.
		Location allLocations = new Location(null, "", getString(R.string.label_all) + " -", null);
		locations.add(allLocations);
		locations.addAll(NavegacaoBusiness.getLocations());

		if (!locations.isEmpty()) {

			ArrayAdapter<Location> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, locations);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnLocation.setAdapter(adapter);
			spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					// Android also reports the spinner's initial selection, so the first load
					// starts here at position 0, and that position leaves the stored current
					// location unchanged.
					if (position > 0) {
						Location location = locations.get(position);
						NavegacaoBusiness.updateLocationIdwhereIm(location.getId());
						bindData(location);
					} else {
						bindData(null);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnListFragmentInteractionListener {
		void selectCommission(CommissionDTO commission);
	}
}
