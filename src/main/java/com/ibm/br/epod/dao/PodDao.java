/*
 * Maps PODs between PODDTO and the pod table, storing the timestamp and coordinates as text
 * through BaseDao converters. Besides the inherited operations, it answers two questions with raw
 * SQL. The first is whether every shipped vehicle of a shipment already has a finished POD entry.
 * The second is which POD of a user, with no shipment and not completed, is still open. Access
 * goes through the single instance from getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;

import com.ibm.fiat.epod.common.dto.PODDTO;

import java.util.List;

public class PodDao extends BaseDao<PODDTO, Long> {

	private static final PodDao INSTANCE = new PodDao();

	private PodDao() {}
	
	@Override
	protected PODDTO contentValuesToObject(final ContentValues values) {
		if (values == null) {
			return null;
		}
		PODDTO dto = new PODDTO();
		dto.setId(values.getAsLong("id"));
		dto.setShippingId(values.getAsString("shippingId"));
		dto.setFromLocationId(values.getAsLong("fromLocationId"));
		dto.setToLocationId(values.getAsLong("toLocationId"));
		dto.setNote(values.getAsString("note"));
		dto.setOccurredWhen(getDateTimeFromString(values.getAsString("occurredWhen")));
		// Latitude and longitude are read back from text with the same converters that wrote them,
		// so a BigDecimal keeps the digits it was stored with.
		dto.setLatitude(getBigDecimalFromString(values.getAsString("latitude")));
		dto.setLongitude(getBigDecimalFromString(values.getAsString("longitude")));
		dto.setIsCreatorUserReceiving(values.getAsBoolean("isCreatorUserReceiving"));
		dto.setUserCreatedId(values.getAsInteger("userCreatedId"));
		dto.setUserCreatedUsername(values.getAsString("userCreatedUsername"));
		dto.setUserCreatedSignature(values.getAsString("userCreatedSignature"));
		dto.setSectorCreatedId(values.getAsInteger("sectorCreatedId"));
		dto.setUserValidatorId(values.getAsInteger("userValidatorId"));
		dto.setUserValidatorUsername(values.getAsString("userValidatorUsername"));
		dto.setUserValidatorSignature(values.getAsString("userValidatorSignature"));
		dto.setSectorValidatorId(values.getAsInteger("sectorValidatorId"));
		dto.setCountryId(values.getAsInteger("countryId"));
		dto.setCompleted(values.getAsBoolean("completed"));
		dto.setIsCronosB(values.getAsBoolean("isCronosB"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(final PODDTO dto) {
		if (dto == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", dto.getId());
		values.put("shippingId", dto.getShippingId());
		values.put("fromLocationId", dto.getFromLocationId());
		values.put("toLocationId", dto.getToLocationId());
		values.put("note", dto.getNote());
		values.put("occurredWhen", getStringFromDateTime(dto.getOccurredWhen()));
		values.put("latitude", getStringFromBigDecimal(dto.getLatitude()));
		values.put("longitude", getStringFromBigDecimal(dto.getLongitude()));
		values.put("isCreatorUserReceiving", dto.getIsCreatorUserReceiving());
		values.put("userCreatedId", dto.getUserCreatedId());
		values.put("userCreatedUsername", dto.getUserCreatedUsername());
		values.put("userCreatedSignature", dto.getUserCreatedSignature());
		values.put("sectorCreatedId", dto.getSectorCreatedId());
		values.put("userValidatorId", dto.getUserValidatorId());
		values.put("userValidatorUsername", dto.getUserValidatorUsername());
		values.put("userValidatorSignature", dto.getUserValidatorSignature());
		values.put("sectorValidatorId", dto.getSectorValidatorId());
		values.put("countryId", dto.getCountryId());
		values.put("completed", dto.getCompleted());
		values.put("isCronosB", dto.getIsCronosB());
		return values;
	}

	public boolean existsPodForAllVehicles(String shippingId) {
		// The query counts the shipment's vehicles that have no POD on that shipment with a
		// podVehicle row that is delivered or has an issue reason. Example: 3 vehicles, 2
		// delivered and 1 with an issue reason, give count 0 and true. If one vehicle has neither,
		// count is 1 and the result is false.
		List<ContentValues> list = this
				.executeQuery(
						"SELECT COUNT(*) AS count " +
						"FROM vehicleShipped " +
						"WHERE vehicleShipped.shippingId = ? " +
						"AND NOT EXISTS ( " +
						" SELECT 1 FROM pod " +
						" INNER JOIN podVehicle ON podVehicle.podId = pod.id " +
						" WHERE pod.shippingId = vehicleShipped.shippingId " +
						" AND podVehicle.vehicleId = vehicleShipped.vehicleId " +
						" AND (podVehicle.delivered = 1 OR podVehicle.issueReason IS NOT NULL) " +
						") ",
						new String[]{ shippingId });

        Long count = 0L;

        // If no row comes back, count keeps its start value of 0 and the method returns true. A
        // shipment with no vehicleShipped rows also counts 0.
        if(null != list && !list.isEmpty()) {
            count = list.get(0).getAsLong("count");
        }

        return count <= 0L;
	}

	public PODDTO getPODHandoverNotCompleted(Integer userId, boolean isCronosB) {

		// The boolean is passed as "1" or "0" to match the stored flag. Only the first match is
		// used, and since there is no ORDER BY, SQLite's row order decides which one is returned
		// when several are open.
		List<ContentValues> list = this.executeQuery("SELECT * FROM pod WHERE shippingId IS NULL AND completed = 0 AND userCreatedId = ? AND isCronosB = ? ", new String[] { String.valueOf(userId), isCronosB ? "1" : "0" });

		if (!list.isEmpty()) {
			return this.contentValuesToObject(list.get(0));
		}

		// Returns null when the user has no open entry for that flag.
		return null;
	}

	public static PodDao getInstance() {
		return INSTANCE;
	}


	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	public String getTableName() {
		return "pod";
	}

}
