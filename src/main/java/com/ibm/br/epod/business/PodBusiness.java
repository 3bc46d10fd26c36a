/*
 * Keeps POD records on the device and sends them to the service: a POD is created for a shipping
 * or for a handover, then one entry per vehicle is registered against it, then it is finalized
 * once every entry passes checkAllPodVehiclesRegisterAreComplete. Finalizing sets the completed
 * flag, which is what findAllDataPendingSend and sendToService select on. sendToService posts a
 * completed POD, updates the stored images with the returned service ids and deletes the local POD
 * and its entries. alreadyHasPODByVehicle and loadDataPodsAppWorkOffline fill a local POD history
 * store from the service. All methods share one instance and the DAO and network-queue singletons
 * it holds.
 */
package com.ibm.br.epod.business;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodHistoryDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.dao.VehicleShippedDao;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.exception.PodVehiclePendingException;
import com.ibm.br.epod.exception.SignatureCodeException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser.User;
import com.ibm.br.http.Callback;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODHistoryDTO;
import com.ibm.fiat.epod.common.dto.PODSaveResponseDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and callers reach the single eager instance through
 * getInstance.
 */
public class PodBusiness {

	private static final String TAG = PodBusiness.class.getName();
	private static final PodBusiness INSTANCE = new PodBusiness();

	/**
	 * The DAO and queue references are taken once, when INSTANCE is built, and then shared by
	 * every call.
	 */
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();
	private NetworkQueue networkQueue = NetworkQueue.getInstance();
	private PodDao podDao = PodDao.getInstance();
	private PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
	private ShippingDao shippingDao = ShippingDao.getInstance();
	private UserDao userDao = UserDao.getInstance();
	private ImageDao imageDao = ImageDao.getInstance();
	private VehicleShippedDao vehicleShippedDao = VehicleShippedDao.getInstance();
	private LocationDao locationDao = LocationDao.getInstance();
	private PodHistoryDao podHistoryDao = PodHistoryDao.getInstance();

	private PodBusiness() {}

	/**
	 * Returns the stored POD for the shipping if one exists; otherwise it builds one from the
	 * shipping and the logged-in user, saves it and returns it with its generated id. A logged-in
	 * user and a stored shipping with this id are required, because both are read without a null
	 * check.
	 */
	public PODDTO registerPodByShipping(String shippingId) {
		PODDTO pod = podDao.findBy("shippingId", shippingId);

		if (pod == null) {
			User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
			ShippingDTO shipping = shippingDao.findBy("id", shippingId);
			UserDTO driver = null;

			// The driver's user row is looked up only when the shipping names a driver, so the
			// validator sector stays null otherwise.
			if (shipping.getDriverUsername() != null) {
				driver = userDao.findByUsername(shipping.getDriverUsername());
			}

			pod = new PODDTO();
			pod.setShippingId(shippingId);
			pod.setFromLocationId(shipping.getShippingLocationId());
			pod.setToLocationId(shipping.getDeliveryLocationId());
			// In the shipping flow the creator is the receiver and the shipping's driver is
			// recorded as the validator.
			pod.setIsCreatorUserReceiving(true);
			pod.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			pod.setUserCreatedId(userLoggedIn.getId());
			pod.setUserCreatedUsername(userLoggedIn.getUsername());
			pod.setUserCreatedSignature(userLoggedIn.getSignatureCode());
			pod.setSectorCreatedId(userLoggedIn.getSectorId());
			pod.setUserValidatorId(shipping.getDriverId());
			pod.setUserValidatorUsername(shipping.getDriverUsername());
			pod.setUserValidatorSignature(shipping.getDriverSignatureCode());
			pod.setSectorValidatorId(driver != null? driver.getSectorId() : null);
			pod.setCompleted(false);

			// With no current fix the coordinates stay null; finalizePODByShipping fills them
			// later if a fix is available then.
			Location location = NavegacaoBusiness.getCurrentLocation();
			pod.setLatitude(location != null? BigDecimal.valueOf(location.getLatitude()) : null);
			pod.setLongitude(location != null? BigDecimal.valueOf(location.getLongitude()) : null);

			Long deliveryLocationId = shipping.getDeliveryLocationId();
			LocationDTO deliveryLocation = (LocationDTO) locationDao.get(deliveryLocationId);
			pod.setCountryId(deliveryLocation != null? deliveryLocation.getCountryId() : null); // Define o país

			// The generated id is set on the object because callers attach vehicle entries and
			// images through pod.getId().
			Long id = podDao.save(pod);
			pod.setId(id);
		}

		return pod;
	}

