/*
 * Generic SQLite data access for one table per subclass: a subclass supplies the table name, the
 * id column and two mappers between its entity and ContentValues, and the public methods build SQL
 * around them. Reads go through executeQuery, which copies each cursor row into a ContentValues
 * keyed by column name; contentValuesToObject then maps each row. Writes map the entity with
 * objectToContentValues and call the SQLiteDatabase insert, update or delete API on a writable
 * database taken from the DatabaseHelper singleton, which is closed afterwards. The protected
 * helpers at the end convert dates, decimals and enums to and from the strings stored in columns.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ibm.br.epod.util.db.DatabaseHelper;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;
import com.ibm.fiat.epod.common.enums.LocaleEnum;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * Basic implementation for dao classes
 * 
 */
public abstract class BaseDao<T extends Serializable, PK extends Serializable> {

	/**
	 * Log tag, used only when executeQuery meets a column type it has no case for.
	 */
	private static final String TAG = BaseDao.class.getName();

	/**
	 * Both accessors ask the DatabaseHelper singleton on every call instead of holding a database,
	 * and the methods here close what they receive.
	 */
	protected SQLiteDatabase getWritableDatabase() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDatabase() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	/** 
	 * Find one object by ID.
	 * 
	 * @param id
	 * @return object or null if not found
	 */
	public <T extends Serializable> T get(PK id) {
		// Only the first row is mapped. The method declares its own type parameter T, so the cast
		// below is unchecked and the caller's expected type decides it.
		List<ContentValues> result = executeQuery(" SELECT * FROM "+ this.getTableName() +" WHERE "+ this.getIdName() +" = ? ", new String[]{ String.valueOf(id) });
		if(!result.isEmpty()) {
			return (T)this.contentValuesToObject(result.get(0));
		}
		return null;
	}

