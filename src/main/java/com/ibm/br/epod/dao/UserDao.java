/*
 * Persists user profiles in the user table, mapping UserDTO to and from ContentValues. Locale,
 * coordinates and access dates are kept as strings through the inherited converters. Users can be
 * looked up by username regardless of case. A whole user list can be swapped in a single
 * transaction that keeps one given user and inserts the rest from summary DTOs. A single instance
 * is shared through getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.dto.UserResumeDTO;

import java.util.List;

public class UserDao extends BaseDao<UserDTO, Integer> {

    /**
     * Tag for the debug logs written when an insert or the transaction cleanup fails.
     */
    private static final String TAG = UserDao.class.getName();

    private static final UserDao INSTANCE = new UserDao();

    private UserDao() {
        super();
    }

    /**
     * Latitude and longitude are read back as BigDecimal from their string form. Every key must
     * match objectToContentValues.
     */
    @Override
    protected UserDTO contentValuesToObject(ContentValues contentValues) {
        if (contentValues == null) return null;
        UserDTO result = new UserDTO();
        result.setId(contentValues.getAsInteger("id"));
        result.setUsername(contentValues.getAsString("username"));
        result.setName(contentValues.getAsString("name"));
        result.setSignatureCode(contentValues.getAsString("signatureCode"));
        result.setEmail(contentValues.getAsString("email"));
        result.setPhoneNumber(contentValues.getAsString("phoneNumber"));
        result.setLocale(getLocaleEnumFromString(contentValues.getAsString("locale")));
        result.setKeepLoggedIn(contentValues.getAsBoolean("keepLoggedIn"));
        result.setLatitude(getBigDecimalFromString(contentValues.getAsString("latitude")));
        result.setLongitude(getBigDecimalFromString(contentValues.getAsString("longitude")));
        result.setSectorId(contentValues.getAsInteger("sectorId"));
        result.setSectorName(contentValues.getAsString("sectorName"));
        result.setDateAccess(getDateTimeFromString(contentValues.getAsString("dateAccess")));
        result.setExpireAccess(getDateTimeFromString(contentValues.getAsString("expireAccess")));
        result.setLocationId(contentValues.getAsLong("locationId"));
        return result;
    }

    @Override
    protected ContentValues objectToContentValues(UserDTO user) {
        if (user == null) return null;
        ContentValues result = new ContentValues();
        result.put("id", user.getId());
        result.put("username", user.getUsername());
        result.put("name", user.getName());
        result.put("signatureCode", user.getSignatureCode());
        result.put("email", user.getEmail());
        result.put("phoneNumber", user.getPhoneNumber());
        result.put("locale", getStringFromLocaleEnum(user.getLocale()));
        result.put("keepLoggedIn", user.getKeepLoggedIn());
        result.put("latitude", getStringFromBigDecimal(user.getLatitude()));
        result.put("longitude", getStringFromBigDecimal(user.getLongitude()));
        result.put("sectorId", user.getSectorId());
        result.put("sectorName", user.getSectorName());
        result.put("dateAccess", getStringFromDateTime(user.getDateAccess()));
        result.put("expireAccess", getStringFromDateTime(user.getExpireAccess()));
        result.put("locationId", user.getLocationId());
        return result;
    }

    /**
     * A null username returns null at once. Otherwise both sides are lowercased, so "Ana" and
     * "ANA" find the same row. If several rows match, only the first is returned.
     */
    public UserDTO findByUsername(String username) {
        if (username == null) return null;
        UserDTO user = null;
        String query = " SELECT * " +
                " FROM " + getTableName() +
                " WHERE lower(username) = ? ";
        List<ContentValues> listContentValues = executeQuery(query, new String[]{username.toLowerCase()});
        if (!listContentValues.isEmpty()) {
            user = contentValuesToObject(listContentValues.get(0));
        }
        return user;
    }

    /**
     * Does nothing when either argument is null. The delete and all the inserts share one
     * transaction, so other readers see either the old list or the new one.
     */
    public void deleteByUserIdNotEqualAndSaveNewListOfTheUsers(Integer userId, List<UserResumeDTO> listUsers) {
        if (userId == null || listUsers == null) return;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String where = " id <> ? ";
            final String[] params = new String[]{String.valueOf(userId)};
            // Removes every user except userId, so the current user's full profile survives the
            // swap.
            db.delete(getTableName(), where, params);
            for (UserResumeDTO userResume : listUsers) {
                // The summary fills only id, username, signature code, location and sector; the
                // other columns are stored as null.
                UserDTO user = createObjectByUserResumeDTO(userResume);
                ContentValues cv = objectToContentValues(user);
                try {
                    // CONFLICT_IGNORE keeps the existing row when the key already exists, for
                    // example the kept user, so its full profile is not replaced by the partial
                    // one. A failing insert is only logged, so the rest of the batch goes on.
                    db.insertWithOnConflict(getTableName(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
            // Reached only if the delete and the loop finish. An exception from the delete leaves
            // the transaction unmarked, so it rolls back and the exception reaches the caller.
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                try {
                    // endTransaction must run before close, because it commits or rolls back the
                    // open transaction. Errors during cleanup are only logged.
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
     * Copies the five fields that the summary carries; everything else on the new UserDTO stays at
     * its default.
     */
    private UserDTO createObjectByUserResumeDTO(UserResumeDTO userResume) {
        UserDTO user = new UserDTO();
        user.setId(userResume.getId());
        user.setUsername(userResume.getUsername());
        user.setSignatureCode(userResume.getSignatureCode());
        user.setLocationId(userResume.getLocationId());
        user.setSectorId(userResume.getSectorId());
        return user;
    }

    public static UserDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "user";
    }

    @Override
    public String getIdName() {
        return "id";
    }

}
