/*
 * Creates and migrates the app's local SQLite database from the table map in TableStructure. A
 * single, lazily created helper hands out database handles. On first open, onCreate builds every
 * table in the map. onUpgrade moves stored versions 1 to 10 to version 11, either by dropping and
 * recreating tables or by adding columns in place. Both paths build their SQL through
 * createScriptCreateTable and createScriptDropTable, so the columns a device ends up with are
 * whatever TableStructure holds when the script runs.
 */
package com.ibm.br.epod.util.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ibm.br.epod.util.init.ApplicationResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getName();

    /**
     * One helper is shared by the whole process; it is created on the first getInstance call and
     * never cleared afterwards.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper() {
        // ApplicationResourceProvider must already hold a context before the first getInstance
        // call. The file name and target version come from TableStructure, and a target above the
        // stored version makes the platform call onUpgrade on first open.
        super(ApplicationResourceProvider.getContext(), TableStructure.DATABASE_NAME, null, TableStructure.DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads arriving first at the same time cannot build two helpers
     * over the same database file.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null)
            instance = new DatabaseHelper();
        return instance;
    }

    /**
     * Every caller closes the database it got when it is done. Each one takes a reference of its
     * own, so that its close does not close the database under another thread still using it.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Takes the same extra reference as getWritableDatabase, so a reader's close is balanced in
     * the same way.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in HashMap key order, which is unspecified; no definition refers to
        // another table, so that order has no effect on the result.
        String scriptCreateTable;
        for (String tableName : TableStructure.TABLE_STRUCTURE.keySet()) {
            scriptCreateTable = createScriptCreateTable(tableName);
            db.execSQL(scriptCreateTable);
            Log.d(TAG, scriptCreateTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("DatabaseHelper.onUpgrade(db, oldVersion=%d, newVersion=%d)",
                oldVersion, newVersion));

        String scriptDropTable, scriptCreateTable;
        // Versions 1 to 8 are rebuilt from scratch: every table is dropped, losing its rows, and
        // then recreated from the current map. Only the exact pairs tested in this method change
        // anything; for example, oldVersion 9 with newVersion 12 matches no branch and leaves the
        // schema as it was.
        if (Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8).contains(oldVersion) && newVersion == 11) {
            for (String tableName : TableStructure.TABLE_STRUCTURE.keySet()) {
                scriptDropTable = createScriptDropTable(tableName);
                db.execSQL(scriptDropTable);
                Log.d(TAG, scriptDropTable);
            }
            for (String tableName : TableStructure.TABLE_STRUCTURE.keySet()) {
                scriptCreateTable = createScriptCreateTable(tableName);
                db.execSQL(scriptCreateTable);
                Log.d(TAG, scriptCreateTable);
            }
        }
        // Version 9 keeps most of its data. Only the three commission tables are dropped and
        // recreated; the other tables get five columns added in place.
        if (oldVersion == 9 && newVersion == 11) {
            String[] tables = {"commission", "commissionSignature", "commissionVehicle"};
            for (int i = 0; i < tables.length; i++) {
                scriptDropTable = createScriptDropTable(tables[i]);
                db.execSQL(scriptDropTable);
                Log.d(TAG, scriptDropTable);
            }
            for (int i = 0; i < tables.length; i++) {
                scriptCreateTable = createScriptCreateTable(tables[i]);
                db.execSQL(scriptCreateTable);
                Log.d(TAG, scriptCreateTable);
            }
            // SQLite's ALTER TABLE ADD fails when the column already exists, so these statements
            // rely on the version 9 tables not having these columns yet. The same columns are also
            // defined in TableStructure, so fresh installs get them from onCreate.
            db.execSQL("alter table damageTracking add serviceId integer;");
            db.execSQL("alter table damageTrackingItem add serviceId integer;");
            db.execSQL("alter table image add serviceId integer;");
            db.execSQL("alter table image add damageTrackingItemServiceId integer;");
            db.execSQL("alter table vehicle add brandId varchar;");
        }
        if (oldVersion == 10 && newVersion == 11) {
            // Adds the same vehicle.brandId column as the version 9 branch does; the vehicle map
            // has to keep defining it so that fresh installs match upgraded ones.
            db.execSQL("alter table vehicle add brandId varchar;");
        }
    }

    /**
     * Builds one CREATE TABLE statement from the table's column map. tableName must be a key of
     * TABLE_STRUCTURE; otherwise get returns null and the entrySet call throws
     * NullPointerException. Example for location: " CREATE TABLE IF NOT EXISTS location(code
     * varchar, name varchar not null, id integer not null , countryId integer,  primary key
     * (id));", where the column order follows HashMap iteration order.
     */
    private String createScriptCreateTable(String tableName) {
        Map<String, String> tableColumns = TableStructure.TABLE_STRUCTURE.get(tableName);

        ArrayList<String> primaryKeysSeparate = new ArrayList<>();
        String columnName, columnType;
        StringBuilder sbCreateTable = new StringBuilder();

        sbCreateTable.append(" CREATE TABLE IF NOT EXISTS " + tableName + "(");

        boolean addComma;
        int count = 0, primaryKeys = 0;
        Iterator<Map.Entry<String, String>> iterator = tableColumns.entrySet().iterator();
        while (iterator.hasNext()) {
            // SQLite accepts AUTOINCREMENT only on an inline INTEGER PRIMARY KEY column, so
            // declarations that contain both markers are copied unchanged.
            Map.Entry<String, String> column = iterator.next();
            columnName = column.getKey();
            columnType = column.getValue();
            // Primary keys without autoincrement are declared in a separate table constraint
            if (columnType.contains(TableStructure.PRIMARY_KEY) && !columnType.contains(TableStructure.AUTO_INCREMENT)) {
                // Replacing the marker with a space keeps the words apart, so "integer not null
                // primary key" becomes "integer not null ".
                columnType = columnType.replace(TableStructure.PRIMARY_KEY, " ");
                primaryKeysSeparate.add(columnName);
            }

            // A comma goes before every column except the first, so the list never starts with a
            // separator or ends with one.
            addComma = count > 0;
            sbCreateTable.append(addComma ? ", " : "");
            sbCreateTable.append(columnName);
            sbCreateTable.append(" ");
            sbCreateTable.append(columnType);
            count++;
        }

        // Several such columns would form one composite key; every table in the map has at most
        // one, giving a tail such as ",  primary key (id)".
        if (!primaryKeysSeparate.isEmpty()) {
            sbCreateTable.append(",  primary key (");
            for (String primaryKey : primaryKeysSeparate) {
                addComma = primaryKeys > 0;
                sbCreateTable.append(addComma ? ", " : "");
                sbCreateTable.append(primaryKey);
                primaryKeys++;
            }
            sbCreateTable.append(")");
        }

        sbCreateTable.append(");");
        return sbCreateTable.toString();
    }

    private String createScriptDropTable(String tableName) {
        // IF EXISTS lets the upgrade drop a table that was never created without aborting the
        // migration.
        return String.format(" DROP TABLE IF EXISTS %s; ", tableName);
    }

}
