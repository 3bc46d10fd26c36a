/*
 * Organizational sectors a record can be assigned to, each with an Integer code from 1 to 17, a
 * label and a message key for translated text.
 */
package com.ibm.fiat.epod.common.enums;

/**
 * There is no findById here, so turning a stored code into a sector needs a scan of values() that
 * compares getId() with equals.
 */
public enum SectorEnum {

	/**
	 * The label for MANUFACTURE is "PIC", so the label and the constant name can differ; use the
	 * message key for translated display text.
	 */
	MANUFACTURE (1, "PIC","sector_manufacture"),
	LOGISTICS (2, "Logistics","sector_logistics"),
	PENSILINA (3, "Pensilina","sector_pensilina"),
	PARKING (4,	"Parking","sector_parking"),
	SHIPPING (5, "Shipping","sector_shipping"),
	DEALER (6, "Dealer","sector_dealer"),
	PORT (7, "Port","sector_port"),
	TRANSPORT (8, "Transport","sector_transporter"),
	OWNER (9, "Owner","sector_owner"),
	INSURANCE (10, "Insurace","sector_insurance"),
	FOCUSED_INSPECTION (11, "Focused inspection","sector_focused_inspection"),
	BODY_CUSTOM (12, "Body custom","sector_body_custom"),
	QUALITY_REPAIR (13, "Quality repair","sector_repair_quality"),
	ENGINEERING (14, "Engineering","sector_engineering"),
	CESVI (15, "Cesvi", "sector_sesvi"),
	RICOF (16,"RICOF", "sector_ricof"),
	SCUDERIA (17,"Scuderia", "sector_scuderia")
	;

	private Integer id;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	private SectorEnum(Integer id, String description, String keyInternationalization){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	public String getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
}
