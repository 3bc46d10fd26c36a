/*
 * Persists locations (id, code, name, country) in the location table through BaseDao and adds a
 * bulk write for a whole list. saveOrUpdateLocationList writes all rows in one transaction, on a
 * handle it opens and closes itself.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.LocationDTO;

import java.util.List;

/**
 * Localizações.
 */
public class LocationDao extends BaseDao<LocationDTO, Long> {
	
	private static final String TAG = LocationDao.class.getName();

	private static final LocationDao INSTANCE = new LocationDao();

	private LocationDao() {}
	
	@Override
	protected LocationDTO contentValuesToObject(final ContentValues values) {
		if (values == null) {
			return null;
		}
		LocationDTO dto = new LocationDTO();
		dto.setId(values.getAsLong("id"));
		dto.setCode(values.getAsString("code"));
		dto.setName(values.getAsString("name"));
		dto.setCountryId(values.getAsInteger("countryId"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(final LocationDTO dto) {
		if (dto == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", dto.getId());
		values.put("code", dto.getCode());
		values.put("name", dto.getName());
		values.put("countryId", dto.getCountryId());
		return values;
	}

	public void saveOrUpdateLocationList(List<LocationDTO> list) {
		// An empty list returns before the database is opened.
		if (list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			for (LocationDTO dto : list) {
				ContentValues values = this.objectToContentValues(dto);

				// CONFLICT_REPLACE replaces a row whose key already exists, so a location with a
				// known id is overwritten instead of being rejected.
				try {
					// permite insercao
					db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);

				} catch (Exception e) {
					// A failing row is only logged and skipped. The loop goes on, and the
					// transaction is still marked successful, so the other rows are committed.
					Log.d(TAG, e.getMessage(), e);
				}
			}
			db.setTransactionSuccessful();

		} finally {
			try {
				if (db != null) {
					// endTransaction commits only if setTransactionSuccessful was reached. An
					// exception thrown before that point rolls every row back, and then the handle
					// is closed.
					db.endTransaction();
					if (db.isOpen()) {
						db.close();
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage(), e);
			}
		}
	}

	public static LocationDao getInstance() {
		return INSTANCE;
	}


	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	public String getTableName() {
		return "location";
	}

}
