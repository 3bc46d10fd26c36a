/*
 * Shows the vehicles of one commission as a list and records the user's pre-commission choices for
 * each vehicle through the DAOs. The host activity must implement OnFragmentInteractionListener
 * and supplies the current commission. bindViews builds the adapter from two queries, and the
 * adapter calls back into the interface methods below. Those methods look up the
 * commission-vehicle record, change it and write it back with CommissionVehicleDao. Child
 * activities are started with request codes 3, 8 and 10; onActivityResult handles the results for
 * 3 and 8 and then rebinds the list.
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
import com.ibm.br.epod.ui.activity.FindVehicleActivity;
import com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity;
import com.ibm.br.epod.ui.adapter.PreCommissionVehicleListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PreCommissionVehicleFragment
        extends ListFragment
        implements PreCommissionVehicleListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    /**
     * Key for the hide-views flag in the arguments bundle; onCreate reads it and falls back to
     * false when it is missing.
     */
    private static final String ARG_SHOULD_HIDE_VIEWS = "com.ibm.br.epod.ui.fragment.PreCommissionVehicleFragment.ARG_SHOULD_HIDE_VIEWS";

    private OnFragmentInteractionListener listener;

    private PreCommissionVehicleListAdapter adapter;

    /**
     * Only ever set from the arguments; bindViews passes it to each new adapter.
     */
    private boolean shouldHideViews = false;

    /**
     * Bound to the main looper, so the adapter rebuild posted by bindViews runs on the UI thread
     * after the message currently being handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PreCommissionVehicleFragment() {
    }

    /**
     * Puts the flag into the arguments bundle rather than a field, so Android restores it when it
     * recreates the fragment through the empty constructor.
     */
    public static PreCommissionVehicleFragment newInstance(boolean shouldHideViews) {
        PreCommissionVehicleFragment fragment = new PreCommissionVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_HIDE_VIEWS, shouldHideViews);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the plain constructor has no arguments, and the flag then stays
        // false.
        if (getArguments() != null) {
            shouldHideViews = getArguments().getBoolean(ARG_SHOULD_HIDE_VIEWS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_commission_vehicle, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onAttach, so the listener that bindViews needs for getCommission is already
        // set.
        bindViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without this interface fails at attach time, so listener is non-null from attach
        // until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; every method here that reads listener must therefore run only
        // while the fragment is attached.
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 comes from the read-only damage view, and its result is ignored. Code 8 comes
        // from addDamageTracking and code 3 from openFindVehicle.
        if (requestCode != 10) {
            if (requestCode == 8) { // Scheda danni
                if (resultCode == Activity.RESULT_OK) {
                    // If the damage id extra is absent, -1 is passed on to setDamageTracking as
                    // the id.
                    String vehicleId = data.getStringExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID");
                    Long damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", -1L);

                    setDamageTracking(vehicleId, damageTrackingId);

                    bindViews();
                }
            } else if (requestCode == 3) { // Achar Vehicle
                if (resultCode == Activity.RESULT_OK) {
                    String vin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");
                    // VINs that are already in the commission are skipped. getCommissionVehicle is
                    // called only for its effect in CommissionBusiness, and its return value is
                    // dropped before the list is rebuilt.
                    if (vin != null && !listener.vehicleExistAtCommission(vin)) {
                        getCommissionVehicle(vin);
                        bindViews();
                    }
                }
            }
        }
    }

    /**
     * Checked clears the deletion date and sets the action to ADDED when the record came from
     * pre-commission, or SUSTAINED otherwise. Unchecked stamps the deletion date and sets REMOVED.
     * Location and time are filled only if they are still empty, and the method returns true
     * whatever the update does.
     */
    @Override
    public boolean setSendToCommission(String vehicleId, boolean checked) {
        CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);

        if (checked) {
            commissionVehicle.setDateDeleted(null);
            commissionVehicle.setAction(CommissionVehicleDataSourceEnum.ADDED_PRE_COMMISSION.equals(commissionVehicle.getDataSource())
                    ? CommissionVehicleActionEnum.ADDED : CommissionVehicleActionEnum.SUSTAINED);
        } else {
            commissionVehicle.setDateDeleted(new Date());
            commissionVehicle.setAction(CommissionVehicleActionEnum.REMOVED);
        }

        Location where = NavegacaoBusiness.getCurrentLocation();
        // Coordinates are written only when both are null, so the first recorded position is never
        // overwritten by later toggles.
        if (where != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(where.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(where.getLongitude()));
        }

        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }

        CommissionVehicleDao.getInstance().update(commissionVehicle);

        return true;
    }

    @Override
    public void viewInfo(String vehicleId, boolean isReadOnly) {
        // Started without a result code, so nothing is rebound when the info screen closes.
        CommissionDTO commission = listener.getCommission();

        Intent intent = new Intent(getActivity(), PreCommissionVehicleInfoActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_COMMISSION_ID", commission.getId());
        intent.putExtra("com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.PreCommissionVehicleInfoActivity.EXTRA_READONLY", isReadOnly);
        startActivity(intent);
    }

    @Override
    public void viewDamageTracking(String vehicleId, Long damageTrackingId) {
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);
        // Opened read-only under code 10, which onActivityResult ignores.
        startActivityForResult(intent, 10);
    }

    @Override
    public void addDamageTracking(String vehicleId, Long damageTrackingId) {
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.COMMISSION.toString());
        // Under code 8, a successful result brings back the vehicle and damage ids, which are then
        // linked through setDamageTracking.
        startActivityForResult(intent, 8);
    }

    /**
     * Links the damage record's local and service ids to the commission vehicle and saves it,
     * filling location and time the same way as setSendToCommission. For an editable damage
     * record, it also fills a missing location from the commission and turns a null or true draft
     * flag into false. The record is written only if one of those changed.
     */
    @Override
    public void setDamageTracking(String vehicleId, Long damageTaskingId) {
        CommissionVehicleDTO commissionVehicleDTO = getCommissionVehicle(vehicleId);

        DamageTrackingDTO damageTrackingDTO = (DamageTrackingDTO) DamageTrackingDao.getInstance().get(damageTaskingId);

        commissionVehicleDTO.setDamageTrackingId(damageTrackingDTO.getId());
        commissionVehicleDTO.setDamageTrackingServiceId(damageTrackingDTO.getServiceId());

        Location where = NavegacaoBusiness.getCurrentLocation();
        if (where != null && commissionVehicleDTO.getLatitude() == null && commissionVehicleDTO.getLongitude() == null) {
            commissionVehicleDTO.setLatitude(BigDecimal.valueOf(where.getLatitude()));
            commissionVehicleDTO.setLongitude(BigDecimal.valueOf(where.getLongitude()));
        }

        if (commissionVehicleDTO.getOccurredWhen() == null) {
            commissionVehicleDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }

        CommissionVehicleDao.getInstance().update(commissionVehicleDTO);

        if (!damageTrackingDTO.getReadOnly()) {
            boolean shouldUpdate = false;
            if (damageTrackingDTO.getLocationId() == null) {
                damageTrackingDTO.setLocationId(listener.getCommission().getLocationId());
                shouldUpdate = true;
            }

            if (damageTrackingDTO.getDraft() == null || damageTrackingDTO.getDraft()) {
                damageTrackingDTO.setDraft(false);
                shouldUpdate = true;
            }

            if (shouldUpdate) {
                DamageTrackingDao.getInstance().update(damageTrackingDTO);
            }
        }
    }

    @Override
    public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId) {
        // Matches every damage record whose "vehicleId" column equals the given id.
        return DamageTrackingDao.getInstance().findAllBy("vehicleId", vehicleId);
    }

    /**
     * Returns false when the record is not found or the write fails. A read-only record is not
     * deleted; it is only unlinked from its commission vehicle. An editable record is deleted
     * through DamageTrackingBusiness. Both success paths show the same delete toast.
     */
    @Override
    public boolean removeDamageTracking(Long damageTrackingId) {
        boolean result = false;

        DamageTrackingDTO damageTrackingDto = (DamageTrackingDTO) DamageTrackingDao.getInstance().get(damageTrackingId);
        if (damageTrackingDto != null) {
            if (damageTrackingDto.getReadOnly()) {
                CommissionVehicleDTO commissionVehicleDTO = getCommissionVehicle(damageTrackingDto.getVehicleId());

                commissionVehicleDTO.setDamageTrackingId(null);
                commissionVehicleDTO.setDamageTrackingServiceId(null);

                Location where = NavegacaoBusiness.getCurrentLocation();
                if (where != null && commissionVehicleDTO.getLatitude() == null && commissionVehicleDTO.getLongitude() == null) {
                    commissionVehicleDTO.setLatitude(BigDecimal.valueOf(where.getLatitude()));
                    commissionVehicleDTO.setLongitude(BigDecimal.valueOf(where.getLongitude()));
                }

                if (commissionVehicleDTO.getOccurredWhen() == null) {
                    commissionVehicleDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
                }

                // An update count of zero or less counts as failure, so no toast is shown and
                // false is returned.
                if (CommissionVehicleDao.getInstance().update(commissionVehicleDTO) <= 0) {
                    return result;
                }

                ScreenUtil.showToast(getActivity(), getString(com.ibm.br.epod.R.string.message_delete), Toast.LENGTH_SHORT);
            } else {
                if (!DamageTrackingBusiness.getInstance().deleteDamageTracking(damageTrackingId)) {
                    return result;
                }

                ScreenUtil.showToast(getActivity(), getString(com.ibm.br.epod.R.string.message_delete), Toast.LENGTH_SHORT);
            }

            result = true;
        }

        return result;
    }

    @Override
    public void notifyFilteredRecords(Integer currentPageIndex, Integer maxPageNumber, List<VehicleDTO> vehicles) {
        // Sets the toolbar subtitle first, then forwards the same page numbers and vehicles to the
        // host.
        listener.setSubTitleToolBar(currentPageIndex, maxPageNumber);

        listener.notifyFilteredRecords(currentPageIndex, maxPageNumber, vehicles);
    }

    @Override
    public void callShowcaseView() {
        // The list adapter is null until the first posted bindViews run has finished.
        if (getListAdapter() != null) {
            ((PreCommissionVehicleListAdapter) getListAdapter()).callShowcaseView();
        }
    }

    /**
     * Shows the waiting indicator now and rebuilds later in the posted runnable, whose finally
     * block hides it even if a query throws. Each call replaces the adapter and the adapter field
     * with a new instance.
     */
    public void bindViews() {
        ScreenUtil.showWaiting(getActivity());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CommissionVehicleDTO> listCommissionVehicle = getListCommissionVehicles();
                    CommissionDTO commission = listener.getCommission();
                    // For example, a commission whose status is STARTED_PRE_COMMISSION gets false
                    // here, so the adapter is built without allowing send-to-commission.
                    boolean shouldAllowSendToCommission = !CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commission.getStatus());


                    adapter = new PreCommissionVehicleListAdapter(getActivity(), android.R.id.list, getListVehicles(), listCommissionVehicle, PreCommissionVehicleFragment.this, shouldHideViews, shouldAllowSendToCommission);
                    setListAdapter(adapter);
                } finally {
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    public List<VehicleDTO> getListVehicles() {
        CommissionDTO commission = listener.getCommission();
        return VehicleDao.getInstance().listVehicleByCommissionId(commission.getId());
    }

    public List<CommissionVehicleDTO> getListCommissionVehicles() {
        CommissionDTO commission = listener.getCommission();
        return CommissionVehicleDao.getInstance().findAllBy("commissionId", commission.getId());
    }

    /**
     * Asks CommissionBusiness for the record of this vehicle in the current commission, with
     * ADDED_PRE_COMMISSION as the data source. It is synchronized on the fragment, so two calls
     * never overlap.
     */
    private synchronized CommissionVehicleDTO getCommissionVehicle(String vehicleId) {
        CommissionDTO commissionDTO = listener.getCommission();
        return CommissionBusiness.getInstance().registerCommissionVehicleDTO(commissionDTO.getId(), vehicleId, CommissionVehicleDataSourceEnum.ADDED_PRE_COMMISSION);
    }

    /**
     * The chosen VIN comes back through onActivityResult under request code 3.
     */
    public void openFindVehicle() {
        CommissionDTO commissionDTO = listener.getCommission();

        Intent intent = new Intent(getActivity(), FindVehicleActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_COMMISSION_ID", commissionDTO.getId());
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Null until the first bindViews runnable has run.
     */
    public PreCommissionVehicleListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Every use of getCommission here dereferences the result straight away, so the host must
     * return a commission whenever these methods can run.
     */
    public interface OnFragmentInteractionListener {
        void notifyFilteredRecords(Integer currentPageIndex, Integer maxPageNumber, List<VehicleDTO> vehicles);

        void setSubTitleToolBar(Integer currentPageIndex, Integer maxPageNumber);

        void setPreCommissionNote();

        boolean vehicleExistAtCommission(String vin);

        CommissionDTO getCommission();
    }
}
