/*
 * Holds one image as a mutable bean: the raw bytes in image, with name, photoType and
 * occurredWhen. It also carries the ids that attach it to other records: a damage tracking and its
 * item (each with its own service id), a pod, pod service and pod vehicle, a vehicle, a
 * modelColorId, and two user ids. The damage part, position, severity and type are repeated as
 * ids. Which of these are set depends on the caller; no method here fills, checks or relates them,
 * and each starts null.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;

import java.util.Date;

/**
 * The <code>ImageDTO</code> class is the transfer object for an image
 *
 */
public class ImageDTO extends DTOBase {
	
	/** The damagePartId. */
	private String damagePartId;
	
	/** The damagePosition. */
	private String damagePosition;
	
	/** The damageSeverityId. */
	private Integer damageSeverityId;
	
	/** The damageTrackingId. */
	private Long damageTrackingId;
	
	/** The damageTrackingItemId. */
	private Long damageTrackingItemId;

	/** The damageTrackingItemServiceId. */
	private Long damageTrackingItemServiceId;
	
	/** The damageTrackingServiceId. */
	private Long damageTrackingServiceId;
	
	/** The damageTypeId. */
	private String damageTypeId;
	
	/** The id. */
	private Long id;
	
	/** The image. */
	private byte[] image;
	
	/** The modelColorId. */
	private String modelColorId;
	
	/** The name. */
	private String name;
	
	/** The occurredWhen. */
	private Date occurredWhen;
	
	/** The photoType. */
	private PhotoTypeEnum photoType;
	
	/** The service podId. */
	private Long podId;
	
	/** The service podServiceId. */
	private Long podServiceId;

	/** The service podVehicleId. */
	private Long podVehicleId;
	
	/** The readOnly. */
	private Boolean readOnly;
	
	/** The serviceId. */
	private Long serviceId;
	
	/** The userCreatedId. */
	private Integer userCreatedId;
	
	/** The userId. */
	private Integer userId;

	/** The vehicleId. */
	private String vehicleId;	
	
	/**
	 * String, matching the id type of DamagePartDTO, while damageSeverityId is Integer to match
	 * DamageSeverityDTO.
	 */
	public String getDamagePartId() {
		return damagePartId;
	}

	public String getDamagePosition() {
		return damagePosition;
	}

	public Integer getDamageSeverityId() {
		return damageSeverityId;
	}

	/**
	 * damageTrackingId and damageTrackingServiceId are separate Long fields, and setting one
	 * leaves the other unchanged.
	 */
	public Long getDamageTrackingId() {
		return damageTrackingId;
	}

	public Long getDamageTrackingItemId() {
		return damageTrackingItemId;
	}
	
	/**
	 * Kept apart from damageTrackingItemId, so both may be set, one may be set, or neither.
	 */
	public Long getDamageTrackingItemServiceId() {
		return damageTrackingItemServiceId;
	}
	
	public Long getDamageTrackingServiceId() {
		return damageTrackingServiceId;
	}
	
	public String getDamageTypeId() {
		return damageTypeId;
	}
	
	/**
	 * Returns the Long id, null until set, narrowing the DTOBase return type.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	/**
	 * Returns the stored byte array itself, not a copy, so writing into it changes the image held
	 * here. It is null until set.
	 */
	public byte[] getImage() {
		return image;
	}

	public String getModelColorId() {
		return modelColorId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored Date object, so changing it through this reference changes this image's
	 * time.
	 */
	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public PhotoTypeEnum getPhotoType() {
		return photoType;
	}
	
	/**
	 * podId, podServiceId and podVehicleId are three independent Long fields with no link enforced
	 * between them.
	 */
	public Long getPodId() {
    return podId;
  }

  public Long getPodServiceId() {
    return podServiceId;
  }

  public Long getPodVehicleId() {
    return podVehicleId;
  }
  
	/**
	 * Boxed Boolean, so null (never set) is distinct from false.
	 */
	public Boolean getReadOnly() {
		return readOnly;
	}
	
	public Long getServiceId() {
    return serviceId;
  }

  /**
   * userCreatedId and userId are separate Integer fields, and setting one does not fill the other.
   */
  public Integer getUserCreatedId() {
		return userCreatedId;
	}
	
	public Integer getUserId() {
		return userId;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setDamagePartId(String damagePartId) {
		this.damagePartId = damagePartId;
	}

	public void setDamagePosition(String damagePosition) {
		this.damagePosition = damagePosition;
	}

	public void setDamageSeverityId(Integer damageSeverityId) {
		this.damageSeverityId = damageSeverityId;
	}

	public void setDamageTrackingId(Long damageTrackingId) {
		this.damageTrackingId = damageTrackingId;
	}

	public void setDamageTrackingItemId(Long damageTrackingItemId) {
		this.damageTrackingItemId = damageTrackingItemId;
	}

	public void setDamageTrackingItemServiceId(Long damageTrackingItemServiceId) {
    this.damageTrackingItemServiceId = damageTrackingItemServiceId;
  }

  public void setDamageTrackingServiceId(Long damageTrackingServiceId) {
		this.damageTrackingServiceId = damageTrackingServiceId;
	}

	public void setDamageTypeId(String damageTypeId) {
		this.damageTypeId = damageTypeId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Stores the array passed as file without copying, so the caller and this object share the
	 * same bytes, and a null argument clears the image.
	 */
	public void setImage(byte[] file) {
		this.image = file;
	}

	public void setModelColorId(String modelColorId) {
		this.modelColorId = modelColorId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the Date reference as given, null included.
	 */
	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}
	
	/**
	 * Accepts null, leaving the image with no photo type.
	 */
	public void setPhotoType(PhotoTypeEnum photoType) {
		this.photoType = photoType;
	}
	
	public void setPodId(Long podId) {
    this.podId = podId;
  }

  public void setPodServiceId(Long podServiceId) {
    this.podServiceId = podServiceId;
  }

  public void setPodVehicleId(Long podVehicleId) {
    this.podVehicleId = podVehicleId;
  }

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setServiceId(Long serviceId) {
    this.serviceId = serviceId;
  }


	public void setUserCreatedId(Integer userCreatedId) {
		this.userCreatedId = userCreatedId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * Plain String assignment, unlike the Long ids used for the damage tracking and pod links.
	 */
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

}
