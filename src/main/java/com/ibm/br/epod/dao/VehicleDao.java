/*
 * Persists vehicles in the SQLite table "vehicle" through one shared instance, converting between
 * VehicleDTO and ContentValues column by column. Each list method joins vehicle against one link
 * table (shipping, pod, audit or commission) and maps each returned row back through
 * contentValuesToObject. saveOrUpdate writes a vehicle together with its downloaded damage
 * tracking history, locations, items and images in one transaction on the writable database. It
 * looks up existing children by serviceId so that repeated saves do not duplicate them.
 * removeVehiclesOlds deletes vehicles that no link or child table references any more.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import java.util.ArrayList;
import java.util.List;

public class VehicleDao extends BaseDao<VehicleDTO, String> {

    private static final String TAG = VehicleDao.class.getCanonicalName();
    /**
     * Eager singleton: the private constructor below makes getInstance the only way to obtain this
     * DAO.
     */
    private static final VehicleDao INSTANCE = new VehicleDao();

    private VehicleDao() {
    }

    /**
     * Builds a VehicleDTO from one row, and a null row yields null. The keys must match the column
     * names written by objectToContentValues. modelYear comes back null when the column is absent
     * or cannot be read as an integer.
     */
    @Override
    protected VehicleDTO contentValuesToObject(final ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }

        final VehicleDTO vehicleDTO = new VehicleDTO();

        vehicleDTO.setId(contentValues.getAsString("id"));
        vehicleDTO.setTypeChassi(contentValues.getAsString("typeChassi"));
        vehicleDTO.setModel(contentValues.getAsString("model"));
        vehicleDTO.setVersion(contentValues.getAsString("version"));
        vehicleDTO.setSerie(contentValues.getAsString("serie"));
        vehicleDTO.setDescription(contentValues.getAsString("description"));
        vehicleDTO.setColorCode(contentValues.getAsString("colorCode"));
        vehicleDTO.setColorDescription(contentValues.getAsString("colorDescription"));
        vehicleDTO.setModelYear(contentValues.getAsInteger("modelYear"));
        vehicleDTO.setBrandId(contentValues.getAsString("brandId"));

        return vehicleDTO;
    }

    /**
     * Inverse of contentValuesToObject. Every field is put, null ones included, so a
     * CONFLICT_REPLACE insert with this map gives each column of the stored vehicle exactly these
     * values.
     */
    @Override
    protected ContentValues objectToContentValues(final VehicleDTO vehicleDTO) {
        if (vehicleDTO == null) {
            return null;
        }

        final ContentValues contentValues = new ContentValues();

        contentValues.put("id", vehicleDTO.getId());
        contentValues.put("typeChassi", vehicleDTO.getTypeChassi());
        contentValues.put("model", vehicleDTO.getModel());
        contentValues.put("version", vehicleDTO.getVersion());
        contentValues.put("serie", vehicleDTO.getSerie());
        contentValues.put("description", vehicleDTO.getDescription());
        contentValues.put("colorCode", vehicleDTO.getColorCode());
        contentValues.put("colorDescription", vehicleDTO.getColorDescription());
        contentValues.put("modelYear", vehicleDTO.getModelYear());
        contentValues.put("brandId", vehicleDTO.getBrandId());

        return contentValues;
    }

    /**
     * Returns the vehicles linked to a shipping through vehicleShipped. The inner join drops
     * vehicles with no link, and a vehicle linked twice to the same shipping appears twice in the
     * list.
     */
    public List<VehicleDTO> listVehicleByShipping(final String shippingId) {
        final StringBuilder query = new StringBuilder()
                .append("SELECT vehicle.* ")
                .append("FROM vehicle ")
                .append("INNER JOIN vehicleShipped ")
                .append("ON vehicleShipped.vehicleId = vehicle.id ")
                .append("WHERE vehicleShipped.shippingId = ? ");

        final List<ContentValues> data = executeQuery(query.toString(), new String[] { shippingId });

        final List<VehicleDTO> vehicles = new ArrayList<>();

        for (final ContentValues item : data) {
            vehicles.add(contentValuesToObject(item));
        }

        return vehicles;
    }

    /**
     * Same join pattern as listVehicleByShipping, here through podVehicle. An empty list comes
     * back when the pod has no linked vehicles.
     */
    public List<VehicleDTO> listVehicleByPodId(final Long podId) {
        final StringBuilder query = new StringBuilder()
                .append("SELECT vehicle.* ")
                .append("FROM vehicle ")
                .append("INNER JOIN podVehicle ")
                .append("ON podVehicle.vehicleId = vehicle.id ")
                .append("WHERE podVehicle.podId = ? ");

        // String.valueOf turns a null podId into the text "null", which is then bound as the
        // argument.
        final List<ContentValues> data =
                executeQuery(query.toString(), new String[] { String.valueOf(podId) });

        final List<VehicleDTO> vehicles = new ArrayList<>();

        for (final ContentValues item : data) {
            vehicles.add(contentValuesToObject(item));
        }

        return vehicles;
    }

    /**
     * Same join pattern through auditVehicle, selecting by auditId.
     */
    public List<VehicleDTO> listVehicleByAuditId(final Long auditId) {
        final StringBuilder query = new StringBuilder()
                .append("SELECT vehicle.* ")
                .append("FROM vehicle ")
                .append("INNER JOIN auditVehicle ")
                .append("ON auditVehicle.vehicleId = vehicle.id ")
                .append("WHERE auditVehicle.auditId = ? ");

        final List<ContentValues> data =
                executeQuery(query.toString(), new String[] { String.valueOf(auditId) });

        final List<VehicleDTO> vehicles = new ArrayList<>();

        for (final ContentValues item : data) {
            vehicles.add(contentValuesToObject(item));
        }

        return vehicles;
    }

    /**
     * Same join pattern through commissionVehicle, returning every linked vehicle whatever its
     * completed flag.
     */
    public List<VehicleDTO> listVehicleByCommissionId(final Long commissionId) {
        final StringBuilder query = new StringBuilder()
                .append("SELECT vehicle.* ")
                .append("FROM vehicle ")
                .append("INNER JOIN commissionVehicle ")
                .append("ON commissionVehicle.vehicleId = vehicle.id ")
                .append("WHERE commissionVehicle.commissionId = ? ");

        final List<ContentValues> data =
                executeQuery(query.toString(), new String[] { String.valueOf(commissionId) });

        final List<VehicleDTO> vehicles = new ArrayList<>();

        for (final ContentValues item : data) {
            vehicles.add(contentValuesToObject(item));
        }

        return vehicles;
    }

    /**
     * Keeps only links whose completed flag is 0. A link with completed set to 1, or to NULL, is
     * excluded, because NULL = 0 is not true in SQL.
     */
    public List<VehicleDTO> listVehicleByCommissionIdNotCompleted(final Long commissionId) {
        final StringBuilder query = new StringBuilder()
                .append("SELECT vehicle.* ")
                .append("FROM vehicle ")
                .append("INNER JOIN commissionVehicle ")
                .append("ON commissionVehicle.vehicleId = vehicle.id ")
                .append("WHERE commissionVehicle.commissionId = ? ")
                .append("AND commissionVehicle.completed = 0 ");

        final List<ContentValues> data =
                executeQuery(query.toString(), new String[] { String.valueOf(commissionId) });

        final List<VehicleDTO> vehicles = new ArrayList<>();

        for (final ContentValues item : data) {
            vehicles.add(contentValuesToObject(item));
        }

        return vehicles;
    }

    /**
     * Deletes vehicles that are no longer referenced by any related table.
     */
    public void removeVehiclesOlds() {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            // If execSQL throws, setTransactionSuccessful is skipped, and endTransaction in the
            // finally block rolls the delete back.
            db.beginTransaction();

            // Anti-join: each LEFT JOIN leaves the joined vehicleId NULL when that table has no
            // row for the vehicle, so the subquery keeps only ids that are NULL in all eight
            // tables. Example: a vehicle with one image row and nothing else gets a non-null
            // image.vehicleId and survives, while a vehicle with no rows anywhere is deleted.
            // DISTINCT collapses the many rows the joins can produce for one id.
            final StringBuilder query = new StringBuilder()
                .append("DELETE FROM vehicle ")
                .append("WHERE vehicle.id IN ( ")
                .append("SELECT DISTINCT v2.id ").append(" FROM vehicle v2 ")
                .append(" LEFT JOIN auditVehicle ON auditVehicle.vehicleId = v2.id ")
                .append(" LEFT JOIN checklistVehicle ON checklistVehicle.vehicleId = v2.id ")
                .append(" LEFT JOIN commissionVehicle ON commissionVehicle.vehicleId = v2.id ")
                .append(" LEFT JOIN damageTracking ON damageTracking.vehicleId = v2.id ")
                .append(" LEFT JOIN image ON image.vehicleId = v2.id ")
                .append(" LEFT JOIN podVehicle ON podVehicle.vehicleId = v2.id ")
                .append(" LEFT JOIN podHistory ON podHistory.vehicleId = v2.id ")
                .append(" LEFT JOIN vehicleShipped ON vehicleShipped.vehicleId = v2.id ")
                .append(" WHERE v2.id IS NOT NULL ")
                .append(" AND auditVehicle.vehicleId IS NULL ")
                .append(" AND checklistVehicle.vehicleId IS NULL ")
                .append(" AND commissionVehicle.vehicleId IS NULL ")
                .append(" AND damageTracking.vehicleId IS NULL ")
                .append(" AND image.vehicleId IS NULL ")
                .append(" AND podVehicle.vehicleId IS NULL ")
                .append(" AND podHistory.vehicleId IS NULL ")
                .append(" AND vehicleShipped.vehicleId IS NULL ")
                .append(")");

            db.execSQL(query.toString());

            db.setTransactionSuccessful();

            Log.d(TAG, "Removed vehicles olds with success");
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();

                    if (db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Writes the vehicle row, then walks its damage tracking history in nested order: location,
     * tracking record, its items, each item's images, then the record's getSchedaDanniImages
     * images. Each child is written after its parent so the parent's row id can be copied into the
     * child's link field. Returns false only for a null vehicle and otherwise true. An exception
     * from the block propagates after the rollback.
     */
    @Override
    public boolean saveOrUpdate(final VehicleDTO vehicle) {
        if (vehicle == null) return false;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            db.beginTransaction();

            final ContentValues value = objectToContentValues(vehicle);

            // With CONFLICT_REPLACE, an existing row with the same key is replaced. resultInsert
            // holds the new row id, or -1 on failure. It is reassigned by each location insert
            // below, so the logged value is the last location's result when history exists.
            long resultInsert = db.insertWithOnConflict(getTableName(), null, value,
                    SQLiteDatabase.CONFLICT_REPLACE);

            if (!(vehicle.getDamagesTrackingHistory() == null)) {
                if (!(vehicle.getDamagesTrackingHistory().isEmpty())) {
                    for (final DamageTrackingDTO damageTrackingDTO : vehicle.getDamagesTrackingHistory()) {
                        // Each tracking's location is replaced unconditionally, unlike the
                        // tracking rows below, which are inserted only when absent.
                        final ContentValues location = LocationDao.getInstance().objectToContentValues(damageTrackingDTO.getLocation());

                        resultInsert = db.insertWithOnConflict(LocationDao.getInstance().getTableName(), null, location, SQLiteDatabase.CONFLICT_REPLACE);

                        // The serviceId lookup is given the already-open db, so the check runs on
                        // the same handle and transaction as the insert that may follow.
                        final DamageTrackingDTO resultFindDamageTracking = DamageTrackingDao.getInstance().findWithDatabaseOpenBy(db,
                                "serviceId", damageTrackingDTO.getServiceId());

                        if (resultFindDamageTracking == null) {
                            // A new record has its id cleared so the table assigns one, and it is
                            // stored as non-draft and read-only.
                            damageTrackingDTO.setId(null);
                            damageTrackingDTO.setDraft(false);
                            damageTrackingDTO.setReadOnly(true);

                            final ContentValues damageTracking = DamageTrackingDao.getInstance().objectToContentValues(damageTrackingDTO);

                            // The generated row id is written back into the DTO so the items below
                            // can reference it. With CONFLICT_IGNORE, a conflicting insert yields
                            // -1 instead.
                            damageTrackingDTO.setId(db.insertWithOnConflict(DamageTrackingDao.getInstance().getTableName(), null, damageTracking, SQLiteDatabase.CONFLICT_IGNORE));
                        } else {
                            // For an existing record, only its stored id is reused. The stored row
                            // is not updated with the incoming values.
                            damageTrackingDTO.setId(resultFindDamageTracking.getId());
                        }

                        if (!(damageTrackingDTO.getDamageTrackingItems() == null)) {
                            for (final DamageTrackingItemDTO damageTrackingItem : damageTrackingDTO.getDamageTrackingItems()) {

                                final DamageTrackingItemDTO damageTrackingItemDTOResult =
                                        DamageTrackingItemDao.getInstance().findWithDatabaseOpenBy(db, "serviceId", damageTrackingItem.getServiceId());

                                if (damageTrackingItemDTOResult == null) {
                                    damageTrackingItem.setId(null);
                                    // The item is linked to the tracking id resolved above,
                                    // whether that id came from an insert or from the existing
                                    // row.
                                    damageTrackingItem.setDamageTrackingId(damageTrackingDTO.getId());

                                    final ContentValues damageTrackingItemCV = DamageTrackingItemDao.getInstance().objectToContentValues(damageTrackingItem);

                                    damageTrackingItem.setId(db.insertWithOnConflict(DamageTrackingItemDao.getInstance().getTableName(), null, damageTrackingItemCV, SQLiteDatabase.CONFLICT_IGNORE));
                                } else {
                                    damageTrackingItem.setId(damageTrackingItemDTOResult.getId());
                                }

                                // Images already present by serviceId are skipped and keep the DTO
                                // id they arrived with. New ones are linked to the item and marked
                                // read-only.
                                if (!(damageTrackingItem.getDamageImages() == null)) {
                                    for (final ImageDTO image : damageTrackingItem.getDamageImages()) {

                                        final ImageDTO resultFindImage = ImageDao.getInstance().findWithDatabaseOpenBy(db, "serviceId", image.getServiceId());

                                        if (resultFindImage == null) {
                                            image.setId(null);
                                            image.setDamageTrackingItemId(damageTrackingItem.getId());
                                            image.setReadOnly(true);

                                            final ContentValues imageContentValues = ImageDao.getInstance().objectToContentValues(image);

                                            image.setId(db.insertWithOnConflict(ImageDao.getInstance().getTableName(), null, imageContentValues, SQLiteDatabase.CONFLICT_IGNORE));
                                        }
                                    }
                                }

                            }
                        }

                        // Tracking-level images follow the same rule but are linked through
                        // damageTrackingId instead of an item id.
                        if (!(damageTrackingDTO.getSchedaDanniImages() == null)) {
                            for (final ImageDTO image : damageTrackingDTO.getSchedaDanniImages()) {

                                final ImageDTO resultFindImage = ImageDao.getInstance().findWithDatabaseOpenBy(db, "serviceId", image.getServiceId());

                                if (resultFindImage == null) {
                                    image.setId(null);
                                    image.setDamageTrackingId(damageTrackingDTO.getId());
                                    image.setReadOnly(true);

                                    final ContentValues imageContentValues = ImageDao.getInstance().objectToContentValues(image);

                                    image.setId(db.insertWithOnConflict(ImageDao.getInstance().getTableName(), null, imageContentValues, SQLiteDatabase.CONFLICT_IGNORE));
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when no statement threw. It marks the vehicle and its whole history for
            // commit at endTransaction.
            db.setTransactionSuccessful();

            Log.d(TAG, String.valueOf(resultInsert));
        } finally {
            if (db != null) {
                try {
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

    public static VehicleDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getIdName() {
        return "id";
    }

    /**
     * Table name used here and by VehicleShippedDao when it writes vehicle rows on its own
     * database handle.
     */
    @Override
    public String getTableName() {
        return "vehicle";
    }

}
