/*
 * Maps rows of the commissionVehicle table to CommissionVehicleDTO objects and back, and offers
 * two bulk writes keyed by a foreign column. One sets the service id of a damage history on every
 * vehicle row that points at a given local history; the other deletes all vehicle rows of a
 * commission. Each bulk method opens its own writable connection and closes it before returning.
 * Enum, date-time and coordinate fields go through BaseDao converters as text.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;

public class CommissionVehicleDao extends
        BaseDao<CommissionVehicleDTO, Long> {

    private final static CommissionVehicleDao INSTANCE = new CommissionVehicleDao();

    private CommissionVehicleDao() {
    }

    /**
     * Null input yields null. Both damageTrackingId, the local link, and damageTrackingServiceId
     * are read, so a vehicle can point at a history by either id. completed is read with
     * getAsBoolean, which also accepts the integer 0 or 1 form that SQLite returns.
     */
    @Override
    protected CommissionVehicleDTO contentValuesToObject(ContentValues values) {

        if (values == null) {
            return null;
        }

        CommissionVehicleDTO commissionVehicle = new CommissionVehicleDTO();

        commissionVehicle.setId(
                values.getAsLong(
                        "id"));

        commissionVehicle.setServiceId(
                values.getAsLong(
                        "serviceId"));

        commissionVehicle.setCommissionId(
                values.getAsLong(
                        "commissionId"));

        commissionVehicle.setVehicleId(
                values.getAsString(
                        "vehicleId"));

        commissionVehicle.setAction(
                getCommissionVehicleActionEnumFromString(
                        values.getAsString(
                                "action")));

        commissionVehicle.setDateDeleted(
                getDateTimeFromString(
                        values.getAsString(
                                "dateDeleted")));

        commissionVehicle.setDataSource(
                getCommissionVehicleDataSourceEnumFromString(
                        values.getAsString(
                                "dataSource")));

        commissionVehicle.setNote(
                values.getAsString(
                        "note"));

        commissionVehicle.setParkingSpace(
                values.getAsString(
                        "parkingSpace"));

        commissionVehicle.setYardPhysical(
                values.getAsString(
                        "yardPhysical"));

        commissionVehicle.setDateAcantonamento(
                getDateTimeFromString(
                        values.getAsString(
                                "dateAcantonamento")));

        commissionVehicle.setOccurredWhen(
                getDateTimeFromString(
                        values.getAsString(
                                "occurredWhen")));

        commissionVehicle.setNote(
                values.getAsString(
                        "note"));

        commissionVehicle.setLatitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "latitude")));

        commissionVehicle.setLongitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "longitude")));

        commissionVehicle.setClassificationId(
                values.getAsInteger(
                        "classificationId"));

        commissionVehicle.setDamageTrackingId(
                values.getAsLong(
                        "damageTrackingId"));

        commissionVehicle.setCompleted(
                values.getAsBoolean(
                        "completed"));

        commissionVehicle.setDamageTrackingServiceId(
                values.getAsLong(
                        "damageTrackingServiceId"));

        return commissionVehicle;
    }

    /**
     * Writes the keys that contentValuesToObject reads. damageTrackingId, classificationId and
     * parkingSpace are put as they are, so null values are stored as NULL, and the completeness
     * counts in CommissionDao treat NULL as missing data.
     */
    @Override
    protected ContentValues objectToContentValues(CommissionVehicleDTO commissionVehicle) {

        if (commissionVehicle == null) {
            return null;
        }

        ContentValues commissionVehicleValues = new ContentValues();

        commissionVehicleValues.put(
                "id",
                commissionVehicle.getId());

        commissionVehicleValues.put(
                "serviceId",
                commissionVehicle.getServiceId());

        commissionVehicleValues.put(
                "commissionId",
                commissionVehicle.getCommissionId());

        commissionVehicleValues.put(
                "vehicleId",
                commissionVehicle.getVehicleId());

        commissionVehicleValues.put(
                "action",
                getStringFromCommissionVehicleActionEnum(commissionVehicle.getAction()));

        commissionVehicleValues.put(
                "dateDeleted",
                getStringFromDateTime(commissionVehicle.getDateDeleted()));

        commissionVehicleValues.put(
                "dataSource",
                getStringFromCommissionVehicleDataSourceEnum(
                        commissionVehicle.getDataSource()));

        commissionVehicleValues.put(
                "note",
                commissionVehicle.getNote());

        commissionVehicleValues.put(
                "parkingSpace",
                commissionVehicle.getParkingSpace());

        commissionVehicleValues.put(
                "yardPhysical",
                commissionVehicle.getYardPhysical());

        commissionVehicleValues.put(
                "dateAcantonamento",
                getStringFromDateTime(commissionVehicle.getDateAcantonamento()));

        commissionVehicleValues.put(
                "occurredWhen",
                getStringFromDateTime(commissionVehicle.getOccurredWhen()));

        commissionVehicleValues.put(
                "note",
                commissionVehicle.getNote());

        commissionVehicleValues.put(
                "latitude",
                getStringFromBigDecimal(commissionVehicle.getLatitude()));

        commissionVehicleValues.put(
                "longitude",
                getStringFromBigDecimal(commissionVehicle.getLongitude()));

        commissionVehicleValues.put(
                "classificationId",
                commissionVehicle.getClassificationId());

        commissionVehicleValues.put(
                "damageTrackingId",
                commissionVehicle.getDamageTrackingId());

        commissionVehicleValues.put(
                "completed",
                commissionVehicle.getCompleted());

        commissionVehicleValues.put(
                "damageTrackingServiceId",
                commissionVehicle.getDamageTrackingServiceId());

        return commissionVehicleValues;
    }

    /**
     * Sets damageTrackingServiceId on every commission vehicle row whose damageTrackingId equals
     * the given local id, and returns how many rows changed. Example: two vehicle rows linked to
     * local history 7, called with (7, 42), both get damageTrackingServiceId 42 and the method
     * returns 2. A local id that no row uses changes nothing and returns 0.
     */
    public int updateDamageTrackingServiceIdByLocalId(Long damageTrackingId,
                                                      Long damageTrackingServiceId) {
        SQLiteDatabase dbw = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("damageTrackingServiceId", damageTrackingServiceId);

        int rowsAffected = dbw.update(
                getTableName(),
                values,
                " damageTrackingId = ? ",
                new String[]{String.valueOf(damageTrackingId)});

        dbw.close();

        return rowsAffected;
    }

    /**
     * Removes every commission vehicle row of the given commission and returns the number removed,
     * 0 when none match; the id is bound as text through String.valueOf.
     */
    public int deleteByCommissionId(Long commissionId) {
        SQLiteDatabase dbw = getWritableDatabase();
        int rowsAffected = dbw.delete(
                getTableName(),
                " commissionId = ? ",
                new String[]{String.valueOf(commissionId)});

        dbw.close();

        return rowsAffected;
    }

    @Override
    public String getIdName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "commissionVehicle";
    }

    public static CommissionVehicleDao getInstance() {
        return INSTANCE;
    }
}
