/*
 * Maps rows of the commission table to CommissionDTO objects and back, and writes whole commission
 * trees received as DTO lists into local SQLite in one transaction. Dates, enums and decimals go
 * through converter helpers inherited from BaseDao, and each commission that is read also loads
 * its location through LocationDao. The bulk save walks commission, location, vehicles, damage
 * histories, damage items and images, writing parents before children so that local ids assigned
 * to parents are set on the DTOs before the children are built. Two count queries check whether
 * every non-removed vehicle of a commission has the required data filled in. The class is reached
 * only through its single shared instance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;

import java.util.List;

public class CommissionDao extends
        BaseDao<CommissionDTO, Long> {

    private final static String TAG = CommissionDao.class.getName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private final static CommissionDao INSTANCE = new CommissionDao();

    private CommissionDao() {
    }

    /**
     * Null input yields null. occurredWhen is parsed with the date-time helper and
     * dateOfCommission with the date helper, matching the writers used in objectToContentValues.
     * Latitude and longitude are stored as text and parsed back into BigDecimal. The nested
     * location is not a column here; it is fetched with a separate LocationDao.get call for each
     * row, using the locationId just read.
     */
    @Override
    protected CommissionDTO contentValuesToObject(ContentValues values) {

        if (values == null) {
            return null;
        }

        CommissionDTO commission = new CommissionDTO();

        commission.setId(
                values.getAsLong(
                        "id"));

        commission.setDateOfCommission(
                getDateFromString(
                        values.getAsString(
                                "dateOfCommission")));

        commission.setLocationId(
                values.getAsLong(
                        "locationId"));

        commission.setCountryId(
                values.getAsInteger(
                        "countryId"));

        commission.setStatus(
                getCommissionStatusEnumFromString(
                        values.getAsString(
                                "status")));

        commission.setNumberOfCommissionVehicles(
                values.getAsInteger(
                        "numberOfCommissionVehicles"));

        commission.setOccurredWhen(
                getDateTimeFromString(
                        values.getAsString(
                                "occurredWhen")));

        commission.setNote(
                values.getAsString(
                        "note"));

        commission.setUserId(
                values.getAsInteger(
                        "userId"));

        commission.setSectorId(
                values.getAsInteger(
                        "sectorId"));

        commission.setLatitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "latitude")));

        commission.setLongitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "longitude")));

        //obtendo os dados da localizacao
        commission.setLocation(
                (LocationDTO) LocationDao.getInstance()
                        .get(commission.getLocationId()));


        return commission;
    }

    /**
     * Null input yields null. Every key written here is read back by contentValuesToObject under
     * the same name and through the matching converter, so adding a column means changing both
     * methods. The nested location is not included; saveOrUpdateListCommission writes it
     * separately.
     */
    @Override
    protected ContentValues objectToContentValues(CommissionDTO commission) {

        if (commission == null) {
            return null;
        }

        ContentValues commissionValues = new ContentValues();

        commissionValues.put(
                "id",
                commission.getId());

        commissionValues.put(
                "dateOfCommission",
                getStringFromDate(commission.getDateOfCommission()));

        commissionValues.put(
                "locationId",
                commission.getLocationId());

        commissionValues.put(
                "countryId",
                commission.getCountryId());

        commissionValues.put(
                "status",
                getStringFromCommissionStatusEnum(commission.getStatus()));

        commissionValues.put(
                "numberOfCommissionVehicles",
                commission.getNumberOfCommissionVehicles());

        commissionValues.put(
                "occurredWhen",
                getStringFromDateTime(commission.getOccurredWhen()));

        commissionValues.put(
                "note",
                commission.getNote());

        commissionValues.put(
                "userId",
                commission.getUserId());

        commissionValues.put(
                "sectorId",
                commission.getSectorId());

        commissionValues.put(
                "latitude",
                getStringFromBigDecimal(commission.getLatitude()));

        commissionValues.put(
                "longitude",
                getStringFromBigDecimal(commission.getLongitude()));

        return commissionValues;
    }

    /**
     * Returns false without touching the database for a null or empty list, and true only after
     * the transaction has been marked successful. An exception thrown anywhere in the loop skips
     * setTransactionSuccessful, so endTransaction in the finally block rolls back every row
     * written in this call. The exception then still reaches the caller once the connection is
     * closed.
     */
    public boolean saveOrUpdateListCommission(final List<CommissionDTO> commissions) {

        boolean retorno = false;

        if ((commissions != null) && !commissions.isEmpty()) {
            SQLiteDatabase dbw = null;
            try {
                // All inserts and serviceId lookups below run on this one connection inside one
                // transaction; the lookups receive dbw, so they see rows inserted earlier in the
                // same call.
                dbw = getWritableDatabase();

                dbw.beginTransaction();
                // Holds the result of whichever insert ran last; it is only logged once the loop
                // ends.
                long resultado = -1;

                for (final CommissionDTO commission : commissions) {

                    final ContentValues commissionValues = objectToContentValues(commission);
                    // When the commission row conflicts with a stored one, CONFLICT_IGNORE keeps
                    // the stored row and skips this insert.
                    resultado = dbw.insertWithOnConflict(getInstance()
                            .getTableName(), null, commissionValues, SQLiteDatabase.CONFLICT_IGNORE);

                    // ----------- CRIA LOCALIZACAO
                    final ContentValues locationValues = LocationDao.getInstance()
                            .objectToContentValues(commission.getLocation());
                    // Locations use CONFLICT_REPLACE, so a conflicting stored location is
                    // overwritten with the incoming values.
                    resultado = dbw.insertWithOnConflict(LocationDao.getInstance().getTableName(),
                            null, locationValues, SQLiteDatabase.CONFLICT_REPLACE);

                    // ----------- CRIA TODOS OS VEICULOS DE COMISSAO ENCONTRADOS
                    if ((commission.getCommissionVehicles() != null)
                            && !commission.getCommissionVehicles().isEmpty()) {

                        // For each commission vehicle, the vehicle row is written first, then its
                        // damage histories, and the commission vehicle row only last, because its
                        // damageTrackingId is filled in while the histories are processed.
                        for (final CommissionVehicleDTO commissionVehicle : commission
                                .getCommissionVehicles()) {
                            final ContentValues vehicleValues = VehicleDao.getInstance()
                                    .objectToContentValues(commissionVehicle.getVehicle());
                            resultado = dbw.insertWithOnConflict(VehicleDao.getInstance()
                                            .getTableName(), null, vehicleValues,
                                    SQLiteDatabase.CONFLICT_REPLACE);

                            // ----------- CRIA OS HISTORICOS DE DANOS
                            if ((commissionVehicle.getDamagesTrackingHistory() != null)
                                    && !commissionVehicle.getDamagesTrackingHistory().isEmpty()) {
                                // Each history gets its location written, then is matched by
                                // serviceId to decide between inserting it and reusing the stored
                                // local id.
                                for (final DamageTrackingDTO damageTracking : commissionVehicle
                                        .getDamagesTrackingHistory()) {

                                    // -- CRIA A LOCALIZACAO DO HISTORICO DE DANOS
                                    final ContentValues locationValuesDano = LocationDao
                                            .getInstance().objectToContentValues(damageTracking
                                                    .getLocation());
                                    resultado = dbw.insertWithOnConflict(LocationDao.getInstance()
                                                    .getTableName(), null, locationValuesDano,
                                            SQLiteDatabase.CONFLICT_REPLACE);

                                    // The match is on serviceId, not on the id the incoming DTO
                                    // carries; a null result means no stored history has that
                                    // serviceId yet.
                                    final DamageTrackingDTO dbDamageTracking = DamageTrackingDao
                                            .getInstance().findWithDatabaseOpenBy(
                                                    dbw, "serviceId",
                                                    damageTracking.getServiceId());
                                    // New history: the incoming id is cleared, and draft false and
                                    // readOnly true are forced before the insert, so histories
                                    // stored here are non-draft, read-only records.
                                    if (dbDamageTracking == null) {
                                        damageTracking.setId(null);
                                        damageTracking.setDraft(false);
                                        damageTracking.setReadOnly(true);

                                        final ContentValues dtValues = DamageTrackingDao
                                                .getInstance().objectToContentValues(
                                                        damageTracking);
                                        final long newDamageTrackingId = dbw.insertWithOnConflict(
                                                DamageTrackingDao.getInstance().getTableName(),
                                                null, dtValues, SQLiteDatabase.CONFLICT_IGNORE);
                                        // The returned row id is written back so that the items,
                                        // images and commission vehicle handled below refer to
                                        // this local id.
                                        damageTracking.setId(newDamageTrackingId);
                                    } else {
                                        // Already stored: its local id is reused and the stored
                                        // row is left as it is.
                                        damageTracking.setId(dbDamageTracking.getId());
                                    }

                                    // Se este dano historico e o dano do veiculo da comissao,
                                    // guarda o id local do dano no veiculo
                                    if ((commissionVehicle.getDamageTrackingServiceId() != null)
                                            && commissionVehicle.getDamageTrackingServiceId()
                                            .equals(damageTracking.getServiceId())) {

                                        // Example: a vehicle whose damageTrackingServiceId is 42
                                        // gets the local id of the history whose serviceId is 42.
                                        // This must happen before the commission vehicle row is
                                        // built below, or its damageTrackingId column would be
                                        // written without the link.
                                        commissionVehicle.setDamageTrackingId(
                                                damageTracking.getId());
                                    }

                                    // Items are handled only after the history id is known,
                                    // because each new item stores that id as its
                                    // damageTrackingId.
                                    if (damageTracking.getDamageTrackingItems() != null) {
                                        for (final DamageTrackingItemDTO damageItem : damageTracking
                                                .getDamageTrackingItems()) {

                                            final DamageTrackingItemDTO dbDamageItem =
                                                    DamageTrackingItemDao.getInstance()
                                                            .findWithDatabaseOpenBy(
                                                                    dbw, "serviceId",
                                                                    damageItem.getServiceId());
                                            // New item: the id is cleared, the parent link is set
                                            // to the local history id, and the row id returned by
                                            // the insert is kept for the item's images.
                                            if (dbDamageItem == null) {
                                                damageItem.setId(null);
                                                damageItem.setDamageTrackingId(
                                                        damageTracking.getId());

                                                final ContentValues damageItemValues = DamageTrackingItemDao
                                                        .getInstance()
                                                        .objectToContentValues(damageItem);
                                                final long newDamageItemId = dbw
                                                        .insertWithOnConflict(DamageTrackingItemDao
                                                                .getInstance().getTableName(),
                                                                null, damageItemValues,
                                                                SQLiteDatabase.CONFLICT_IGNORE);
                                                damageItem.setId(newDamageItemId);
                                            } else {
                                                damageItem.setId(dbDamageItem.getId());
                                            }

                                            // Images of an item are checked one by one by
                                            // serviceId, whether the item was just inserted or
                                            // already stored. Only unmatched images are inserted,
                                            // as read-only rows linked to the item's local id;
                                            // matched images keep the id the DTO already had.
                                            if (damageItem.getDamageImages() != null) {
                                                for (final ImageDTO image : damageItem
                                                        .getDamageImages()) {
                                                    final ImageDTO dbImage =
                                                            ImageDao.getInstance().findWithDatabaseOpenBy(
                                                                    dbw, "serviceId",
                                                                    image.getServiceId());
                                                    if (dbImage == null) {
                                                        image.setId(null);
                                                        image.setDamageTrackingItemId(
                                                                damageItem.getId());
                                                        image.setReadOnly(true);

                                                        final ContentValues imageValues = ImageDao
                                                                .getInstance().objectToContentValues(
                                                                        image);
                                                        final long newImageId = dbw
                                                                .insertWithOnConflict(ImageDao
                                                                                .getInstance().getTableName(),
                                                                        null, imageValues,
                                                                        SQLiteDatabase.CONFLICT_IGNORE);
                                                        image.setId(newImageId);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // These images hang off the history itself through
                                    // damageTrackingId rather than off an item, and follow the
                                    // same insert-if-unmatched rule.
                                    if (damageTracking.getSchedaDanniImages() != null) {
                                        for (final ImageDTO schedaDanniImage : damageTracking
                                                .getSchedaDanniImages()) {
                                            final ImageDTO dbImage = ImageDao.getInstance()
                                                    .findWithDatabaseOpenBy(
                                                            dbw, "serviceId",
                                                            schedaDanniImage.getServiceId());
                                            if (dbImage == null) {
                                                schedaDanniImage.setId(null);
                                                schedaDanniImage
                                                        .setDamageTrackingId(damageTracking.getId());
                                                schedaDanniImage.setReadOnly(true);

                                                final ContentValues schedaDamageValues =
                                                        ImageDao.getInstance()
                                                                .objectToContentValues(
                                                                        schedaDanniImage);
                                                final long newSchedaDanniImageId = dbw
                                                        .insertWithOnConflict(ImageDao.getInstance()
                                                                        .getTableName(), null,
                                                                schedaDamageValues,
                                                                SQLiteDatabase.CONFLICT_IGNORE);
                                                schedaDanniImage.setId(newSchedaDanniImageId);
                                            }
                                        }
                                    }
                                }
                            }
                            // A serviceId match only copies the stored local id onto the DTO; the
                            // stored commission vehicle row is not updated.
                            final CommissionVehicleDTO dbCommissionVehicle =
                                    CommissionVehicleDao.getInstance().findWithDatabaseOpenBy(
                                            dbw,
                                            "serviceId",
                                            commissionVehicle.getServiceId());
                            if (dbCommissionVehicle == null) {

                                commissionVehicle.setId(null);
                                // New commission vehicles always start with completed false,
                                // whatever the incoming DTO says.
                                commissionVehicle.setCompleted(false);

                                final ContentValues cvValues = CommissionVehicleDao.getInstance()
                                        .objectToContentValues(commissionVehicle);
                                resultado = dbw.insertWithOnConflict(
                                        CommissionVehicleDao.getInstance().getTableName(),
                                        null, cvValues, SQLiteDatabase.CONFLICT_IGNORE);
                            } else {
                                commissionVehicle.setId(
                                        dbCommissionVehicle.getId());
                            }
                        }
                    }
                }
                // Reached only if every insert and lookup above returned without throwing; it
                // marks the transaction to be committed by endTransaction.
                dbw.setTransactionSuccessful();
                Log.d(TAG, String.valueOf(resultado));
                retorno = true;
            } finally {
                // endTransaction commits or rolls back, and the connection is then closed if it is
                // still open. Errors raised during this cleanup are logged and swallowed, so they
                // do not replace an exception from the try block.
                try {
                    if (dbw != null) {
                        dbw.endTransaction();
                        if (dbw.isOpen()) {
                            dbw.close();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        }
        return retorno;
    }

    /**
     * With no arguments or a null array there is no WHERE clause and every commission is returned.
     * Otherwise each status's toString() is quoted into an IN list; for two statuses whose
     * toString() values are A and B, the SQL ends with WHERE commission.status IN ('A','B'). Rows
     * become DTOs through contentValuesToObject, so each one also loads its location.
     */
    public List<CommissionDTO> listCommissionByStatusIn(CommissionStatusEnum... statusEnum) {

        final StringBuilder sql = new StringBuilder("SELECT * FROM commission ");

        if ((statusEnum != null) && (statusEnum.length > 0)) {
            sql.append("WHERE ");
            sql.append("commission.");
            sql.append("status");
            sql.append(" IN (");
            int i = 0;
            for (CommissionStatusEnum status : statusEnum) {
                // A comma is written only before the second and later values, so the list has no
                // leading or trailing comma.
                sql.append(i > 0 ? ",'" : "'");
                sql.append(status.toString());
                sql.append("'");
                i++;
            }
            sql.append(")");
        }

        final List<ContentValues> contentValues = executeQuery(sql.toString(), null);

        return contentToObjectOfList(contentValues);
    }

    /**
     * Counts this commission's vehicles whose action is not REMOVED and that lack at least one of
     * classificationId, damageTrackingId or parkingSpace, and returns true when that count is
     * zero. Example: three vehicles, one REMOVED with no parking space and two fully filled, give
     * a count of 0 and true; if one of the two also lacks a classification, the count is 1 and the
     * result is false. A commission with no vehicles gives true.
     */
    public boolean existsClassificationAndDamageAndInfoForAllVehicles(final Long commissionId) {
        final String sql =
                "SELECT COUNT(*) AS count FROM commissionVehicle"
                        + " WHERE commissionVehicle.commissionId = ? AND commissionVehicle.action <> ?"
                        + " AND (  commissionVehicle.classificationId is null "
                        + " OR commissionVehicle.damageTrackingId is null "
                        + " OR commissionVehicle.parkingSpace is null ) ";

        // The commission id is bound as text through String.valueOf, and REMOVED through its
        // toString().
        final List<ContentValues> contentValues = executeQuery(sql,
                new String[]{String.valueOf(commissionId),
                        CommissionVehicleActionEnum.REMOVED.toString()});

        ContentValues cv = null;
        if ((contentValues != null) && !contentValues.isEmpty()) {
            cv = contentValues.get(0);
        }

        Long countClassificationAndDamageAndInfo = null;
        if (cv != null) {
            countClassificationAndDamageAndInfo = cv.getAsLong(String.valueOf("count"));
        }

        // A missing result row or a null count is treated like zero, so in that case the method
        // answers true.
        return ((countClassificationAndDamageAndInfo == null) || (countClassificationAndDamageAndInfo <= 0));
    }

    /**
     * Same check as existsClassificationAndDamageAndInfoForAllVehicles but without
     * classificationId: only a missing damageTrackingId or parkingSpace on a non-removed vehicle
     * makes it return false.
     */
    public boolean existsDamageAndInfoForAllVehicles(final Long commissionId) {
        final String sql =
                "SELECT COUNT(*) AS count FROM commissionVehicle"
                        + " WHERE commissionVehicle.commissionId = ? AND commissionVehicle.action <> ?"
                        + " AND (  commissionVehicle.damageTrackingId is null "
                        + " OR commissionVehicle.parkingSpace is null ) ";

        final List<ContentValues> contentValues = executeQuery(sql,
                new String[]{String.valueOf(commissionId),
                        CommissionVehicleActionEnum.REMOVED.toString()});

        ContentValues cv = null;
        if ((contentValues != null) && !contentValues.isEmpty()) {
            cv = contentValues.get(0);
        }

        Long countClassificationAndDamageAndInfo = null;
        if (cv != null) {
            countClassificationAndDamageAndInfo = cv.getAsLong(String.valueOf("count"));
        }

        return ((countClassificationAndDamageAndInfo == null) || (countClassificationAndDamageAndInfo <= 0));
    }

    @Override
    public String getIdName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "commission";
    }

    public static CommissionDao getInstance() {
        return INSTANCE;
    }
}
