/*
 * Holds one item of a damage tracking as a mutable bean. It records the part, position, severity
 * and type of the damage as ids or strings, a free-text descriptionToOther and note, and draft and
 * fixed flags. It also holds the ids linking it to its damage tracking and to a serviceId, and an
 * ordered set of its images. No method checks or derives any value.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.util.LinkedHashSet;

/**
 * The <code>DamageTrackingItemDTO</code> class is the transfer object for a damage tracking item
 *
 */
public class DamageTrackingItemDTO extends DTOBase {

	/** The damageImages. */
	private LinkedHashSet<ImageDTO> damageImages;
	
	/** The damagePartId. */
	private String damagePartId;
	
	/** The damagePosition. */
	private String damagePosition;
	
	/** The damageSeverityId. */
	private Integer damageSeverityId;
	
	/** The damageTrackingId. */
	private Long damageTrackingId;
	
	/** The damageTypeId. */
	private String damageTypeId;
	
	/** The descriptionToOther. */
	private String descriptionToOther;
	
	/** The draft. */
	private Boolean draft;

	/** The fixed. */
	private Boolean fixed;
	
	/** The id. */
	private Long id;

	/** The note. */
	private String note;
	
	/** The serviceId. */
	private Long serviceId;
	
	/**
	 * Returns the stored LinkedHashSet itself, in insertion order, so changes made through it
	 * change this item. It is null until set.
	 */
	public LinkedHashSet<ImageDTO> getDamageImages() {
		return damageImages;
	}

  /**
   * String, like the id of DamagePartDTO, whereas damageSeverityId is an Integer like the id of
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
	 * Links to the owning damage tracking by its Long id rather than by object reference, and
	 * nothing here updates it if that record's id changes.
	 */
	public Long getDamageTrackingId() {
		return damageTrackingId;
	}

	public String getDamageTypeId() {
		return damageTypeId;
	}

	public String getDescriptionToOther() {
	  return descriptionToOther;
	}

	/**
	 * Boxed Boolean, so null, false and true are three distinct states.
	 */
	public Boolean getDraft() {
		return draft;
	}

	public Boolean getFixed() {
		return fixed;
	}
	
	/**
	 * Returns the Long id, null until set, narrowing the DTOBase return type.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	public String getNote() {
		return note;
	}

	public Long getServiceId() {
		return serviceId;
	}

	/**
	 * Keeps the caller's set reference, so later changes to that set show through getDamageImages.
	 */
	public void setDamageImages(LinkedHashSet<ImageDTO> damageImages) {
		this.damageImages = damageImages;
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
	
	public void setDamageTypeId(String damageTypeId) {
		this.damageTypeId = damageTypeId;
	}

	public void setDescriptionToOther(String descriptionToOther) {
    this.descriptionToOther = descriptionToOther;
	}

	public void setDraft(Boolean draft) {
		this.draft = draft;
	}

	public void setFixed(Boolean fixed) {
		this.fixed = fixed;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}

}
