/*
 * Holds one checklist item's Integer id, description and internationalization key, either filled
 * property by property after the empty constructor or set in one step.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

public class ChecklistItemDTO extends DTOBase {

    public ChecklistItemDTO() {

    }

    /**
     * Assigns all three fields at once; a null argument leaves that field unset, as the empty
     * constructor does.
     */
    public ChecklistItemDTO(Integer id, String description, String keyInternationalization) {
        this.id = id;
        this.description = description;
        this.keyInternationalization = keyInternationalization;
    }

    private String description;
    private Integer id;
    private String keyInternationalization;

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getKeyInternationalization() {
        return keyInternationalization;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKeyInternationalization(String keyInternationalization) {
        this.keyInternationalization = keyInternationalization;
    }
}
