/*
 * Records vehicle checklists on the device and uploads them. save and both
 * registerChecklistVehicle overloads create or update a checklist row and its checked-item rows.
 * findAllDataPendingSend selects checklists whose POD or audit, if any, is completed, and
 * prepareToSendToService queues them. sendToService posts one checklist with its item ids. On
 * success it replaces the local checklist id with the server id in POD-vehicle and audit-vehicle
 * rows and deletes the local checklist and items. The singleton holds DAO singletons for
 * checklists, items, PODs, audits and locations.
 */
package com.ibm.br.epod.business;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.ChecklistVehicleDao;
import com.ibm.br.epod.dao.ChecklistVehicleItemDao;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.HttpUtil;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO.ChecklistVehicleItemDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistBusiness {

	private static final String TAG = ChecklistBusiness.class.getName();
	private static final ChecklistBusiness INSTANCE = new ChecklistBusiness();
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();
	private ChecklistVehicleDao checklistVehicleDao = ChecklistVehicleDao.getInstance();
	private ChecklistVehicleItemDao checklistVehicleItemDao = ChecklistVehicleItemDao.getInstance();
	private PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
	private PodDao podDao = PodDao.getInstance();
	private LocationDao locationDao = LocationDao.getInstance();
	private AuditVehicleDao auditVehicleDao = AuditVehicleDao.getInstance();
	private AuditDao auditDao = AuditDao.getInstance();

	private ChecklistBusiness() {
	}

	/**
	 * Stores a checklist together with one item row per selected item id, stamped with the user,
	 * time, location id, GPS position and country.
	 */
	public ChecklistVehicleDTO save(String vehicleId, LinkedHashSet<Integer> checklistItemsId, String note,
			final SecurityUser.User u) {
		ChecklistVehicleDTO checklistVehicleDTO = new ChecklistVehicleDTO();
		checklistVehicleDTO.setVehicleId(vehicleId);
		// The standalone checklist lists the PIC items (ChecklistItemFragment).
		checklistVehicleDTO.setChecklistId(ChecklistEnum.PIC.getId());
		checklistVehicleDTO.setNote(note);
		checklistVehicleDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		checklistVehicleDTO.setUserCreatedId(u.getId());
		checklistVehicleDTO.setSectorCreatedId(u.getSectorId());
		checklistVehicleDTO.setChecklistItemsId(checklistItemsId);
		checklistVehicleDTO.setLocationId(NavegacaoBusiness.getLocationIdWhereIm());
		Location location = NavegacaoBusiness.getCurrentLocation();
		checklistVehicleDTO.setLatitude(location != null ? BigDecimal.valueOf(location.getLatitude()) : null);
		checklistVehicleDTO.setLongitude(location != null ? BigDecimal.valueOf(location.getLongitude()) : null);
		LocationDTO locationDTO = (LocationDTO) locationDao.get(NavegacaoBusiness.getLocationIdWhereIm());
		checklistVehicleDTO.setCountryId(locationDTO != null ? locationDTO.getCountryId() : null);
		// success starts from the checklist insert and is ANDed with each item insert. Any write
		// that returns 0 or less makes the method return null, though rows already written stay
		// stored.
		boolean success = checklistVehicleDao.save(checklistVehicleDTO) > 0;
		for (Integer checklistItem : checklistItemsId) {
			ChecklistVehicleItemDTO checklistVehicleItemDTO = new ChecklistVehicleItemDTO();
			checklistVehicleItemDTO.setChecklistVehicleId(checklistVehicleDTO.getId());
			checklistVehicleItemDTO.setChecklistVehicleItemId(checklistItem);
			success &= checklistVehicleItemDao.save(checklistVehicleItemDTO) > 0;
		}

		// Queues every pending checklist of this user, not only the one just saved.
		if (success) {
			prepareToSendToService(u);
		}
		return success == true ? checklistVehicleDTO : null;
	}

	/**
	 * A checklist attached to a POD or audit that is not yet completed is skipped; it waits for
	 * its parent. A checklist with no parent, or whose parent row no longer exists, is included.
	 * Example: checklist 5 linked to POD 9 with completed false is skipped; once POD 9 is
	 * completed, checklist 5 is returned.
	 */
	public List<ChecklistVehicleDTO> findAllDataPendingSend(Integer userId) {
		List<ChecklistVehicleDTO> list = new ArrayList<ChecklistVehicleDTO>();
		List<ChecklistVehicleDTO> checklists = checklistVehicleDao.findAllBy("userCreatedId", userId);
		for (ChecklistVehicleDTO checklist : checklists) {
			PODVehicleDTO podVehicle = podVehicleDao.findBy("checklistVehicleId", checklist.getId());
			if (podVehicle != null) {
				PODDTO pod = (PODDTO) podDao.get(podVehicle.getPodId());
				if (pod != null && !pod.getCompleted()) {
					continue;
				}
			}
			AuditVehicleDTO auditVehicle = auditVehicleDao.findBy("checklistVehicleId", checklist.getId());
			if (auditVehicle != null) {
				AuditDTO audit = (AuditDTO) auditDao.get(auditVehicle.getAuditId());
				if (audit != null && !audit.getCompleted()) {
					continue;
				}
			}
			list.add(checklist);
		}
		return list;
	}

	public void prepareToSendToService(SecurityUser.User user) {
		try {
			List<ChecklistVehicleDTO> checklists = findAllDataPendingSend(user.getId());
			for (ChecklistVehicleDTO checklist : checklists) {
				UploadQueueUtil.startActionChecklist(checklist);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Takes the checklist off the upload queue, adds its stored item ids to the DTO and posts it
	 * as JSON. A missing checklist or no response leaves result false and keeps the local data.
	 */
	public boolean sendToService(Long checklistId) {
		UploadQueueUtil.getInstance().removeChecklist(
				checklistId);
		boolean result = false;
		Long serviceId = null;
		ChecklistVehicleDTO checklistVehicleDB = (ChecklistVehicleDTO) checklistVehicleDao
				.get(checklistId);
		List<ChecklistVehicleItemDTO> checklistItemsVehicleDB = checklistVehicleItemDao.findAllBy(
				"checklistVehicleId", checklistId);

		if (checklistVehicleDB != null) {
			for (ChecklistVehicleItemDTO checklistItemDb : checklistItemsVehicleDB) {
				checklistVehicleDB.addChecklistItemId(checklistItemDb.getChecklistVehicleItemId());
			}
			final String URL_POST = Constants.URL_CHECKLIST_SAVE;
			Gson gson = GsonUtil.createGson();
			String json = gson.toJson(checklistVehicleDB);

			JSONObject response = networkQueueSynchronous.doPost(URL_POST, json, TAG,
					HttpUtil.getRetryPoliyToRequestPutTextData(), 120000L, false);
			if (response != null) {
				try {
					// result is set only after both "success" and "id" are read. A reply of
					// success true without an "id" throws JSONException, so result stays false and
					// nothing is deleted.
					boolean success = response.getBoolean("success");
					serviceId = response.getLong("id");
					result = success;
				} catch (JSONException e) {
					Log.i(TAG, e.getMessage(), e);
				}
			}
		}
		// References are updated before the local rows are deleted, because they are matched by
		// the local checklist id.
		if (result) {
			updateAllReferencesChecklist(checklistId, serviceId);
			checklistVehicleDao.delete(checklistId);
			checklistVehicleItemDao.deleteByChecklistVehicleId(checklistId);
		}
		return result;
	}

	/**
	 * POD-vehicle and audit-vehicle rows that pointed at the local checklist id get the server id;
	 * the logged counts show how many rows changed.
	 */
	private void updateAllReferencesChecklist(Long checklistId, Long serviceId) {
		int updated = podVehicleDao.updateChecklistVehicleServiceIdByLocalId(checklistId, serviceId);
		Log.i(TAG, String.format("PodVehicles updated: %d", updated));
		updated = auditVehicleDao.updateChecklistVehicleServiceIdByLocalId(checklistId, serviceId);
		Log.i(TAG, String.format("AuditVehicles updated: %d", updated));
	}

	/**
	 * Null returns false with no change. Otherwise the checklist and its items are deleted, and
	 * POD vehicles pointing at it are unlinked by setting their checklist id to null.
	 */
	public boolean deleteChecklistVehicle(Long checklistId) {
		if (checklistId == null) {
			return false;
		}
		checklistVehicleDao.delete(checklistId);
		checklistVehicleItemDao.deleteByChecklistVehicleId(checklistId);
		List<PODVehicleDTO> podVehicles = podVehicleDao.findAllBy("checklistVehicleId", checklistId);
		for (PODVehicleDTO podVehicle : podVehicles) {
			podVehicle.setChecklistVehicleId(null);
			podVehicleDao.update(podVehicle);
		}
		return true;
	}

	public ChecklistEnum getChecklistEnumToPOD() {
		return null;
	}

	/**
	 * The handover checklist is PIC, but only for users holding the M_CHECKLIST permission;
	 * otherwise null.
	 */
	public ChecklistEnum getChecklistEnumToPODHandover() {
		if (NavegacaoBusiness.hasPermission("M_CHECKLIST")) {
			return ChecklistEnum.PIC;
		}
		return null;
	}

	/**
	 * A null checklist gives an empty list instead of passing null to ChecklistItemEnum.
	 */
	public List<ChecklistItemEnum> findAllChecklistItemEnumByChecklist(ChecklistEnum checklistEnum) {
		if (checklistEnum == null) {
			return Collections.emptyList();
		}
		return ChecklistItemEnum.getAllItemsByChecklist(checklistEnum);
	}

	/**
	 * The LinkedHashSet keeps the stored order and drops repeated item ids.
	 */
	public LinkedHashSet<Integer> findAllChecklistItemIdByChecklistVehicleId(Long checklistVehicleId) {
		LinkedHashSet<Integer> list = new LinkedHashSet<Integer>();
		List<ChecklistVehicleItemDTO> data = checklistVehicleItemDao
				.findAllBy("checklistVehicleId", checklistVehicleId);
		for (ChecklistVehicleItemDTO dataDTO : data) {
			list.add(dataDTO.getChecklistVehicleItemId());
		}
		return list;
	}

	/**
	 * Loads the checklist when checklistVehicleId finds one and updates it; otherwise it builds
	 * one for the given vehicle, checklist type, location and user and inserts it. Returns null
	 * when the DTO still has no id after the write.
	 */
	public ChecklistVehicleDTO registerChecklistVehicle(final Long checklistVehicleId, final String vehicleId,
			final ChecklistEnum checklistEnum, boolean prospection, String note, SecurityUser.User user,
			final Long locationId) {
		ChecklistVehicleDTO checklistVehicle = null;
		if (checklistVehicleId != null) {
			checklistVehicle = (ChecklistVehicleDTO) checklistVehicleDao.get(checklistVehicleId);
		}
		boolean update = checklistVehicle != null;
		if (checklistVehicle == null) {
			checklistVehicle = new ChecklistVehicleDTO();
			checklistVehicle.setVehicleId(vehicleId);
			checklistVehicle.setChecklistId(checklistEnum.getId());
			checklistVehicle.setLocationId(locationId);
			checklistVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			checklistVehicle.setUserCreatedId(user.getId());
			checklistVehicle.setSectorCreatedId(user.getSectorId());
			Location location = NavegacaoBusiness.getCurrentLocation();
			checklistVehicle.setLatitude(location != null ? BigDecimal.valueOf(location.getLatitude()) : null);
			checklistVehicle.setLongitude(location != null ? BigDecimal.valueOf(location.getLongitude()) : null);
			LocationDTO locationDTO = (LocationDTO) locationDao.get(locationId);
			checklistVehicle.setCountryId(locationDTO != null ? locationDTO.getCountryId() : null);
		}
		// The note is written only in prospection mode; in other cases any stored note is left as
		// it was.
		if (prospection) {
			checklistVehicle.setNote(note);
		}
		if (update) {
			checklistVehicleDao.update(checklistVehicle);
		} else {
			checklistVehicleDao.save(checklistVehicle);
		}
		return checklistVehicle.getId() != null ? checklistVehicle : null;
	}

	/**
	 * Uses the logged-in user. Prospection is true only for a checked PIC_OTHER_NON_CONFORMITIES
	 * item, so the note is stored just for that case; for example, checking any other item leaves
	 * the note untouched.
	 */
	public ChecklistVehicleDTO registerChecklistVehicle(final Long checklistVehicleId, final String vehicleId,
			final ChecklistEnum checklistEnum, final ChecklistItemEnum checklistItemEnum, boolean checked, String note,
			final Long locationId) {
		SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
		ChecklistVehicleDTO checklistVehicle = registerChecklistVehicle(checklistVehicleId, vehicleId, checklistEnum,
				ChecklistItemEnum.PIC_OTHER_NON_CONFORMITIES.equals(checklistItemEnum) && checked, note, user,
				locationId);
		ChecklistVehicleItemDTO checklistVehicleItem = checklistVehicleItemDao.findBy("checklistVehicleId",
				checklistVehicle.getId(), "checklistVehicleItemId", checklistItemEnum.getId());
		// The item row toggles with the check state. Checked and missing inserts it; unchecked and
		// present deletes it; any other combination changes nothing, so repeated calls are
		// harmless.
		if (checked && checklistVehicleItem == null) {
			checklistVehicleItem = new ChecklistVehicleItemDTO();
			checklistVehicleItem.setChecklistVehicleId(checklistVehicle.getId());
			checklistVehicleItem.setChecklistVehicleItemId(checklistItemEnum.getId());
			checklistVehicleItemDao.save(checklistVehicleItem);
		} else if (!checked && checklistVehicleItem != null) {
			checklistVehicleItemDao.delete(checklistVehicleItem);
		}
		return checklistVehicle;
	}

	public static ChecklistBusiness getInstance() {
		return INSTANCE;
	}
}
