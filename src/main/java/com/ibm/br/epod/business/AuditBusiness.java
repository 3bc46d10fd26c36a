/*
 * Keeps field audits on the device and uploads them: registerAudit and registerAuditVehicleDTO
 * create or reuse an audit and its per-vehicle rows, and updateAuditShippingData fills in the
 * shipping fields. Once an audit is marked completed, findAllDataPendingSend and
 * prepareToSendToService put it on the upload queue. sendToService first uploads each vehicle's
 * pending damage tracking and checklist through their own business singletons, then posts the
 * audit. Only after a successful post does it delete the audit and its vehicle rows locally. All
 * methods share one eagerly built singleton and the singleton DAOs held in its fields.
 */
package com.ibm.br.epod.business;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.HttpUtil;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditBusiness {

	private static final String TAG = AuditBusiness.class.getName();
	/**
	 * Built once at class load; with the private constructor, getInstance is the only way to get
	 * an instance.
	 */
	private static final AuditBusiness INSTANCE = new AuditBusiness();
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();
	private AuditDao auditDao = AuditDao.getInstance();
	private AuditVehicleDao auditVehicleDao = AuditVehicleDao.getInstance();
	private LocationDao locationDao = LocationDao.getInstance();

	private AuditBusiness() {
	}

	/**
	 * Reuses the stored audit when auditId is given and found; otherwise it builds a new,
	 * incomplete audit stamped with the logged-in user, current time, location id, GPS position
	 * and that location's country, then saves it. A user must be logged in, because user.getId()
	 * is read without a null check.
	 */
	public AuditDTO registerAudit(final Long auditId, final AuditTypeEnum auditTypeEnum) {
		AuditDTO auditDTO = null;
		SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
		if (auditId != null) {
			auditDTO = (AuditDTO) auditDao.get(auditId);
		}
		if (auditDTO == null) {
			auditDTO = new AuditDTO();
			auditDTO.setType(auditTypeEnum);
			auditDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			auditDTO.setUserCreatedId(user.getId());
			auditDTO.setSectorCreatedId(user.getSectorId());
			auditDTO.setCompleted(false);
			auditDTO.setLocationId(NavegacaoBusiness.getLocationIdWhereIm());
			Location location = NavegacaoBusiness.getCurrentLocation();
			auditDTO.setLatitude(location != null ? BigDecimal.valueOf(location.getLatitude()) : null);
			auditDTO.setLongitude(location != null ? BigDecimal.valueOf(location.getLongitude()) : null);
			LocationDTO locationDTO = (LocationDTO) locationDao.get(NavegacaoBusiness.getLocationIdWhereIm());
			auditDTO.setCountryId(locationDTO != null ? locationDTO.getCountryId() : null);
			auditDTO.setId(auditDao.save(auditDTO));
		}
		// Null signals that the save did not yield an id, so callers can tell a failed write from
		// a stored audit.
		return auditDTO.getId() != null ? auditDTO : null;
	}

	/**
	 * Looks up by audit id and chassis first, so calling twice for the same pair returns the same
	 * row instead of adding a duplicate.
	 */
	public AuditVehicleDTO registerAuditVehicleDTO(final Long auditId, final String chassi) {
		AuditVehicleDTO auditVehicle = auditVehicleDao.findBy("auditId", auditId, "vehicleId", chassi);
		if (auditVehicle == null) {
			auditVehicle = new AuditVehicleDTO();
			auditVehicle.setAuditId(auditId);
			auditVehicle.setVehicleId(chassi);
			auditVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			auditVehicle.setId(auditVehicleDao.save(auditVehicle));
		}
		return auditVehicle.getId() != null ? auditVehicle : null;
	}

	public boolean vehicleExistByAudit(Long auditId, String chassi) {
		return auditVehicleDao.findBy("auditId", auditId, "vehicleId", chassi) != null;
	}

	/**
	 * Creates the SHIPPING audit if auditId does not find one. freightHeight and
	 * strapsPoorCondition must be numeric text: new BigDecimal and Integer.valueOf throw
	 * NumberFormatException on anything else, for example "1,5" or "".
	 */
	public void updateAuditShippingData(Long auditId, String frota, String travel, String freightHeight,
			String strapsPoorCondition, boolean loadComposition, String note) {
		AuditDTO auditDTO = registerAudit(auditId, AuditTypeEnum.SHIPPING);
		auditDTO.setFrota(frota);
		auditDTO.setTravel(travel);
		auditDTO.setFreightHeight(new BigDecimal(freightHeight));
		auditDTO.setStrapsPoorCondition(Integer.valueOf(strapsPoorCondition));
		auditDTO.setLoadComposition(loadComposition);
		auditDTO.setNote(note);
		auditDao.update(auditDTO);
	}

	/**
	 * The vehicle rows are read before anything is deleted, because they hold the damage-tracking
	 * and checklist ids whose records are removed first. Only then are the audit and its vehicle
	 * rows dropped.
	 */
	public void deleteAuditById(final Long auditId) {
		List<AuditVehicleDTO> vehicles = auditVehicleDao.findAllBy("auditId", auditId);
		for (AuditVehicleDTO auditVehicle : vehicles) {
			if (auditVehicle.getDamageTrackingId() != null) {
				DamageTrackingBusiness.getInstance().deleteDamageTracking(auditVehicle.getDamageTrackingId());
			}
			if (auditVehicle.getChecklistVehicleId() != null) {
				ChecklistBusiness.getInstance().deleteChecklistVehicle(auditVehicle.getChecklistVehicleId());
			}
		}
		auditDao.delete(auditId);
		auditVehicleDao.deleteByAuditId(auditId);
	}

	public List<AuditDTO> findAllDataPendingSend(Integer userId) {
		List<AuditDTO> list = new ArrayList<AuditDTO>();
		// Only audits created by this user and flagged completed are kept; drafts still being
		// filled in stay local.
		List<AuditDTO> audits = auditDao.findAllBy("userCreatedId", userId, "completed", 1);
		for (AuditDTO audit : audits) {
			if (!audit.getCompleted()) {
				continue;
			}
			list.add(audit);
		}
		return list;
	}

	/**
	 * Removes the audit from the upload queue before working, so a run that fails here leaves it
	 * off the queue until prepareToSendToService adds it again. An audit that is missing,
	 * incomplete or has no vehicles returns false and is kept.
	 */
	public boolean sendToService(Long auditId) {
		UploadQueueUtil.getInstance().removeAudit(auditId);
		boolean result = false;
		AuditDTO auditDTO = (AuditDTO) auditDao.get(auditId);
		List<AuditVehicleDTO> vehiclesDB = auditVehicleDao.findAllBy("auditId", auditId);
		if (auditDTO != null && !vehiclesDB.isEmpty() && auditDTO.getCompleted()) {
			result = true;
			// Child records that have no service id yet are uploaded first, and each result is
			// ANDed in. With two vehicles where one checklist upload fails, result ends false, the
			// audit is not posted and stays stored.
			for (AuditVehicleDTO auditVehicle : vehiclesDB) {
				if (auditVehicle.getDamageTrackingId() != null && auditVehicle.getDamageTrackingServiceId() == null) {
					result &= DamageTrackingBusiness.getInstance().sendToService(auditVehicle.getDamageTrackingId());
				}
				if (auditVehicle.getChecklistVehicleId() != null && auditVehicle.getChecklistVehicleServiceId() == null) {
					result &= ChecklistBusiness.getInstance().sendToService(auditVehicle.getChecklistVehicleId());
				}
			}
			if (result) {
				// Vehicle rows are read again here instead of reusing vehiclesDB. A successful
				// ChecklistBusiness.sendToService writes the server checklist id into these rows,
				// and the posted audit must carry those new ids.
				auditDTO.setAuditVehicles(new LinkedHashSet<AuditVehicleDTO>());
				auditDTO.getAuditVehicles().addAll(auditVehicleDao.findAllBy("auditId", auditId));
				final String URL_POST = Constants.URL_AUDIT_SAVE;
				Gson gson = GsonUtil.createGson();
				String json = gson.toJson(auditDTO);
				JSONObject response = networkQueueSynchronous.doPost(URL_POST, json, TAG,
						HttpUtil.getRetryPoliyToRequestPutTextData(), 120000L, false);
				// No answer (network error or timeout) counts as failure, so the audit is kept.
				result = false;
				if (response != null) {
					try {
						result = response.getBoolean("success");
					} catch (JSONException e) {
						result = false;
						Log.i(TAG, e.getMessage(), e);
					}
				}
			}
		}
		// Local copies are removed only after the server reported success, so a failed audit can
		// be retried later.
		if (result) {
			auditDao.delete(auditId);
			auditVehicleDao.deleteByAuditId(auditId);
		}
		return result;
	}

	/**
	 * Errors are logged and swallowed, so a queueing failure never reaches the caller's screen
	 * flow.
	 */
	public void prepareToSendToService(SecurityUser.User user) {
		try {
			List<AuditDTO> audits = findAllDataPendingSend(user.getId());
			for (AuditDTO audit : audits) {
				UploadQueueUtil.startActionAudit(audit);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static AuditBusiness getInstance() {
		return INSTANCE;
	}
}
