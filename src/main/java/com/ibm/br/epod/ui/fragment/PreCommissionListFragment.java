/*
 * Lists the pre-commissions for a location picked in a spinner and reports the tapped one to the
 * host activity. onCreateView links the list to an empty-state text. onActivityCreated fills the
 * spinner, whose selection listener calls bindData. bindData asks CommissionBusiness for the list
 * asynchronously and installs a new adapter from whichever callback answers. preCommissions is the
 * same list the adapter shows, so a clicked position maps straight to a CommissionDTO.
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
import com.ibm.br.epod.ui.adapter.PreCommissionListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreCommissionListFragment extends ListFragment {

    private OnListFragmentInteractionListener mListener;

    private TextView emptyView;
    /**
     * Replaced on every load and passed to the adapter itself, so click positions index into it
     * directly.
     */
    private List<CommissionDTO> preCommissions;
    private ListView listView;
    private Spinner spnLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_commission_list, container, false);
        spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The ListView shows this text whenever the adapter has no rows. Its message is set only
        // when a load returns nothing or fails.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Spinner reports its initial selection once laid out, so the first load also starts
        // from here, with position 0, meaning all locations.
        bindViewSpinerLocation();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CommissionDTO commissionDTO = preCommissions.get(position);
        mListener.selectPreCommission(commissionDTO);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void bindData(SecurityUser.Location location) {
        // A null id stands for the "all" entry.
        Long locationId = location != null ? location.getId() : null;
        // Each of the three callbacks hides the indicator first, so it closes on success and on
        // both kinds of error.
        ScreenUtil.showWaiting(getActivity());
        CommissionBusiness.getInstance().listPreCommission(locationId, new Callback<List<CommissionDTO>>() {
            @Override
            public void doSuccess(List<CommissionDTO> result) {
                ScreenUtil.hideWaiting();
                // A screen left meanwhile has no activity to show the list in.
                if (!isAdded()) {
                    return;
                }
                preCommissions = new ArrayList<>();
                // A null or empty result leaves an empty list and sets the empty-state message.
                if (result != null && !result.isEmpty()) {
                    preCommissions.addAll(result);
                } else {
                    emptyView.setText(getString(R.string.message_empty_list));
                }
                PreCommissionListAdapter adapter = new PreCommissionListAdapter(getActivity(), android.R.id.list, preCommissions);
                setListAdapter(adapter);
            }

            @Override
            public void doError(String... messages) {
                ScreenUtil.hideWaiting();
                // Arrays.toString joins the messages in brackets, so "a" and "b" appear as "[a,
                // b]". An empty adapter is then installed so rows from an earlier location don't
                // stay on screen.
                ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_pre_commission_list), Arrays.toString(messages));

                preCommissions = new ArrayList<>();
                emptyView.setText(getString(R.string.message_empty_list));
                PreCommissionListAdapter adapter = new PreCommissionListAdapter(getActivity(), android.R.id.list, preCommissions);
                setListAdapter(adapter);
            }

            @Override
            public void doError(Exception e) {
                ScreenUtil.hideWaiting();
                ScreenUtil.showMessage(getActivity(), getString(R.string.title_activity_pre_commission_list), e.getMessage());

                preCommissions = new ArrayList<>();
                emptyView.setText(getString(R.string.message_empty_list));
                PreCommissionListAdapter adapter = new PreCommissionListAdapter(getActivity(), android.R.id.list, preCommissions);
                setListAdapter(adapter);
            }
        });
    }


    private void bindViewSpinerLocation() {
        final List<SecurityUser.Location> locations = new ArrayList<>();
        // This entry with a null id sits at position 0 and means all locations.
        locations.add(new SecurityUser.Location(null, "", getString(R.string.label_all) + " -", null));
        locations.addAll(NavegacaoBusiness.getLocations());
        if (!locations.isEmpty()) {
            ArrayAdapter<SecurityUser.Location> statusLocation = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, locations);
            statusLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLocation.setAdapter(statusLocation);
            spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a real location is stored as the current one before loading. Choosing
                    // "all" loads with a null id and leaves the stored location as it was.
                    if (position > 0) {
                        final SecurityUser.Location location = locations.get(position);
                        NavegacaoBusiness.updateLocationIdwhereIm(location.getId());
                        bindData(location);
                    } else {
                        bindData(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    /**
     * The host receives the tapped pre-commission.
     */
    public interface OnListFragmentInteractionListener {

        void selectPreCommission(CommissionDTO commissionDTO);
    }
}
