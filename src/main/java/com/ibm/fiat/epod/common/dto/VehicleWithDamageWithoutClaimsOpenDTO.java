/*
 * Builds a three-level serializable tree. An outer vehicle record holds a list of
 * DamageTrackingItemToClaimDTO entries, and each entry holds its own list of ImageDTO entries. The
 * same damage tracking ids appear at each level: on the outer record, on every item, and on every
 * image together with the item id. The class never sets, links or checks these ids, so a caller
 * can store values that do not match. All fields are boxed types or objects and start null, and
 * lists are stored and returned as the same objects, not copies.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VehicleWithDamageWithoutClaimsOpenDTO implements Serializable {

    /**
     * Describes one image by id, name and size, and also stores its own damageTrackingId and
     * damageTrackingItemId. These copies of the parent ids are kept apart from the objects that
     * hold the image.
     */
    public static class ImageDTO implements Serializable {

        private Long damageTrackingId;
        private Long damageTrackingItemId;
        private Long id;
        private String name;
        /**
         * Boxed Long, so an unset size (null) is distinct from a size of 0.
         */
        private Long size;

        public Long getDamageTrackingId() {
            return this.damageTrackingId;
        }

        public Long getDamageTrackingItemId() {
            return this.damageTrackingItemId;
        }

        public Long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public Long getSize() {
            return this.size;
        }

        public void setDamageTrackingId(Long damageTrackingId) {
            this.damageTrackingId = damageTrackingId;
        }

        public void setDamageTrackingItemId(Long damageTrackingItemId) {
            this.damageTrackingItemId = damageTrackingItemId;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(Long size) {
            this.size = size;
        }

    }

    /**
     * One damage entry. It combines the part, severity and type lookup DTOs with a position,
     * free-text fields, a fixed flag, its images, the time it occurred and a UserDTO.
     */
    public static class DamageTrackingItemToClaimDTO implements Serializable {

        /**
         * Stored separately from images and never derived from it. A caller can set 3 here while
         * images holds 2 entries or is null, so code that needs a count has to choose which one to
         * trust.
         */
        private Integer amountImages;
        private DamagePartDTO damagePart;
        private String damagePosition;
        private DamageSeverityDTO damageSeverity;
        private Long damageTrackingId;
        private DamageTypeDTO damageType;
        private String descriptionToOther;
        /**
         * Boxed Boolean: null, true and false are three separate states, and unboxing a null value
         * throws NullPointerException.
         */
        private Boolean fixed;
        private Long id;
        /**
         * setImages stores the caller's list itself, so adding to that list later changes this DTO
         * too. A null argument stays null and does not become an empty list.
         */
        private List<ImageDTO> images;
        private String note;
        /**
         * java.util.Date can be changed after it is created and is held by reference, so changing
         * the Date passed to setOccurredWhen also changes what getOccurredWhen returns.
         */
        private Date occurredWhen;
        private UserDTO user;

        public Integer getAmountImages() {
            return this.amountImages;
        }

        public DamagePartDTO getDamagePart() {
            return this.damagePart;
        }

        public String getDamagePosition() {
            return this.damagePosition;
        }

        public DamageSeverityDTO getDamageSeverity() {
            return this.damageSeverity;
        }

        public Long getDamageTrackingId() {
            return this.damageTrackingId;
        }

        public DamageTypeDTO getDamageType() {
            return this.damageType;
        }

        public String getDescriptionToOther() {
            return this.descriptionToOther;
        }

        public Boolean getFixed() {
            return this.fixed;
        }

        public Long getId() {
            return this.id;
        }

        public List<ImageDTO> getImages() {
            return this.images;
        }

        public String getNote() {
            return this.note;
        }

        public Date getOccurredWhen() {
            return this.occurredWhen;
        }

        public UserDTO getUser() {
            return this.user;
        }

        public void setAmountImages(Integer amountImages) {
            this.amountImages = amountImages;
        }

        public void setDamagePart(DamagePartDTO damagePart) {
            this.damagePart = damagePart;
        }

        public void setDamagePosition(String damagePosition) {
            this.damagePosition = damagePosition;
        }

        public void setDamageSeverity(DamageSeverityDTO damageSeverity) {
            this.damageSeverity = damageSeverity;
        }

        public void setDamageTrackingId(Long damageTrackingId) {
            this.damageTrackingId = damageTrackingId;
        }

        public void setDamageType(DamageTypeDTO damageType) {
            this.damageType = damageType;
        }

        public void setDescriptionToOther(String descriptionToOther) {
            this.descriptionToOther = descriptionToOther;
        }

        public void setFixed(Boolean fixed) {
            this.fixed = fixed;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setImages(List<ImageDTO> images) {
            this.images = images;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOccurredWhen(Date occurredWhen) {
            this.occurredWhen = occurredWhen;
        }

        public void setUser(UserDTO user) {
            this.user = user;
        }

    }

    /**
     * amountClaimOpen and hasAlreadyClaim are set independently and neither is derived from the
     * other, so a count of 0 with hasAlreadyClaim true can be stored.
     */
    private Integer amountClaimOpen;
    private Long damageTrackingId;
    /**
     * Held by reference like the inner images lists, so the whole tree shares structure with
     * whatever the caller passed in.
     */
    private List<DamageTrackingItemToClaimDTO> damageTrackingItems;
    private Boolean hasAlreadyClaim;
    private LocationDTO location;
    /**
     * Boxed Integer with no range check; null when never set.
     */
    private Integer sequence;
    private VehicleDTO vehicle;

    public Integer getAmountClaimOpen() {
        return this.amountClaimOpen;
    }

    public Long getDamageTrackingId() {
        return this.damageTrackingId;
    }

    public List<DamageTrackingItemToClaimDTO> getDamageTrackingItems() {
        return this.damageTrackingItems;
    }

    public Boolean getHasAlreadyClaim() {
        return this.hasAlreadyClaim;
    }

    public LocationDTO getLocation() {
        return this.location;
    }

    public Integer getSequence() {
        return this.sequence;
    }

    public VehicleDTO getVehicle() {
        return this.vehicle;
    }

    public void setAmountClaimOpen(Integer amountClaimOpen) {
        this.amountClaimOpen = amountClaimOpen;
    }

    public void setDamageTrackingId(Long damageTrackingId) {
        this.damageTrackingId = damageTrackingId;
    }

    public void setDamageTrackingItems(List<DamageTrackingItemToClaimDTO> damageTrackingItems) {
        this.damageTrackingItems = damageTrackingItems;
    }

    public void setHasAlreadyClaim(Boolean hasAlreadyClaim) {
        this.hasAlreadyClaim = hasAlreadyClaim;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setVehicle(VehicleDTO vehicle) {
        this.vehicle = vehicle;
    }

}
