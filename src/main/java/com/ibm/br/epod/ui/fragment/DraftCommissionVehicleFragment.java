/*
 * Shows the vehicles of the draft commission held by the host activity and records what the user
 * does to each one. bindViews reads vehicles and commission-vehicle rows from the local DAOs and
 * builds a list adapter that calls back into this fragment. The callbacks mark vehicles added or
 * removed, open info screens, and add, link or remove damage-tracking records. Each write goes
 * through the commission-vehicle record returned by getCommissionVehicle. Screens started with
 * request codes 8, 10 and 3 report back to onActivityResult, which updates records and rebuilds
 * the list. The host must implement OnFragmentInteractionListener and supply the commission.
 */
package com.ibm.br.epod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity;
import com.ibm.br.epod.ui.activity.FindVehicleActivity;
import com.ibm.br.epod.ui.adapter.DraftCommissionVehicleListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class DraftCommissionVehicleFragment extends ListFragment implements DraftCommissionVehicleListAdapter
        .OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    private static final String ARG_SHOULD_HIDE_VIEWS = "com.ibm.br.epod.ui.fragment.DraftCommissionVehicleFragment.ARG_SHOULD_HIDE_VIEWS";

    private OnFragmentInteractionListener listener;
    private DraftCommissionVehicleListAdapter adapter;
    /**
     * Read from the arguments in onCreate and passed unchanged to every adapter built by
     * bindViews; it stays false when there are no arguments.
     */
    private boolean shouldHideViews = false;
    /**
     * Bound to the main looper, so bindViews can post the list rebuild to run after the current UI
     * message, once the waiting indicator is already up.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static DraftCommissionVehicleFragment newInstance(boolean shouldHideViews) {
        DraftCommissionVehicleFragment fragment = new DraftCommissionVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_HIDE_VIEWS, shouldHideViews);
        fragment.setArguments(args);
        return fragment;
    }

    public DraftCommissionVehicleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shouldHideViews = getArguments().getBoolean(ARG_SHOULD_HIDE_VIEWS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draft_commission_vehicle, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails the attach here, because nearly every method
            // reads the commission through listener.
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the launches elsewhere in this class: 8 from addDamageTracking,
        // 10 from viewDamageTracking and 3 from openFindVehicle.
        switch (requestCode) {
            // damage tracking added or edited
            case 8: {
                if (resultCode == Activity.RESULT_OK) {
                    String vehicleId = data.getStringExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID");
                    // A missing id extra arrives as -1 and is passed to DamageTrackingDao.get as
                    // it is. After linking, the list is rebuilt so the new damage state shows.
                    Long damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", -1);
                    setDamageTracking(vehicleId, damageTrackingId);
                    bindViews();
                }
                break;
            }

            // damage tracking only viewed
            case 10: {
                break;
            }

            // vehicle picked from the search screen
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    String vin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");
                    if (vin != null) {
                        // A VIN the host already holds is ignored. Otherwise getCommissionVehicle
                        // is called only for registerCommissionVehicleDTO's effect with source
                        // ADDED_DRAFT, its return is dropped, and the list is reloaded.
                        if (!listener.vehicleExistAtCommission(vin)) {
                            getCommissionVehicle(vin);
                            bindViews();
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    public boolean setSendToCommission(String vehicleId, boolean added) {
        CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);

        // Adding clears the deletion date and marks the row ADDED. Removing stamps the current
        // time as the deletion date and marks it REMOVED.
        if (added) {
            commissionVehicle.setDateDeleted(null);
            commissionVehicle.setAction(CommissionVehicleActionEnum.ADDED);
        } else {
            commissionVehicle.setDateDeleted(new Date());
            commissionVehicle.setAction(CommissionVehicleActionEnum.REMOVED);
        }

        // Coordinates are filled only when both are still null and a fix exists, so the first
        // action's position is kept later. A fix at (-23.5, -46.6) is stored as BigDecimal -23.5
        // and -46.6. The occurrence time follows the same first-write rule.
        Location currentLocation = NavegacaoBusiness.getCurrentLocation();
        if (currentLocation != null && (commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null)) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(currentLocation.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(currentLocation.getLongitude()));
        }
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }

        CommissionVehicleDao.getInstance().update(commissionVehicle);
        return true;
    }

    @Override
    public void viewInfo(String vehicleId, boolean readOnly) {
        // Started without a result, so returning from the info screen triggers no reload here.
        CommissionDTO commission = listener.getCommission();
        Intent intent = new Intent(getActivity(), DraftCommissionVehicleInfoActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID", commission.getId());
        intent.putExtra("com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DraftCommissionVehicleInfoActivity.EXTRA_READONLY", readOnly);
        startActivity(intent);
    }

    @Override
    public void viewDamageTracking(String vehicleId, Long damageTrackingId) {
        // Opens the damage record read-only under request code 10, whose result onActivityResult
        // ignores.
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);
        startActivityForResult(intent, 10);
    }

    @Override
    public void addDamageTracking(String vehicleId, Long damageTrackingId) {
        // Opens the damage screen in edit mode with source COMMISSION under request code 8. A
        // RESULT_OK return links the saved record through setDamageTracking.
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.COMMISSION.toString());
        startActivityForResult(intent, 8);
    }

    @Override
    public boolean setDamageTracking(String vehicleId, Long damageTrackingId) {
        // Starts true and is ANDed with each DAO update count above zero. The non-short-circuit &
        // still runs every update. For example, the commission-vehicle update returns 1 and the
        // damage update returns 0, so the result is false.
        boolean success = true;

        CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);
        DamageTrackingDTO damageTracking = DamageTrackingDao.getInstance().get(damageTrackingId);

        // Both the local id and the service id of the damage record are copied onto the commission
        // vehicle.
        commissionVehicle.setDamageTrackingId(damageTracking.getId());
        commissionVehicle.setDamageTrackingServiceId(damageTracking.getServiceId());

        Location currentLocation = NavegacaoBusiness.getCurrentLocation();
        if (currentLocation != null && (commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null)) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(currentLocation.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(currentLocation.getLongitude()));
        }
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }

        success = success & (CommissionVehicleDao.getInstance().update(commissionVehicle) > 0);

        // Only editable records are changed. A missing location is taken from the commission, and
        // a null or true draft flag becomes false. The record is saved only if one of these
        // changed.
        if (!damageTracking.getReadOnly()) {
            boolean saveDraft = false;

            if (damageTracking.getLocationId() == null) {
                damageTracking.setLocationId(listener.getCommission().getLocationId());
                saveDraft = true;
            }

            if (damageTracking.getDraft() == null || damageTracking.getDraft() == true) {
                damageTracking.setDraft(false);
                saveDraft = true;
            }

            if (saveDraft) {
                success = success & (DamageTrackingDao.getInstance().update(damageTracking) > 0);
            }

        }

        return success;
    }

    @Override
    public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId) {
        return DamageTrackingDao.getInstance().findAllBy("vehicleId", vehicleId);
    }

    @Override
    public boolean removeDamageTracking(Long damageTrackingId) {
        // Reports false when no record has the id. A read-only record is not deleted but only
        // unlinked from its commission vehicle. Any other record is deleted through
        // DamageTrackingBusiness. A toast appears only on success.
        boolean success = false;

        DamageTrackingDTO damageTracking = DamageTrackingDao.getInstance().get(damageTrackingId);
        if (damageTracking != null) {
            if (damageTracking.getReadOnly()) {
                CommissionVehicleDTO commissionVehicle = getCommissionVehicle(damageTracking.getVehicleId());
                commissionVehicle.setDamageTrackingId(null);
                commissionVehicle.setDamageTrackingServiceId(null);
                Location currentLocation = NavegacaoBusiness.getCurrentLocation();
                if (currentLocation != null && (commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null)) {
                    commissionVehicle.setLatitude(BigDecimal.valueOf(currentLocation.getLatitude()));
                    commissionVehicle.setLongitude(BigDecimal.valueOf(currentLocation.getLongitude()));
                }
                if (commissionVehicle.getOccurredWhen() == null) {
                    commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
                }
                if (CommissionVehicleDao.getInstance().update(commissionVehicle) > 0) {
                    success = true;
                    ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                }
            } else {
                if (DamageTrackingBusiness.getInstance().deleteDamageTracking(damageTrackingId)) {
                    success = true;
                    ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                }
            }
        }
        return success;
    }

    @Override
    public void notifyFilteredRecords(Integer filtered, Integer total, List<VehicleDTO> list) {
        listener.setSubTitleToolBar(filtered, total);
        listener.notifyFilteredRecords(filtered, total, list);
    }

    @Override
    public void callShowcaseView() {
        // The adapter exists only after the runnable posted by bindViews has run; before that the
        // call does nothing.
        if (getListAdapter() != null) {
            ((DraftCommissionVehicleListAdapter) getListAdapter()).callShowcaseView();
        }
    }

    /**
     * Rebuilds the adapter from fresh DAO reads on the main thread. The finally block hides the
     * waiting indicator even if a read or the adapter constructor throws. Each call replaces the
     * adapter field.
     */
    public void bindViews() {
        ScreenUtil.showWaiting(getActivity());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CommissionVehicleDTO> mListCommissionVehicles = getListCommissionVehicles();
                    adapter = new DraftCommissionVehicleListAdapter(getActivity(), android.R.id.list, getListVehicles(), mListCommissionVehicles, DraftCommissionVehicleFragment.this, shouldHideViews, false);
                    setListAdapter(adapter);
                } finally {
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    public List<VehicleDTO> getListVehicles() {
        CommissionDTO commission = listener.getCommission();
        // Only vehicles of this commission that are not completed are loaded.
        return VehicleDao.getInstance().listVehicleByCommissionIdNotCompleted(commission.getId());
    }

    public List<CommissionVehicleDTO> getListCommissionVehicles() {
        CommissionDTO commission = listener.getCommission();
        // Rows are filtered by commission id with completed equal to 0, which matches the vehicle
        // query above.
        return CommissionVehicleDao.getInstance().findAllBy("commissionId", commission.getId(), "completed", 0);
    }

    /**
     * Synchronized on the fragment, so overlapping calls register one vehicle at a time.
     */
    private synchronized CommissionVehicleDTO getCommissionVehicle(String vehicleId) {
        CommissionDTO commission = listener.getCommission();
        return CommissionBusiness.getInstance().registerCommissionVehicleDTO(commission.getId(), vehicleId, CommissionVehicleDataSourceEnum.ADDED_DRAFT);
    }

    /**
     * Request code 3 brings back the chosen VIN in EXTRA_VIN, which is handled in
     * onActivityResult.
     */
    public void openFindVehicle() {
        CommissionDTO commission = listener.getCommission();
        Intent intent = new Intent(getActivity(), FindVehicleActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_COMMISSION_ID", commission.getId());
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Null until the first posted rebuild from bindViews has run; after that it is the latest
     * adapter.
     */
    public DraftCommissionVehicleListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Lets the fragment read the commission and report filter counts to the host.
     * vehicleExistAtCommission decides whether a picked VIN is registered.
     */
    public interface OnFragmentInteractionListener {
        CommissionDTO getCommission();

        void setSubTitleToolBar(Integer filtered, Integer total);

        boolean vehicleExistAtCommission(String vin);

        void notifyFilteredRecords(Integer filtered, Integer total, List<VehicleDTO> list);
    }

}
