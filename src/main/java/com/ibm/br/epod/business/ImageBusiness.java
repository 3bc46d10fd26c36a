/*
 * Stores device photos as local image rows, decides which of them are ready to upload, and sends
 * each one to the server as a multipart post. Three kinds are handled: vehicle photos tied to a
 * POD, damage photos tied to one damage tracking item, and SchedaDanni photos tied to a whole
 * damage tracking record. The find methods hold a photo back until its parent records are
 * finished. prepareToSendToService hands the ready damage photos to UploadQueueUtil. Each send
 * method first uploads a parent record that has no server id yet, then posts the photo and deletes
 * the local row only when the server reports success.
 */
package com.ibm.br.epod.business;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.HttpUtil;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImageBusiness {
	private static final String TAG = ChecklistBusiness.class.getName();
	
	/**
	 * Eager singleton: with the private constructor, getInstance returns this one object, so every
	 * caller shares the DAO and network fields below.
	 */
	private static final ImageBusiness INSTANCE = new ImageBusiness();

	/**
	 * Each collaborator is fetched once, when the singleton is built, not on every call.
	 */
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();
	private ImageDao imageDao = ImageDao.getInstance();
	private PodDao podDao = PodDao.getInstance();
	private PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
	private DamageTrackingDao damageTrackingDao = DamageTrackingDao.getInstance();
	private AuditDao auditDao = AuditDao.getInstance();
	private AuditVehicleDao auditVehicleDao = AuditVehicleDao.getInstance();

	private ImageBusiness() {
	}
	
	/**
	 * Builds an unsaved DTO holding only the bytes and the name; the save methods add the owner
	 * links and persist it.
	 */
	public ImageDTO createImageDTO(byte[] image, String name) {
		ImageDTO imageDTO  = new ImageDTO();
		imageDTO.setImage(image);
		imageDTO.setName(name);
		
		return imageDTO;
	}

	/**
	 * Copies the saved item's tracking id, own id, part, type, position and severity onto the
	 * photo, because sendDamageImageToService reads these fields from the image row. It then
	 * stamps the creator and the current date and persists the photo.
	 */
	public ImageDTO saveDamageImage(byte[] image, String name, PhotoTypeEnum photoTypeEnum, DamageTrackingItemDTO savedDamageTrackingItem, SecurityUser.User user) {
		ImageDTO imageDTO  = createImageDTO(image, name);
		imageDTO.setPhotoType(photoTypeEnum);
		
		imageDTO.setDamageTrackingId(savedDamageTrackingItem.getDamageTrackingId());
		imageDTO.setDamageTrackingItemId(savedDamageTrackingItem.getId());
		imageDTO.setDamagePartId(savedDamageTrackingItem.getDamagePartId());
		imageDTO.setDamageTypeId(savedDamageTrackingItem.getDamageTypeId());
		imageDTO.setDamagePosition(savedDamageTrackingItem.getDamagePosition());
		imageDTO.setDamageSeverityId(savedDamageTrackingItem.getDamageSeverityId());
		imageDTO.setUserCreatedId(user.getId());
		imageDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		
		imageDao.saveOrUpdate(imageDTO);

		return imageDTO;
	}
	
	/**
	 * Like saveDamageImage, but linked only to the whole damage tracking record, so the
	 * SchedaDanni upload sends no part, type, position or severity.
	 */
	public ImageDTO saveSchedaDanniImage(byte[] image, String name, PhotoTypeEnum photoTypeEnum, DamageTrackingDTO savedDamageTracking, SecurityUser.User user) {
		ImageDTO imageDTO  = createImageDTO(image, name);
		imageDTO.setPhotoType(photoTypeEnum);
		
		imageDTO.setDamageTrackingId(savedDamageTracking.getId());
		imageDTO.setUserCreatedId(user.getId());
		imageDTO.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		
		imageDao.saveOrUpdate(imageDTO);

		return imageDTO;
	}

	public void removePhoto(ImageDTO imageDTO) {
		imageDao.delete(imageDTO.getId());
	}

	/**
	 * Changes the given DTO in place (bytes, name, creator, date) and writes it with update rather
	 * than saveOrUpdate; the same object is returned.
	 */
	public ImageDTO updatePhoto(ImageDTO imageDTORetrived, byte[] image, String name, SecurityUser.User user) {
		imageDTORetrived.setImage(image);
		imageDTORetrived.setName(name);
		imageDTORetrived.setUserCreatedId(user.getId());
		imageDTORetrived.setOccurredWhen(NavegacaoBusiness.getCurrentDate());
		
		imageDao.update(imageDTORetrived);
		
		return imageDTORetrived;
	}

	/**
	 * Keeps a POD vehicle photo when its POD row is gone or completed. Example: a photo whose POD
	 * has completed false is dropped and waits; a photo whose POD no longer exists locally is
	 * kept.
	 */
	public List<ImageDTO> findAllPodVehicleImagePendingSend(Integer userId){
		List<ImageDTO> imageDTOListOutDated = imageDao.findAllPodVehicle(userId);

		List<ImageDTO> imageDTOListVOC = new ArrayList<ImageDTO>();

		for (ImageDTO imageDTO : imageDTOListOutDated) {
			PODDTO pod = podDao.get(imageDTO.getPodId());

			if (pod == null || pod.getCompleted()) {
				imageDTOListVOC.add(imageDTO);
			}
		}

		return imageDTOListVOC;
	}
	
	/**
	 * Applies the same three gates as findAllDamageImagePendingSend; only the DAO query differs.
	 */
	public List<ImageDTO> findAllSchedadanniImagePendingSend(Integer userId){
		List<ImageDTO> imageDTOListOutDated = imageDao.findAllSchedadanniImage(userId);

		List<ImageDTO> imageDTOListVOC = new ArrayList<ImageDTO>();

		for (ImageDTO imageDTO : imageDTOListOutDated) {
			DamageTrackingDTO damageTracking = damageTrackingDao.get(imageDTO.getDamageTrackingId());

			// A draft damage tracking record holds back its photos; a missing record does not.
			if (damageTracking != null && damageTracking.getDraft()) {
				continue;
			}
			
			// When the damage tracking belongs to a POD vehicle, the photo waits until that POD is
			// completed; a missing POD does not block it.
			PODVehicleDTO podVehicle = podVehicleDao.findBy("damageTrackingId", imageDTO.getDamageTrackingId());
			
			if (podVehicle != null) {
				PODDTO pod = podDao.get(podVehicle.getPodId());

				if (pod != null && !pod.getCompleted()) {
					continue;
				}
				
			}
			
			// Same gate for an audit vehicle: an open audit holds the photo back. A photo linked
			// to neither a POD vehicle nor an audit passes once the draft check allows it.
			AuditVehicleDTO auditVehicle = auditVehicleDao.findBy("damageTrackingId", imageDTO.getDamageTrackingId());
			
			if (auditVehicle != null) {
				AuditDTO audit = auditDao.get(auditVehicle.getAuditId());

				if (audit != null && !audit.getCompleted()) {
					continue;
				}
				
			}
			
			imageDTOListVOC.add(imageDTO);
		}

		return imageDTOListVOC;
	}
	
	/**
	 * Returns the user's damage item photos whose damage tracking is not a draft and whose owning
	 * POD and audit, where present, are completed.
	 */
	public List<ImageDTO> findAllDamageImagePendingSend(Integer userId){
		List<ImageDTO> imageDTOListOutDated = imageDao.findAllDamageImage(userId);

		List<ImageDTO> imageDTOListVOC = new ArrayList<ImageDTO>();

		for (ImageDTO imageDTO : imageDTOListOutDated) {
			DamageTrackingDTO damageTracking = damageTrackingDao.get(imageDTO.getDamageTrackingId());

			if (damageTracking != null && damageTracking.getDraft()) {
				continue;
			}
			
			PODVehicleDTO podVehicle = podVehicleDao.findBy("damageTrackingId", imageDTO.getDamageTrackingId());
			
			if (podVehicle != null) {
				PODDTO pod = podDao.get(podVehicle.getPodId());

				if (pod != null && !pod.getCompleted()) {
					continue;
				}
				
			}
			
			AuditVehicleDTO auditVehicle = auditVehicleDao.findBy("damageTrackingId", imageDTO.getDamageTrackingId());
			
			if (auditVehicle != null) {
				AuditDTO audit = auditDao.get(auditVehicle.getAuditId());

				if (audit != null && !audit.getCompleted()) {
					continue;
				}
				
			}
			
			imageDTOListVOC.add(imageDTO);
		}

		return imageDTOListVOC;
	}

	/**
	 * Concatenates the three filtered lists in POD vehicle, damage, SchedaDanni order, without
	 * removing duplicates.
	 */
	public List<ImageDTO> findAllPendingSend(Integer userId) {
		List<ImageDTO> imageDTOPendingSend = new ArrayList<ImageDTO>();
		imageDTOPendingSend.addAll(findAllPodVehicleImagePendingSend(userId));
		imageDTOPendingSend.addAll(findAllDamageImagePendingSend(userId));
		imageDTOPendingSend.addAll(findAllSchedadanniImagePendingSend(userId));
		
		return imageDTOPendingSend;
	}

	/**
	 * Uploads one POD vehicle photo and returns true only when the server answers success true. On
	 * true the local row is deleted; on any other outcome the row is kept for a later try.
	 */
	public boolean sendPodVehicleImageToService(Long id) {
		// The photo is taken off the upload queue before anything else, so it stays off even when
		// the upload below fails or is skipped.
		UploadQueueUtil.getInstance().removeImage(id);
		
		ImageDTO imageDTO = imageDao.get(id);

		boolean uploaded = false;

		// A missing or read-only row returns false without sending any request.
		if (imageDTO != null && !imageDTO.getReadOnly()) {
			boolean dependencieUpload = true;

			// With no server POD id yet, the POD itself is sent first, and the row is then re-read
			// so the params use what is stored after that send. If the POD send fails, nothing is
			// posted and false is returned.
			if (imageDTO.getPodId() != null && imageDTO.getPodServiceId() == null) {
				PODDTO pod = podDao.get(imageDTO.getPodId());

				if (pod != null) {
					dependencieUpload &= PodBusiness.getInstance().sendToService(pod.getId());

					imageDTO = imageDao.get(id);
				}
			}
			
			if (dependencieUpload) {
				String url = Constants.URL_POD_UPLOAD_VEHICLE_IMAGE;
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("podId", imageDTO.getPodServiceId());
				params.put("vehicleId", imageDTO.getVehicleId());
				// Falls back to the logged-in user when the photo records no creator.
				params.put("userId", imageDTO.getUserCreatedId() != null ? imageDTO.getUserCreatedId() : NavegacaoBusiness.getUserLoggedIn().getId());
				
				NetworkResponse response = networkQueueSynchronous.doPost(url, params, "file", imageDTO.getName(), imageDTO.getImage(), TAG, HttpUtil.getRetryPoliyToRequestPutImageData(), 120000, false);

				// A null response, a body that is not JSON, or a missing success key throws here
				// and is logged, leaving uploaded false.
				try {
					String text = new String(response.data);
					
					JSONObject jsonObject = new JSONObject(text);
					
					uploaded = jsonObject.getBoolean("success");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);	
				}
			} else {
				// dependencieUpload is false on this branch, so this always yields false.
				uploaded = dependencieUpload;
			}
			
		}

		if (uploaded) {
			imageDao.delete(id);
		}
		
		return uploaded;
	}
	
	/**
	 * Same flow as sendPodVehicleImageToService, but the damage tracking record is the parent sent
	 * first, and photoType is added only when set.
	 */
	public boolean sendSchedaDanniImageToService(Long id) {
		UploadQueueUtil.getInstance().removeImage(id);
		
		ImageDTO imageDTO = imageDao.get(id);

		boolean uploaded = false;

		if (imageDTO != null && !imageDTO.getReadOnly()) {
			boolean dependencieUpload = true;

			if (imageDTO.getDamageTrackingId() != null && imageDTO.getDamageTrackingServiceId() == null) {
				DamageTrackingDTO damageTrack = damageTrackingDao.get(imageDTO.getDamageTrackingId());

				if (damageTrack != null) {
					dependencieUpload &= DamageTrackingBusiness.getInstance().sendToService(damageTrack.getId());

					imageDTO = imageDao.get(id);
				}
			}
			
			if (dependencieUpload) {
				String url = Constants.URL_DAMAGE_TRACKING_UPLOAD_SCHEDANNI_IMAGE;
				
				Map<String, Object> params = new HashMap<String, Object>();
				
				if (imageDTO.getPhotoType() != null) params.put("photoType", imageDTO.getPhotoType());
				params.put("damageTrackingId", imageDTO.getDamageTrackingServiceId());
				params.put("userId", imageDTO.getUserCreatedId() != null ? imageDTO.getUserCreatedId() : NavegacaoBusiness.getUserLoggedIn().getId());
				
				NetworkResponse response = networkQueueSynchronous.doPost(url, params, "file", imageDTO.getName(), imageDTO.getImage(), TAG, HttpUtil.getRetryPoliyToRequestPutImageData(), 120000, false);

				try {
					String text = new String(response.data);
					
					JSONObject jsonObject = new JSONObject(text);
					
					uploaded = jsonObject.getBoolean("success");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);	
				}
			} else {
				uploaded = dependencieUpload;
			}
			
		}

		if (uploaded) {
			imageDao.delete(id);
		}
		
		return uploaded;
	}
	
	/**
	 * Same flow again. damagePartId and damageTypeId are always put, even when null, while
	 * photoType, position and severity are put only when set.
	 */
	public boolean sendDamageImageToService(Long id) {
		UploadQueueUtil.getInstance().removeImage(id);
		
		ImageDTO imageDTO = imageDao.get(id);

		boolean uploaded = false;

		if (imageDTO != null && !imageDTO.getReadOnly()) {
			boolean dependencieUpload = true;

			if (imageDTO.getDamageTrackingId() != null && imageDTO.getDamageTrackingServiceId() == null) {
				DamageTrackingDTO damageTrack = damageTrackingDao.get(imageDTO.getDamageTrackingId());

				if (damageTrack != null) {
					dependencieUpload &= DamageTrackingBusiness.getInstance().sendToService(damageTrack.getId());

					imageDTO = imageDao.get(id);
				}
			}
			
			if (dependencieUpload) {
				String url = Constants.URL_DAMAGE_TRACKING_UPLOAD_DAMAGE_IMAGE;
				
				Map<String, Object> params = new HashMap<String, Object>();
				
				if (imageDTO.getPhotoType() != null) params.put("photoType", imageDTO.getPhotoType());
				params.put("damageTrackingId", imageDTO.getDamageTrackingServiceId());
				params.put("damagePartId", imageDTO.getDamagePartId());
				params.put("damageTypeId", imageDTO.getDamageTypeId());
				if (imageDTO.getDamagePosition() != null) params.put("damagePosition", imageDTO.getDamagePosition());
				if (imageDTO.getDamageSeverityId() != null) params.put("damageSeverityId", imageDTO.getDamageSeverityId());
				params.put("userId", imageDTO.getUserCreatedId() != null ? imageDTO.getUserCreatedId() : NavegacaoBusiness.getUserLoggedIn().getId());
				
				NetworkResponse response = networkQueueSynchronous.doPost(url, params, "file", imageDTO.getName(), imageDTO.getImage(), TAG, HttpUtil.getRetryPoliyToRequestPutImageData(), 120000, false);

				try {
					String text = new String(response.data);
					
					JSONObject jsonObject = new JSONObject(text);
					
					uploaded = jsonObject.getBoolean("success");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);	
				}
			} else {
				uploaded = dependencieUpload;
			}
			
		}

		if (uploaded) {
			imageDao.delete(id);
		}
		
		return uploaded;
	}

	
	/**
	 * Queues the user's SchedaDanni photos first, then the damage item photos; POD vehicle photos
	 * are not queued here. An exception is logged and ends both loops, so some photos may already
	 * be queued.
	 */
	public void prepareToSendToService(SecurityUser.User user) {
		try {
			List<ImageDTO> imageDTOListDamageTrackingPhoto = findAllSchedadanniImagePendingSend(user.getId());

			for (ImageDTO imageDTO : imageDTOListDamageTrackingPhoto) {
				UploadQueueUtil.startActionDamageTrackingSchedaDanniImage(imageDTO);
			}
			
			List<ImageDTO> imageDTOListDamagePhoto = findAllDamageImagePendingSend(user.getId());

			for (ImageDTO imageDTO : imageDTOListDamagePhoto) {
				UploadQueueUtil.startActionDamageTrackingDamageImage(imageDTO);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the single eager instance.
	 */
	public static ImageBusiness getInstance() {
		return INSTANCE;
	}
}
