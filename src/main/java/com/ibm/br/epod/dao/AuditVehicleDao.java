/*
 * Converts audit vehicle rows between AuditVehicleDTO and ContentValues for the auditVehicle
 * table, and adds bulk statements that work on the table directly. Each row keeps local ids for
 * the damage tracking and checklist vehicle records beside their server ids. The two update
 * methods copy a server id into every row that carries a given local id. Each of these statements
 * gets a writable database, runs once, closes it and returns the number of affected rows.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;

public class AuditVehicleDao extends BaseDao<AuditVehicleDTO, Long> {

    private static final AuditVehicleDao INSTANCE = new AuditVehicleDao();

    private AuditVehicleDao() {

    }

    @Override
    protected AuditVehicleDTO contentValuesToObject(ContentValues values) {
        if (values == null) {
            return null;
        }

        AuditVehicleDTO auditVehicleDTO = new AuditVehicleDTO();

        // Id columns are read with getAsLong, which gives null for a missing or NULL column, so
        // unset server ids come back as null.
        auditVehicleDTO.setId(values.getAsLong("id"));
        auditVehicleDTO.setAuditId(values.getAsLong("auditId"));
        auditVehicleDTO.setVehicleId(values.getAsString("vehicleId"));
        auditVehicleDTO.setDamageTrackingId(values.getAsLong("damageTrackingId"));
        auditVehicleDTO.setChecklistVehicleId(values.getAsLong("checklistVehicleId"));
        auditVehicleDTO.setNote(values.getAsString("note"));
        auditVehicleDTO.setOccurredWhen(getDateTimeFromString(values.getAsString("occurredWhen")));
        auditVehicleDTO.setDamageTrackingServiceId(values.getAsLong("damageTrackingServiceId"));
        auditVehicleDTO.setChecklistVehicleServiceId(values.getAsLong("checklistVehicleServiceId"));

        return auditVehicleDTO;
    }

    @Override
    protected ContentValues objectToContentValues(AuditVehicleDTO auditVehicleDTO) {
        if (auditVehicleDTO == null) {
            return null;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("id", auditVehicleDTO.getId());
        contentValues.put("auditId", auditVehicleDTO.getAuditId());
        contentValues.put("vehicleId", auditVehicleDTO.getVehicleId());
        contentValues.put("damageTrackingId", auditVehicleDTO.getDamageTrackingId());
        contentValues.put("checklistVehicleId", auditVehicleDTO.getChecklistVehicleId());
        contentValues.put("note", auditVehicleDTO.getNote());
        contentValues.put("occurredWhen", getStringFromDateTime(auditVehicleDTO.getOccurredWhen()));
        contentValues.put("damageTrackingServiceId", auditVehicleDTO.getDamageTrackingServiceId());
        contentValues.put("checklistVehicleServiceId", auditVehicleDTO.getChecklistVehicleServiceId());

        return contentValues;
    }

    @Override
    public String getTableName() {
        return "auditVehicle";
    }

    @Override
    public String getIdName() {
        return "id";
    }

    public int deleteByAuditId(Long auditId) {
        SQLiteDatabase db = getWritableDatabase();

        // Removes every vehicle row of one audit. A null auditId is bound as the text "null", and
        // because = never matches NULL, rows without an audit are not removed.
        int rows = db.delete(getTableName(), " auditId = ? ", new String[]{String.valueOf(auditId)});

        db.close();

        return rows;
    }

    /**
     * Several rows may share one local checklist vehicle id, and all of them receive the server
     * id. A return of 0 means no row carried that local id.
     */
    public int updateChecklistVehicleServiceIdByLocalId(Long localId, Long checklistVehicleServiceId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("checklistVehicleServiceId", checklistVehicleServiceId);

        int rows = db.update(getTableName(), contentValues, " checklistVehicleId = ? ", new String[]{String.valueOf(localId)});

        db.close();

        return rows;
    }

    /**
     * Works like the checklist update, but is keyed on damageTrackingId and writes
     * damageTrackingServiceId.
     */
    public int updateDamageTrackingServiceIdByLocalId(Long localId, Long damageTrackingServiceId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("damageTrackingServiceId", damageTrackingServiceId);

        int rows = db.update(getTableName(), contentValues, " damageTrackingId = ? ", new String[]{String.valueOf(localId)});

        db.close();

        return rows;
    }

    public static AuditVehicleDao getInstance() {
        return INSTANCE;
    }
}
