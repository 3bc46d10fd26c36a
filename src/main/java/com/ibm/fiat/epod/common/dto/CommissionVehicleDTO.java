/*
 * Holds the data for one vehicle inside a commission as a mutable bean. The vehicle is kept both
 * as a VehicleDTO and as a String vehicleId. Its current damage tracking is kept both as an object
 * and as two ids, alongside an ordered history of damage trackings, position, parking and note
 * fields, and the action and data source enums. No method validates or links these values: setting
 * vehicle or damageTracking leaves the matching id untouched, so a caller that needs them to agree
 * must set both. Only accidentCarrier has a default (false); every other field starts null.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

/**
 * The <code>CommissionVehicleDTO</code> class is the transfer object for a commission vehicle
 *
 */
public class CommissionVehicleDTO extends DTOBase {
	
	/** The action. */
	private CommissionVehicleActionEnum action;
	
	/** The classificationId. */
	private Integer classificationId;
	
	/** The commissionId. */
	private Long commissionId;

	/** The completed. */
	private Boolean completed;
	
	/** The damageTracking. */
	private DamageTrackingDTO damageTracking;
	
	/** The damageTrackingId. */
	private Long damageTrackingId;
	
	/** The damageTrackingServiceId. */
	private Long damageTrackingServiceId;
	
	/** The damagesTrackingHistory. */
	private LinkedHashSet<DamageTrackingDTO> damagesTrackingHistory;
	
	/** The dataSource. */
	private CommissionVehicleDataSourceEnum dataSource;
	
	/** The acantonamento date. */
	private Date dateAcantonamento;
	
	/** The deleted date. */
	private Date dateDeleted;
	
	/** The id. */
	private Long id;
	
	/** The latitude. */
	private BigDecimal latitude;

	/** The longitude. */
	private BigDecimal longitude;
	
	/** The note. */
	private String note;
	
	/** The occurredWhen. */
	private Date occurredWhen;
	
	/** The parkingSpace. */
	private String parkingSpace;
	
	/** The serviceId. */
	private Long serviceId;
	
	/** The vehicle. */
	private VehicleDTO vehicle;
	
	/** The vehicleId. */
	private String vehicleId;
	
	/** The yardPhysical. */
	private String yardPhysical;
	
	/** The accidentCarrier. */
	private Boolean accidentCarrier = false;
	
	/**
	 * Reads false on a new object because of the field initializer, and returns null only after
	 * setAccidentCarrier(null).
	 */
	public Boolean getAccidentCarrier() {
		return accidentCarrier;
	}

	public CommissionVehicleActionEnum getAction() {
		return action;
	}

	public Integer getClassificationId() {
		return classificationId;
	}

	public Long getCommissionId() {
		return commissionId;
	}

	/**
	 * Returns a boxed Boolean that is null until it is set, and unboxing that null into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getCompleted() {
		return completed;
	}

	/**
	 * The damage tracking object, damageTrackingId and damageTrackingServiceId are separate
	 * fields, so setting one leaves the other two unchanged.
	 */
	public DamageTrackingDTO getDamageTracking() {
		return damageTracking;
	}

	public Long getDamageTrackingId() {
		return damageTrackingId;
	}
	
	public Long getDamageTrackingServiceId() {
		return damageTrackingServiceId;
	}

	/**
	 * Returns the stored LinkedHashSet itself, not a copy. A caller that adds to or removes from
	 * it changes this object. The set keeps insertion order and skips an element equal, by equals
	 * and hashCode, to one already present. It is null until set, not empty.
	 */
	public LinkedHashSet<DamageTrackingDTO> getDamagesTrackingHistory() {
		return damagesTrackingHistory;
	}
	
	/**
	 * @return Source through to which the data of the commission vehicle
	 *         were generated
	 */
	public CommissionVehicleDataSourceEnum getDataSource() {
		return dataSource;
	}
	
	/**
	 * @return {@link #dateAcantonamento}
	 */
	public Date getDateAcantonamento() {
		return dateAcantonamento;
	}

	/**
	 * @return {@link #dateDeleted}
	 */
	public Date getDateDeleted() {
		return dateDeleted;
	}
	
	/**
	 * Returns the Long id, null until setId is called, narrowing the DTOBase return type.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public String getNote() {
		return note;
	}
	
	/**
	 * Returns the Date object held here, so changing it through this reference changes the stored
	 * value.
	 */
	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public String getParkingSpace() {
		return parkingSpace;
	}

	public Long getServiceId() {
		return serviceId;
	}

	/**
	 * Independent of getVehicleId: the object and the String id are stored separately and never
	 * reconciled.
	 */
	public VehicleDTO getVehicle() {
		return vehicle;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	/**
	 * @return the yardPhysical
	 */
	public String getYardPhysical() {
		return yardPhysical;
	}

	/**
	 * Accepts null, which replaces the false default, so readers that unbox the result must allow
	 * for null.
	 */
	public void setAccidentCarrier(Boolean accidentCarrier) {
		this.accidentCarrier = accidentCarrier;
	}

	public void setAction(CommissionVehicleActionEnum action) {
		this.action = action;
	}

	public void setClassificationId(Integer classificationId) {
		this.classificationId = classificationId;
	}

	public void setCommissionId(Long commissionId) {
		this.commissionId = commissionId;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}

	public void setDamageTracking(DamageTrackingDTO damageTracking) {
		this.damageTracking = damageTracking;
	}

	public void setDamageTrackingId(Long damageTrackingId) {
		this.damageTrackingId = damageTrackingId;
	}

	public void setDamageTrackingServiceId(Long damageTrackingServiceId) {
		this.damageTrackingServiceId = damageTrackingServiceId;
	}

	/**
	 * Keeps the caller's set reference, so later changes to that set by the caller show through
	 * getDamagesTrackingHistory.
	 */
	public void setDamagesTrackingHistory(LinkedHashSet<DamageTrackingDTO> damagesTrackingHistory) {
		this.damagesTrackingHistory = damagesTrackingHistory;
	}
	
	/**
	 * @param dataSource Source through to which the data of the commission vehicle were generated
	 */
	public void setDataSource(CommissionVehicleDataSourceEnum dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * @param dateAcantonamento to set
	 */
	public void setDateAcantonamento(Date dateAcantonamento) {
		// Stores the Date reference as given, null included.
		this.dateAcantonamento = dateAcantonamento;
	}
	
	/**
	 * @param dateDeleted to set
	 */
	public void setDateDeleted(Date dateDeleted) {
		this.dateDeleted = dateDeleted;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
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

	public void setParkingSpace(String parkingSpace) {
		this.parkingSpace = parkingSpace;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}

	public void setVehicle(VehicleDTO vehicle) {
		this.vehicle = vehicle;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	
	/**
	 * Plain assignment with no trimming or check, so an empty string is kept as is.
	 */
	public void setYardPhysical(String yardPhysical) {
		this.yardPhysical = yardPhysical;
	}
	
}
