/*
 * Holds the schema of the local database as data: a map from table name to a map of column name to
 * column declaration. The map is built once in the static block from shared type and constraint
 * strings. DatabaseHelper reads the database name and version to open the file, and turns each
 * entry into a CREATE TABLE statement, moving primary keys without autoincrement into a separate
 * constraint. A change here reaches fresh installs at once, but existing devices see it only
 * through DatabaseHelper.onUpgrade.
 */
package com.ibm.br.epod.util.db;

import java.util.HashMap;
import java.util.Map;

public final class TableStructure {

    /**
     * File name of the database in the app's storage; changing it makes the helper open a new,
     * empty database instead of the existing one.
     */
    protected static final String DATABASE_NAME = "IPOD.db";
    /**
     * Passed to the helper as the target version. onUpgrade only acts when newVersion is 11, so
     * raising this number without adding branches there leaves existing tables as they are.
     */
    protected static final int DATABASE_VERSION = 11;
    /**
     * Under SQLite's affinity rules, boolean, datetime and date get NUMERIC affinity, integer gets
     * INTEGER, varchar gets TEXT and blob gets BLOB. SQLite only converts values by affinity and
     * does not reject values of another type, so a boolean column keeps whatever is written to it.
     */
    private static final String BOOLEAN = "boolean";
    private static final String DATE_TIME = "datetime";
    private static final String DATE = "date";
    private static final String NUMBER = "integer";
    private static final String VARCHAR = "varchar";
    private static final String BLOB = "blob";

    /**
     * Each modifier starts with a space so that it can be appended directly; for example, NUMBER +
     * NOT_NULL gives "integer not null". DatabaseHelper searches declarations for the exact
     * PRIMARY_KEY and AUTO_INCREMENT text, so both must keep this spelling.
     */
    public static final String AUTO_INCREMENT = " autoincrement";
    public static final String PRIMARY_KEY = " primary key";
    /**
     * Adds an inline unique constraint; inserting a second row with the same value fails with a
     * constraint error.
     */
    private static final String UNIQUE = " unique";
    private static final String NOT_NULL = " not null";

    /**
     * Maps table name to its column map. Both levels are HashMaps, so tables in onCreate and
     * columns inside each CREATE TABLE do not come out in the order of the put calls, and column
     * positions in the created tables follow HashMap order.
     */
    protected static final Map<String, Map<String, String>> TABLE_STRUCTURE;

