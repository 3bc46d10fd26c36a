/*
 * Lists the shippings for the logged-in user, filtered by a location spinner. onActivityCreated
 * fills the spinner, and its selection listener calls bindData. bindData loads the list
 * asynchronously through ShippingBusiness and, in each callback, replaces the shippings list and a
 * new adapter built on it. Tapping a row hands that shipping to the host unless the shipping is
 * DONE.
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
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.ShippingBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.adapter.ShippingListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShippingListFragment extends ListFragment {

	private OnFragmentInteractionListener mListener;

	private TextView emptyView;
	private ListView listView;
	private Spinner spnLocation;

	/**
	 * Backing list of the current adapter. It is replaced on each load, so positions in
	 * onListItemClick match the adapter rows; it is null before the first load completes.
	 */
	private List<ShippingDTO> shippings;

	public ShippingListFragment() {}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shipping_list, container, false);

		spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		listView = (ListView) view.findViewById(android.R.id.list);
		// The ListView shows this view whenever the adapter is empty; its text is set in the load
		// callbacks.
		listView.setEmptyView(emptyView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Data is loaded only from the spinner's selection listener, never directly here.
		bindViewSpinerLocation();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ShippingDTO item = shippings.get(position);

		// A null status counts as not done, so only DONE shippings ignore taps.
		if (item.getStatus() == null || !item.getStatus().equals(StatusEnum.DONE)) {
			mListener.selectShipping(item);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new EPODInterfaceNotImplementException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

    @Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * A null location means no location filter, so a null locationId is sent together with the
	 * user id and the dealer ids from NavegacaoBusiness.
	 */
	private void bindData(SecurityUser.Location location) {
		SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
		List<Long> dealersId = NavegacaoBusiness.getLocationsId();
		Long locationId = null;
		if (location != null) {
            locationId = location.getId();
        }

        ScreenUtil.showWaiting(getActivity());
		ShippingBusiness.getInstance().listShippingByDealer(
			user.getId(),
			dealersId,
			locationId,
			new Callback<List<ShippingDTO>>() {
				@Override
				public void doSuccess(List<ShippingDTO> list) {
					// The indicator is hidden before the attachment check, so it is cleared even
					// when the result is thrown away.
					ScreenUtil.hideWaiting();
					// A screen left meanwhile has no activity to show the list in.
					if (!isAdded()) {
						return;
					}

					shippings = new ArrayList<>();

					// A null or empty result leaves shippings empty and sets the empty-list text,
					// so the ListView shows the empty view.
					if (list == null || list.isEmpty()) {
						emptyView.setText(getString(R.string.message_empty_list));
                    } else {
						shippings.addAll(list);
                    }

					ShippingListAdapter genericListAdapter = new ShippingListAdapter(getActivity(), android.R.id.list, shippings);
					setListAdapter(genericListAdapter);
				}

				// On error, shippings is reset to an empty list and a new adapter replaces the old
				// one, so rows from an earlier location do not stay clickable against a different
				// list. Several messages are joined by Arrays.toString, for example "[a, b]".
				@Override
				public void doError(String... message) {
					ScreenUtil.hideWaiting();
					ScreenUtil.showMessage(
							getActivity(),
							getString(R.string.title_activity_shipping),
							Arrays.toString(message));

					shippings = new ArrayList<>();

					emptyView.setText(getString(R.string.message_empty_list));
					ShippingListAdapter adapter = new ShippingListAdapter(getActivity(), android.R.id.list, shippings);
					setListAdapter(adapter);
				}

				@Override
				public void doError(Exception exception) {
					ScreenUtil.hideWaiting();
					ScreenUtil.showMessage(
							getActivity(),
							getString(R.string.title_activity_shipping),
							exception.getMessage());

					shippings = new ArrayList<>();

					emptyView.setText(getString(R.string.message_empty_list));

					ShippingListAdapter adapter = new ShippingListAdapter(getActivity(), android.R.id.list, shippings);
					setListAdapter(adapter);
				}
			});
	}

	private void bindViewSpinerLocation() {
		final List<SecurityUser.Location> locations = new ArrayList<>();
		// Placeholder "All" entry with a null id at position 0; choosing it calls bindData(null).
		locations.add(new SecurityUser.Location(null, "", getString(R.string.label_all) + " -", null));
		locations.addAll(NavegacaoBusiness.getLocations());

		if (!locations.isEmpty()) {
			ArrayAdapter<SecurityUser.Location> adapter = new ArrayAdapter<>(getActivity(),
					android.R.layout.simple_spinner_item, locations);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnLocation.setAdapter(adapter);
			spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

					// Positions above 0 are real locations. Choosing one also stores its id
					// through NavegacaoBusiness, while choosing "All" leaves the stored location
					// unchanged.
					if (position > 0) {
						SecurityUser.Location location = locations.get(position);
						NavegacaoBusiness.updateLocationIdwhereIm(location.getId());
						bindData(location);
					} else {
						bindData(null);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> args0) {
				}
			});
		}
	}


	public interface OnFragmentInteractionListener {
		void selectShipping(ShippingDTO item);
	}
}
