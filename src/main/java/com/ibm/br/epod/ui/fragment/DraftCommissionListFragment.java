/*
 * Lists draft commissions for a location chosen in a spinner and hands a tapped commission to the
 * host activity. onCreateView finds the views, and onActivityCreated fills the spinner. Each
 * selection calls bindData, which loads the list asynchronously through CommissionBusiness and
 * installs a new adapter over draftCommissions. onListItemClick reads that same list by position
 * and forwards the item to the listener captured in onAttach.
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
import com.ibm.br.epod.ui.adapter.DraftCommissionListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser.Location;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class DraftCommissionListFragment extends ListFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onListItemClick uses it without a
     * null check, so clicks are expected only while attached.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Backing list of the current adapter, replaced on every load. onListItemClick indexes it by
     * position, so it must stay the very list the adapter was built on.
     */
    private List<CommissionDTO> draftCommissions;
    private TextView emptyView;
    private ListView listView;
    private Spinner spnLocation;

    public DraftCommissionListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draft_commission_list, container, false);

        spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        listView = (ListView) view.findViewById(android.R.id.list);
        // When the adapter has no rows, the ListView hides itself and shows emptyView; its text is
        // only set once a load finds nothing or fails.
        listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner needs getActivity() for its adapter, so it is filled here. When the spinner
        // lays out it reports its initial selection at position 0, which calls bindData(null) and
        // starts the first load.
        bindViewSpinerLocation();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position maps straight into draftCommissions because the adapter was built on that
        // same list.
        CommissionDTO commissionDTO = draftCommissions.get(position);
        mListener.selectDraftCommission(commissionDTO);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails the attach at once with a
        // RuntimeException.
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
        // A null location, as for the "all" entry, sends a null id to listDraftCommission.
        Long locationId = (location != null ? location.getId() : null);
        ScreenUtil.showWaiting(getActivity());
        // The call returns before the data arrives. Each callback branch hides the waiting
        // indicator that was shown just above.
        CommissionBusiness.getInstance().listDraftCommission(locationId, new Callback<List<CommissionDTO>>() {
            @Override
            public void doSuccess(List<CommissionDTO> data) {
                ScreenUtil.hideWaiting();
                // A screen left meanwhile has no activity to show the list in.
                if (!isAdded()) {
                    return;
                }

                // Starts from a fresh list so rows from an earlier location don't remain. Null or
                // empty data leaves it empty and sets the empty-list message.
                draftCommissions = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    draftCommissions.addAll(data);
                }
                else {
                    emptyView.setText(getString(R.string.message_empty_list));
                }

                DraftCommissionListAdapter adapter = new DraftCommissionListAdapter(getActivity(), android.R.id.list, draftCommissions);
                setListAdapter(adapter);
            }

            @Override
            public void doError(String... errors) {
                // Both error branches report the problem and then install an empty adapter, so
                // rows from the previous load disappear. Arrays.toString renders the errors as,
                // for example, "[e1, e2]".
                ScreenUtil.hideWaiting();
                ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_draft_commission_list), Arrays.toString(errors));
                draftCommissions = new ArrayList<>();
                emptyView.setText(getString(R.string.message_empty_list));
                DraftCommissionListAdapter adapter = new DraftCommissionListAdapter(getActivity(), android.R.id.list, draftCommissions);
                setListAdapter(adapter);
            }

            @Override
            public void doError(Exception e) {
                ScreenUtil.hideWaiting();
                ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_draft_commission_list), e.getMessage());
                draftCommissions = new ArrayList<>();
                emptyView.setText(getString(R.string.message_empty_list));
                DraftCommissionListAdapter adapter = new DraftCommissionListAdapter(getActivity(), android.R.id.list, draftCommissions);
                setListAdapter(adapter);
            }
        });

    }

    private void bindViewSpinerLocation() {
        // Index 0 is a synthetic "all" entry with a null id, followed by the navigation locations.
        // The spinner adapter shares this list, so a spinner position is also an index here.
        final List<Location> locations = new ArrayList<>();
        locations.add(new Location(null, "", getString(R.string.label_all) + " -", null));
        locations.addAll(NavegacaoBusiness.getLocations());

        if (!locations.isEmpty()) {
            ArrayAdapter<Location> adapterSpnLocation = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, locations);
            adapterSpnLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLocation.setAdapter(adapterSpnLocation);
            spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // With locations [all, L(id 5)], choosing position 1 stores 5 through
                    // updateLocationIdwhereIm and loads with id 5. Position 0 loads every location
                    // and leaves the stored location unchanged.
                    if (position > 0) {
                        Location location = (Location) locations.get(position);
                        NavegacaoBusiness.updateLocationIdwhereIm(location.getId());
                        bindData(location);
                    }
                    else {
                        bindData(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    public interface OnListFragmentInteractionListener {
        void selectDraftCommission(CommissionDTO commissionDTO);
    }
}
