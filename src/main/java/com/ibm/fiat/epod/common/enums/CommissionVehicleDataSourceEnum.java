/*
 * Tells how a vehicle entered a commission: by spreadsheet load or by being added at the draft,
 * pre-commission or commission stage, each with an English description and a label message key.
 */
package com.ibm.fiat.epod.common.enums;

public enum CommissionVehicleDataSourceEnum {

	LOADING_SPREADSHEET("loading spreadsheet", "commission_vehicle_source_data_loading_spreadsheet"),
	/**
	 * The three ADDED_ constants follow the stage names of CommissionStatusEnum.
	 */
	ADDED_DRAFT("Added draft", "commission_vehicle_source_data_added_draft"),
	ADDED_PRE_COMMISSION("Added pre commission", "commission_vehicle_source_data_added_pre_commission"),
	ADDED_COMMISSION("Added commission", "commission_vehicle_source_data_added_commission");

	private String description;
	private String keyInternationalization;

	private CommissionVehicleDataSourceEnum(String description, String keyInternationalization) {
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	public String getDescription() {
		return description;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}

}
