package com.ibm.fiat.epod.common.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of each checklist. Ids are unique over all checklists, since a vehicle checklist
 * stores only its items' ids. AUDIT_TARGET has no items.
 */
public enum ChecklistItemEnum {

	PIC_KEYS(1, ChecklistEnum.PIC, "Keys", "checklist_item_pic_keys"),
	PIC_OWNER_MANUAL(2, ChecklistEnum.PIC, "Owner's manual", "checklist_item_pic_owner_manual"),
	PIC_SPARE_WHEEL(3, ChecklistEnum.PIC, "Spare wheel", "checklist_item_pic_spare_wheel"),
	PIC_TOOL_KIT(4, ChecklistEnum.PIC, "Jack and tool kit", "checklist_item_pic_tool_kit"),
	PIC_FLOOR_MATS(5, ChecklistEnum.PIC, "Floor mats", "checklist_item_pic_floor_mats"),
	/**
	 * The only item that carries a note, typed when it is checked.
	 */
	PIC_OTHER_NON_CONFORMITIES(6, ChecklistEnum.PIC, "Other non-conformities", "checklist_item_pic_other_non_conformities"),

	AUDIT_YARD_PARKED_IN_PLACE(7, ChecklistEnum.AUDIT_YARD, "Parked in its place", "checklist_item_audit_yard_parked_in_place"),
	AUDIT_YARD_DOORS_LOCKED(8, ChecklistEnum.AUDIT_YARD, "Doors locked", "checklist_item_audit_yard_doors_locked"),
	AUDIT_YARD_PROTECTIVE_FILM(9, ChecklistEnum.AUDIT_YARD, "Protective film in place", "checklist_item_audit_yard_protective_film"),

	AUDIT_SHIPPING_SECURED(10, ChecklistEnum.AUDIT_SHIPPING, "Secured on the truck", "checklist_item_audit_shipping_secured"),
	AUDIT_SHIPPING_DOCUMENTS(11, ChecklistEnum.AUDIT_SHIPPING, "Documents on board", "checklist_item_audit_shipping_documents"),

	CRONOS_B_KEYS(12, ChecklistEnum.CRONOS_B, "Keys", "checklist_item_cronos_b_keys"),
	CRONOS_B_DOCUMENTS(13, ChecklistEnum.CRONOS_B, "Documents", "checklist_item_cronos_b_documents"),
	CRONOS_B_FUEL_LEVEL(14, ChecklistEnum.CRONOS_B, "Minimum fuel level", "checklist_item_cronos_b_fuel_level"),
	;

	private Integer id;
	private ChecklistEnum checklist;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	private ChecklistItemEnum(Integer id, ChecklistEnum checklist, String description, String keyInternationalization) {
		this.id = id;
		this.checklist = checklist;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	/**
	 * Returns null for a null or unknown id.
	 */
	public static ChecklistItemEnum getById(Integer id) {
		for (ChecklistItemEnum item : values()) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The items of the checklist, in declaration order; empty for a checklist without items.
	 */
	public static List<ChecklistItemEnum> getAllItemsByChecklist(ChecklistEnum checklist) {
		List<ChecklistItemEnum> items = new ArrayList<>();
		for (ChecklistItemEnum item : values()) {
			if (item.checklist == checklist) {
				items.add(item);
			}
		}
		return items;
	}

	public Integer getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
}
