/*
 * Keeps the device's local store of commissions, their vehicles and their signatures in step with
 * a remote service, and moves each commission through its status stages. Three list methods each
 * refresh one status group from the server when online and no successful refresh happened in the
 * last 20 minutes. A refresh upserts the result, deletes local rows of that group the server no
 * longer returns, then answers from the local DAO filtered by location; every failure path falls
 * back to the local list. Completion methods stamp vehicles and the commission with time, user and
 * position, and sendToService uploads a finished commission after its damage trackings, deleting
 * it locally only on confirmed success.
 */
package com.ibm.br.epod.business;

import android.location.Location;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionSignatureDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds no per-call state; every method works through the shared DAO and queue
 * instances below, so results depend only on the local store and the server.
 */
public class CommissionBusiness {

	/**
	 * Used both as the log tag and as the request tag passed to the network queues.
	 */
	private static final String TAG = CommissionBusiness.class.getName();

	/**
	 * Blocking queue, used only by sendToService so that the upload result is known before the
	 * local rows are deleted.
	 */
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();

	private CommissionDao commissionDao = CommissionDao.getInstance();
	private CommissionVehicleDao commissionVehicleDao = CommissionVehicleDao.getInstance();
	private CommissionSignatureDao commissionSignatureDao = CommissionSignatureDao.getInstance();

	/**
	 * Asynchronous queue for the list refreshes; their results arrive later through
	 * NetworkRequestCallback.
	 */
	private NetworkQueue networkQueue = NetworkQueue.getInstance();

	/**
	 * Private so that getInstance is the only way to reach the class.
	 */
	private CommissionBusiness() {
	}