    static {
        TABLE_STRUCTURE = new HashMap<>();
        Map<String, String> tableColumns;

        // Each table gets a fresh inner map; putting into a reused map would give several tables
        // the same columns.
        tableColumns = new HashMap<>();
        // INTEGER PRIMARY KEY AUTOINCREMENT stays inline, so SQLite assigns the ids and never
        // reuses the id of a deleted row in this table.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("type", VARCHAR + NOT_NULL);
        tableColumns.put("locationId", NUMBER);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("frota", VARCHAR);
        tableColumns.put("travel", VARCHAR);
        tableColumns.put("freightHeight", VARCHAR);
        tableColumns.put("strapsPoorCondition", NUMBER);
        tableColumns.put("loadComposition", BOOLEAN);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("userCreatedId", NUMBER);
        tableColumns.put("sectorCreatedId", NUMBER);
        tableColumns.put("countryId", NUMBER);
        tableColumns.put("completed", BOOLEAN);
        TABLE_STRUCTURE.put("audit", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("auditId", VARCHAR + NOT_NULL);
        tableColumns.put("vehicleId", VARCHAR);
        // Each of these reference pairs is two nullable integer columns. No foreign key is
        // declared anywhere in this map, so SQLite does not check that any referenced row exists.
        tableColumns.put("damageTrackingId", NUMBER);
        tableColumns.put("checklistVehicleId", NUMBER);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("damageTrackingServiceId", NUMBER);
        tableColumns.put("checklistVehicleServiceId", NUMBER);
        TABLE_STRUCTURE.put("auditVehicle", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("checklistId", NUMBER + NOT_NULL);
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("locationId", NUMBER);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("userCreatedId", NUMBER);
        tableColumns.put("sectorCreatedId", NUMBER);
        tableColumns.put("countryId", NUMBER);
        TABLE_STRUCTURE.put("checklistVehicle", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        // Both reference columns are not null, so an insert must supply them; only id is generated
        // by SQLite.
        tableColumns.put("checklistVehicleId", NUMBER + NOT_NULL);
        tableColumns.put("checklistVehicleItemId", NUMBER + NOT_NULL);
        TABLE_STRUCTURE.put("checklistVehicleItem", tableColumns);

        tableColumns = new HashMap<>();
        // Without AUTOINCREMENT, DatabaseHelper strips the inline key and emits a separate primary
        // key (id) clause. The version 9 upgrade drops and recreates this table and the next two,
        // so column changes here also reach those devices, and their rows are lost on that path.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY);
        tableColumns.put("dateOfCommission", DATE + NOT_NULL);
        tableColumns.put("locationId", NUMBER + NOT_NULL);
        tableColumns.put("countryId", NUMBER);
        tableColumns.put("status", VARCHAR + NOT_NULL);
        tableColumns.put("numberOfCommissionVehicles", NUMBER);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("userId", NUMBER);
        tableColumns.put("sectorId", NUMBER);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        TABLE_STRUCTURE.put("commission", tableColumns);

        tableColumns = new HashMap<>();
        // Recreated by the version 9 upgrade together with commission and commissionVehicle.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("commissionId", NUMBER + NOT_NULL);
        tableColumns.put("userSignedId", NUMBER + NOT_NULL);
        tableColumns.put("username", VARCHAR + NOT_NULL);
        tableColumns.put("sectorSignedId", NUMBER);
        tableColumns.put("dateSigned", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        TABLE_STRUCTURE.put("commissionSignature", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        // Recreated by the version 9 upgrade, so this serviceId column exists there without
        // needing an ALTER statement.
        tableColumns.put("serviceId", NUMBER);
        tableColumns.put("commissionId", NUMBER + NOT_NULL);
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("action", VARCHAR + NOT_NULL);
        tableColumns.put("dateDeleted", DATE_TIME);
        tableColumns.put("dataSource", VARCHAR + NOT_NULL);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("parkingSpace", VARCHAR);
        tableColumns.put("yardPhysical", VARCHAR);
        tableColumns.put("dateAcantonamento", DATE_TIME);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("classificationId", NUMBER);
        tableColumns.put("damageTrackingId", NUMBER);
        tableColumns.put("completed", BOOLEAN);
        tableColumns.put("damageTrackingServiceId", NUMBER);
        TABLE_STRUCTURE.put("commissionVehicle", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        // The version 9 upgrade adds serviceId to this table, damageTrackingItem and image with
        // ALTER TABLE, so renaming it here also needs the matching statement in onUpgrade changed.
        tableColumns.put("serviceId", NUMBER);
        tableColumns.put("readOnly", BOOLEAN + NOT_NULL);
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("locationId", NUMBER);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("userCreatedId", NUMBER);
        tableColumns.put("sectorCreatedId", NUMBER);
        tableColumns.put("countryId", NUMBER);
        tableColumns.put("draft", BOOLEAN);
        // Not null with no default, so every insert into damageTracking must set source.
        tableColumns.put("source", VARCHAR + NOT_NULL);
        TABLE_STRUCTURE.put("damageTracking", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("serviceId", NUMBER);
        tableColumns.put("damageTrackingId", NUMBER + NOT_NULL);
        tableColumns.put("descriptionToOther", VARCHAR);
        tableColumns.put("damagePartId", VARCHAR);
        tableColumns.put("damageTypeId", VARCHAR);
        tableColumns.put("damagePosition", VARCHAR);
        tableColumns.put("damageSeverityId", NUMBER);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("fixed", BOOLEAN);
        tableColumns.put("draft", BOOLEAN);
        TABLE_STRUCTURE.put("damageTrackingItem", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("serviceId", NUMBER);
        tableColumns.put("readOnly", BOOLEAN + NOT_NULL);
        tableColumns.put("name", VARCHAR);
        tableColumns.put("userId", NUMBER);
        tableColumns.put("vehicleId", NUMBER);
        tableColumns.put("podId", NUMBER);
        tableColumns.put("podVehicleId", NUMBER);
        tableColumns.put("damageTrackingId", NUMBER);
        tableColumns.put("damageTrackingItemId", NUMBER);
        tableColumns.put("modelColorId", VARCHAR);
        // Uses BLOB affinity, so the bytes are stored exactly as written.
        tableColumns.put("image", BLOB);
        tableColumns.put("userCreatedId", NUMBER);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("photoType", VARCHAR);
        tableColumns.put("podServiceId", NUMBER);
        tableColumns.put("damageTrackingServiceId", NUMBER);
        // Also added by the version 9 upgrade through ALTER TABLE, alongside image.serviceId.
        tableColumns.put("damageTrackingItemServiceId", NUMBER);
        tableColumns.put("damagePartId", VARCHAR);
        tableColumns.put("damageTypeId", VARCHAR);
        tableColumns.put("damagePosition", VARCHAR);
        tableColumns.put("damageSeverityId", NUMBER);
        TABLE_STRUCTURE.put("image", tableColumns);

        tableColumns = new HashMap<>();
        // Integer key without autoincrement, so it goes into a separate primary key (id) clause,
        // as traced in createScriptCreateTable.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY);
        tableColumns.put("code", VARCHAR);
        tableColumns.put("name", VARCHAR + NOT_NULL);
        tableColumns.put("countryId", NUMBER);
        TABLE_STRUCTURE.put("location", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("shippingId", VARCHAR);
        tableColumns.put("fromLocationId", NUMBER);
        tableColumns.put("toLocationId", NUMBER);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("isCreatorUserReceiving", BOOLEAN);
        tableColumns.put("userCreatedId", NUMBER);
        tableColumns.put("userCreatedUsername", VARCHAR);
        tableColumns.put("userCreatedSignature", VARCHAR);
        tableColumns.put("sectorCreatedId", NUMBER);
        tableColumns.put("userValidatorId", NUMBER);
        tableColumns.put("userValidatorUsername", VARCHAR);
        tableColumns.put("userValidatorSignature", VARCHAR);
        tableColumns.put("sectorValidatorId", NUMBER);
        tableColumns.put("countryId", NUMBER);
        tableColumns.put("completed", BOOLEAN);
        tableColumns.put("isCronosB", BOOLEAN);
        TABLE_STRUCTURE.put("pod", tableColumns);

        tableColumns = new HashMap<>();
        // Same pairing of local id and ServiceId columns as auditVehicle, here for damageTracking
        // and checklistVehicle.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        tableColumns.put("podId", NUMBER + NOT_NULL);
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("damageTrackingId", NUMBER);
        tableColumns.put("checklistVehicleId", NUMBER);
        tableColumns.put("delivered", BOOLEAN);
        tableColumns.put("note", VARCHAR);
        tableColumns.put("occurredWhen", DATE_TIME);
        tableColumns.put("issueReason", VARCHAR);
        tableColumns.put("vehicleExtra", BOOLEAN);
        tableColumns.put("sendToCommission", BOOLEAN);
        tableColumns.put("shippingServiceId", VARCHAR);
        tableColumns.put("damageTrackingServiceId", NUMBER);
        tableColumns.put("checklistVehicleServiceId", NUMBER);
        TABLE_STRUCTURE.put("podVehicle", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        // Every column here is not null, so an insert must supply all five values besides the
        // generated id.
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("locationId", NUMBER + NOT_NULL);
        tableColumns.put("occurredWhen", DATE_TIME + NOT_NULL);
        tableColumns.put("delivered", BOOLEAN + NOT_NULL);
        tableColumns.put("isCreatorUserReceiving", BOOLEAN + NOT_NULL);
        TABLE_STRUCTURE.put("podHistory", tableColumns);

        tableColumns = new HashMap<>();
        // Text key with no autoincrement, so the table ends with a primary key (id) clause and ids
        // are strings.
        tableColumns.put("id", VARCHAR + NOT_NULL + PRIMARY_KEY);
        tableColumns.put("number", VARCHAR);
        tableColumns.put("licensePlate", VARCHAR);
        tableColumns.put("licensePlateTractionVehicle", VARCHAR);
        tableColumns.put("departureDate", DATE_TIME);
        tableColumns.put("arrivalForecastDate", DATE_TIME);
        tableColumns.put("shippingLocationId", NUMBER);
        tableColumns.put("deliveryLocationId", NUMBER);
        tableColumns.put("deliveryLocationCode", VARCHAR);
        tableColumns.put("deliveryLocationName", VARCHAR);
        tableColumns.put("driverId", NUMBER);
        tableColumns.put("driverName", VARCHAR);
        tableColumns.put("driverUsername", VARCHAR);
        tableColumns.put("driverSignatureCode", VARCHAR);
        tableColumns.put("status", VARCHAR + NOT_NULL);
        tableColumns.put("numberOfVehiclesShipped", NUMBER);
        TABLE_STRUCTURE.put("shipping", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY);
        // Not null and unique, so a second row with an existing username fails with a constraint
        // error unless the insert uses a conflict strategy.
        tableColumns.put("username", VARCHAR + NOT_NULL + UNIQUE);
        tableColumns.put("name", VARCHAR);
        tableColumns.put("signatureCode", VARCHAR);
        tableColumns.put("email", VARCHAR);
        tableColumns.put("phoneNumber", VARCHAR);
        tableColumns.put("sectorId", NUMBER);
        tableColumns.put("sectorName", VARCHAR);
        tableColumns.put("locale", VARCHAR);
        tableColumns.put("keepLoggedIn", BOOLEAN);
        tableColumns.put("latitude", VARCHAR);
        tableColumns.put("longitude", VARCHAR);
        tableColumns.put("dateAccess", DATE_TIME);
        tableColumns.put("expireAccess", DATE_TIME);
        tableColumns.put("locationId", NUMBER);
        TABLE_STRUCTURE.put("user", tableColumns);

        tableColumns = new HashMap<>();
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY + AUTO_INCREMENT);
        // Both columns are required; nothing prevents the same userId and locationId pair from
        // being stored twice, because only id is unique.
        tableColumns.put("userId", NUMBER + NOT_NULL);
        tableColumns.put("locationId", NUMBER + NOT_NULL);
        TABLE_STRUCTURE.put("userLocation", tableColumns);

        tableColumns = new HashMap<>();
        // Text primary key, moved into the separate primary key clause like the one in shipping.
        tableColumns.put("id", VARCHAR + NOT_NULL + PRIMARY_KEY);
        tableColumns.put("typeChassi", VARCHAR);
        tableColumns.put("model", VARCHAR);
        tableColumns.put("version", VARCHAR);
        tableColumns.put("serie", VARCHAR);
        tableColumns.put("description", VARCHAR);
        tableColumns.put("colorCode", VARCHAR);
        tableColumns.put("colorDescription", VARCHAR);
        tableColumns.put("modelYear", NUMBER);
        // Added by ALTER TABLE in both the version 9 and version 10 upgrades, so its name and type
        // must match those statements.
        tableColumns.put("brandId", VARCHAR);
        TABLE_STRUCTURE.put("vehicle", tableColumns);

        tableColumns = new HashMap<>();
        // Integer key without autoincrement, so it goes into the separate clause; three text
        // columns, including shippingServiceId, are required on insert.
        tableColumns.put("id", NUMBER + NOT_NULL + PRIMARY_KEY);
        tableColumns.put("vehicleId", VARCHAR + NOT_NULL);
        tableColumns.put("shippingId", VARCHAR + NOT_NULL);
        tableColumns.put("manually", BOOLEAN);
        tableColumns.put("shippingServiceId", VARCHAR + NOT_NULL);
        TABLE_STRUCTURE.put("vehicleShipped", tableColumns);
    }

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private TableStructure() {

    }

}
