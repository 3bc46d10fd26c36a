/*
 * Holds one vehicle checklist record: which checklist applies, where and when it was done, who
 * created it, and the ids of checklist items recorded for it. Item ids accumulate in an
 * insertion-ordered set through addChecklistItemId, which creates the set on first use, or are
 * replaced all at once by setChecklistItemsId. The nested ChecklistVehicleItemDTO models a single
 * link between a checklist vehicle id and an item id.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class ChecklistVehicleDTO extends DTOBase {

    private Integer checklistId;
    private Integer countryId;
    private Long id;
    private Date occurredWhen;
    private BigDecimal latitude;
    private BigDecimal longitude;
    private String note;
    private String vehicleId;
    private Long locationId;
    private Integer sectorCreatedId;
    private Integer userCreatedId;

    /**
     * Null until the first add or set; duplicates are ignored, so adding 3, 5, 3 leaves [3, 5] in
     * that order.
     */
    private LinkedHashSet<Integer> checklistItemsId;

    /**
     * Creates the set lazily so callers need no null check before adding; a null id is stored as
     * an element too, since LinkedHashSet accepts null.
     */
    public void addChecklistItemId(Integer checklistItemId) {
        if (checklistItemsId == null) {
            checklistItemsId = new LinkedHashSet<>();
        }

        checklistItemsId.add(checklistItemId);
    }

    /**
     * Static nested, so instances need no enclosing ChecklistVehicleDTO; it pairs its own Long id
     * with the parent's Long id and an Integer item id.
     */
    public static class ChecklistVehicleItemDTO extends DTOBase {
        public ChecklistVehicleItemDTO() {

        }

        public ChecklistVehicleItemDTO(Long id, Long checklistVehicleId, Integer checklistVehicleItemId) {
            this.id = id;
            this.checklistVehicleId = checklistVehicleId;
            this.checklistVehicleItemId = checklistVehicleItemId;
        }

        private Long id;
        private Long checklistVehicleId;
        private Integer checklistVehicleItemId;

        public Long getChecklistVehicleId() {
            return checklistVehicleId;
        }

        public Integer getChecklistVehicleItemId() {
            return checklistVehicleItemId;
        }

        public Long getId() {
            return id;
        }

        public void setChecklistVehicleId(Long checklistVehicleId) {
            this.checklistVehicleId = checklistVehicleId;
        }

        public void setChecklistVehicleItemId(Integer checklistVehicleItemId) {
            this.checklistVehicleItemId = checklistVehicleItemId;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    public Integer getChecklistId() {
        return checklistId;
    }

    /**
     * Exposes the backing set itself, typed as Set: callers see null before any add, and their
     * changes alter this DTO.
     */
    public Set<Integer> getChecklistItemsId() {
        return checklistItemsId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public Long getLocationId() {
        return locationId;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public String getNote() {
        return note;
    }

    public Date getOccurredWhen() {
        return occurredWhen;
    }

    public Integer getSectorCreatedId() {
        return sectorCreatedId;
    }

    public Integer getUserCreatedId() {
        return userCreatedId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setChecklistId(Integer checklistId) {
        this.checklistId = checklistId;
    }

    /**
     * Replaces the set with the caller's object; later addChecklistItemId calls add into that same
     * set.
     */
    public void setChecklistItemsId(LinkedHashSet<Integer> checklistItemsId) {
        this.checklistItemsId = checklistItemsId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOccurredWhen(Date occurredWhen) {
        this.occurredWhen = occurredWhen;
    }

    public void setSectorCreatedId(Integer sectorCreatedId) {
        this.sectorCreatedId = sectorCreatedId;
    }

    public void setUserCreatedId(Integer userCreatedId) {
        this.userCreatedId = userCreatedId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
