/*
 * Shows the vehicles of the host's current commission in a list and saves each change the user
 * makes to a row. The host activity must implement OnFragmentInteractionListener; it supplies the
 * commission, the classifications and the filter counters. bindViews reads the vehicles and their
 * commission records through the DAOs and builds a new CommissionVehicleListAdapter. The adapter
 * calls back into the row handlers here, and each handler updates the record, stamps a missing
 * location and time, and saves it through CommissionVehicleDao. Child screens are started with
 * request codes 3, 8 and 10, and onActivityResult acts only on codes 3 and 8.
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
import com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity;
import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.ui.activity.FindVehicleActivity;
import com.ibm.br.epod.ui.adapter.CommissionVehicleListAdapter;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link ListFragment} subclass. Use the
 * {@link CommissionVehicleFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class CommissionVehicleFragment extends ListFragment
        implements CommissionVehicleListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    /**
     * Bundle key for the hide-views flag, written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOULD_HIDE_VIEWS = "com.ibm.br.epod.ui.fragment.CommissionVehicleFragment.ARG_SHOULD_HIDE_VIEWS";

    /**
     * Passed unchanged to every adapter that bindViews builds; it stays false when no arguments
     * were set.
     */
    private boolean shouldHideViews = false;

    /**
     * Set in onAttach and cleared in onDetach, so every method that calls the listener depends on
     * the fragment being attached.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Bound to the main looper, so runnables posted by bindViews run on the UI thread after the
     * current message finishes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the first runnable posted by bindViews has run, and is replaced by a new
     * instance on each rebind.
     */
    private CommissionVehicleListAdapter adapter;

    /**
     * Stores the flag in the argument bundle rather than a field, because Android re-applies
     * arguments when it recreates the fragment through the empty constructor.
     */
    public static CommissionVehicleFragment newInstance(boolean hideViews) {
        CommissionVehicleFragment fragment = new CommissionVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_HIDE_VIEWS, hideViews);
        fragment.setArguments(args);
        return fragment;
    }

    public CommissionVehicleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shouldHideViews = getArguments().getBoolean(ARG_SHOULD_HIDE_VIEWS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commission_vehicle, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time instead of on
        // the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the calls that start the child screens: 3 comes from openFindVehicle
        // and 8 from addDamageTracking. Code 10 from viewDamageTracking reaches this switch but
        // matches no case.
        switch (requestCode) {
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    final String vin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");
                    // A VIN already in the commission is skipped, so picking the same vehicle
                    // twice does not register it again or rebuild the list.
                    if (vin != null && !listener.vehicleExistAtCommission(vin)) {
                        // The returned record is discarded; the call is made only for what
                        // registerCommissionVehicleDTO does with this commission and VIN.
                        getCommissionVehicle(vin);
                        bindViews();
                    }
                }
                break;
            }
            case 8: {
                if (resultCode == Activity.RESULT_OK) {
                    String vehicleId = data.getStringExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID");
                    // A missing id extra arrives as -1, and that value is passed on to
                    // setDamageTracking unchanged.
                    Long damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", -1L);
                    setDamageTracking(vehicleId, damageTrackingId);
                    // Rebinds the list so the row shows the newly linked damage tracking.
                    bindViews();
                }
                break;
            }
        }
    }

    @Override
    public boolean setRemovedCommission(String vehicleId, boolean removedCommission) {
        final CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);
        // Removing stamps the deletion date and the REMOVED action. Restoring clears the date and
        // picks the action from the data source: a vehicle whose source is ADDED_COMMISSION
        // becomes ADDED, and any other source becomes SUSTAINED.
        if (removedCommission) {
            commissionVehicle.setDateDeleted(new Date());
            commissionVehicle.setAction(CommissionVehicleActionEnum.REMOVED);
        } else {
            commissionVehicle.setDateDeleted(null);
            CommissionVehicleActionEnum action;
            if (CommissionVehicleDataSourceEnum.ADDED_COMMISSION.equals(commissionVehicle.getDataSource())) {
                action = CommissionVehicleActionEnum.ADDED;
            } else {
                action = CommissionVehicleActionEnum.SUSTAINED;
            }
            commissionVehicle.setAction(action);
        }

        Location location = NavegacaoBusiness.getCurrentLocation();
        // Coordinates are filled only when both are still null and a fix is available, so the
        // first recorded position is kept across later edits.
        if (location != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
        }

        // The occurrence time is set on the first change only and is never moved forward
        // afterwards.
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }

        CommissionVehicleDao.getInstance().update(commissionVehicle);
        // Returns true on every path that reaches here, whatever the DAO update reports.
        return true;
    }

    @Override
    public boolean setClassification(String vehicleId, Integer classificationId) {
        final CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);
        // A null classificationId is stored as given and clears the classification.
        commissionVehicle.setClassificationId(classificationId);
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }
        Location location = NavegacaoBusiness.getCurrentLocation();
        if (location != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
        }
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }
        CommissionVehicleDao.getInstance().update(commissionVehicle);
        return true;
    }

    @Override
    public void viewInfo(String vehicleId, boolean readOnly) {
        // The info screen receives the commission id from the listener together with the vehicle
        // id and the read-only flag.
        CommissionDTO commission = listener.getCommission();
        Intent i = new Intent(getActivity(), CommissionVehicleInfoActivity.class);
        i.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_COMMISSION_ID", commission.getId());
        i.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_VEHICLE_ID", vehicleId);
        i.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_READ_ONLY", readOnly);
        startActivity(i);
    }

    @Override
    public void viewDamageTracking(String vehicleId, Long damageTrackingId) {
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);
        // Opened read-only under request code 10, which onActivityResult does not handle, so
        // nothing is linked when this screen closes.
        startActivityForResult(intent, 10);
    }

    @Override
    public void addDamageTracking(String vehicleId, Long damageTrackingId) {
        Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        // Marks the new damage tracking as coming from a commission. Request code 8 routes the
        // result back to setDamageTracking.
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE",
                DamageTrackingSourceEnum.COMMISSION.toString());
        startActivityForResult(intent, 8);
    }

    @Override
    public void setDamageTracking(String vehicleId, Long damageTrackingId) {
        CommissionVehicleDTO commissionVehicle = getCommissionVehicle(vehicleId);
        // The tracking's own id and service id are copied onto the commission vehicle, not the id
        // argument.
        DamageTrackingDTO damageTracking = DamageTrackingDao.getInstance().get(damageTrackingId);
        commissionVehicle.setDamageTrackingId(damageTracking.getId());
        commissionVehicle.setDamageTrackingServiceId(damageTracking.getServiceId());

        Location location = NavegacaoBusiness.getCurrentLocation();
        if (location != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
            commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
            commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
        }
        if (commissionVehicle.getOccurredWhen() == null) {
            commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
        }
        CommissionVehicleDao.getInstance().update(commissionVehicle);

        // Read-only trackings are linked but never modified. For the others, a missing location is
        // taken from the commission and a draft is finalized. The tracking is written only if one
        // of these changed: draft=false with locationId=5 returns without writing, while
        // draft=null is set to false and written.
        if (!damageTracking.getReadOnly()) {
            boolean shouldUpdate = false;
            if (damageTracking.getLocationId() == null) {
                CommissionDTO commissionDTO = listener.getCommission();
                damageTracking.setLocationId(commissionDTO.getLocationId());
                shouldUpdate = true;
            }
            // A null draft counts as a draft, so it is also set to false.
            if (damageTracking.getDraft() == null || damageTracking.getDraft()) {
                damageTracking.setDraft(false);
            } else if (!shouldUpdate) {
                return;
            }
            DamageTrackingDao.getInstance().update(damageTracking);
        }
    }

    @Override
    public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId) {
        return DamageTrackingDao.getInstance().findAllBy("vehicleId", vehicleId);
    }

    /**
     * Returns false when no tracking exists for the id or when the deletion fails; a toast is
     * shown only on success.
     */
    @Override
    public boolean removeDamageTracking(Long damageTrackingId) {
        boolean remove = false;
        DamageTrackingDTO damageTracking = DamageTrackingDao.getInstance().get(damageTrackingId);
        if (damageTracking != null) {
            // A read-only tracking is detached from its commission vehicle instead of being
            // deleted. The removal counts only if the update reports at least one changed row.
            if (damageTracking.getReadOnly()) {
                CommissionVehicleDTO commissionVehicle = getCommissionVehicle(damageTracking.getVehicleId());
                commissionVehicle.setDamageTrackingId(null);
                commissionVehicle.setDamageTrackingServiceId(null);
                Location location = NavegacaoBusiness.getCurrentLocation();
                if (location != null && commissionVehicle.getLatitude() == null && commissionVehicle.getLongitude() == null) {
                    commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
                    commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
                }
                if (commissionVehicle.getOccurredWhen() == null) {
                    commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
                }
                if (CommissionVehicleDao.getInstance().update(commissionVehicle) > 0) {
                    remove = true;
                    ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                }
            } else {
                // Editable trackings are deleted through DamageTrackingBusiness, and its boolean
                // result decides the outcome.
                DamageTrackingBusiness business = DamageTrackingBusiness.getInstance();
                if (business.deleteDamageTracking(damageTrackingId)) {
                    remove = true;
                    ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);
                }
            }
        }
        return remove;
    }

    @Override
    public void notifyFilteredRecords(Integer filtered, Integer count, List<VehicleDTO> vehicleList) {
        // Sends the same counts to the listener twice: once for the toolbar subtitle and once as
        // the general filter notification.
        listener.setSubTitleToolBar(filtered, count);
        listener.notifyFilteredRecords(filtered, count, vehicleList);
    }

    @Override
    public void callShowcaseView() {
        // Guards against a showcase request that arrives before bindViews has installed an
        // adapter.
        if (getListAdapter() != null) {
            ((CommissionVehicleListAdapter)getListAdapter()).callShowcaseView();
        }
    }

    public void bindViews() {
        // The waiting indicator is shown now and hidden inside the posted runnable. The finally
        // block hides it even if a query or the adapter constructor throws.
        ScreenUtil.showWaiting(getActivity());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CommissionVehicleDTO> listCommissionVehicle = getListCommissionVehicles();
                    CommissionDTO commissionDTO = listener.getCommission();
                    // Removal is allowed unless the commission is in STARTED_PRE_COMMISSION or
                    // STARTED_COMMISSION status; any other status, null included, permits it.
                    boolean canRemoveCommission = !CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commissionDTO.getStatus())
                            && !CommissionStatusEnum.STARTED_COMMISSION.equals(commissionDTO.getStatus());

                    // Vehicles and commission records are read separately by commission id and
                    // given to the adapter, which receives this fragment as its interaction
                    // listener.
                    adapter = new CommissionVehicleListAdapter(getActivity(), android.R.id.list, getListVehicles(),
                            listCommissionVehicle, listener.getListClassification(), CommissionVehicleFragment.this, shouldHideViews,
                            canRemoveCommission);
                    setListAdapter(adapter);
                } finally {
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    public List<VehicleDTO> getListVehicles() {
        CommissionDTO commission = listener.getCommission();
        VehicleDao vehicleDao = VehicleDao.getInstance();
        return vehicleDao.listVehicleByCommissionId(commission.getId());
    }

    public List<CommissionVehicleDTO> getListCommissionVehicles() {
        CommissionDTO commission = listener.getCommission();
        CommissionVehicleDao dao = CommissionVehicleDao.getInstance();
        return dao.findAllBy("commissionId", commission.getId());
    }

    /**
     * Every row handler obtains its record here, always passing ADDED_COMMISSION as the data
     * source. The method is synchronized on the fragment instance, so concurrent calls do not
     * overlap.
     */
    private synchronized CommissionVehicleDTO getCommissionVehicle(String vehicleId) {
        final CommissionDTO commission = listener.getCommission();
        return CommissionBusiness.getInstance().registerCommissionVehicleDTO(commission.getId(), vehicleId,
                CommissionVehicleDataSourceEnum.ADDED_COMMISSION);
    }

    public void openFindVehicle() {
        CommissionDTO commission = listener.getCommission();
        Intent intent = new Intent(getActivity(), FindVehicleActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_COMMISSION_ID", commission.getId());
        intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
        // Request code 3 links this screen to the VIN handling in onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Returns null if no bind has completed yet.
     */
    public CommissionVehicleListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Callbacks the host activity must provide. getCommission is called by nearly every method
     * here and is expected to return a commission with a usable id.
     */
    public interface OnFragmentInteractionListener {

        CommissionDTO getCommission();

        List<ClaimClassificationEnum> getListClassification();

        /**
         * Checked before a VIN returned from the search screen is registered, so that duplicates
         * are skipped.
         */
        boolean vehicleExistAtCommission(String vin);

        void setSubTitleToolBar(Integer filteredRecords, Integer count);

        void notifyFilteredRecords(Integer filteredRecords, Integer count, List<VehicleDTO> vehicleList);

        void setCommissionNote();
    }
}
