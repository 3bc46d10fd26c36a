/*
 * Stores the links between shippings and vehicles in the table "vehicleShipped" through one shared
 * instance. Reading a link row also loads its vehicle through VehicleDao. Saving a list writes
 * each link together with its vehicle in one transaction, so links and the vehicle rows they point
 * to are committed or rolled back together.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.VehicleShippedDTO;

import java.util.List;

public class VehicleShippedDao extends BaseDao<VehicleShippedDTO, Long> {

    private static final String TAG = VehicleShippedDao.class.getCanonicalName();
    private static final VehicleShippedDao INSTANCE = new VehicleShippedDao();

    private VehicleShippedDao() {
    }

    /**
     * Each converted row makes a separate VehicleDao get call for its vehicleId, so reading N
     * links costs N extra vehicle reads.
     */
    @Override
    protected VehicleShippedDTO contentValuesToObject(final ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }

        final VehicleShippedDTO vehicleShippedDTO = new VehicleShippedDTO();

        vehicleShippedDTO.setId(contentValues.getAsLong("id"));
        vehicleShippedDTO.setVehicleId(contentValues.getAsString("vehicleId"));
        vehicleShippedDTO.setShippingId(contentValues.getAsString("shippingId"));
        vehicleShippedDTO.setManually(contentValues.getAsBoolean("manually"));
        vehicleShippedDTO.setShippingServiceId(contentValues.getAsString("shippingServiceId"));

        vehicleShippedDTO.setVehicleContent(VehicleDao.getInstance().get(vehicleShippedDTO.getVehicleId()));

        return vehicleShippedDTO;
    }

    @Override
    protected ContentValues objectToContentValues(final VehicleShippedDTO vehicleShippedDTO) {
        if (vehicleShippedDTO == null) {
            return null;
        }

        final ContentValues contentValues = new ContentValues();

        contentValues.put("id", vehicleShippedDTO.getId());
        contentValues.put("vehicleId", vehicleShippedDTO.getVehicleId());
        contentValues.put("shippingId", vehicleShippedDTO.getShippingId());
        contentValues.put("manually", vehicleShippedDTO.getManually());
        contentValues.put("shippingServiceId", vehicleShippedDTO.getShippingServiceId());

        return contentValues;
    }

    /**
     * True when the count of rows matching both the shippingId and the vehicleId pair is above
     * zero.
     */
    public boolean existsVehicleShipped(final String shippingId, final String vehicleId) {
        final long count = countBy("shippingId", shippingId, "vehicleId", vehicleId);
        return count > 0;
    }

    /**
     * Returns null for a null or empty shipping id, or when no row matches. If a shipping's links
     * carry several different service ids, the one returned is whichever row SQLite yields first,
     * since the query has no ORDER BY.
     */
    public String getShippingServiceIdByShippingId(final String shippingId) {
        if (shippingId == null || shippingId.isEmpty()) return null;

        final List<ContentValues> list = executeQuery("SELECT distinct shippingServiceId FROM vehicleShipped WHERE shippingId = ? ", new String[] { shippingId });
        if (list.isEmpty()) return null;
        return list.get(0).getAsString("shippingServiceId");
    }

    /**
     * Returns false without touching the database for a null or empty list. CONFLICT_IGNORE leaves
     * an existing link row as it is, while CONFLICT_REPLACE overwrites the vehicle with the
     * incoming data.
     */
    public boolean saveOrUpdateListVehiclesShipped(final List<VehicleShippedDTO> vehiclesShipped) {
        if (vehiclesShipped == null || vehiclesShipped.isEmpty()) return false;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction();

            for (final VehicleShippedDTO vehicleShippedDTO : vehiclesShipped) {
                final ContentValues values = objectToContentValues(vehicleShippedDTO);

                db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);

                final ContentValues vehicle = VehicleDao.getInstance().objectToContentValues(vehicleShippedDTO.getVehicleContent());

                // The vehicle write shares this transaction, so an exception thrown for any entry
                // rolls back the links and vehicles written so far.
                db.insertWithOnConflict(VehicleDao.getInstance().getTableName(), null, vehicle, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                try {
                    // Errors from endTransaction or close are logged and swallowed, so an
                    // exception from the loop still propagates.
                    db.endTransaction();
                    if (db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        }

        return true;
    }

    public static VehicleShippedDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getIdName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "vehicleShipped";
    }

}
