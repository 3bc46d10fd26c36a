/*
 * Maps ChecklistVehicleDTO objects to rows of the checklistVehicle table through BaseDao. Dates
 * are stored in the millisecond text format, and coordinates are stored as decimal strings. The
 * class is a singleton reached through getInstance, and save copies the returned row id back into
 * the DTO.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;

import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;

public class ChecklistVehicleDao extends BaseDao<ChecklistVehicleDTO, Long> {

	private static final ChecklistVehicleDao INSTANCE = new ChecklistVehicleDao();

	private ChecklistVehicleDao() {}

	@Override
	public String getTableName() {
		return "checklistVehicle";
	}

	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	protected ChecklistVehicleDTO contentValuesToObject(ContentValues contentValues) {
		if(contentValues == null) {
			return null;
		}
		ChecklistVehicleDTO dto = new ChecklistVehicleDTO();
		dto.setId(contentValues.getAsLong("id"));
		// getAsInteger converts the Long that executeQuery stores for INTEGER columns.
		dto.setChecklistId(contentValues.getAsInteger("checklistId"));
		dto.setVehicleId(contentValues.getAsString("vehicleId"));
		dto.setLocationId(contentValues.getAsLong("locationId"));
		dto.setNote(contentValues.getAsString("note"));
		// The timestamp is read as text and parsed, and it becomes null when empty or unparseable.
		dto.setOccurredWhen(getDateTimeFromString(contentValues.getAsString("occurredWhen")));
		// Coordinates are read as text and parsed into BigDecimal, so a non-numeric stored value
		// throws.
		dto.setLatitude(getBigDecimalFromString(contentValues.getAsString("latitude")));
		dto.setLongitude(getBigDecimalFromString(contentValues.getAsString("longitude")));
		dto.setUserCreatedId(contentValues.getAsInteger("userCreatedId"));
		dto.setSectorCreatedId(contentValues.getAsInteger("sectorCreatedId"));
		dto.setCountryId(contentValues.getAsInteger("countryId"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(ChecklistVehicleDTO dto) {
		if(dto == null) {
			return null;
		}
		ContentValues contentValues = new ContentValues();
		// The id is put in every map, and BaseDao.update reads its WHERE value from this entry.
		contentValues.put("id", dto.getId());
		contentValues.put("checklistId", dto.getChecklistId());
		contentValues.put("vehicleId", dto.getVehicleId());
		contentValues.put("locationId", dto.getLocationId());
		contentValues.put("note", dto.getNote());
		contentValues.put("occurredWhen", getStringFromDateTime(dto.getOccurredWhen()));
		contentValues.put("latitude", getStringFromBigDecimal(dto.getLatitude()));
		contentValues.put("longitude", getStringFromBigDecimal(dto.getLongitude()));
		contentValues.put("userCreatedId", dto.getUserCreatedId());
		contentValues.put("sectorCreatedId", dto.getSectorCreatedId());
		contentValues.put("countryId", dto.getCountryId());
		return contentValues;
	}

	@Override
	public long save(ChecklistVehicleDTO dto) {
		// BaseDao.save returns -1 when the insert fails, and that value is still written into the
		// DTO as its id.
		long id = super.save(dto);
		dto.setId(id);
		return id;
	}

	public static ChecklistVehicleDao getInstance() {
	    return INSTANCE;
	}

}
