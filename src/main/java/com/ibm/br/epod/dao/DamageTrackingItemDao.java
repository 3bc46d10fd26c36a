/*
 * Maps damage tracking items between DamageTrackingItemDTO and rows of the damageTrackingItem
 * table, with the generic operations inherited from BaseDao. Callers reach one shared instance
 * through getInstance. save writes the new id back into the DTO, and the two extra methods delete
 * or list items by their parent damageTrackingId.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;

import java.util.List;

public class DamageTrackingItemDao extends BaseDao<DamageTrackingItemDTO, Long> {

	/**
	 * Built once when the class loads; the constructor is private, so getInstance is the only way
	 * to reach a DAO.
	 */
	private static final DamageTrackingItemDao INSTANCE = new DamageTrackingItemDao();

	private DamageTrackingItemDao() {
	}

	@Override
	protected DamageTrackingItemDTO contentValuesToObject(ContentValues values) {
		// A null row yields null. Each column is read by name, so a column missing from the row
		// leaves that field null instead of failing.
		if (values == null) {
			return null;
		}
		DamageTrackingItemDTO dto = new DamageTrackingItemDTO();
		dto.setId(values.getAsLong("id"));
		dto.setServiceId(values.getAsLong("serviceId"));
		dto.setDamageTrackingId(values.getAsLong("damageTrackingId"));
		dto.setDescriptionToOther(values.getAsString("descriptionToOther"));
		dto.setDamagePartId(values.getAsString("damagePartId"));
		dto.setDamageTypeId(values.getAsString("damageTypeId"));
		dto.setDamagePosition(values.getAsString("damagePosition"));
		dto.setDamageSeverityId(values.getAsInteger("damageSeverityId"));
		dto.setNote(values.getAsString("note"));
		dto.setFixed(values.getAsBoolean("fixed"));
		dto.setDraft(values.getAsBoolean("draft"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(DamageTrackingItemDTO dto) {
		if (dto == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", dto.getId());
		values.put("serviceId", dto.getServiceId());
		values.put("damageTrackingId", dto.getDamageTrackingId());
		values.put("descriptionToOther", dto.getDescriptionToOther());
		values.put("damagePartId", dto.getDamagePartId());
		values.put("damageTypeId", dto.getDamageTypeId());
		values.put("damagePosition", dto.getDamagePosition());
		values.put("damageSeverityId", dto.getDamageSeverityId());
		values.put("note", dto.getNote());
		values.put("fixed", dto.getFixed());
		values.put("draft", dto.getDraft());
		return values;
	}

	@Override
	public long save(DamageTrackingItemDTO dto) {
		long id = super.save(dto);
		// The id returned by the base save is copied into the DTO, so the caller's object carries
		// the id of the stored row.
		dto.setId(id);
		return id;
	}

	public int deleteByDamageTrackingId(Long damageTrackingId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// String.valueOf turns a null id into the text "null", which is compared as a value and is
		// not an IS NULL test. The return is the number of rows removed.
		int count = db.delete(getTableName(), " damageTrackingId = ? ", new String[] { String.valueOf(damageTrackingId) });

		db.close();

		return count;
	}

	public List<DamageTrackingItemDTO> listAllDraft(Long damageTrackingId) {

		StringBuilder querySL = new StringBuilder();
		String[] params = null;

		// Only rows with draft = 1 are kept. The table name is written out here and must stay
		// equal to getTableName.
		querySL.append("SELECT * FROM ").append("damageTrackingItem").append(" WHERE draft = 1 ");

		// With a null damageTrackingId this filter is skipped and params stays null, so drafts of
		// every tracking are returned.
		if (damageTrackingId != null) {

			querySL.append("AND damageTrackingId = ? ");

			params = new String[] { String.valueOf(damageTrackingId) };
		}

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);
		return this.contentToObjectOfList(values);
	}

	public static DamageTrackingItemDao getInstance() {
		return INSTANCE;
	}

	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	public String getTableName() {
		return "damageTrackingItem";
	}

}
