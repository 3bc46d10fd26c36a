/*
 * Shows the vehicles of the current audit as a list and stores what the user records for each
 * vehicle: notes, checklist items and damage tracking. The host activity must implement
 * OnFragmentInteractionListener; it supplies the audit, creating it on request, and the checklist
 * to use. bindViews reloads the list, but when the audit has no vehicles it opens vehicle search
 * instead. Results from the search and damage-tracking screens come back through onActivityResult,
 * which stores them and reloads. Per-vehicle writes go through getAuditVehicle, and finalizeAudit
 * gives each vehicle still lacking a checklist record an empty one before marking the audit
 * completed.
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
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.activity.AuditMenuActivity;
import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.ui.activity.FindVehicleActivity;
import com.ibm.br.epod.ui.adapter.AuditVehicleListAdapter;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class AuditFragment
	extends ListFragment
	implements AuditVehicleListAdapter.OnListAdapterInteractionListener,
	ShowcaseViewHelp.Help {

	private static final String ARG_SHOULD_HIDE_VIEWS =
			"com.ibm.br.epod.ui.fragment.AuditFragment.ARG_SHOULD_HIDE_VIEWS";

	/**
	 * Request codes that tell onActivityResult which screen is returning.
	 */
	private static final int REQUEST_DAMAGE_TRACKING = 8;
	private static final int REQUEST_FIND_VEHICLE = 3;

	private AuditVehicleListAdapter adapter;

	private OnFragmentInteractionListener listener;
	private boolean shouldHideViews = false;
	/**
	 * Posting to this handler queues the work on the main thread; it still runs there, but only
	 * after the current message, such as a lifecycle callback, has returned.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AuditFragment() {
		// Required empty public constructor
	}

	public static AuditFragment newInstance(boolean shouldHideViews) {
		AuditFragment fragment = new AuditFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SHOULD_HIDE_VIEWS, shouldHideViews);
		fragment.setArguments(args);
		return fragment;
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
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_audit, container, false);
	}

	public void bindViews() {
		ScreenUtil.showWaiting(getActivity());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					List<AuditVehicleDTO> listAuditVehicle = getListAuditVehicles();
					// With no audit yet, or an audit without vehicles, the list is empty, so the
					// user is sent to pick a vehicle; the result arrives under
					// REQUEST_FIND_VEHICLE.
					if (listAuditVehicle.isEmpty()) {
						openFindVehicle();
					} else {
						List<VehicleDTO> listVehicles = getListVehicles();

						// A fresh load has nothing filtered, so the filtered and total counts are
						// both the full vehicle count, for example 5 of 5.
						listener.setSubTitleToolBar(listVehicles.size(), listVehicles.size());
						adapter = new AuditVehicleListAdapter(getActivity(), android.R.id.list,
								listVehicles, listAuditVehicle,
								getChecklistItems(), AuditFragment.this, shouldHideViews);

						setListAdapter(adapter);
					}
				} finally {
					// Runs whether or not the load throws, so the waiting indicator never stays up
					// after this task.
					ScreenUtil.hideWaiting();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		bindViews();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The fragment fails at attach time because most of its methods call the listener.
		if (!(context instanceof OnFragmentInteractionListener)) {
			throw new EPODInterfaceNotImplementException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
		listener = (OnFragmentInteractionListener) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity it has left.
		listener = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The list reloads after damage tracking whatever the result, but the new record is linked
		// only on RESULT_OK; a missing id extra arrives as -1.
		if (requestCode == REQUEST_DAMAGE_TRACKING) {

			if (resultCode == Activity.RESULT_OK) {

				String vehicleID = data.getStringExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID");
				Long damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", -1l);
				setDamageTracking(vehicleID, damageTrackingId);
			}

			bindViews();

		} else if (requestCode == REQUEST_FIND_VEHICLE) {

			if (resultCode == Activity.RESULT_OK) {

				String vehicleVin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");
				if (null != vehicleVin) {

					// A VIN already in the audit is ignored; otherwise getAuditVehicle registers
					// it under the audit through registerAuditVehicleDTO, and then the list
					// reloads.
					if (!listener.vehicleExistAtAudit(vehicleVin)) {
						getAuditVehicle(vehicleVin);
						bindViews();
					}
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelling the search leaves the audit screen for the audit menu.
				ActivityUtil.startNewActivity(getActivity(), AuditMenuActivity.class, true);
			}
		}
	}

	public void openFindVehicle() {
		Intent intent = new Intent(getActivity(), FindVehicleActivity.class);
		// Asks the search screen to return the chosen VIN, which onActivityResult reads back under
		// EXTRA_VIN.
		intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
		startActivityForResult(intent, REQUEST_FIND_VEHICLE);
	}

	public List<ChecklistItemEnum> getChecklistItems() {
		ChecklistEnum checklist = listener.getChecklist();
		return ChecklistBusiness.getInstance().findAllChecklistItemEnumByChecklist(checklist);
	}

	@Override
	public boolean setNote(String vehicleVin, String note) {
		// The record is fetched with the audit requested with create set to true, and the method
		// always reports true.
		AuditVehicleDTO dto = getAuditVehicle(vehicleVin);
		dto.setNote(note);
		AuditVehicleDao.getInstance().update(dto);
		return true;
	}

	@Override
	public void addDamageTracking(String vehicleId, Long damageTrackingId) {
		// The damage-tracking screen returns the vehicle and record ids under these same extra
		// keys, which onActivityResult reads for REQUEST_DAMAGE_TRACKING; the source extra marks
		// the record as coming from an audit.
		Intent intent = new Intent(getActivity(), DamageTrackingActivity.class);
		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);

		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);

		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.AUDIT.toString());
		startActivityForResult(intent, REQUEST_DAMAGE_TRACKING);
	}

	@Override
	public void removeDamageTracking(final Long damageTrackingId) {
		ScreenUtil.showConfirm(getActivity(), getString(R.string.label_confirm),
				getString(R.string.message_delete_item),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Only the positive button deletes, and the toast appears only when the
						// delete reports success; any button still reloads the list and closes the
						// dialog.
						if (DialogInterface.BUTTON_POSITIVE == which) {

							if (DamageTrackingBusiness.getInstance().deleteDamageTracking(damageTrackingId)) {
								ScreenUtil.showToast(getActivity(), getString(R.string.message_delete), Toast.LENGTH_SHORT);

							}
						}

						bindViews();
						dialog.dismiss();
					}
				});
	}

	@Override
	public LinkedHashSet<Integer> getChecklistItemIds(String vehicleVin) {
		// LinkedHashSet keeps the ids in the order they are returned and drops repeats; the set
		// stays empty while the vehicle has no checklist record.
		LinkedHashSet<Integer> checkedItems = new LinkedHashSet<>();

		AuditVehicleDTO dto = getAuditVehicle(vehicleVin);
		if (dto.getChecklistVehicleId() != null) {
			checkedItems.addAll(ChecklistBusiness.getInstance().findAllChecklistItemIdByChecklistVehicleId(dto.getChecklistVehicleId()));
		}

		return checkedItems;
	}

	/**
	 * Synchronized on this fragment together with getAuditVehicle and finalizeAudit, so only one
	 * of them runs at a time; the method always reports true.
	 */
	@Override
	public synchronized boolean setChecklistItem(String vehicleVin, ChecklistItemEnum checklistItem,
	                                             boolean checked, String note) {
		AuditDTO audit = listener.getAudit(true);

		AuditVehicleDTO dto = getAuditVehicle(vehicleVin);
		Long checklistVehicleId = dto.getChecklistVehicleId();
		ChecklistEnum checklist = listener.getChecklist();
		Long locationId = audit.getLocationId();
		ChecklistVehicleDTO checklistVehicleDTO = ChecklistBusiness.getInstance().registerChecklistVehicle(checklistVehicleId, vehicleVin,
				checklist, checklistItem, checked, note, locationId);
		// The first item stored for a vehicle creates its checklist record, and its id is saved on
		// the audit vehicle so later calls pass it back and add to that same record.
		if (checklistVehicleId == null) {
			dto.setChecklistVehicleId(checklistVehicleDTO.getId());
			AuditVehicleDao.getInstance().update(dto);
		}

		return true;
	}

	public List<VehicleDTO> getListVehicles() {
		AuditDTO auditDTO = listener.getAudit(false);
		// getAudit(false) does not ask for creation; a null audit yields an empty list, so
		// bindViews falls through to vehicle search.
		if (auditDTO == null) {
			return Collections.emptyList();
		}

		List<VehicleDTO> listVehicles = VehicleDao.getInstance().listVehicleByAuditId(auditDTO.getId());

		return listVehicles;
	}

	public List<AuditVehicleDTO> getListAuditVehicles() {
		AuditDTO auditDTO = listener.getAudit(false);
		if (auditDTO == null) {
			return Collections.emptyList();
		}

		return AuditVehicleDao.getInstance().findAllBy("auditId", auditDTO.getId());
	}

	/**
	 * Used both to add a VIN to the audit and to fetch its record for each per-vehicle write, with
	 * the audit requested with create set to true.
	 */
	private synchronized AuditVehicleDTO getAuditVehicle(String vehicleVin) {
		AuditDTO dto = listener.getAudit(true);
		return AuditBusiness.getInstance().registerAuditVehicleDTO(dto.getId(), vehicleVin);
	}

	@Override
	public void notifyFilteredRecords(Integer filtered, Integer total, List<VehicleDTO> vehicles) {
		listener.setSubTitleToolBar(filtered, total);
		listener.notifyFilteredRecords(filtered, total, vehicles);
	}

	@Override
	public void callShowcaseView() {
		// No adapter exists while the audit has no vehicles, so nothing is shown then.
		if (null != getListAdapter()) {
			((AuditVehicleListAdapter) getListAdapter()).callShowcaseView();
		}
	}

	public void setDamageTracking(String vehicleId, Long damageTrackingId) {
		AuditVehicleDTO auditVehicle = getAuditVehicle(vehicleId);
		// The id comes from the damage-tracking result.
		DamageTrackingDTO damageTracking = (DamageTrackingDTO) DamageTrackingDao.getInstance().get(damageTrackingId);

		auditVehicle.setDamageTrackingId(damageTracking.getId());
		AuditVehicleDao.getInstance().update(auditVehicle);

		// Once linked to the vehicle, the record takes the audit's location and stops being a
		// draft.
		damageTracking.setLocationId(listener.getAudit(false).getLocationId());
		damageTracking.setDraft(false);
		DamageTrackingDao.getInstance().update(damageTracking);
	}

	public synchronized boolean finalizeAudit() {
		boolean retorno = true;

		try {
			AuditDTO auditDTO = listener.getAudit(true);
			List<AuditVehicleDTO> auditVehicles = AuditVehicleDao.getInstance().findAllBy("auditId", auditDTO.getId());
			ChecklistEnum checklist = listener.getChecklist();
			SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
			for (AuditVehicleDTO auditVehicle : auditVehicles) {
				// When a checklist applies, a vehicle that never had an item set gets an empty
				// checklist record for the logged-in user and the audit's location, so every
				// vehicle ends up with one.
				if (checklist != null && auditVehicle.getChecklistVehicleId() == null) {
					ChecklistVehicleDTO checklistVehicle = ChecklistBusiness.getInstance()
							.registerChecklistVehicle(null, auditVehicle.getVehicleId(),
									checklist, false, null, user, auditDTO.getLocationId());
					auditVehicle.setChecklistVehicleId(checklistVehicle.getId());
					AuditVehicleDao.getInstance().update(auditVehicle);
				}
			}
			// The audit is marked completed only after the loop has handled every vehicle; any
			// exception skips this, shows its message and makes the method return false.
			auditDTO.setCompleted(true);
			AuditDao.getInstance().update(auditDTO);
			ScreenUtil.showToastCenter(getActivity(), getString(R.string.message_created_success), Toast.LENGTH_LONG);
		} catch (Exception e) {
			retorno = false;
			ScreenUtil.showToastCenter(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
		}

		return retorno;
	}

	public AuditVehicleListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {

		/**
		 * create is true where the fragment writes data and false where it only reads and treats
		 * null as no audit.
		 */
		AuditDTO getAudit(boolean create);

		void setSubTitleToolBar(Integer filtered, Integer total);

		void notifyFilteredRecords(Integer filtered, Integer total, List<VehicleDTO> vehicles);

		boolean vehicleExistAtAudit(String vin);

		ChecklistEnum getChecklist();

		AuditTypeEnum getAuditType();

		void setAuditNote();
	}
}
