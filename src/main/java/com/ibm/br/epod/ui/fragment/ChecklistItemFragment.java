package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.adapter.ChecklistItemAdapter;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * A fragment representing the list of items of the PIC checklist.
 * <p/>
 * Activities containing this fragment MUST implement the OnListFragmentInteractionListener
 * interface.
 */
public class ChecklistItemFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes, or from the layout).
     */
    public ChecklistItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checklistitem_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // No vehicle id and nothing checked yet: the adapter keeps the checked ids and reports
            // every tap to the host.
            List<ChecklistItemEnum> items = ChecklistBusiness.getInstance().findAllChecklistItemEnumByChecklist(ChecklistEnum.PIC);
            recyclerView.setAdapter(new ChecklistItemAdapter(context, null,
                    items.toArray(new ChecklistItemEnum[0]), new LinkedHashSet<Integer>(), false, mListener));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails as soon as it attaches.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity. vehicleId is the id the adapter was built with (null here).
     */
    public interface OnListFragmentInteractionListener {
        void itemChecklistSelected(String vehicleId, ChecklistItemEnum item, boolean checked, String note);
    }
}
