/*
 * Stores links between users and locations in the userLocation table, one row per user-location
 * pair. saveOrUpdateUserLocationList replaces all of a user's links in one transaction: it deletes
 * the old rows, then inserts one row per given location. A single instance is shared through
 * getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;

import java.util.List;

public class UserLocationDao extends BaseDao<UserDTO.UserLocationDTO, Long> {

    private static final String TAG = UserLocationDao.class.getName();

    private static final UserLocationDao INSTANCE = new UserLocationDao();

    private UserLocationDao() {
        super();
    }

    /**
     * Reads the three columns of a link. Each value is null when its column is empty.
     */
    @Override
    protected UserDTO.UserLocationDTO contentValuesToObject(ContentValues contentValues) {
        if (contentValues == null) return null;
        UserDTO.UserLocationDTO result = new UserDTO.UserLocationDTO();
        result.setId(contentValues.getAsLong("id"));
        result.setUserId(contentValues.getAsInteger("userId"));
        result.setLocationId(contentValues.getAsLong("locationId"));
        return result;
    }

    @Override
    protected ContentValues objectToContentValues(UserDTO.UserLocationDTO userLocation) {
        // The id is put even when it is null; new links built in saveOrUpdateUserLocationList
        // never set it.
        if (userLocation == null) return null;
        ContentValues result = new ContentValues();
        result.put("id", userLocation.getId());
        result.put("userId", userLocation.getUserId());
        result.put("locationId", userLocation.getLocationId());
        return result;
    }

    /**
     * Any exception inside the transaction, including a null listLocations failing in the loop, is
     * logged and not rethrown. The transaction is then never marked successful, so the earlier
     * delete rolls back and the caller gets no signal.
     */
    public void saveOrUpdateUserLocationList(Integer userId, List<LocationDTO> listLocations) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String where = " userId = ? ";
            final String[] params = new String[]{String.valueOf(userId)};
            // Clears the user's old links first, so locations missing from the new list are
            // dropped.
            int count = db.delete(getTableName(), where, params);
            Log.i(TAG, String.format("%d rows removed of %s", count, getTableName()));
            for (LocationDTO location : listLocations) {
                UserDTO.UserLocationDTO userLocation = new UserDTO.UserLocationDTO();
                userLocation.setUserId(userId);
                userLocation.setLocationId(location.getId());
                ContentValues cv = objectToContentValues(userLocation);
                // CONFLICT_REPLACE makes a duplicate key overwrite the existing row instead of
                // failing the whole batch.
                db.insertWithOnConflict(getTableName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marked successful only after every insert, so endTransaction commits the delete and
            // the inserts together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            if (db != null) {
                try {
                    // Runs whether or not the transaction was marked successful, which gives a
                    // commit or a rollback. The database is then closed if it is still open.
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

    public static UserLocationDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "userLocation";
    }

    @Override
    public String getIdName() {
        return "id";
    }

}