	/**
	 * The callback only ever gets doSuccess, never an error: offline, a recent refresh or a failed
	 * request all fall back to the local DRAFT rows. Only the online-and-stale path answers
	 * asynchronously; the other paths call the callback before this method returns.
	 */
	public void listDraftCommission(final Long locationId, final Callback<List<CommissionDTO>> callback) {

		if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

			if (lastDraftCommissionSearchHappenedALongTimeAgo()) {

				NetworkRequestCallback<JSONArray> requestCallback = new NetworkRequestCallback<JSONArray>() {

					@Override
					public void onRequestResponse(JSONArray data) {

						Type type = new TypeToken<List<CommissionDTO>>() {}.getType();
						List<CommissionDTO> listCommission = GsonUtil.createGson().fromJson(data.toString(), type);

						commissionDao.saveOrUpdateListCommission(listCommission);
						// Runs after the upsert, so every id the server just sent is kept.
						// Example: server returns ids 1 and 2 while local drafts are 1, 2 and 3,
						// so draft 3 is deleted together with its vehicles, signatures and damage
						// trackings.
						deleteCommissionLocalByListOnline(listCommission, CommissionStatusEnum.DRAFT);

						// The timestamp moves only on a successful response, so a failed request
						// leaves the next call free to try again at once.
						NavegacaoBusiness.updateDateLastSearchDraftCommission();

						// The answer is read back from the local store rather than taken from the
						// server list, so it has the same source and shape as the offline path.
						List<CommissionDTO> list = CommissionDao.getInstance().listCommissionByStatusIn(CommissionStatusEnum.DRAFT);

						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(String code, String... params) {
						// A server error code is treated like being offline: local data is
						// returned as a success.
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.DRAFT);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(Exception exception) {
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.DRAFT);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}
				};

				// The status name fills the placeholder in the pending-list URL; the same template
				// serves all three list methods.
				String url = String.format(Constants.URL_COMMISSION_LIST_PENDING, CommissionStatusEnum.DRAFT);

				networkQueue.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, requestCallback);

			} else {
				callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.DRAFT)));
			}

		} else {
			callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.DRAFT)));
		}
	}

	public void listPreCommission(final Long locationId, final Callback<List<CommissionDTO>> callback) {

		if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

			if (lastPreCommissionSearchHappenedALongTimeAgo()) {

				NetworkRequestCallback<JSONArray> requestCallback = new NetworkRequestCallback<JSONArray>() {

					@Override
					public void onRequestResponse(JSONArray data) {

						Type type = new TypeToken<List<CommissionDTO>>() {}.getType();
						List<CommissionDTO> listCommission = GsonUtil.createGson().fromJson(data.toString(), type);

						commissionDao.saveOrUpdateListCommission(listCommission);
						// Only PRE_COMMISSION and STARTED_PRE_COMMISSION are pruned, so
						// COMPLETED_PRE_COMMISSION rows waiting for upload survive even when the
						// server no longer lists them, yet they are still returned below.
						deleteCommissionLocalByListOnline(listCommission, CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION);

						NavegacaoBusiness.updateDateLastSearchPreCommission();

						List<CommissionDTO> list = CommissionDao.getInstance().listCommissionByStatusIn(CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION, CommissionStatusEnum.COMPLETED_PRE_COMMISSION);

						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(String code, String... params) {
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION, CommissionStatusEnum.COMPLETED_PRE_COMMISSION);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(Exception exception) {
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION, CommissionStatusEnum.COMPLETED_PRE_COMMISSION);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}
				};

				String url = String.format(Constants.URL_COMMISSION_LIST_PENDING, CommissionStatusEnum.PRE_COMMISSION);

				networkQueue.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, requestCallback);

			} else {
				callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION, CommissionStatusEnum.COMPLETED_PRE_COMMISSION)));
			}

		} else {
			callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.PRE_COMMISSION, CommissionStatusEnum.STARTED_PRE_COMMISSION, CommissionStatusEnum.COMPLETED_PRE_COMMISSION)));
		}
	}

	public void listCommission(final Long locationId, final Callback<List<CommissionDTO>> callback) {

		if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

			if (lastCommissionSearchHappenedALongTimeAgo()) {

				NetworkRequestCallback<JSONArray> requestCallback = new NetworkRequestCallback<JSONArray>() {

					@Override
					public void onRequestResponse(JSONArray data) {

						Type type = new TypeToken<List<CommissionDTO>>() {}.getType();
						List<CommissionDTO> listCommission = GsonUtil.createGson().fromJson(data.toString(), type);

						commissionDao.saveOrUpdateListCommission(listCommission);
						// As with pre-commissions, COMPLETED_COMMISSION rows are left out of the
						// prune so finished work not yet sent is not lost.
						deleteCommissionLocalByListOnline(listCommission, CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION);

						NavegacaoBusiness.updateDateLastSearchCommission();

						List<CommissionDTO> list = CommissionDao.getInstance().listCommissionByStatusIn(CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION, CommissionStatusEnum.COMPLETED_COMMISSION);

						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(String code, String... params) {
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION, CommissionStatusEnum.COMPLETED_COMMISSION);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}

					@Override
					public void onRequestError(Exception exception) {
						List<CommissionDTO> list = commissionDao.listCommissionByStatusIn(CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION, CommissionStatusEnum.COMPLETED_COMMISSION);
						callback.doSuccess(removeCommissionOtherLocations(locationId, list));
					}
				};

				String url = String.format(Constants.URL_COMMISSION_LIST_PENDING, CommissionStatusEnum.COMMISSION);

				networkQueue.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, requestCallback);

			} else {
				callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION, CommissionStatusEnum.COMPLETED_COMMISSION)));
			}

		} else {
			callback.doSuccess(removeCommissionOtherLocations(locationId, commissionDao.listCommissionByStatusIn(CommissionStatusEnum.COMMISSION, CommissionStatusEnum.STARTED_COMMISSION, CommissionStatusEnum.COMPLETED_COMMISSION)));
		}
	}

	/**
	 * Returns a new list in every case. With a null locationId it is a copy of the whole list;
	 * otherwise only rows whose location equals it, so a commission with a null location is
	 * dropped. The input list must not be null.
	 */
	private List<CommissionDTO> removeCommissionOtherLocations(Long locationId, List<CommissionDTO> list) {

		List<CommissionDTO> listAux = new ArrayList<CommissionDTO>();

		if (locationId != null) {
			for (CommissionDTO commission : list) {
				if (locationId.equals(commission.getLocationId())) {
					listAux.add(commission);
				}
			}
		} else {
			listAux.addAll(list);
		}

		return listAux;
	}

	/**
	 * Builds the server id list first, then deletes each local commission in the given statuses
	 * whose id is absent from it. The contains check is a linear scan, so the cost grows with
	 * local rows times server rows. An empty server list deletes every local row in those
	 * statuses.
	 */
	private void deleteCommissionLocalByListOnline(List<CommissionDTO> list, CommissionStatusEnum... statusEnums) {

		List<Long> listAux = new ArrayList<Long>();

		for (CommissionDTO commission : list) {
			listAux.add(commission.getId());
		}

		List<CommissionDTO> listLocal = commissionDao.listCommissionByStatusIn(statusEnums);

		if (listLocal != null) {

			for (CommissionDTO commission : listLocal) {

				if (!listAux.contains(commission.getId())) {
					deleteCommission(commission.getId());
				}
			}
		}
	}

	/**
	 * Vehicles are read before anything is deleted, because their damage tracking ids are needed
	 * first. The commission row, its vehicle rows and its signatures are deleted after that.
	 */
	public void deleteCommission(Long commissionId) {

		List<CommissionVehicleDTO> listCommissionVehicle = commissionVehicleDao.findAllBy("commissionId", commissionId);

		for (CommissionVehicleDTO commissionVehicle : listCommissionVehicle) {

			if (commissionVehicle.getDamageTrackingId() != null) {
				DamageTrackingBusiness.getInstance().deleteDamageTracking(commissionVehicle.getDamageTrackingId());
			}
		}

		commissionDao.delete(commissionId);
		commissionVehicleDao.deleteBy("commissionId", commissionId);
		commissionSignatureDao.deleteByCommissionId(commissionId);
	}

	/**
	 * Idempotent per commission and vehicle pair: an existing row is returned unchanged and
	 * nothing is counted. A new row starts as ADDED and not completed, and takes the id returned
	 * by save. Null is returned when that id is null. The commission must exist locally, since it
	 * is read and updated without a null check.
	 */
	public CommissionVehicleDTO registerCommissionVehicleDTO(Long commissionId, String vehicleId, CommissionVehicleDataSourceEnum dataSource) {

		CommissionVehicleDTO commissionVehicle = commissionVehicleDao.findBy("commissionId", commissionId, "vehicleId", vehicleId);

		if (commissionVehicle == null) {

			commissionVehicle = new CommissionVehicleDTO();
			commissionVehicle.setCommissionId(commissionId);
			commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			commissionVehicle.setVehicleId(vehicleId);
			commissionVehicle.setAction(CommissionVehicleActionEnum.ADDED);
			commissionVehicle.setDataSource(dataSource);
			commissionVehicle.setCompleted(false);
			commissionVehicle.setId(commissionVehicleDao.save(commissionVehicle));

			//Atualiza Numero de Veículos em Commission.
			CommissionDTO commission = commissionDao.get(commissionId);
			// The count is recomputed from the stored rows instead of incremented, so it matches
			// the table even if earlier counts were off; the long result is narrowed to int.
			commission.setNumberOfCommissionVehicles((int) commissionVehicleDao.countBy("commissionId", commissionId));
			commissionDao.update(commission);
		}

		return commissionVehicle.getId() != null ? commissionVehicle : null;
	}

	/**
	 * PRE_COMMISSION moves to STARTED_PRE_COMMISSION and is saved; an already started one also
	 * returns true without a write; any other status returns false and is left untouched.
	 */
	public boolean setPreCommissionInProgress(Long commissionId) {

		CommissionDTO commission = commissionDao.get(commissionId);

		if (CommissionStatusEnum.PRE_COMMISSION.equals(commission.getStatus())) {

			commission.setStatus(CommissionStatusEnum.STARTED_PRE_COMMISSION);
			commissionDao.update(commission);

			return true;

		} else if (CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commission.getStatus())) {
			return true;
		}

		return false;
	}

	/**
	 * The start is also limited to the commission's own calendar day, with times stripped before
	 * comparing. Example: a COMMISSION dated tomorrow returns false and keeps its status, while a
	 * STARTED_COMMISSION returns true on any day.
	 */
	public boolean setCommissionInProgress(Long commissionId) {

		CommissionDTO commission = commissionDao.get(commissionId);

		if (CommissionStatusEnum.COMMISSION.equals(commission.getStatus()) && DateUtil.getDateWithoutTime(new Date()).compareTo(DateUtil.getDateWithoutTime(commission.getDateOfCommission())) == 0) {

			commission.setStatus(CommissionStatusEnum.STARTED_COMMISSION);
			commissionDao.update(commission);

			return true;

		} else if (CommissionStatusEnum.STARTED_COMMISSION.equals(commission.getStatus())) {
			return true;
		}

		return false;
	}

	/**
	 * At most one signature per user per commission: a repeat call keeps the first row with its
	 * original date and position. Latitude and longitude stay null when no current location is
	 * known.
	 */
	public void saveUserCommission(Long commissionId, Integer userId, String userName, String roles, Integer idSectorId) {

		CommissionSignatureDTO userCommission = CommissionSignatureDao.getInstance().findBy("commissionId", commissionId, "userSignedId", userId);

		if (userCommission == null) {

			userCommission = new CommissionSignatureDTO();
			userCommission.setCommissionId(commissionId);
			userCommission.setUsername(userName);
			userCommission.setUserSignedId(userId);
			userCommission.setSectorSignedId(idSectorId);
			userCommission.setDateSigned(NavegacaoBusiness.getCurrentDate());

			Location location = NavegacaoBusiness.getCurrentLocation();
			if (location != null) {
				userCommission.setLatitude(BigDecimal.valueOf(location.getLatitude()));
				userCommission.setLongitude(BigDecimal.valueOf(location.getLongitude()));
			}

			commissionSignatureDao.save(userCommission);
		}
	}

	/**
	 * Marks every vehicle of the commission completed, filling only a missing position or time,
	 * and records the completing user and sector. The status is not changed, so the commission
	 * stays DRAFT; findAllDataPendingSend then picks it up because it now has completed vehicles.
	 * Always returns true.
	 */
	public boolean completeDraftCommission(Long commissionId, SecurityUser.User user) {

		Location location = NavegacaoBusiness.getCurrentLocation();

		for (CommissionVehicleDTO commissionVehicle : commissionVehicleDao.findAllBy("commissionId", commissionId)) {

			if (location != null) {
				// Both coordinates are replaced together whenever either is missing, so a row
				// never mixes a stored latitude with a current longitude.
				if (commissionVehicle.getLatitude() == null || commissionVehicle.getLongitude() == null) {
					commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
					commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
				}
			}

			if (commissionVehicle.getOccurredWhen() == null) {
				commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			}

			commissionVehicle.setCompleted(true);
			commissionVehicleDao.update(commissionVehicle);
		}

		CommissionDTO commission = commissionDao.get(commissionId);
		commission.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		commission.setUserId(user.getId());
		commission.setSectorId(user.getSectorId());

		if (location != null) {
			if (commission.getLatitude() == null || commission.getLongitude() == null) {
				commission.setLatitude(BigDecimal.valueOf(location.getLatitude()));
				commission.setLongitude(BigDecimal.valueOf(location.getLongitude()));
			}
		}

		commissionDao.update(commission);

		return true;
	}

	/**
	 * Same stamping as for a draft, plus the move to COMPLETED_PRE_COMMISSION, a status that the
	 * pre-commission prune leaves alone and findAllDataPendingSend selects for this user.
	 */
	public boolean completePreCommission(Long commissionId, SecurityUser.User user) {

		Location location = NavegacaoBusiness.getCurrentLocation();

		for (CommissionVehicleDTO commissionVehicle : commissionVehicleDao.findAllBy("commissionId", commissionId)) {

			if (location != null) {
				if (commissionVehicle.getLatitude() == null || commissionVehicle.getLongitude() == null) {
					commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
					commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
				}
			}

			if (commissionVehicle.getOccurredWhen() == null) {
				commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			}

			commissionVehicle.setCompleted(true);
			commissionVehicleDao.update(commissionVehicle);
		}

		CommissionDTO commission = commissionDao.get(commissionId);
		commission.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		commission.setUserId(user.getId());
		commission.setSectorId(user.getSectorId());
		commission.setStatus(CommissionStatusEnum.COMPLETED_PRE_COMMISSION);

		if (location != null) {
			if (commission.getLatitude() == null || commission.getLongitude() == null) {
				commission.setLatitude(BigDecimal.valueOf(location.getLatitude()));
				commission.setLongitude(BigDecimal.valueOf(location.getLongitude()));
			}
		}

		commissionDao.update(commission);

		return true;
	}

	/**
	 * Same stamping, ending in COMPLETED_COMMISSION, which sendToService posts to the commission
	 * completion URL.
	 */
	public boolean completeCommission(Long commissionId, SecurityUser.User user) {

		Location location = NavegacaoBusiness.getCurrentLocation();

		for (CommissionVehicleDTO commissionVehicle : commissionVehicleDao.findAllBy("commissionId", commissionId)) {

			if (location != null) {
				if (commissionVehicle.getLatitude() == null || commissionVehicle.getLongitude() == null) {
					commissionVehicle.setLatitude(BigDecimal.valueOf(location.getLatitude()));
					commissionVehicle.setLongitude(BigDecimal.valueOf(location.getLongitude()));
				}
			}

			if (commissionVehicle.getOccurredWhen() == null) {
				commissionVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			}

			commissionVehicle.setCompleted(true);
			commissionVehicleDao.update(commissionVehicle);
		}

		CommissionDTO commission = commissionDao.get(commissionId);
		commission.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		commission.setUserId(user.getId());
		commission.setSectorId(user.getSectorId());
		commission.setStatus(CommissionStatusEnum.COMPLETED_COMMISSION);

		if (location != null) {
			if (commission.getLatitude() == null || commission.getLongitude() == null) {
				commission.setLatitude(BigDecimal.valueOf(location.getLatitude()));
				commission.setLongitude(BigDecimal.valueOf(location.getLongitude()));
			}
		}

		commissionDao.update(commission);

		return true;
	}

	public boolean vehicleExistByCommission(Long commissionId, String vehicleId) {
		return commissionVehicleDao.findBy("commissionId", commissionId, "vehicleId", vehicleId) != null;
	}

	/**
	 * True when no search was ever recorded or when more than 20 minutes have passed since the
	 * last one. Example: a last search at 10:00 gives false at 10:15 and true at 10:21.
	 */
	private boolean lastDraftCommissionSearchHappenedALongTimeAgo() {

		Date dateLastSearchDraftCommission = NavegacaoBusiness.getDateLastSearchDraftCommission();

		if (dateLastSearchDraftCommission == null) {
			return true;
		}

		GregorianCalendar gregorianCalendar = new GregorianCalendar();

		gregorianCalendar.setTime(dateLastSearchDraftCommission);
		gregorianCalendar.add(GregorianCalendar.MINUTE, 20);

		return gregorianCalendar.getTime().before(new Date());
	}

	private boolean lastPreCommissionSearchHappenedALongTimeAgo() {

		Date dateLastSearchPreCommission = NavegacaoBusiness.getDateLastSearchPreCommission();

		if (dateLastSearchPreCommission == null) {
			return true;
		}

		GregorianCalendar gregorianCalendar = new GregorianCalendar();

		gregorianCalendar.setTime(dateLastSearchPreCommission);
		gregorianCalendar.add(GregorianCalendar.MINUTE, 20);

		return gregorianCalendar.getTime().before(new Date());
	}

	private boolean lastCommissionSearchHappenedALongTimeAgo() {

		Date dateLastSearchCommission = NavegacaoBusiness.getDateLastSearchCommission();

		if (dateLastSearchCommission == null) {
			return true;
		}

		GregorianCalendar gregorianCalendar = new GregorianCalendar();

		gregorianCalendar.setTime(dateLastSearchCommission);
		gregorianCalendar.add(GregorianCalendar.MINUTE, 20);

		return gregorianCalendar.getTime().before(new Date());
	}

	/**
	 * Drafts are taken regardless of user when at least one of their vehicles is completed;
	 * completed pre-commissions and commissions are limited to the given user. Drafts come first
	 * in the result.
	 */
	public List<CommissionDTO> findAllDataPendingSend(Integer userId) {

		//Busca todos os rascunhos que possuem ao menos um veículo finalizado.
		List<CommissionDTO> listAux = new ArrayList<CommissionDTO>();

		List<CommissionDTO> listCommission = commissionDao.findAllBy("status", CommissionStatusEnum.DRAFT.toString());

		for (CommissionDTO commission : listCommission) {

			// Completed is stored as 1 in the vehicle table, which is why the flag is matched
			// against an integer.
			if (CommissionVehicleDao.getInstance().countBy("commissionId", commission.getId(), "completed", 1) > 0) {
				listAux.add(commission);
			}
		}

		listAux.addAll(commissionDao.findAllBy("userId", userId, "status", CommissionStatusEnum.COMPLETED_PRE_COMMISSION.toString()));
		listAux.addAll(commissionDao.findAllBy("userId", userId, "status", CommissionStatusEnum.COMPLETED_COMMISSION.toString()));

		return listAux;
	}

	/**
	 * The commission is taken off the upload queue before any work is done. Only DRAFT and the two
	 * completed statuses are sent; anything else, or a missing row, returns false and keeps the
	 * local data. Damage trackings not yet on the server go first, and any failure among them
	 * skips the commission post.
	 */
	public boolean sendToService(Long commissionId) {

		UploadQueueUtil.getInstance().removeCommission(commissionId);

		CommissionDTO commission = commissionDao.get(commissionId);

		List<CommissionVehicleDTO> listCommissionVehicle = commissionVehicleDao.findAllBy("commissionId", commissionId, "completed", 1);

		boolean success = false;

		if (commission != null && (CommissionStatusEnum.DRAFT.equals(commission.getStatus()) || CommissionStatusEnum.COMPLETED_PRE_COMMISSION.equals(commission.getStatus()) || CommissionStatusEnum.COMPLETED_COMMISSION.equals(commission.getStatus()))) {

			boolean damageTrackingSent = true;

			for (CommissionVehicleDTO commissionVehicle : listCommissionVehicle) {

				// Only trackings that exist locally but have no service id are uploaded; those
				// already on the server are skipped.
				if (commissionVehicle.getDamageTrackingId() != null && commissionVehicle.getDamageTrackingServiceId() == null) {
					// The &= keeps trying every remaining tracking after one fails, but a single
					// failure still blocks the post.
					damageTrackingSent &= DamageTrackingBusiness.getInstance().sendToService(commissionVehicle.getDamageTrackingId());
				}
			}

			if (damageTrackingSent) {

				commission.setCommissionVehicles(new LinkedHashSet<CommissionVehicleDTO>());
				// Vehicles are read again after the tracking uploads instead of reusing the
				// earlier list, and only completed ones go into the payload.
				commission.getCommissionVehicles().addAll(commissionVehicleDao.findAllBy("commissionId", commissionId, "completed", 1));

				commission.setCommissionSignatures(new LinkedHashSet<CommissionSignatureDTO>());
				commission.getCommissionSignatures().addAll(commissionSignatureDao.findAllBy("commissionId", commissionId));

				String url = null;

				// A DRAFT falls through to the add-vehicles URL, so only completed vehicles of a
				// draft are sent, in batches, while it stays a draft.
				if (CommissionStatusEnum.COMPLETED_PRE_COMMISSION.equals(commission.getStatus())) {
					url = Constants.URL_COMMISSION_COMPLETE_PRE_COMMISSION;
				} else if (CommissionStatusEnum.COMPLETED_COMMISSION.equals(commission.getStatus())) {
					url = Constants.URL_COMMISSION_COMPLETE_COMMISSION;
				} else {
					url = Constants.URL_COMMISSION_ADD_VEHICLES_COMMISSION;
				}

				String commissionJson = GsonUtil.createGson().toJson(commission);

				// Blocking post with a 120000 ms timeout, 120 seconds, so this must not run on the
				// main thread.
				JSONObject response = networkQueueSynchronous.doPost(url, commissionJson, TAG, HttpUtil.getRetryPoliyToRequestPutTextData(), 120000L, false);

				if (response != null) {
					try {
						// A null response, a missing success field or a parse error all leave
						// success false; the parse error is only logged.
						success = response.getBoolean("success");

					} catch (JSONException e) {
						Log.i(TAG, e.getMessage(), e);
					}
				}
			}
		}

		// Local rows are removed only after the server confirms, so a failed send keeps everything
		// for a later attempt.
		if (success) {
			commissionDao.delete(commissionId);
			commissionVehicleDao.deleteByCommissionId(commissionId);
			commissionSignatureDao.deleteByCommissionId(commissionId);
		}

		return success;
	}

	/**
	 * Queues each pending commission for upload. Any exception is logged and swallowed, so the
	 * caller never sees it, but it stops queuing of the commissions after the one that failed.
	 */
	public void prepareToSendToService(SecurityUser.User user) {

		try {
			List<CommissionDTO> listCommission = findAllDataPendingSend(user.getId());

			for (CommissionDTO commission : listCommission) {
				UploadQueueUtil.startActionCommission(commission);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Created eagerly when the class loads, which also fetches the DAO and queue singletons held
	 * in the fields at that moment.
	 */
	private static final CommissionBusiness INSTANCE = new CommissionBusiness();

	public static CommissionBusiness getInstance() {
		return INSTANCE;
	}
}