	public void registerPodVehicleByShipping(String shippingId, String vehicleId, boolean delivered, IssueReasonEnum issueReason, String note, LinkedHashSet<ImageDTO> images) {
		registerPodVehicleByShipping(shippingId, vehicleId, delivered, issueReason, note, images, null);
	}

	/**
	 * Creates or updates the entry for one vehicle of the shipping, creating the POD first if
	 * needed. isNewPodVehicle is true when an entry already exists, and in that case the entry is
	 * updated; otherwise a new one is saved.
	 */
	public void registerPodVehicleByShipping(String shippingId, String vehicleId, boolean delivered, IssueReasonEnum issueReason, String note, LinkedHashSet<ImageDTO> images, Boolean vehicleExtra) {
		User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();

		PODDTO pod = registerPodByShipping(shippingId);
		PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByShippingAndVehicle(shippingId, vehicleId);
		boolean isNewPodVehicle = false;

		if (podVehicle == null) {
			podVehicle = new PODVehicleDTO();
			podVehicle.setPodId(pod.getId());
			podVehicle.setVehicleId(vehicleId);
			podVehicle.setVehicleExtra(Boolean.FALSE);
		} else {
			isNewPodVehicle = true;
		}

		podVehicle.setDelivered(delivered);

		// A delivered vehicle loses any issue reason. An undelivered vehicle with a null reason
		// keeps the reason it already had, so a repeat call without a reason does not erase it.
		if (delivered) {
			podVehicle.setIssueReason(null);
		} else if (issueReason != null) {
			podVehicle.setIssueReason(issueReason);
		}

		// A null note keeps the stored note: stored "scratch", note null gives "scratch". Any
		// non-null value, including an empty string, replaces it.
		note = (note == null && podVehicle.getNote() != null? podVehicle.getNote() : note);
		podVehicle.setNote(note);

		// A null vehicleExtra leaves the current value, which is FALSE for a new entry.
		if (vehicleExtra != null) {
			podVehicle.setVehicleExtra(vehicleExtra);
		}

		// The time is set only once, so the first registration time is kept across updates.
		if (podVehicle.getOccurredWhen() == null) {
			podVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		}

		// The shipping service id comes from the vehicle-shipped row for this shipping and
		// vehicle, which must exist; updateAllReferencesPod later finds entries by this value.
		podVehicle.setShippingServiceId(vehicleShippedDao.findBy("shippingId", shippingId, "vehicleId", vehicleId).getShippingServiceId());

		if (isNewPodVehicle) {
			podVehicleDao.update(podVehicle);
		} else {
			podVehicleDao.save(podVehicle);
		}

		// Each image is tied to this POD, entry and vehicle and stamped with the current user and
		// time before it is saved or updated.
		if (images != null && !images.isEmpty()) {
			for (ImageDTO image : images) {
				image.setPodId(pod.getId());
				image.setPodVehicleId(podVehicle.getId());
				image.setVehicleId(vehicleId);
				image.setUserCreatedId(userLoggedIn.getId());
				image.setOccurredWhen(NavegacaoBusiness.getCurrentDate());

				imageDao.saveOrUpdate(image);
			}
		}

		// Every registration marks the shipping as in progress.
		ShippingBusiness shippingBusiness = ShippingBusiness.getInstance();
		shippingBusiness.setShippingInProgress(shippingId);
	}

	/**
	 * Throws PodVehiclePendingException before changing anything if any entry of the shipping is
	 * incomplete. Without a stored POD it does nothing. Otherwise it fills missing coordinates,
	 * sets the validator and marks the POD completed.
	 */
	public void finalizePODByShipping(String shippingId, String username) throws PodVehiclePendingException {
		List<PODVehicleDTO> listPODVehicle = PodVehicleDao.getInstance().listPODVehicleByShipping(shippingId);
		PodBusiness.getInstance().checkAllPodVehiclesRegisterAreComplete(listPODVehicle);

		PODDTO pod = podDao.findBy("shippingId", shippingId);

		if (pod != null) {
			Location location = NavegacaoBusiness.getCurrentLocation();

			if (location != null) {
				// Coordinates already recorded at creation are kept; the current fix only fills a
				// missing pair.
				if (pod.getLatitude() == null || pod.getLongitude() == null) {
					pod.setLatitude(BigDecimal.valueOf(location.getLatitude()));
					pod.setLongitude(BigDecimal.valueOf(location.getLongitude()));
				}
			}

			UserDTO user = userDao.findByUsername(username);

			// An unknown username leaves the validator taken from the shipping's driver at
			// registration.
			if (user != null) {
				pod.setUserValidatorId(user.getId());
				pod.setUserValidatorUsername(user.getUsername());
				pod.setUserValidatorSignature(user.getSignatureCode());
				pod.setSectorValidatorId(user.getSectorId());
			}

			pod.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			pod.setCompleted(true);

			podDao.update(pod);
		}
	}

