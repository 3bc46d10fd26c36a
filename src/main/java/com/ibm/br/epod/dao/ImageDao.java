/*
 * Stores photos in the image table, converting each ImageDTO to and from ContentValues. The
 * timestamp and photo type are kept as text through BaseDao helpers, and the picture is kept as a
 * byte array. The finder methods split images by which reference columns are set: POD vehicle
 * images, images of a whole damage tracking with no item id, and images of a single damage
 * tracking item. Writes default readOnly to false before delegating to BaseDao. The update methods
 * copy service ids and damage details onto existing image rows in bulk.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.ImageDTO;

import java.util.ArrayList;
import java.util.List;

public class ImageDao extends BaseDao<ImageDTO, Long> {

	private static final ImageDao INSTANCE = new ImageDao();

	private ImageDao() {}
    
	@Override
	protected ImageDTO contentValuesToObject(final ContentValues values) {
		// occurredWhen and photoType are parsed with the base converters, so their stored text
		// must be in the form written by objectToContentValues.
		if (values == null) {
			return null;
		}
		ImageDTO dto = new ImageDTO();
		dto.setId(values.getAsLong("id"));
		dto.setServiceId(values.getAsLong("serviceId"));
		dto.setReadOnly(values.getAsBoolean("readOnly"));
		dto.setName(values.getAsString("name"));
		dto.setUserId(values.getAsInteger("userId"));
		dto.setVehicleId(values.getAsString("vehicleId"));
		dto.setPodId(values.getAsLong("podId"));
		dto.setPodVehicleId(values.getAsLong("podVehicleId"));
		dto.setDamageTrackingId(values.getAsLong("damageTrackingId"));
		dto.setDamageTrackingItemId(values.getAsLong("damageTrackingItemId"));
		dto.setModelColorId(values.getAsString("modelColorId"));
		dto.setImage(values.getAsByteArray("image"));
		dto.setUserCreatedId(values.getAsInteger("userCreatedId"));
		dto.setOccurredWhen(getDateTimeFromString(values.getAsString("occurredWhen")));
		dto.setPhotoType(getPhotoTypeEnumFromString(values.getAsString("photoType")));
		dto.setPodServiceId(values.getAsLong("podServiceId"));
		dto.setDamageTrackingServiceId(values.getAsLong("damageTrackingServiceId"));
		dto.setDamageTrackingItemServiceId(values.getAsLong("damageTrackingItemServiceId"));
		dto.setDamagePartId(values.getAsString("damagePartId"));
		dto.setDamageTypeId(values.getAsString("damageTypeId"));
		dto.setDamagePosition(values.getAsString("damagePosition"));
		dto.setDamageSeverityId(values.getAsInteger("damageSeverityId"));
		return dto;
	}

	@Override
	protected ContentValues objectToContentValues(final ImageDTO dto) {
		if (dto == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", dto.getId());
		values.put("serviceId", dto.getServiceId());
		values.put("readOnly", dto.getReadOnly());
		values.put("name", dto.getName());
		values.put("userId", dto.getUserId());
		values.put("vehicleId", dto.getVehicleId());
		values.put("podId", dto.getPodId());
		values.put("podVehicleId", dto.getPodVehicleId());
		values.put("damageTrackingId", dto.getDamageTrackingId());
		values.put("damageTrackingItemId", dto.getDamageTrackingItemId());
		values.put("modelColorId", dto.getModelColorId());
		values.put("image", dto.getImage());
		values.put("userCreatedId", dto.getUserCreatedId());
		// The date and the enum go in as text through the base helpers, which pair with the
		// parsing in contentValuesToObject.
		values.put("occurredWhen", getStringFromDateTime(dto.getOccurredWhen()));
		values.put("photoType", getStringFromPhotoTypeEnum(dto.getPhotoType()));
		values.put("podServiceId", dto.getPodServiceId());
		values.put("damageTrackingServiceId", dto.getDamageTrackingServiceId());
		values.put("damageTrackingItemServiceId", dto.getDamageTrackingItemServiceId());
		values.put("damagePartId", dto.getDamagePartId());
		values.put("damageTypeId", dto.getDamageTypeId());
		values.put("damagePosition", dto.getDamagePosition());
		values.put("damageSeverityId", dto.getDamageSeverityId());
		return values;
	}

	public List<ImageDTO> findAllSchedaDanniImagesByDamageTracking(Long damageTrackingId) {
		
		StringBuilder querySL = new StringBuilder();
		// A null id becomes the text "null" through String.valueOf and is matched as a literal
		// value, so callers need a real id here.
		String[] params = new String[] { String.valueOf(damageTrackingId) };

		querySL.append(" SELECT * ");
		querySL.append(" FROM ").append(getTableName());
		querySL.append(" WHERE damageTrackingId = ? ");
		// Rows that carry an item id are excluded, which leaves only photos of the tracking as a
		// whole.
		querySL.append(" AND damageTrackingItemId IS NULL ");

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);
		
		List<ImageDTO> imgList = new ArrayList<ImageDTO>();

        // Rows are converted one by one, so the list is empty rather than null when nothing
        // matches, provided executeQuery returns a list.
        for (ContentValues cv : values) {
            ImageDTO img = contentValuesToObject(cv);
            imgList.add(img);
        }
        return imgList;
		
	}
	
	public List<ImageDTO> findAllDamageImagesByDamageTrackingItem(Long damageTrackingItemId) {
		
		StringBuilder querySL = new StringBuilder();
		String[] params = new String[] { String.valueOf(damageTrackingItemId) };

		querySL.append(" SELECT * ");
		querySL.append(" FROM ").append(getTableName());
		// Only the item id is tested; damageTrackingId is not checked.
		querySL.append(" WHERE damageTrackingItemId = ? ");

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);
		
		List<ImageDTO> imgList = new ArrayList<ImageDTO>();

        for (ContentValues cv : values) {
            ImageDTO img = contentValuesToObject(cv);
            imgList.add(img);
        }
        return imgList;
	}
	
	@Override
	public long save(ImageDTO dto) {
		
		// readOnly must not stay null. The per-user finders test readOnly = 0, and in SQL a NULL
		// column never equals 0, so an image saved with null would never be listed. An explicit
		// TRUE is kept as given.
		if (dto.getReadOnly() == null) {
			dto.setReadOnly(Boolean.FALSE);
		}

		long id = super.save(dto);
		// The generated id is copied into the DTO so the caller's object matches the stored row.
		dto.setId(id);
		return id;
	}

	@Override
	public boolean saveOrUpdate(ImageDTO dto) {
		
		// This applies the same default as save, because this path also writes the row.
		if (dto.getReadOnly() == null) {
			dto.setReadOnly(Boolean.FALSE);
		}
		
		return super.saveOrUpdate(dto);
	}

	public int deleteAllDamageImagesByDamageTrackingItem(Long damageTrackingItemId) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Removes every photo of one damage item and returns the number of rows deleted. It opens
		// and closes its own writable handle.
		int count = db.delete(getTableName(), " damageTrackingItemId = ? ", new String[] { String.valueOf(damageTrackingItemId) });

		db.close();

		return count;
	}

	/**
	 * Every image of the given local damage tracking id gets the service id. The return is the
	 * number of rows changed, which is 0 when none match.
	 */
	public int updateDamageTrackingServiceIdByLocalId(Long id, Long serviceId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("damageTrackingServiceId", serviceId);

		int updateCount = db.update(getTableName(), values, " damageTrackingId = ? ", new String[] { String.valueOf(id) });
		db.close();
		return updateCount;
	}

	/**
	 * Images hold their own copy of the damage part, type, position and severity. This method and
	 * the next three each rewrite one of those copies, only on images matching both ids. Example:
	 * tracking 5 and item 9 update only rows with damageTrackingId 5 and damageTrackingItemId 9.
	 */
	public int updateDamageImageReferencesDamagePart(Long damageTrackingId, Long damageTrackingItemId, String damagePartId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("damagePartId", damagePartId);
		
		int updateCount = db.update(getTableName(), values, " damageTrackingId = ? and damageTrackingItemId = ? ", 
				new String[] { String.valueOf(damageTrackingId), String.valueOf(damageTrackingItemId) });
		
		db.close();
		return updateCount;
	}
	
	public int updateDamageImageReferencesDamageType(Long damageTrackingId, Long damageTrackingItemId, String damageTypeId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("damageTypeId", damageTypeId);
		
		int updateCount = db.update(getTableName(), values, " damageTrackingId = ? and damageTrackingItemId = ? ", 
				new String[] { String.valueOf(damageTrackingId), String.valueOf(damageTrackingItemId) });
		
		db.close();
		return updateCount;
	}
	
	public int updateDamageImageReferencesDamagePosition(Long damageTrackingId, Long damageTrackingItemId, String damagePosition) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("damagePosition", damagePosition);
		
		int updateCount = db.update(getTableName(), values, " damageTrackingId = ? and damageTrackingItemId = ? ", 
				new String[] { String.valueOf(damageTrackingId), String.valueOf(damageTrackingItemId) });
		
		db.close();
		return updateCount;
	}
	
	public int updateDamageImageReferencesDamageSeverity(Long damageTrackingId, Long damageTrackingItemId, Integer damageSeverityId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The severity is an Integer, so passing null sets the column to NULL on the matching
		// rows.
		values.put("damageSeverityId", damageSeverityId);
		
		int updateCount = db.update(getTableName(), values, " damageTrackingId = ? and damageTrackingItemId = ? ", 
				new String[] { String.valueOf(damageTrackingId), String.valueOf(damageTrackingItemId) });
		
		db.close();
		return updateCount;
	}
	
	/**
	 * The filter is on podId, so every image of one local POD gets the service id in a single
	 * update.
	 */
	public int updatePodServiceIdByLocalId(Long podId, Long serviceId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("podServiceId", serviceId);

		int updateCount = db.update(getTableName(), values, " podId = ? ", new String[] { String.valueOf(podId) });
		db.close();
		return updateCount;
	}

	public List<ImageDTO> findAllPodVehicle(Integer userId) {
		
		StringBuilder querySL = new StringBuilder();
		String[] params = new String[] { String.valueOf(userId) };

		querySL.append(" SELECT * FROM ").append(getTableName());
		// The query returns the creator's images that are linked to both a POD and a POD vehicle
		// and are not read-only.
		querySL.append(" WHERE userCreatedId = ? ");
		querySL.append(" AND podVehicleId IS NOT NULL ");
		querySL.append(" AND podId IS NOT NULL ");
		querySL.append(" AND readOnly = 0 ");

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);

		return this.contentToObjectOfList(values);
	}
	
	public List<ImageDTO> findAllDamageImage(Integer userId) {
		
		StringBuilder querySL = new StringBuilder();
		String[] params = new String[] { String.valueOf(userId) };

		querySL.append(" SELECT * FROM ").append(getTableName());
		querySL.append(" WHERE userCreatedId = ? ");
		// Both damage references must be set, so only photos of individual damage items are
		// listed.
		querySL.append(" AND damageTrackingItemId IS NOT NULL ");
		querySL.append(" AND damageTrackingId IS NOT NULL ");
		querySL.append(" AND readOnly = 0 ");

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);

		return this.contentToObjectOfList(values);
	}
	
	public List<ImageDTO> findAllSchedadanniImage(Integer userId) {
		
		StringBuilder querySL = new StringBuilder();
		String[] params = new String[] { String.valueOf(userId) };

		querySL.append(" SELECT * FROM ").append(getTableName());
		querySL.append(" WHERE userCreatedId = ? ");
		querySL.append(" AND damageTrackingId IS NOT NULL ");
		// This query is the reverse of findAllDamageImage: the tracking id is set and the item id
		// is not, so no image appears in both lists.
		querySL.append(" AND damageTrackingItemId IS NULL ");
		querySL.append(" AND readOnly = 0 ");

		List<ContentValues> values = this.executeQuery(querySL.toString(), params);

		return this.contentToObjectOfList(values);
	}

	public static ImageDao getInstance() {
		return INSTANCE;
	}


	@Override
	public String getIdName() {
		return "id";
	}

	@Override
	public String getTableName() {
		return "image";
	}

}
