/*
 * Maps rows of the damageTracking table to DamageTrackingDTO objects and back, gives readOnly a
 * default before the inherited save paths, and lists draft histories. save and saveOrUpdate both
 * set readOnly to false when it is null before delegating to BaseDao, so neither writes a null
 * readOnly; save also copies the returned id onto the DTO. Histories written by the bulk load in
 * CommissionDao do not go through these methods: they are inserted directly with readOnly true and
 * draft false.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;

import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;

import java.util.List;

public class DamageTrackingDao extends
        BaseDao<DamageTrackingDTO, Long> {

    private final static DamageTrackingDao INSTANCE = new DamageTrackingDao();

    private DamageTrackingDao() {
    }

    /**
     * Null input yields null. readOnly and draft are read with getAsBoolean, occurredWhen as
     * date-time text, the coordinates as decimal text, and source through the enum helper.
     */
    @Override
    protected DamageTrackingDTO contentValuesToObject(ContentValues values) {

        if (values == null) {
            return null;
        }

        DamageTrackingDTO damageTracking = new DamageTrackingDTO();

        damageTracking.setId(
                values.getAsLong(
                        "id"));

        damageTracking.setServiceId(
                values.getAsLong(
                        "serviceId"));

        damageTracking.setReadOnly(
                values.getAsBoolean(
                        "readOnly"));

        damageTracking.setVehicleId(
                values.getAsString(
                        "vehicleId"));

        damageTracking.setLocationId(
                values.getAsLong(
                        "locationId"));

        damageTracking.setOccurredWhen(
                getDateTimeFromString(
                        values.getAsString(
                                "occurredWhen")));

        damageTracking.setLatitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "latitude")));

        damageTracking.setLongitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "longitude")));

        damageTracking.setUserCreatedId(
                values.getAsInteger(
                        "userCreatedId"));

        damageTracking.setSectorCreatedId(
                values.getAsInteger(
                        "sectorCreatedId"));

        damageTracking.setCountryId(
                values.getAsInteger(
                        "countryId"));

        damageTracking.setDraft(
                values.getAsBoolean(
                        "draft"));

        damageTracking.setSource(
                getDamageTrackingSourceEnumFromString(
                        values.getAsString(
                                "source")));

        return damageTracking;
    }

    /**
     * Writes the keys that contentValuesToObject reads; readOnly and draft go in as Boolean
     * values, and SQLite stores them as 1 or 0, which listAllDraft relies on.
     */
    @Override
    protected ContentValues objectToContentValues(DamageTrackingDTO damageTracking) {

        if (damageTracking == null) {
            return null;
        }

        ContentValues damageTrackingValues = new ContentValues();

        damageTrackingValues.put(
                "id",
                damageTracking.getId());

        damageTrackingValues.put(
                "serviceId",
                damageTracking.getServiceId());

        damageTrackingValues.put(
                "readOnly",
                damageTracking.getReadOnly());

        damageTrackingValues.put(
                "vehicleId",
                damageTracking.getVehicleId());

        damageTrackingValues.put(
                "locationId",
                damageTracking.getLocationId());

        damageTrackingValues.put(
                "occurredWhen",
                getStringFromDateTime(damageTracking.getOccurredWhen()));

        damageTrackingValues.put(
                "latitude",
                getStringFromBigDecimal(damageTracking.getLatitude()));

        damageTrackingValues.put(
                "longitude",
                getStringFromBigDecimal(damageTracking.getLongitude()));

        damageTrackingValues.put(
                "userCreatedId",
                damageTracking.getUserCreatedId());

        damageTrackingValues.put(
                "sectorCreatedId",
                damageTracking.getSectorCreatedId());

        damageTrackingValues.put(
                "countryId",
                damageTracking.getCountryId());

        damageTrackingValues.put(
                "draft",
                damageTracking.getDraft());

        damageTrackingValues.put(
                "source",
                getStringFromDamageTrackingSourceEnum(
                        damageTracking.getSource()));

        return damageTrackingValues;
    }

    /**
     * damageTracking must not be null, since getReadOnly is called before delegating. The value
     * returned by super.save is also set as the DTO's id, so callers can use the DTO's id right
     * after saving.
     */
    @Override
    public long save(DamageTrackingDTO damageTracking) {
        // Se readOnly for null, vamos assumir o false
        if (damageTracking.getReadOnly() == null) {
            damageTracking.setReadOnly(false);
        }

        long result = super.save(damageTracking);

        damageTracking.setId(result);
        return result;
    }

    /**
     * Applies the same readOnly default as save, then returns BaseDao's result unchanged; unlike
     * save, it does not copy an id back onto the DTO.
     */
    @Override
    public boolean saveOrUpdate(DamageTrackingDTO damageTracking) {
        // Se readOnly for null, vamos assumir o false
        if (damageTracking.getReadOnly() == null) {
            damageTracking.setReadOnly(false);
        }
        return super.saveOrUpdate(damageTracking);
    }

    /**
     * Lists rows stored with draft = 1, that is true. A non-null userCreatedId limits the list to
     * that user's drafts, while null returns every user's drafts. The user id is bound as a
     * parameter, and rows become DTOs through contentValuesToObject.
     */
    public List<DamageTrackingDTO> listAllDraft(Integer userCreatedId) {
        StringBuilder sql = new StringBuilder(" SELECT * ");
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(" WHERE draft = 1 ");

        String[] whereArgs = null;

        if (userCreatedId != null) {
            sql.append(" AND userCreatedId = ? ");
            whereArgs = new String[]{String.valueOf(userCreatedId)};
        }

        final List<ContentValues> contentValues = executeQuery(sql.toString(), whereArgs);

        return contentToObjectOfList(contentValues);
    }

    @Override
    public String getIdName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "damageTracking";
    }

    public static DamageTrackingDao getInstance() {
        return INSTANCE;
    }
}
