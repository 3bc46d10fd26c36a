/*
 * Converts audit records between AuditDTO and Android ContentValues for the audit table, and adds
 * one lookup for an open audit. Enum, date-time and decimal fields pass through inherited string
 * helpers in both directions, so each value written by objectToContentValues is read back through
 * the matching helper in contentValuesToObject. One shared instance is created at class load and
 * reached through getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;

import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class AuditDao extends BaseDao<AuditDTO, Long> {

    private static final AuditDao INSTANCE = new AuditDao();

    private AuditDao() {

    }

    @Override
    protected AuditDTO contentValuesToObject(ContentValues values) {
        // A null row gives a null DTO, just as a null DTO gives null ContentValues in
        // objectToContentValues.
        if (values == null) {
            return null;
        }

        AuditDTO auditDTO = new AuditDTO();

        auditDTO.setId(values.getAsLong("id"));
        auditDTO.setType(getAuditTypeEnumFromString(values.getAsString("type")));
        auditDTO.setLocationId(values.getAsLong("locationId"));
        auditDTO.setNote(values.getAsString("note"));
        auditDTO.setFrota(values.getAsString("frota"));
        auditDTO.setTravel(values.getAsString("travel"));
        // Freight height, latitude and longitude are read as strings and turned back into
        // BigDecimal by the inherited helper.
        auditDTO.setFreightHeight(getBigDecimalFromString(values.getAsString("freightHeight")));
        auditDTO.setStrapsPoorCondition(values.getAsInteger("strapsPoorCondition"));
        auditDTO.setLoadComposition(values.getAsBoolean("loadComposition"));
        auditDTO.setOccurredWhen(getDateTimeFromString(values.getAsString("occurredWhen")));
        auditDTO.setLatitude(getBigDecimalFromString(values.getAsString("latitude")));
        auditDTO.setLongitude(getBigDecimalFromString(values.getAsString("longitude")));
        auditDTO.setUserCreatedId(values.getAsInteger("userCreatedId"));
        auditDTO.setSectorCreatedId(values.getAsInteger("sectorCreatedId"));
        auditDTO.setCountryId(values.getAsInteger("countryId"));
        auditDTO.setCompleted(values.getAsBoolean("completed"));

        return auditDTO;
    }

    /**
     * Returns the first incomplete audit found for the given type and user, or null if there is
     * none. If several rows match, no ORDER BY decides which one comes first. A null enum or user
     * id throws NullPointerException at toString.
     */
    public AuditDTO getByTypeAndUserCreatedAndNotCompleted(AuditTypeEnum auditTypeEnum, Integer userCreatedId) {
        List<String> p = new ArrayList<>();
        // The type is matched using toString, while writes use getStringFromAuditTypeEnum, so a
        // row is found only if both produce the same text.
        p.add(auditTypeEnum.toString());
        p.add(userCreatedId.toString());

        // Booleans put into ContentValues are stored by SQLite as 1 or 0, so completed = 0 selects
        // audits saved with completed false. Rows where completed is NULL are not matched.
        List<ContentValues> result = executeQuery("SELECT * FROM audit WHERE completed = 0 AND type = ? AND userCreatedId = ? ", p.toArray(new String[]{}));

        return !result.isEmpty() ? contentValuesToObject(result.get(0)) : null;
    }

    @Override
    protected ContentValues objectToContentValues(AuditDTO auditDTO) {
        if (auditDTO == null) {
            return null;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("id", auditDTO.getId());
        contentValues.put("type", getStringFromAuditTypeEnum(auditDTO.getType()));
        contentValues.put("locationId", auditDTO.getLocationId());
        contentValues.put("note", auditDTO.getNote());
        contentValues.put("frota", auditDTO.getFrota());
        contentValues.put("travel", auditDTO.getTravel());
        contentValues.put("freightHeight", getStringFromBigDecimal(auditDTO.getFreightHeight()));
        contentValues.put("strapsPoorCondition", auditDTO.getStrapsPoorCondition());
        contentValues.put("loadComposition", auditDTO.getLoadComposition());
        contentValues.put("occurredWhen", getStringFromDateTime(auditDTO.getOccurredWhen()));
        contentValues.put("latitude", getStringFromBigDecimal(auditDTO.getLatitude()));
        contentValues.put("longitude", getStringFromBigDecimal(auditDTO.getLongitude()));
        contentValues.put("userCreatedId", auditDTO.getUserCreatedId());
        contentValues.put("sectorCreatedId", auditDTO.getSectorCreatedId());
        contentValues.put("countryId", auditDTO.getCountryId());
        contentValues.put("completed", auditDTO.getCompleted());

        return contentValues;
    }

    @Override
    public String getTableName() {
        return "audit";
    }

    @Override
    public String getIdName() {
        return "id";
    }

    public static AuditDao getInstance() {
        return INSTANCE;
    }
}
