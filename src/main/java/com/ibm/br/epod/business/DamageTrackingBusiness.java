/*
 * Manages locally stored damage-tracking records with their items and images: drafts are created,
 * filled in, and then either deleted or promoted and queued for upload. update stamps a record
 * with the user, date, location and coordinates, and when asked to send it calls
 * prepareToSendToService. That method picks each record whose linked POD, audit or commission is
 * finished and queues it together with pending images. sendToService posts one record with its
 * items; on success it rewrites vehicle and image references from the local id to the service id
 * and deletes the local rows. All work goes through one shared instance whose DAO and queue fields
 * are filled once when it is built.
 */
package com.ibm.br.epod.business;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

public class DamageTrackingBusiness {

	private static final String TAG = DamageTrackingBusiness.class.getName();
	/**
	 * Created eagerly when the class loads; with the constructor private, getInstance is the only
	 * way to reach it.
	 */
	private static final DamageTrackingBusiness INSTANCE = new DamageTrackingBusiness();

	/**
	 * Blocking queue used by sendToService, which needs the response before it decides whether to
	 * delete local rows; the asynchronous queue below serves image downloads.
	 */
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();
	private NetworkQueue networkQueue = NetworkQueue.getInstance();

	private DamageTrackingDao damageTrackingDao = DamageTrackingDao.getInstance();
	private DamageTrackingItemDao damageTrackingItemDao = DamageTrackingItemDao.getInstance();
	private ImageDao imageDao = ImageDao.getInstance();
	private PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
	private PodDao podDao = PodDao.getInstance();
	private LocationDao locationDao = LocationDao.getInstance();
	private AuditVehicleDao auditVehicleDao = AuditVehicleDao.getInstance();
	private AuditDao auditDao = AuditDao.getInstance();
	private CommissionVehicleDao commissionVehicleDao = CommissionVehicleDao.getInstance();
	private CommissionDao commissionDao = CommissionDao.getInstance();

