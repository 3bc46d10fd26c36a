/*
 * Shows the vehicles of a proof-of-delivery screen as a list and passes the row edits to the
 * hosting activity. The host must implement OnFragmentInteractionListener at attach time. It
 * supplies the vehicles, POD records, issue reasons and checklist type, which bindPodVehicle reads
 * on the main looper to build a new PodVehicleListAdapter. That adapter calls back into this
 * fragment through OnListAdapterInteractionListener, and most of those callbacks go straight to
 * the host. Damage tracking instead opens DamageTrackingActivity and rebinds the list once it
 * returns, and deletion asks for confirmation first.
 */
package com.ibm.br.epod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.ui.adapter.PodVehicleListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.util.LinkedHashSet;
import java.util.List;

public class PodFragment extends ListFragment implements PodVehicleListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    private static final String ARG_SHOULD_HIDE_VIEWS = "com.ibm.br.epod.ui.fragment.PodFragment.ARG_SHOULD_HIDE_VIEWS";
    private static final String ARG_CAN_SAVE = "com.ibm.br.epod.ui.fragment.PodFragment.ARG_CAN_SAVE";
    private OnFragmentInteractionListener listener;

    private PodVehicleListAdapter adapter;
    /**
     * Both flags stay false unless newInstance set them. shouldHideViews is handed to the adapter.
     * canSave decides whether a confirmed deletion removes the stored record or only clears the
     * host's pending value.
     */
    private boolean shouldHideViews = false;
    private boolean canSave = false;

    /**
     * Tied to the main looper so the adapter is built on the UI thread, and posted so the waiting
     * indicator is shown before the work starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The flags go into the arguments bundle rather than fields, so onCreate can read them back
     * when the system re-creates the fragment.
     */
    public static PodFragment newInstance(boolean shouldHideViews, boolean canSave) {
        PodFragment fragment = new PodFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_HIDE_VIEWS, shouldHideViews);
        args.putBoolean(ARG_CAN_SAVE, canSave);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            shouldHideViews = getArguments().getBoolean(ARG_SHOULD_HIDE_VIEWS, false);
            canSave = getArguments().getBoolean(ARG_CAN_SAVE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pod, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already set listener by this point, and the activity exists, which the
        // posted bind needs for getActivity.
        bindPodVehicle();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Rejecting a host without the interface here makes the failure happen at attach rather
        // than at the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8: request code used when opening the damage tracking screen
        if (requestCode == 8) {

            // Only RESULT_OK hands the returned vehicle code and id to the host, with -1 when the
            // id extra is absent. The list is rebound for every result, including a cancel.
            if (Activity.RESULT_OK == resultCode) {
                String vehicleCod = data.getStringExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID");
                Long damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", -1L);
                listener.setDamageTracking(vehicleCod, damageTrackingId);
            }
            bindPodVehicle();
        }
    }

    @Override
    public boolean setDelivered(String vehicleCode, boolean delivered, String note) {
        return listener.setDelivered(vehicleCode, delivered, note);
    }

    @Override
    public void setIssueReason(String vehicleCode, IssueReasonEnum issueReasonEnum) {
        listener.setIssueReason(vehicleCode, issueReasonEnum);
    }

    @Override
    public void addDamageTracking(String vehicleCode, Long damageTrackingId) {
        // These extra keys match the ones read back in onActivityResult, and request code 8 is
        // what routes the result there.
        Intent i = new Intent(getActivity(), DamageTrackingActivity.class);
        i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleCode);
        i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        i.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.POD.toString());
        startActivityForResult(i, 8);
    }

    @Override
    public void removeDamageTracking(final Long damageTrackingId) {
        ScreenUtil.showConfirm(getActivity(), getString(R.string.label_confirm), getString(R.string.message_delete_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    if (canSave) {
                        if (DamageTrackingBusiness.getInstance().deleteDamageTracking(damageTrackingId)) {
                            ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                        }
                    } else {
                        listener.setDamageTracking(null, null);
                        ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                    }
                }
                bindPodVehicle();
                dialog.dismiss();
            }
        });
    }

    @Override
    public LinkedHashSet<Integer> getChecklistItemIds(String vehicleCode) {
        return listener.getChecklistItemIds(vehicleCode);
    }

    @Override
    public boolean setChecklistItem(String vehicleCode, ChecklistItemEnum checklistItemEnum, boolean add, String note) {
        return listener.setChecklistItem(vehicleCode, checklistItemEnum, add, note);
    }

    @Override
    public boolean setSendToCommission(String vehicleCode, boolean checked) {
        return listener.setSendToCommission(vehicleCode, checked);
    }

    @Override
    public void notifyFilteredRecords(Integer filteredListCount, Integer originalListCount, List<VehicleDTO> filteredList) {
        // The toolbar subtitle gets both counts before the filtered list is forwarded, for example
        // 3 of 10 vehicles.
        listener.setSubTitleToolBar(filteredListCount, originalListCount);
        listener.notifyFilteredRecords(filteredListCount, originalListCount, filteredList);
    }

    @Override
    public void callShowcaseView() {
        // The adapter is set only after the posted bind runs, so before that there is nothing to
        // show the help on.
        if (getListAdapter() != null) {
            PodVehicleListAdapter adapter = (PodVehicleListAdapter) getListAdapter();
            adapter.callShowcaseView();
        }
    }

    public List<ChecklistItemEnum> getChecklistItems() {
        // The items depend on the checklist type the host reports now, so a change of type shows
        // up at the next bind.
        ChecklistEnum checklistEnum = listener.getChecklist();
        return ChecklistBusiness.getInstance().findAllChecklistItemEnumByChecklist(checklistEnum);
    }

    public void bindPodVehicle() {
        // The indicator is shown at once. The finally block in the posted task hides it even if
        // building the adapter throws.
        ScreenUtil.showWaiting(getActivity());

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<VehicleDTO> vehicles = listener.getListVehicles();
                    // Both counts are the full size, so each rebind resets the subtitle to the
                    // unfiltered state until the adapter reports a filter.
                    listener.setSubTitleToolBar(vehicles.size(), vehicles.size());
                    // A new adapter replaces the previous one on every bind, so the adapter field
                    // always refers to the latest list. The checklist type is turned into a single
                    // CRONOS_B flag for the adapter.
                    adapter = new PodVehicleListAdapter(getActivity(), android.R.id.list, vehicles, listener.getListPodVehicle(), listener.getListIssueReason(), getChecklistItems(), ChecklistEnum.CRONOS_B.equals(listener.getChecklist()), PodFragment.this, shouldHideViews);
                    setListAdapter(adapter);
                } finally {
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    /**
     * Returns null until the first posted bind has run.
     */
    public PodVehicleListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The host owns all the POD data. The fragment keeps no copy of the vehicles and asks for them
     * again on each bind.
     */
    public interface OnFragmentInteractionListener {
        List<VehicleDTO> getListVehicles();

        List<PODVehicleDTO> getListPodVehicle();

        List<IssueReasonEnum> getListIssueReason();

        void notifyFilteredRecords(Integer filteredListCount, Integer originalListCount, List<VehicleDTO> filteredList);

        void setSubTitleToolBar(Integer filteredListCount, Integer originalListCount);

        boolean setDelivered(String vehicleCod, boolean isDelivered, String note);

        boolean setSendToCommission(String vehicleCod, boolean checked);

        void setIssueReason(String vehicleCode, IssueReasonEnum issueReasonEnum);

        void setDamageTracking(String vehicleCode, Long damageTrackingId);

        ChecklistEnum getChecklist();

        LinkedHashSet<Integer> getChecklistItemIds(String vehicleCode);

        boolean setChecklistItem(String vehicleCode, ChecklistItemEnum checklistItemEnum, boolean add, String note);

        void setPodNote();
    }
}