	/**
	 * Returns the completed PODs created by the user; the query filters on completed, and the loop
	 * keeps only entries whose flag is true.
	 */
	public List<PODDTO> findAllDataPendingSend(Integer userId) {
		List<PODDTO> result = new ArrayList<PODDTO>();
		List<PODDTO> list = podDao.findAllBy("userCreatedId", userId, "completed", 1);

		for (Iterator<PODDTO> iterator = list.iterator(); iterator.hasNext();) {
			PODDTO pod = iterator.next();

			if (!pod.getCompleted()) {
				continue;
			}

			result.add(pod);

		}

		return result;

	}

	/**
	 * Puts every completed POD of the user, then every pending vehicle image, on the upload queue.
	 * Any exception is logged and swallowed, so items after the failing one are not queued in that
	 * call.
	 */
	public void prepareToSendToService(User userLoggedIn) {
		try {
			List<PODDTO> listDataPendingSend = PodBusiness.getInstance().findAllDataPendingSend(userLoggedIn.getId());

			for (PODDTO pod : listDataPendingSend) {
				UploadQueueUtil.startActionPod(pod);
			}

			List<ImageDTO> listImagesTmp = ImageBusiness.getInstance().findAllPodVehicleImagePendingSend(userLoggedIn.getId());

			for (ImageDTO image : listImagesTmp) {
				UploadQueueUtil.startActionPodVehicleImage(image);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when the POD was stored on the service and removed locally. It needs a
	 * stored, completed POD with at least one entry; otherwise it returns false and sends nothing.
	 * The POD leaves the upload queue first, whatever the outcome.
	 */
	public boolean sendToService(Long podId) {
		boolean isSent = false;

		UploadQueueUtil.getInstance().removePod(podId);

		PODDTO pod = (PODDTO) podDao.get(podId);
		List<PODVehicleDTO> listVehicleDto = podVehicleDao.findAllBy("podId", podId);
		List<PODSaveResponseDTO> ids = null;

		if (pod != null && !listVehicleDto.isEmpty() && pod.getCompleted()) {
			isSent = true;

			for (PODVehicleDTO podVehicleDTO : listVehicleDto) {

				// Damage trackings and checklists without a service id are sent first; any one
				// failing clears isSent, so the POD is not posted and stays stored locally.
				if (podVehicleDTO.getDamageTrackingId() != null && podVehicleDTO.getDamageTrackingServiceId() == null) {
					DamageTrackingBusiness damageTrackingBusiness = DamageTrackingBusiness.getInstance();
					isSent &= damageTrackingBusiness.sendToService(podVehicleDTO.getDamageTrackingId());
				}

				if (podVehicleDTO.getChecklistVehicleId() != null && podVehicleDTO.getChecklistVehicleServiceId() == null) {
					ChecklistBusiness checklistBusiness = ChecklistBusiness.getInstance();
					isSent &= checklistBusiness.sendToService(podVehicleDTO.getChecklistVehicleId());
				}

			}

			if (isSent) {
				// Entries are read again just before serializing, so the body reflects the stored
				// rows after the dependent sends above.
				pod.setPodVehicles(new LinkedHashSet<PODVehicleDTO>());
				pod.getPodVehicles().addAll(podVehicleDao.findAllBy("podId", podId));
				Gson gson = GsonUtil.createGson();
				String body = gson.toJson(pod);
				String url = Constants.URL_POD_SAVE;
				JSONObject response = null;

				response = networkQueueSynchronous.doPost(url, body, TAG, HttpUtil.getRetryPoliyToRequestPutTextData(), 120000L, false);

				if (response != null) {
					try {
						// A false success flag, or a missing success or id key, which raises
						// JSONException, leaves the POD unsent.
						isSent &= response.getBoolean("success");
						JSONArray jsonArray = response.getJSONArray("id");
						Type listType = new TypeToken<List<PODSaveResponseDTO>>(){}.getType();
						ids = GsonUtil.createGson().fromJson(jsonArray.toString(), listType);

					} catch (JSONException e) {
						isSent = false;
						Log.d(TAG, e.getMessage(), e);
					}
				} else {
					// Without a response the POD was not saved on the service
					isSent = false;
				}

			}

			if (isSent) {
				// Image references must be updated before the entries are deleted, because
				// updateAllReferencesPod reads entries by shipping service id.
				for (PODSaveResponseDTO ps : ids) {
					updateAllReferencesPod(podId, ps.getPodServiceId(), ps.getShippingServiceId());
				}

				// Local rows are deleted only after a successful post; on failure they remain and
				// can be queued again.
				podDao.delete(podId);
				podVehicleDao.deleteByPodId(podId);
			}

		}

		return isSent;
	}

	/**
	 * Método pra atualizar todas as imagens associadas a um POD na api, de 
	 * acordo com a resposta do payload
	 * 
	 * @param podId
	 * @param podServiceId
	 * @param shippingServiceId
	 */
	private void updateAllReferencesPod(Long podId, Long podServiceId, String shippingServiceId) {
		// Collects the local POD ids whose images must receive the service id: the sent POD plus
		// the POD of every entry with the same shipping service id. The set drops repeats: POD 7
		// with entries belonging to PODs 7 and 9 gives {7, 9}, so two updates run.
		LinkedHashSet<Long> ids = new LinkedHashSet<>();

		// Atualiza a referencia feita direto no POD
		if (podId != null) {
			ids.add(podId);
		}

		// Encontra e atualiza a referencia feita no POD pelo vínculo dos vehicleshipped
		if (shippingServiceId != null) {
			List<PODVehicleDTO> vehicleShipped = podVehicleDao.findAllBy("shippingServiceId", shippingServiceId);

			for (PODVehicleDTO podVehicleDTO : vehicleShipped) {
				ids.add(podVehicleDTO.getPodId());
			}
		}

		for (Long localPodId : ids) {
			int updateLines = imageDao.updatePodServiceIdByLocalId(localPodId, podServiceId);
			Log.i(TAG, String.format("Images updated: %d", updateLines));
		}
	}

	/**
	 * Deletes the shipping's POD together with each linked damage tracking and checklist, then its
	 * entries, then the POD itself; it does nothing when the shipping has no POD.
	 */
	public void deletePodByShipping(String shippingId) {
		PODDTO pod = podDao.findBy("shippingId", shippingId);

		if (pod != null) {
			List<PODVehicleDTO> listFindPodVehicle = podVehicleDao.findAllBy("podId", pod.getId());

			for (PODVehicleDTO podVehicleDto : listFindPodVehicle) {
				if (podVehicleDto.getDamageTrackingId() != null) {
					DamageTrackingBusiness.getInstance().deleteDamageTracking(podVehicleDto.getDamageTrackingId());
				}

				if (podVehicleDto.getChecklistVehicleId() != null) {
					ChecklistBusiness.getInstance().deleteChecklistVehicle(podVehicleDto.getChecklistVehicleId());
				}

			}

			podVehicleDao.deleteBy("podId", pod.getId());
			podDao.delete(pod.getId());
		}
	}

	/**
	 * Same cascade as deletePodByShipping, applied to the unfinished handover POD found for the
	 * user and direction.
	 */
	public void deletePodHandoverNotCompleted(Integer userId, boolean isCreatorUserReceiving) {
		PODDTO pod = podDao.getPODHandoverNotCompleted(userId, isCreatorUserReceiving);

		if (pod != null) {
			List<PODVehicleDTO> listFindPodVehicle = podVehicleDao.findAllBy("podId", pod.getId());

			for (PODVehicleDTO podVehicleDto : listFindPodVehicle) {
				if (podVehicleDto.getDamageTrackingId() != null) {
					DamageTrackingBusiness.getInstance().deleteDamageTracking(podVehicleDto.getDamageTrackingId());
				}

				if (podVehicleDto.getChecklistVehicleId() != null) {
					ChecklistBusiness.getInstance().deleteChecklistVehicle(podVehicleDto.getChecklistVehicleId());
				}

			}

			podVehicleDao.deleteBy("podId", pod.getId());
			podDao.delete(pod.getId());
		}
	}

	/**
	 * Loads the POD by id, or, when the id is null or not found, creates a handover POD with no
	 * shipping, placed at the user's current location. It returns null when the POD has no id
	 * after saving.
	 */
	public PODDTO registerPODHandover(Long podId, boolean isCreatorUserReceiving, boolean isCronosB) {
		PODDTO pod = null;

		if (podId != null) {
			pod = (PODDTO) podDao.get(podId);
		}

		if (pod == null) {
			pod = new PODDTO();

			User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();
			pod.setShippingId(null);
			pod.setIsCreatorUserReceiving(isCreatorUserReceiving);
			pod.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
			pod.setUserCreatedId(userLoggedIn.getId());
			pod.setUserCreatedUsername(userLoggedIn.getUsername());
			pod.setUserCreatedSignature(userLoggedIn.getSignatureCode());
			pod.setSectorCreatedId(userLoggedIn.getSectorId());
			pod.setCompleted(false);
			pod.setIsCronosB(isCronosB);

			Location location = NavegacaoBusiness.getCurrentLocation();
			pod.setLatitude(location != null? BigDecimal.valueOf(location.getLatitude()) : null);
			pod.setLongitude(location != null? BigDecimal.valueOf(location.getLongitude()) : null);

			LocationDTO l = (LocationDTO) locationDao.get(NavegacaoBusiness.getLocationIdWhereIm());
			pod.setCountryId(l != null? l.getCountryId() : null); // Define o país

			// The current location fills the creator's side: the destination when the creator
			// receives, the origin otherwise; the other side is set at finalize from the
			// validator.
			if (isCreatorUserReceiving) {
				pod.setToLocationId(l != null? l.getId() : null);
			} else {
				pod.setFromLocationId(l != null? l.getId() : null);
			}

			Long id = podDao.save(pod);
			pod.setId(id);
		}

		if (pod.getId() == null) {
			pod = null;
		}

		return pod;
	}

	/**
	 * Same create-or-update rules as registerPodVehicleByShipping, with no images, extra flag,
	 * shipping service id or shipping status change. The POD must exist when a new entry is
	 * created, since its id is read without a null check.
	 */
	public PODVehicleDTO registerPODHandoverVehicle(Long podId, String vehicleId, boolean delivered, IssueReasonEnum issueReason, String note) {
		PODDTO pod = (PODDTO) podDao.get(podId);
		PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(podId, vehicleId);
		boolean isNewPodVehicle = false;

		if (podVehicle == null) {
			podVehicle = new PODVehicleDTO();
			podVehicle.setPodId(pod.getId());
			podVehicle.setVehicleId(vehicleId);
			podVehicle.setVehicleExtra(Boolean.FALSE);
		} else {
			isNewPodVehicle = true;
		}

		podVehicle.setDelivered(delivered);

		if (delivered) {
			podVehicle.setIssueReason(null);
		} else if (issueReason != null) {
			podVehicle.setIssueReason(issueReason);
		}

		note = (note == null && podVehicle.getNote() != null? podVehicle.getNote() : note);
		podVehicle.setNote(note);

		if (podVehicle.getOccurredWhen() == null) {
			podVehicle.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		}

		if (isNewPodVehicle) {
			podVehicleDao.update(podVehicle);
		} else {
			podVehicleDao.save(podVehicle);
		}

		return podVehicle;
	}

	/**
	 * Checks that every entry is complete. When the creator is not receiving, the validator's
	 * signature code must be valid, otherwise SignatureCodeException is thrown before anything is
	 * saved. It then completes the POD, recording the validator when one was loaded.
	 */
	public void finalizePODHandover(Long podId, String validatorUsername, String signatureCode, boolean isCreatorUserReceiving) throws SignatureCodeException, PodVehiclePendingException {

		List<PODVehicleDTO> listPODVehicle = PodVehicleDao.getInstance().findAllBy("podId", podId);
		PodBusiness.getInstance().checkAllPodVehiclesRegisterAreComplete(listPODVehicle);

		UserDTO validator = null;

		if (!isCreatorUserReceiving) {
			if (UserBusiness.getInstance().isSignatureValid(validatorUsername, signatureCode) == null) {
				throw new SignatureCodeException("The signature code of the validator is invalid");
			}

			validator = userDao.findByUsername(validatorUsername);
		}

		PODDTO pod = (PODDTO) podDao.get(podId);
		Location location = NavegacaoBusiness.getCurrentLocation();

		// When either coordinate is missing both are replaced, with nulls if there is no current
		// fix.
		if (pod.getLatitude() == null || pod.getLongitude() == null) {
			pod.setLatitude(location != null? BigDecimal.valueOf(location.getLatitude()) : null);
			pod.setLongitude(location != null? BigDecimal.valueOf(location.getLongitude()) : null);
		}

		pod.setCompleted(true);

		if (validator != null) {
			pod.setUserValidatorId(validator.getId());
			pod.setUserValidatorUsername(validator.getUsername());
			pod.setUserValidatorSignature(validator.getSignatureCode());
			pod.setSectorValidatorId(validator.getSectorId());

			// The validator's location fills the side the creator did not set at registration,
			// chosen by the stored receiving flag.
			if (pod.getIsCreatorUserReceiving()) {
				pod.setFromLocationId(validator.getLocationId());
			} else {
				pod.setToLocationId(validator.getLocationId());
			}
		}

		podDao.update(pod);

	}

	/**
	 * A local history hit calls doSuccess at once, and the service is still queried when online,
	 * so the callback can fire twice. The service result is stored in history, and a null response
	 * passes null to doSuccess. Offline, doError receives InternetConnectionException even after a
	 * local success.
	 */
	public void alreadyHasPODByVehicle(final String vehicleId, final Boolean isCreatorUserReceiving, final Callback<PODHistoryDTO> callback) {
		PODHistoryDTO podHistoryDTO = podHistoryDao.findByVehicleIdAndIsCreatorUserReceiving(vehicleId, isCreatorUserReceiving);

		if (podHistoryDTO != null) {
			callback.doSuccess(podHistoryDTO);
		}

		if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
			String url = String.format(Constants.URL_POD_ALREADY_HAS_POD_BY_VEHICLE, vehicleId, isCreatorUserReceiving);
			NetworkRequestCallback<JSONObject> requestCallback = new NetworkRequestCallback<JSONObject>() {

				@Override
				public void onRequestResponse(JSONObject object) {
					PODHistoryDTO pod = null;
					if (object != null) {
						pod = GsonUtil.createGson().fromJson(object.toString(), PODHistoryDTO.class);
						podHistoryDao.saveOrUpdate(pod);
					}

					callback.doSuccess(pod);
				}

				@Override
				public void onRequestError(String msg, String... responseData) {
					callback.doError(responseData);
				}

				@Override
				public void onRequestError(Exception e) {
					callback.doError(e);
				}

			};

			networkQueue.doGet(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, requestCallback);
		} else {
			callback.doError(new InternetConnectionException());
		}
	}

	/**
	 * Fetches the full POD history synchronously, replaces the stored list with it and returns its
	 * size; throws InternetConnectionException when there is no connection.
	 */
	public int loadDataPodsAppWorkOffline() throws InternetConnectionException {
		int totalPod = 0;

		if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
			String url = Constants.URL_POD_ALREADY_HAS_POD;
			JSONArray array = networkQueueSynchronous.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), 120000L, false);

			Type listType = new TypeToken<List<PODHistoryDTO>>(){}.getType();
			List<PODHistoryDTO> listPod = GsonUtil.createGson().fromJson(array.toString(), listType);
			podHistoryDao.deleteAllAndAfterSaveNewListOfThePods(listPod);

			if (listPod != null) {
				totalPod = listPod.size();
			}

		} else {
			throw new InternetConnectionException();
		}

		return totalPod;

	}

	/**
	 * Returns true or throws PodVehiclePendingException on the first failing entry; a null or
	 * empty list passes. An entry fails when delivered is null, when it is undelivered with no
	 * reason, or when the reason is DAMAGED_VEHICLE with no damage tracking: delivered false,
	 * DAMAGED_VEHICLE and no tracking id throws.
	 */
	public boolean checkAllPodVehiclesRegisterAreComplete(List<PODVehicleDTO> list) throws PodVehiclePendingException {

		if (list != null) {

			for (PODVehicleDTO pod : list) {

				if (pod.getDelivered() == null) {
					throw new PodVehiclePendingException("There are not POD complete for all vehicles");
				}

				if (!pod.getDelivered() && pod.getIssueReason() == null) {
					throw new PodVehiclePendingException("There are not POD complete for all vehicles");
				}

				if (IssueReasonEnum.DAMAGED_VEHICLE.equals(pod.getIssueReason()) && pod.getDamageTrackingId() == null) {
					throw new PodVehiclePendingException("There are not POD complete for all vehicles");
				}

			}

		}

		return true;

	}

	/**
	 * Returns the instance created when the class loads.
	 */
	public static PodBusiness getInstance() {
		return INSTANCE;
	}

}
