/*
 * Stores ChecklistVehicleItemDTO entries in the checklistVehicleItem table, each holding a
 * checklistVehicleId and a checklistVehicleItemId. Besides the BaseDao operations, it deletes by
 * checklistVehicleId alone or by the pair of both columns, opening and closing a writable database
 * on each call. The class is a singleton reached through getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO.ChecklistVehicleItemDTO;

public class ChecklistVehicleItemDao extends BaseDao<ChecklistVehicleItemDTO, Long> {

	private static final ChecklistVehicleItemDao INSTANCE = new ChecklistVehicleItemDao();

	private ChecklistVehicleItemDao() {}

	@Override
	public String getTableName() {
		return "checklistVehicleItem";
	}

	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	protected ChecklistVehicleItemDTO contentValuesToObject(ContentValues contentValues) {
		if(contentValues == null) {
			return null;
		}
		ChecklistVehicleItemDTO dto = new ChecklistVehicleItemDTO();
		dto.setId(contentValues.getAsLong("id"));
		dto.setChecklistVehicleId(contentValues.getAsLong("checklistVehicleId"));
		dto.setChecklistVehicleItemId(contentValues.getAsInteger("checklistVehicleItemId"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(ChecklistVehicleItemDTO dto) {
		if(dto == null) {
			return null;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", dto.getId());
		contentValues.put("checklistVehicleId", dto.getChecklistVehicleId());
		contentValues.put("checklistVehicleItemId", dto.getChecklistVehicleItemId());
		return contentValues;
	}

	public int deleteByChecklistVehicleId(Long checklistVehicleId) {
		SQLiteDatabase writable = getWritableDatabase();
		// Removes every item row with this checklistVehicleId and returns the count. A null
		// argument is bound as the text "null".
		int result = writable.delete(this.getTableName(), " checklistVehicleId = ? ", new String[]{String.valueOf(checklistVehicleId)});
		writable.close();
		return result;
	}

	/**
	 * Overloads BaseDao.delete(PK): passing a DTO selects this method, which ignores the DTO's own
	 * id. It matches on the two link columns, so all rows with that pair are removed, and it
	 * returns true when at least one row went.
	 */
	public boolean delete(ChecklistVehicleItemDTO checklistVehicleItemDTO) {
		SQLiteDatabase writable = getWritableDatabase();
		int result = writable.delete(this.getTableName(), " checklistVehicleId = ? AND checklistVehicleItemId = ? ", new String[]{String.valueOf(checklistVehicleItemDTO.getChecklistVehicleId()), String.valueOf(checklistVehicleItemDTO.getChecklistVehicleItemId())});
		writable.close();
		return result > 0;
	}

	public static ChecklistVehicleItemDao getInstance() {
		return INSTANCE;
	}

}