	/**
	 * Part codes that map to a drawable named "part_" plus the code in lower case ("X3" gives
	 * "part_x3"); any code not listed here uses "part_other". The list is not contiguous, e.g.
	 * "19", "33" and "34" are absent.
	 */
	private String[] mappedParts = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "20", "21", "22", "23", "24",
			"25", "26", "27", "28", "29", "30", "31", "32", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "46b", "47", "47b", "48", "49",
			"50", "50b", "51", "51b", "52", "53", "54", "55", "56", "57", "58", "59", "60", "61", "62", "62b", "63", "63b", "64", "65", "66", "67", "80", "x3",
			"x4" };

	private DamageTrackingBusiness() {}

	/**
	 * Creates a draft record of the logged-in user (deleteAllDrafts finds it by that user) and
	 * returns the id read back from the DTO after save.
	 */
	public Long saveDraft(String vehicleId, DamageTrackingSourceEnum source) {

		DamageTrackingDTO damageTracking = new DamageTrackingDTO();
		SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();

		damageTracking.setDraft(true);
		damageTracking.setVehicleId(vehicleId);
		damageTracking.setSource(source);
		damageTracking.setUserCreatedId(user != null ? user.getId() : null);

		damageTrackingDao.save(damageTracking);

		return damageTracking.getId();
	}

	/**
	 * Creates an empty item draft under the given record, starting as not fixed, and returns the
	 * id read from the DTO after save; drafts of one record can be removed in bulk by
	 * deleteDamageTrackingItemDraftsByDamageTrackingId.
	 */
	public Long saveItemDraft(Long damageTrackingId) {

		DamageTrackingItemDTO damageTrackingItem = new DamageTrackingItemDTO();

		damageTrackingItem.setDraft(true);
		damageTrackingItem.setDamageTrackingId(damageTrackingId);
		damageTrackingItem.setFixed(false);

		damageTrackingItemDao.save(damageTrackingItem);

		return damageTrackingItem.getId();
	}

	/**
	 * Stamps the record with the given user, the current date, the current location id, GPS
	 * coordinates and that location's country, then stores it. Returns true only when the DAO
	 * reports at least one changed row. The user must not be null, since its id and sector are
	 * read unconditionally. A successful update with sendToService queues all of the user's
	 * pending data, not just this record.
	 */
	public boolean update(DamageTrackingDTO damageTracking, SecurityUser.User user, boolean sendToService) {

		boolean updated = false;

		// Clearing the draft flag is what lets findAllDataPendingSend pick the record up, since it
		// queries only draft = 0.
		if (sendToService) {
			damageTracking.setDraft(false);
		}

		damageTracking.setUserCreatedId(user.getId());
		damageTracking.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		damageTracking.setSectorCreatedId(user.getSectorId());
		damageTracking.setLocationId(NavegacaoBusiness.getLocationIdWhereIm());

		// Without a location fix, both coordinates are stored as null rather than zero.
		Location currentLocation = NavegacaoBusiness.getCurrentLocation();

		damageTracking.setLatitude(currentLocation != null ? BigDecimal.valueOf(currentLocation.getLatitude()) : null);
		damageTracking.setLongitude(currentLocation != null ? BigDecimal.valueOf(currentLocation.getLongitude()) : null);

		// The country comes from the locally stored row of the current location; if that row is
		// missing, the country id is cleared.
		LocationDTO location = locationDao.get(NavegacaoBusiness.getLocationIdWhereIm());

		damageTracking.setCountryId(location != null ? location.getCountryId() : null);

		if (damageTrackingDao.update(damageTracking) > 0) {
			updated = true;
		}

		// Envia o draft para o serviço.
		if (updated && sendToService) {
			prepareToSendToService(user);
		}

		return updated;
	}

	/**
	 * Removes a record with its items and images, then detaches it from any POD, audit or
	 * commission vehicle that pointed to it. Returns false only for a null id, and true otherwise.
	 */
	public boolean deleteDamageTracking(Long damageTrackingId) {

		if (damageTrackingId == null) {
			return false;
		}

		// Vehicle rows of all three kinds that reference this record; after the deletes below,
		// each has its reference set to null and is saved.
		List<PODVehicleDTO> podVehicleDamageTrackings = podVehicleDao.findAllBy("damageTrackingId", damageTrackingId);
		List<AuditVehicleDTO> auditVehicleDamageTrackings = auditVehicleDao.findAllBy("damageTrackingId", damageTrackingId);
		List<CommissionVehicleDTO> commissionDamageTrackings = commissionVehicleDao.findAllBy("damageTrackingId", damageTrackingId);

		List<DamageTrackingItemDTO> damageTrackingItems = damageTrackingItemDao.findAllBy("damageTrackingId", damageTrackingId);

		// Apaga os itens do damage tracking.
		for (DamageTrackingItemDTO damageTrackingItem : damageTrackingItems) {
			// Each item goes through deleteDamageTrackingItem so that its damage images are
			// removed too; the next step removes only images tied to the record itself.
			deleteDamageTrackingItem(damageTrackingItem.getId());
		}

		// Apaga as imagens do damage tracking.
		imageDao.deleteBy("damageTrackingId", damageTrackingId);

		// Apaga lista de avarias do damage tracking.
		damageTrackingDao.deleteBy("id", damageTrackingId);

		// Seta nulo o id do damage tracking para os registros do vehicle que possuia.
		for (PODVehicleDTO podVehicleDamageTracking : podVehicleDamageTrackings) {
			podVehicleDamageTracking.setDamageTrackingId(null);
			podVehicleDao.update(podVehicleDamageTracking);
		}

		for (AuditVehicleDTO auditVehicleDamageTracking : auditVehicleDamageTrackings) {
			auditVehicleDamageTracking.setDamageTrackingId(null);
			auditVehicleDao.update(auditVehicleDamageTracking);
		}

		for (CommissionVehicleDTO commissionDamageTracking : commissionDamageTrackings) {
			commissionDamageTracking.setDamageTrackingId(null);
			commissionVehicleDao.update(commissionDamageTracking);
		}

		return true;
	}

	public void deleteAllDrafts() {
		// Passes a null user, so listAllDraft receives a null user id.
		deleteAllDrafts(null);
	}

	/**
	 * Deletes every draft record the DAO lists for the user id, which is null when no user is
	 * given. Each deletion goes through deleteDamageTracking, so items, images and vehicle links
	 * are cleaned up as well.
	 */
	public void deleteAllDrafts(SecurityUser.User user) {

		Integer userId = null;

		if (user != null) {
			userId = user.getId();
		}

		List<DamageTrackingDTO> damageTrackingList = damageTrackingDao.listAllDraft(userId);

		for (DamageTrackingDTO damageTracking : damageTrackingList) {
			DamageTrackingBusiness.getInstance().deleteDamageTracking(damageTracking.getId());
		}
	}

	/**
	 * Deletes each item draft the DAO lists for this record, together with its damage images.
	 */
	public void deleteDamageTrackingItemDraftsByDamageTrackingId(Long damageTrackingId) {

		List<DamageTrackingItemDTO> damageTrackingItemList = damageTrackingItemDao.listAllDraft(damageTrackingId);

		for (DamageTrackingItemDTO damageTrackingItem : damageTrackingItemList) {
			DamageTrackingBusiness.getInstance().deleteDamageTrackingItem(damageTrackingItem.getId());
		}
	}

	/**
	 * Deletes the item row and then its damage images; returns true whatever the DAO calls did.
	 */
	public boolean deleteDamageTrackingItem(Long id) {

		// Apaga o Item do damage tracking.
		damageTrackingItemDao.delete(id);

		// Apaga as imagens do damage tracking.
		imageDao.deleteAllDamageImagesByDamageTrackingItem(id);

		return true;
	}

	/**
	 * Delivers a bitmap through the callback. If the bytes are already cached on the DTO, they are
	 * decoded at once. Otherwise the image is downloaded asynchronously and stored back on the
	 * image row, so the next call needs no network, and then decoded. Without a connection it
	 * reports InternetConnectionException and shows no loading.
	 */
	public void getImage(final ImageDTO image, final CallbackWithLoading<Bitmap> callback) {

		if (image.getImage() != null) {

			callback.doSuccess(BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length));
			return;
		}

		if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
			callback.doError(new InternetConnectionException());
			return;
		}

		callback.showLoading();

		String serviceUrl = null;
		// Images carrying a damage-tracking service id use the scheda-danni download URL, and the
		// others use the damage-image URL; both are formatted with the image's service id and file
		// name.
		if (image.getDamageTrackingServiceId() != null) {
			serviceUrl = String.format(Constants.URL_DAMAGE_TRACKING_DOWNLOAD_SCHEDANNI_IMAGE, image.getServiceId(), image.getName());
		} else {
			serviceUrl = String.format(Constants.URL_DAMAGE_TRACKING_DOWNLOAD_DAMAGE_IMAGE, image.getServiceId(), image.getName());
		}

		// Faz a chamada para o download da imagem.
		networkQueue.doGetImage(serviceUrl, TAG, HttpUtil.getRetryPoliyToRequestGetImageData(), false, new NetworkRequestCallback<byte[]>() {

			@Override
			public void onRequestResponse(byte[] response) {

				image.setImage(response);

				imageDao.update(image);

				Bitmap bitmap = BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length);

				callback.doSuccess(bitmap);
			}

			@Override
			public void onRequestError(String msg, String... args) {
				// The error arguments are preferred over the message when any are given; two
				// arguments a and b are reported as "[a, b]".
				callback.doError(new Exception(args != null && args.length > 0 ? Arrays.toString(args) : msg));
			}

			@Override
			public void onRequestError(Exception e) {
				callback.doError(e);
			}
		});
	}

	/**
	 * Lists the user's records that are neither drafts nor read-only and are ready to upload. A
	 * record linked to a POD or an audit is skipped while that parent exists and is not completed.
	 * One linked to a commission is skipped unless the status is COMPLETED_PRE_COMMISSION or
	 * COMPLETED_COMMISSION. A link whose parent row is missing does not block the record, and a
	 * record with no links is included.
	 */
	public List<DamageTrackingDTO> findAllDataPendingSend(Integer userCreatedId) {

		List<DamageTrackingDTO> damageTrackingList = new ArrayList<>();

		List<DamageTrackingDTO> list = damageTrackingDao.findAllBy("userCreatedId", userCreatedId, "draft", 0, "readOnly", false);

		for (DamageTrackingDTO damageTracking : list) {

			PODVehicleDTO podVehicle = podVehicleDao.findBy("damageTrackingId", damageTracking.getId());
			if (podVehicle != null) {
				PODDTO pod = podDao.get(podVehicle.getPodId());
				if (pod != null && !pod.getCompleted()) {
					continue;
				}
			}

			AuditVehicleDTO auditVehicle = auditVehicleDao.findBy("damageTrackingId", damageTracking.getId());
			if (auditVehicle != null) {
				AuditDTO audit = auditDao.get(auditVehicle.getAuditId());
				if (audit != null && !audit.getCompleted()) {
					continue;
				}
			}

			CommissionVehicleDTO commissionVehicle = commissionVehicleDao.findBy("damageTrackingId", damageTracking.getId());
			if (commissionVehicle != null) {
				CommissionDTO commission = commissionDao.get(commissionVehicle.getCommissionId());
				if (commission != null && !CommissionStatusEnum.COMPLETED_PRE_COMMISSION.equals(commission.getStatus())
						&& !CommissionStatusEnum.COMPLETED_COMMISSION.equals(commission.getStatus())) {
					continue;
				}
			}

			damageTrackingList.add(damageTracking);
		}

		return damageTrackingList;
	}

	/**
	 * Queues the user's pending records, then pending scheda-danni images, then pending damage
	 * images. Any exception stops the rest of the queuing and is only logged, so the caller is not
	 * told of the failure.
	 */
	public void prepareToSendToService(SecurityUser.User user) {
		try {
			// Dados do DamageTracking e Items.
			List<DamageTrackingDTO> list = findAllDataPendingSend(user.getId());
			for (DamageTrackingDTO damageTracking : list) {
				UploadQueueUtil.startActionDamageTracking(damageTracking);
			}

			// Imagem da Schedadanni
			List<ImageDTO> imageList = ImageBusiness.getInstance().findAllSchedadanniImagePendingSend(user.getId());
			for (ImageDTO image : imageList) {
				UploadQueueUtil.startActionDamageTrackingSchedaDanniImage(image);
			}

			// Imagem dos Danos.
			imageList = ImageBusiness.getInstance().findAllDamageImagePendingSend(user.getId());
			for (ImageDTO image : imageList) {
				UploadQueueUtil.startActionDamageTrackingDamageImage(image);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Uploads one record with its items and returns whether it now exists on the service. The
	 * record is first taken off the upload queue. Only a non-draft record with at least one item
	 * is posted; a read-only one counts as already sent, with its stored service id. On success,
	 * every reference is switched to the service id, and the local record and its items are
	 * deleted, while images stay with the new id.
	 */
	public boolean sendToService(Long damageTrackingId) {

		UploadQueueUtil.getInstance().removeDamageTracking(damageTrackingId);

		JSONObject response = null;
		boolean sentToService = false;
		Long serviceId = null;

		DamageTrackingDTO damageTracking = damageTrackingDao.get(damageTrackingId);

		List<DamageTrackingItemDTO> damageTrackingItemList = damageTrackingItemDao.findAllBy("damageTrackingId", damageTrackingId);

		if (damageTracking != null && !damageTracking.getDraft() && !damageTrackingItemList.isEmpty()) {

			// Serviço já salvo, não reenviar para o serviço novamente.
			if (damageTracking.getReadOnly()) {
				sentToService = true;
				serviceId = damageTracking.getServiceId();
			} else {

				// Items are attached in query order, and the LinkedHashSet keeps that order in the
				// JSON body.
				damageTracking.setDamageTrackingItems(new LinkedHashSet<>(damageTrackingItemList));

				String url = Constants.URL_DAMAGE_TRACKING_SAVE;
				String body = GsonUtil.createGson().toJson(damageTracking);

				// Waits synchronously for the response, with 120000 ms passed as the timeout.
				response = networkQueueSynchronous.doPost(url, body, TAG, HttpUtil.getRetryPoliyToRequestPutTextData(), 120000l, false);

				if (response != null) {

					try {
						// Só é considerado enviado quando o id do serviço também foi lido.
						boolean success = response.getBoolean("success");
						serviceId = response.getLong("id");
						sentToService = success;
					} catch (Exception e) {
						// A missing or mistyped key lands here and leaves sentToService false, so
						// the local rows stay for a later attempt.
						Log.i(TAG, e.getMessage(), e);
					}
				}
			}
		}

		if (sentToService) {

			// References must be rewritten before the local rows are deleted, because they are
			// located by the local id.
			updateAllReferencesDamageTracking(damageTrackingId, serviceId);

			damageTrackingDao.delete(damageTrackingId);
			damageTrackingItemDao.deleteByDamageTrackingId(damageTrackingId);
		}

		return sentToService;
	}

	/**
	 * Replaces the local damage-tracking id with the service id on POD, audit and commission
	 * vehicles and on images, logging the number of rows changed for each.
	 */
	private void updateAllReferencesDamageTracking(Long localId, Long serviceId) {

		Log.i(TAG, String.format("PodVehicles updated: %d", podVehicleDao.updateDamageTrackingServiceIdByLocalId(localId, serviceId)));
		Log.i(TAG, String.format("AuditVehicles updated: %d", auditVehicleDao.updateDamageTrackingServiceIdByLocalId(localId, serviceId)));
		Log.i(TAG, String.format("CommissionVehicles updated: %d", commissionVehicleDao.updateDamageTrackingServiceIdByLocalId(localId, serviceId)));

		Log.i(TAG, String.format("Images updated: %d", imageDao.updateDamageTrackingServiceIdByLocalId(localId, serviceId)));
	}

	/**
	 * Matches the part code case-insensitively against mappedParts: "46B" gives "part_46b" and
	 * "19" gives "part_other". If the resource lookup throws NotFoundException, part_other is
	 * loaded instead.
	 */
	public Drawable getDamagePartImage(String nuPartSelected) {

		Drawable drawablePart = null;
		String partImage = "part_";

		try {
			if (Arrays.asList(mappedParts).contains(nuPartSelected.toLowerCase())) {
				partImage += nuPartSelected.toLowerCase();
			} else {
				partImage += "other";
			}

			drawablePart = ApplicationResourceProvider.getDrawable(partImage);
		} catch (Resources.NotFoundException e) {
			drawablePart = ApplicationResourceProvider.getDrawable("part_other");
			Log.d(TAG, "Damage part image not found", e);
		}

		return drawablePart;
	}

	/**
	 * Uses the same mapping as getDamagePartImage with "_map" appended, so "X3" gives
	 * "part_x3_map" and an unlisted code gives "part_other_map". Only the name is built; no
	 * resource is checked.
	 */
	public String getMappingNameDamagePartImage(String nuPartSelected) {

		String partImageMapped = "part_";

		if (Arrays.asList(mappedParts).contains(nuPartSelected.toLowerCase())) {
			partImageMapped += nuPartSelected.toLowerCase();
		} else {
			partImageMapped += "other";
		}

		partImageMapped += "_map";

		return partImageMapped;
	}

	/**
	 * Retorna um singleton para esta classe.
	 *
	 * @return Singleton da classe DamageTrackingBusiness.
	 */
	public static DamageTrackingBusiness getInstance() {
		return INSTANCE;
	}
}
