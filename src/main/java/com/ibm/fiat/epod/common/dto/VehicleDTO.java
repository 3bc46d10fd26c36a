/*
 * Describes one vehicle as a mutable bean: identity, brand and model data, color, chassis type,
 * years, yard placement, and an ordered set of DamageTrackingDTO entries. Instances come either
 * from the no-argument constructor plus setters or from an eleven-argument constructor that fills
 * the catalog fields. Equality and hashing use only the String id with an exact class check, and
 * toString prints a subset of the fields.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.util.LinkedHashSet;

public class VehicleDTO extends DTOBase{

	private String id;
	private String brand;
	private String model;
	private String version;

	private String serie;

	private String colorCode;
	private String typeChassi;

	private String description;
	private String colorDescription;

	private Integer modelYear;
	private Integer manufacturingYear;
	/**
	 * brandId and brand are separate strings, and setting one never fills the other.
	 */
	private String brandId;

	private String parkingSpace;
	private String yardPhysical;

	private LinkedHashSet<DamageTrackingDTO> damagesTrackingHistory;

	public VehicleDTO() {
	}

	/**
	 * Parameters run in a different order from the fields, with typeChassi second and colorCode
	 * after description, so check positions when calling; brand, parkingSpace, yardPhysical and
	 * damagesTrackingHistory stay null and must be set afterwards.
	 */
	public VehicleDTO(String id, String typeChassi, String model, String version, String serie, String description,
			String colorCode, String colorDescription, Integer modelYear, Integer manufacturingYear, String brandId) {
		this.id = id;
		this.model = model;
		this.version = version;
		this.serie = serie;
		this.colorCode = colorCode;
		this.typeChassi = typeChassi;
		this.description = description;
		this.colorDescription = colorDescription;
		this.modelYear = modelYear;
		this.manufacturingYear = manufacturingYear;
		this.brandId = brandId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash: id "A" gives 31 * 1 + 65 = 96, and a null id gives 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a VehicleDTO with the same id.
		if (getClass() != obj.getClass())
			return false;
		VehicleDTO other = (VehicleDTO) obj;
		// Vehicles with null ids compare equal to each other.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints id through modelYear only, leaving out brand, brandId, manufacturingYear, the
		// parking fields and the damage history.
		return "VehicleDTO [id=" + id + ", typeChassi=" + typeChassi + ", model=" + model + ", version=" + version
				+ ", serie=" + serie + ", description=" + description + ", colorCode=" + colorCode + ", colorDescription="
				+ colorDescription + ", modelYear=" + modelYear + "]";
	}

	public String getBrand() {
		return brand;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getColorDescription() {
		return colorDescription;
	}

	/**
	 * Returns the stored set itself, which is null until setDamagesTrackingHistory is called.
	 */
	public LinkedHashSet<DamageTrackingDTO> getDamagesTrackingHistory() {
		return damagesTrackingHistory;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getId() {
		return id;
	}

	public Integer getManufacturingYear() {
		return manufacturingYear;
	}

	public String getModel() {
		return model;
	}

	public Integer getModelYear() {
		return modelYear;
	}

	public String getParkingSpace() {
		return parkingSpace;
	}

	public String getSerie() {
		return serie;
	}

	public String getTypeChassi() {
		return typeChassi;
	}

	public String getVersion() {
		return version;
	}

	public String getYardPhysical() {
		return yardPhysical;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setColorDescription(String colorDescription) {
		this.colorDescription = colorDescription;
	}

	public void setDamagesTrackingHistory(LinkedHashSet<DamageTrackingDTO> damagesTrackingHistory) {
		this.damagesTrackingHistory = damagesTrackingHistory;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setManufacturingYear(Integer manufacturingYear) {
		this.manufacturingYear = manufacturingYear;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setModelYear(Integer modelYear) {
		this.modelYear = modelYear;
	}

	public void setParkingSpace(String parkingSpace) {
		this.parkingSpace = parkingSpace;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setTypeChassi(String typeChassi) {
		this.typeChassi = typeChassi;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setYardPhysical(String yardPhysical) {
		this.yardPhysical = yardPhysical;
	}

}