	/** 
	 * Save one object to database.
	 * 
	 * @param obj
	 * @return inserted id
	 */
	public long save(T obj) {
		SQLiteDatabase db = null;
		// Mapping runs before the database is opened, so an exception in the mapper leaves no
		// handle behind.
		ContentValues contentValues = objectToContentValues(obj);
		try {
			db = getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
			// value is passed straight back.
			return db.insert(this.getTableName(), null, contentValues);
		} finally {
			// Closing in finally releases the handle even when the write throws, and the isOpen
			// check skips a handle that is already closed.
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/** 
	 * Update the object on the database.
	 * 
	 * @param obj
	 * @return updated rows
	 */
	public int update(T obj){
		SQLiteDatabase db = null;
		ContentValues contentValues = objectToContentValues(obj);
		try {
			db = getWritableDatabase();
			// The WHERE value comes from the ContentValues entry named "id", whatever getIdName()
			// returns; both DAOs here use "id" for both.
			Serializable id = (Serializable) contentValues.get("id");
			// Returns the number of rows changed. 0 means no row had this id, and nothing is
			// inserted in that case.
			return db.update(this.getTableName(), contentValues, this.getIdName() + " = ? ", new String[]{ String.valueOf(id) });
		} finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		
	}

	/** 
	 * Check if object exists on the database.
	 * 
	 * @param id
	 * @return true if it exists
	 */
	public boolean exists(PK id){
		// A null id returns false without opening the database.
		if(id == null) {
			return false;
		}
		List<ContentValues> result = executeQuery(" SELECT COUNT(*) AS count FROM "+ this.getTableName() +" WHERE "+ this.getIdName() +" = ? ", new String[]{ String.valueOf(id) });
		// COUNT(*) yields exactly one row, so get(0) is present; the null check guards unboxing of
		// the Long.
		Long quantity = result.get(0).getAsLong("count");
		return quantity != null && quantity > 0;
	}

	public boolean saveOrUpdate(T obj) {
		SQLiteDatabase db = null;
		ContentValues contentValues = objectToContentValues(obj);
		try {
			db = getWritableDatabase();
			// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and then
			// inserts, so columns absent from contentValues take their defaults instead of keeping
			// the old values.
			db.insertWithOnConflict(this.getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		// The insert result, including -1 on failure, is discarded; true is returned in every case
		// that does not throw.
		return true;
	}
	
	public int delete(PK id) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			return db.delete(this.getTableName(), this.getIdName() + " = ? ", new String[]{ String.valueOf(id) });
		} finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	public int deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// With a null where clause SQLiteDatabase.delete removes every row and returns how
			// many were removed.
			return db.delete(this.getTableName(), null, null);
		} finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/** 
	 * Delete all objects on the database that matches the properties.
	 * 
	 * @param properties - column/value pairs, e.g. ("locale", "en") creates "locale = ? "
	 * @return number of deleted rows
	 */
	public int deleteBy(Object... properties) {
		// Configure query
		List<String> propertyValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		if(properties != null) {
			for(int i = 0; i < properties.length; i+=2) {
				// properties alternate column name and value: index i is the key and i+1 its
				// value. An odd-length array therefore throws ArrayIndexOutOfBoundsException when
				// reading the last value.
				propertyKeys.add(properties[i].toString());
				Object propertyValue = properties[i+1];
				propertyValues.add((propertyValue != null ? String.valueOf(propertyValue) : null));
			}
		}
		// isSelect is false because SQLiteDatabase.delete adds the WHERE keyword itself. With no
		// pairs the clause is empty, and delete then removes every row.
		String where = createWhere(propertyKeys.toArray(new String[]{}), false);
		String[] args = propertyValues.toArray(new String[propertyValues.size()]);
		SQLiteDatabase writable = getWritableDatabase();
		int result = writable.delete(this.getTableName(), where, args);
		writable.close();
        return result;
	}

	/** 
	 * Find first object that matches the properties.
	 * 
	 * @param properties - column/value pairs, e.g. ("locale", "en") creates "WHERE locale = ? "
	 * @return object or null if not found
	 */
	public T findBy(Object... properties) {
		// Configure query
		List<String> propertyValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		if(properties != null) {
			for(int i = 0; i < properties.length; i+=2) {
				propertyKeys.add(properties[i].toString());
				Object propertyValue = properties[i+1];
				propertyValues.add((propertyValue != null ? String.valueOf(propertyValue) : null));
			}
		}
		// Example: ("locale", "en", "status", "A") gives the clause " WHERE locale = ?  AND status
		// = ? " and args ["en", "A"]. The values are bound as strings.
		String where = createWhere(propertyKeys.toArray(new String[]{}), true);
		String[] args = propertyValues.toArray(new String[propertyValues.size()]);
		// Execute query
		List<ContentValues> result = executeQuery(" SELECT * FROM "+ this.getTableName() + where, args);
		if(!result.isEmpty()) {
			// With no ORDER BY, SQLite decides which of several matching rows comes first.
			return (T)this.contentValuesToObject(result.get(0));
		}
		return null;
	}
	
	/**
	 * Works like findBy but runs on the caller's database. executeQuery neither opens nor closes
	 * that database, so the caller can keep one handle across several calls.
	 */
	public T findWithDatabaseOpenBy(SQLiteDatabase database, Object... properties) {
		// Configure query
		List<String> propertyValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		if(properties != null) {
			for(int i = 0; i < properties.length; i+=2) {
				propertyKeys.add(properties[i].toString());
				Object propertyValue = properties[i+1];
				propertyValues.add((propertyValue != null ? String.valueOf(propertyValue) : null));
			}
		}
		String where = createWhere(propertyKeys.toArray(new String[]{}), true);
		String[] args = propertyValues.toArray(new String[propertyValues.size()]);
		// Execute query
		List<ContentValues> result = executeQuery(database, " SELECT * FROM "+ this.getTableName() + where, args);
		if(!result.isEmpty()) {
			return (T)this.contentValuesToObject(result.get(0));
		}
		return null;
	}

	public List<T> findAllBy(Object... properties) {
		// Configure query
		List<String> propertyValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		if(properties != null) {
			for(int i = 0; i < properties.length; i+=2) {
				propertyKeys.add(properties[i].toString());
				Object propertyValue = properties[i+1];
				propertyValues.add((propertyValue != null ? String.valueOf(propertyValue) : null));
			}
		}
		// With no pairs there is no WHERE clause, and every row of the table is mapped.
		String where = createWhere(propertyKeys.toArray(new String[]{}), true);
		String[] args = propertyValues.toArray(new String[propertyValues.size()]);
		// Execute query
		List<ContentValues> result = executeQuery(" SELECT * FROM "+ this.getTableName() + where, args);
		return this.contentToObjectOfList(result);
	}

	/** 
	 * Find all objects.
	 * 
	 * @return objects
	 */
	public List<T> findAll() {
		// A null sort means no ORDER BY is appended.
		return findAll(null);
	}

	/** 
	 * Find all objects ordered by sort column.
	 * 
	 * @return objects
	 */
	public List<T> findAll(String sort) {
		// sort is appended as given, for example "name DESC", so it must be a valid ORDER BY
		// expression.
		String sql = " SELECT * FROM "+ this.getTableName() + (sort != null ? " ORDER BY "+ sort : "");
		// Execute query
		List<ContentValues> result = executeQuery(sql, null);
		return this.contentToObjectOfList(result);
	}

	/** 
	 * Count all objects.
	 * 
	 * @return total of objects
	 */
	public long countAll() {
		List<ContentValues> result = executeQuery(" SELECT count(*) AS count FROM "+ this.getTableName(), null);
		// getAsLong reads the count, which executeQuery stored as a Long because the column has
		// INTEGER type.
		return result.get(0).getAsLong("count");
	}

	/** 
	 * Find all objects that match the where clause ordered by sort column.
	 * 
	 * @param where, ex.: myColumn = ? AND otherColumn = ?
	 * @param whereValues, ex.: "value1", "value2"
	 * @param sort, ex.: myColumn DESC
	 * @return objects
	 */
	public List<T> findAllByExample(String where, String[] whereValues, String sort) {
		// where is inserted as given after WHERE, so it must not be empty. Its ? placeholders must
		// match whereValues in number and order.
		String sql = " SELECT * FROM "+ this.getTableName() +" WHERE "+ where + (sort != null ? " ORDER BY "+ sort : "");
		// Execute query
		List<ContentValues> result = executeQuery(sql, whereValues);
		return this.contentToObjectOfList(result);
	}

	/** 
	 * Count all objects that match the where clause.
	 * 
	 * @param where, ex.: myColumn = ? AND otherColumn = ?
	 * @param whereValues, ex.: "value1", "value2"
	 * @return total of objects
	 */
	public long countByExample(String where, String[] whereValues) {
		String sql = " SELECT count(*) AS count FROM "+ this.getTableName() +" WHERE "+ where;
		// Execute query
		List<ContentValues> result = executeQuery(sql, whereValues);
		return result.get(0).getAsLong("count");
	}

	/** 
	 * Count all objects that match the properties.
	 * 
	 * @param properties - column/value pairs, e.g. ("locale", "en") creates "WHERE locale = ? "
	 * @return total of objects
	 */
	public long countBy(Object... properties) {
		// Configure query
		List<String> propertyValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		if(properties != null) {
			for(int i = 0; i < properties.length; i+=2) {
				propertyKeys.add(properties[i].toString());
				Object propertyValue = properties[i+1];
				propertyValues.add((propertyValue != null ? String.valueOf(propertyValue) : null));
			}
		}
		// With no pairs this counts the whole table, giving the same result as countAll.
		String where = createWhere(propertyKeys.toArray(new String[propertyKeys.size()]), true);
		String[] args = propertyValues.toArray(new String[propertyValues.size()]);
		// Execute query
		List<ContentValues> result = executeQuery(" SELECT count(*) AS count FROM "+ this.getTableName() + where, args);
		return result.get(0).getAsLong("count");
	}

	/**
	 * These mapping hooks are implemented by each subclass, and every read and write path passes
	 * rows through them.
	 */
	protected abstract T contentValuesToObject(ContentValues contentValues);

	protected abstract ContentValues objectToContentValues(T obj);

	/**
	 * The table and id column names are concatenated directly into SQL text.
	 */
	public abstract String getTableName();

	public abstract String getIdName();

	protected List<ContentValues> executeQuery(String sql, String[] params) {
		// Public callers always start at attempt 1; the counter exists only for the single retry
		// below.
		return executeQuery(null, sql, params, 1);
	}

	protected List<ContentValues> executeQuery(SQLiteDatabase useDb, String sql, String[] params) {
		return executeQuery(useDb, sql, params, 1);
	}

	/**
	 * Returns one ContentValues per row, in cursor order, and an empty list when the query matches
	 * nothing.
	 */
	private List<ContentValues> executeQuery(SQLiteDatabase useDb, String sql, String[] params, int attempt) {
		// flag for whether a database object was provided
		boolean dbProvided = useDb != null;
		// the row list
		List<ContentValues> results = new ArrayList<ContentValues>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			// When no database is supplied, a readable one is opened here and closed in finally.
			if(!dbProvided) {
				db = getReadableDatabase();
			} else {
				db = useDb;
			}
			cursor = db.rawQuery(sql, params);
			// On an empty result the cursor is already after the last row, so the loop runs zero
			// times.
			cursor.moveToFirst();
			
			// Loop through all Rows and add to list
			while(!cursor.isAfterLast()) {
				ContentValues map = new ContentValues();
				// Keys come from the cursor's column names. A SELECT * row therefore holds every
				// table column, and a COUNT(*) AS count row holds a single "count" key.
				int columns = cursor.getColumnCount();
				// dynamically identify the column name with its value
				for(int i = 0; i < columns; i++) {
					String key = cursor.getColumnName(i);
					String value;
					int type = cursor.getType(i);
					switch(type) {
						case Cursor.FIELD_TYPE_NULL:
							map.putNull(key);
							break;
						// INTEGER columns are stored as Long; readers use getAsLong or
						// getAsInteger, which convert the value.
						case Cursor.FIELD_TYPE_INTEGER:
							map.put(key, cursor.getLong(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							// BLOB columns are stored as byte arrays.
							byte[] bytes = cursor.getBlob(i);
							map.put(key, bytes);
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							// REAL columns are stored as Double.
							map.put(key, cursor.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_STRING:
							value = cursor.getString(i);
							map.put(key, value);
							break;
						default:
							// Any other type code is logged and read as text.
							Log.d(TAG, "Column type: "+ type);
							map.put(key, cursor.getString(i));
							break;
					}
					
				}
				results.add(map);
				cursor.moveToNext();
			}
		} catch(IllegalStateException e) {
			// retry once with a fresh database when none was provided
			if(attempt == 1 && !dbProvided) {
				// Only an IllegalStateException triggers a retry, only once (attempt 2 rethrows),
				// and only when this method opened the database itself. The recursive call
				// finishes before this attempt's finally block closes the first cursor and
				// database.
				return executeQuery(null, sql, params, 2);
			}
			throw e;
		} finally {
			// A supplied database is left open for its owner.
			if(!dbProvided && db != null && db.isOpen()) {
				db.close();
			}
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return results;
	}

	private String createWhere(String[] properties, boolean isSelect) {
		StringBuilder where = new StringBuilder();
		for(String propertyName : properties) {
			// Example: ["locale", "status"] with isSelect true gives " WHERE locale = ?  AND
			// status = ? ", without the leading " WHERE " when isSelect is false, and "" for an
			// empty array.
			if(where.length() > 0) {
				where.append(" AND ");
			} else if(isSelect){
				where.append(" WHERE ");
			}
			where.append(propertyName);
			where.append(" = ? ");
		}
		return where.toString();
	}

	protected List<T> contentToObjectOfList(List<ContentValues> result) {
		List<T> listT = new ArrayList<T>();
		for (ContentValues contentValue : result) {
			// The list keeps the row order of the query.
			listT.add((T) this.contentValuesToObject(contentValue));
		}
		return listT;
	}

	protected Date getDateFromString(String data) {
		// Null or empty text returns null, and so does text that cannot be parsed. parse reads
		// from the start and ignores trailing text, so a date-time string still yields midnight of
		// its day.
		if(TextUtils.isEmpty(data)) {
			return null;
		}
		// A new formatter on every call means no SimpleDateFormat instance is shared between
		// threads. Parsing uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(data);
		} catch(ParseException e) {
			// unparseable value yields null
		}
		return date;
	}

	protected Date getDateTimeFromString(String data) {
		if(TextUtils.isEmpty(data)) {
			return null;
		}
		// The pattern has a colon before the milliseconds, not a dot, and must match what
		// getStringFromDateTime writes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = null;
		try {
			date = sdf.parse(data);
		} catch(ParseException e) {
			// unparseable value yields null
		}
		return date;
	}

	protected String getStringFromDateTime(Date date) {
		if(date == null) {
			return null;
		}
		// Uses the same pattern and default time zone as getDateTimeFromString, so stored values
		// parse back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return sdf.format(date);
	}

	protected String getStringFromDate(Date date) {
		if(date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	protected BigDecimal getBigDecimalFromString(String data) {
		if(data == null) {
			return null;
		}
		// Only null maps to null. An empty or non-numeric string throws NumberFormatException.
		return new BigDecimal(data);
	}

	protected String getStringFromBigDecimal(BigDecimal data) {
		if(data == null) {
			return null;
		}
		// BigDecimal.toString output is accepted back by new BigDecimal, so value and scale
		// survive storage.
		return data.toString();
	}

	protected String getStringFromStatusEnum(StatusEnum data) {
		if(data == null) {
			return null;
		}
		// Enums are stored with toString and read back with valueOf. The pair round-trips only
		// while toString returns the constant name.
		return data.toString();
	}

	protected String getStringFromCommissionStatusEnum(CommissionStatusEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected StatusEnum getStatusEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		// valueOf is exact and case-sensitive, and it throws IllegalArgumentException for text
		// that matches no constant.
		return StatusEnum.valueOf(data);
	}

	protected CommissionStatusEnum getCommissionStatusEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		return CommissionStatusEnum.valueOf(data);
	}

	protected String getStringFromIssueReasonEnum(IssueReasonEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected IssueReasonEnum getIssueReasonEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		return IssueReasonEnum.valueOf(data);
	}

	protected String getStringFromLocaleEnum(LocaleEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected LocaleEnum getLocaleEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		// Same contract as the other enum readers: null passes through, and unknown text throws.
		return LocaleEnum.valueOf(data);
	}

	protected String getStringFromAuditTypeEnum(AuditTypeEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected AuditTypeEnum getAuditTypeEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		return AuditTypeEnum.valueOf(data);
	}

	protected String getStringFromPhotoTypeEnum(PhotoTypeEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected PhotoTypeEnum getPhotoTypeEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		return PhotoTypeEnum.valueOf(data);
	}

	protected String getStringFromCommissionVehicleDataSourceEnum(CommissionVehicleDataSourceEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected CommissionVehicleDataSourceEnum getCommissionVehicleDataSourceEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		// Stored text must equal a constant name of CommissionVehicleDataSourceEnum exactly.
		return CommissionVehicleDataSourceEnum.valueOf(data);
	}

	protected String getStringFromCommissionVehicleActionEnum(CommissionVehicleActionEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected CommissionVehicleActionEnum getCommissionVehicleActionEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		return CommissionVehicleActionEnum.valueOf(data);
	}
	
	protected String getStringFromDamageTrackingSourceEnum(DamageTrackingSourceEnum data) {
		if(data == null) {
			return null;
		}
		return data.toString();
	}

	protected DamageTrackingSourceEnum getDamageTrackingSourceEnumFromString(String data) {
		if(data == null) {
			return null;
		}
		// Stored text must equal a constant name of DamageTrackingSourceEnum exactly.
		return DamageTrackingSourceEnum.valueOf(data);
	}

}
