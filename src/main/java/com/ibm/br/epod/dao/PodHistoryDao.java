/*
 * Stores the POD history of vehicles in the podHistory table, and each entry points to a location
 * kept by LocationDao. Reading an entry also loads its location, and saveOrUpdate writes the
 * location along with the entry. deleteAllAndAfterSaveNewListOfThePods replaces the whole table
 * contents with a new list in one transaction.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ibm.fiat.epod.common.dto.PODHistoryDTO;

import java.util.List;

public class PodHistoryDao extends BaseDao<PODHistoryDTO, Long> {
	
	private static final String TAG = PodHistoryDao.class.getName();

	private static final PodHistoryDao INSTANCE = new PodHistoryDao();

	private PodHistoryDao() {}
	
	@Override
	protected PODHistoryDTO contentValuesToObject(final ContentValues values) {
		if (values == null) {
			return null;
		}
		PODHistoryDTO dto = new PODHistoryDTO();
		dto.setId(values.getAsLong("id"));
		dto.setVehicleId(values.getAsString("vehicleId"));
		dto.setLocationId(values.getAsLong("locationId"));
		dto.setOccurredWhen(getDateTimeFromString(values.getAsString("occurredWhen")));
		dto.setDelivered(values.getAsBoolean("delivered"));
		dto.setIsCreatorUserReceiving(values.getAsBoolean("isCreatorUserReceiving"));
		// Each converted row costs one extra location lookup, so a list of n entries means n
		// further reads.
		dto.setLocation(LocationDao.getInstance().get(dto.getLocationId()));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(final PODHistoryDTO dto) {
		if (dto == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", dto.getId());
		values.put("vehicleId", dto.getVehicleId());
		values.put("locationId", dto.getLocationId());
		values.put("occurredWhen", getStringFromDateTime(dto.getOccurredWhen()));
		values.put("delivered", dto.getDelivered());
		values.put("isCreatorUserReceiving", dto.getIsCreatorUserReceiving());
		return values;
	}

	@Override
	public boolean saveOrUpdate(PODHistoryDTO dto) {
		
		boolean result = super.saveOrUpdate(dto);

		// &= does not short-circuit, so the location save runs even when the history save returned
		// false. The result is true only if both writes succeed.
		result &= LocationDao.getInstance().saveOrUpdate(dto.getLocation());
		
		return result;
	}

	public PODHistoryDTO findByVehicleIdAndIsCreatorUserReceiving(String vehicleId, Boolean isCreatorUserReceiving) {
		// isCreatorUserReceiving is unboxed for the parameter, so it must not be null. Because of
		// LIMIT 1, the first matching row is the answer.
		List<ContentValues> list = this
				.executeQuery(
						"SELECT podHistory.* "
								+ "FROM podHistory "
								+ "WHERE podHistory.vehicleId = ? "
								+ "AND podHistory.isCreatorUserReceiving = ? "
								+ "LIMIT 1 ",
						new String[] { vehicleId, isCreatorUserReceiving ? "1" : "0" });

		if (list != null && !list.isEmpty()) {
			return contentValuesToObject(list.get(0));
		}

		return null;
	}
	
	public void deleteAllAndAfterSaveNewListOfThePods(List<PODHistoryDTO> podHistoryList) {
		// A null or empty list returns before anything is deleted, so the old history stays in
		// place.
		if (podHistoryList == null || podHistoryList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			
			// All existing rows are removed first, inside the same transaction as the inserts that
			// follow.
			db.delete(this.getTableName(), null, null);

			for (PODHistoryDTO podDTO : podHistoryList) {
				
				ContentValues values = this.objectToContentValues(podDTO);

				// CONFLICT_IGNORE drops a row whose key is already present without raising an
				// error, so within the new list the first entry for a key wins.
				try {
					// somente insercao
					db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
					
				} catch (Exception e) {
					// A failed insert is only logged. The transaction still commits, so the table
					// can end with fewer rows than the list.
					Log.d(TAG, e.getMessage(), e);
				}
			}
			db.setTransactionSuccessful();

		} finally {
			try {
				if (db != null) {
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

	public static PodHistoryDao getInstance() {
		return INSTANCE;
	}


	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	public String getTableName() {
		return "podHistory";
	}

}
