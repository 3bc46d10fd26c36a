/*
 * Keeps the per-vehicle delivery records in the podVehicle table, converting each PODVehicleDTO to
 * and from ContentValues whose keys are the column names. Reads and writes go through the
 * inherited BaseDao helpers. The lookups join to the pod table, so vehicles can be found by the
 * shipping their pod belongs to. Two targeted updates copy a server-side id onto every row that
 * carries a given local checklist or damage-tracking id. Each update and delete here opens a
 * writable database and closes it before returning.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.PODVehicleDTO;

import java.util.ArrayList;
import java.util.List;

public class PodVehicleDao extends BaseDao<PODVehicleDTO, Long> {

    /**
     * Built eagerly when the class loads. Because the constructor is private, getInstance is the
     * only way to reach the DAO.
     */
    private static final PodVehicleDao INSTANCE = new PodVehicleDao();

    private PodVehicleDao() {
        super();
    }

    /**
     * The keys read here must match those written in objectToContentValues, so that a saved DTO
     * reads back unchanged. A ContentValues getter returns null for a missing or unconvertible
     * column, which leaves that field null. Dates and the issue reason go through the inherited
     * string converters.
     */
    @Override
    protected PODVehicleDTO contentValuesToObject(ContentValues contentValues) {
        if (contentValues == null) return null;
        PODVehicleDTO result = new PODVehicleDTO();
        result.setId(contentValues.getAsLong("id"));
        result.setPodId(contentValues.getAsLong("podId"));
        result.setVehicleId(contentValues.getAsString("vehicleId"));
        result.setDamageTrackingId(contentValues.getAsLong("damageTrackingId"));
        result.setChecklistVehicleId(contentValues.getAsLong("checklistVehicleId"));
        result.setDelivered(contentValues.getAsBoolean("delivered"));
        result.setNote(contentValues.getAsString("note"));
        result.setOccurredWhen(getDateTimeFromString(contentValues.getAsString("occurredWhen")));
        result.setIssueReason(getIssueReasonEnumFromString(contentValues.getAsString("issueReason")));
        result.setVehicleExtra(contentValues.getAsBoolean("vehicleExtra"));
        result.setSendToCommission(contentValues.getAsBoolean("sendToCommission"));
        result.setShippingServiceId(contentValues.getAsString("shippingServiceId"));
        result.setDamageTrackingServiceId(contentValues.getAsLong("damageTrackingServiceId"));
        result.setChecklistVehicleServiceId(contentValues.getAsLong("checklistVehicleServiceId"));
        return result;
    }

    /**
     * Mirrors contentValuesToObject column for column. The id is put even when it is null, and the
     * date and enum fields are stored as strings.
     */
    @Override
    protected ContentValues objectToContentValues(PODVehicleDTO podVehicle) {
        if (podVehicle == null) return null;
        ContentValues result = new ContentValues();
        result.put("id", podVehicle.getId());
        result.put("podId", podVehicle.getPodId());
        result.put("vehicleId", podVehicle.getVehicleId());
        result.put("damageTrackingId", podVehicle.getDamageTrackingId());
        result.put("checklistVehicleId", podVehicle.getChecklistVehicleId());
        result.put("delivered", podVehicle.getDelivered());
        result.put("note", podVehicle.getNote());
        result.put("occurredWhen", getStringFromDateTime(podVehicle.getOccurredWhen()));
        result.put("issueReason", getStringFromIssueReasonEnum(podVehicle.getIssueReason()));
        result.put("vehicleExtra", podVehicle.getVehicleExtra());
        result.put("sendToCommission", podVehicle.getSendToCommission());
        result.put("shippingServiceId", podVehicle.getShippingServiceId());
        result.put("damageTrackingServiceId", podVehicle.getDamageTrackingServiceId());
        result.put("checklistVehicleServiceId", podVehicle.getChecklistVehicleServiceId());
        return result;
    }

    /**
     * The value returned by the inherited save is written back as the DTO's id, so a caller
     * holding the object sees its key without reading it again.
     */
    @Override
    public long save(PODVehicleDTO podVehicle) {
        long result = super.save(podVehicle);
        podVehicle.setId(result);
        return result;
    }

    /**
     * Matches on the checklistVehicleId column, not on the row's own id. For example, id 7 with
     * service id 300 sets checklistVehicleServiceId to 300 on every row whose checklistVehicleId
     * is 7, and returns the number of rows changed.
     */
    public int updateChecklistVehicleServiceIdByLocalId(Long id, Long checklistVehicleServiceId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("checklistVehicleServiceId", checklistVehicleServiceId);
        int result = db.update(getTableName(), values, " checklistVehicleId = ? ", new String[]{String.valueOf(id)});
        db.close();
        return result;
    }

    /**
     * Works the same way as the checklist update: rows are matched by their local damageTrackingId
     * and receive the server-side damageTrackingServiceId. The return value is the number of rows
     * changed.
     */
    public int updateDamageTrackingServiceIdByLocalId(Long id, Long damageTrackingServiceId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("damageTrackingServiceId", damageTrackingServiceId);
        int result = db.update(getTableName(), values, " damageTrackingId = ? ", new String[]{String.valueOf(id)});
        db.close();
        return result;
    }

    /**
     * Removes all of one pod's vehicle rows and returns how many were deleted; zero means the pod
     * had no rows.
     */
    public int deleteByPodId(Long podId) {
        SQLiteDatabase db = getWritableDatabase();
        int result = db.delete(getTableName(), " podId = ? ", new String[]{String.valueOf(podId)});
        db.close();
        return result;
    }

    /**
     * The inner join drops any podVehicle row whose pod row is missing. With no ORDER BY, the
     * order of the list is whatever SQLite yields.
     */
    public List<PODVehicleDTO> listPODVehicleByShipping(String shippingId) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT podVehicle.* FROM podVehicle ");
        query.append("INNER JOIN pod on pod.id = podVehicle.podId ");
        query.append("WHERE pod.shippingId = ? ");
        List<ContentValues> listContentValues = executeQuery(query.toString(), new String[]{shippingId});
        List<PODVehicleDTO> list = new ArrayList<>();
        for (ContentValues contentValues : listContentValues) {
            list.add(contentValuesToObject(contentValues));
        }
        return list;
    }

    /**
     * Only the first matching row is converted, and null is returned when none match. If several
     * pods of the same shipping hold the same vehicle, which one comes back is not fixed, because
     * the query has no ordering.
     */
    public PODVehicleDTO getPODVehicleByShippingAndVehicle(String shippingId, String vehicleId) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT podVehicle.* FROM podVehicle ");
        query.append("INNER JOIN pod on pod.id = podVehicle.podId ");
        query.append("WHERE pod.shippingId = ? ");
        query.append("AND podVehicle.vehicleId = ? ");
        List<ContentValues> listContentValues = executeQuery(query.toString(), new String[]{shippingId, vehicleId});
        return listContentValues != null && !listContentValues.isEmpty() ? contentValuesToObject(listContentValues.get(0)) : null;
    }

    /**
     * Filters on pod.id through the join, so a vehicle row is found only when its pod row still
     * exists. The result is null if nothing matches.
     */
    public PODVehicleDTO getPODVehicleByPodIdAndVehicle(Long podId, String vehicleId) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT podVehicle.* FROM podVehicle ");
        query.append("INNER JOIN pod on pod.id = podVehicle.podId ");
        query.append("WHERE pod.id = ? ");
        query.append("AND podVehicle.vehicleId = ? ");
        List<ContentValues> listContentValues = executeQuery(query.toString(), new String[]{String.valueOf(podId), vehicleId});
        return listContentValues != null && !listContentValues.isEmpty() ? contentValuesToObject(listContentValues.get(0)) : null;
    }

    public static PodVehicleDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "podVehicle";
    }

    @Override
    public String getIdName() {
        return "id";
    }
}
