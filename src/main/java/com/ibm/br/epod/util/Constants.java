package com.ibm.br.epod.util;

import com.ibm.br.epod.config.EnvironmentPropertiesManager;

/**
 * Service credentials, token key and the server's URLs, all taken from the environment that
 * EnvironmentPropertiesManager gives. A %s in a URL is filled by its caller with String.format.
 */
public final class Constants {

    public static final String JWT_KEY = EnvironmentPropertiesManager.getEnvironmentProperties().getJwtKey();
    public static final String SERVICE_USER = EnvironmentPropertiesManager.getEnvironmentProperties().getServerUser();
    public static final String SERVICE_TOKEN = EnvironmentPropertiesManager.getEnvironmentProperties().getServerPassword();

    private static final String URL = EnvironmentPropertiesManager.getEnvironmentProperties().getServerUrl();

    public static final String URL_SECURITY_AUTH = URL + "/security/auth";
    public static final String URL_SECURITY_AUTHSSO = URL + "/security/authsso";

    public static final String URL_USER_REMEMBER_PASSWORD = URL + "/user/rememberPassword";
    public static final String URL_USER_UPDATE = URL + "/user/update";
    public static final String URL_USER_UPDATE_LOCALE = URL + "/user/updateLocale";
    /** %s: user id. */
    public static final String URL_USER_LOAD_ALL_USERS_WORK_OFFILINE = URL + "/user/listWorkOffline/%s";

    /** %s: user id. */
    public static final String URL_LOCATION_LIST_BY_USER = URL + "/location/listByUser/%s";

    public static final String URL_SETTING_GET_CURRENT_VERSION_APP = URL + "/setting/currentVersionApp";
    public static final String URL_SETTING_GET_CURRENT_DATE = URL + "/setting/currentDate";

    /** %s: dealer (location) id. */
    public static final String URL_SHIPPING_LIST_NOT_DONE = URL + "/shipping/listNotDone/%s";
    /** %s: dealer (location) id. */
    public static final String URL_SHIPPING_LIST_VEHICLE_SHIPPED_NOT_DONE = URL + "/shipping/listVehicleShippedNotDone/%s";

    public static final String URL_POD_SAVE = URL + "/pod/save";
    public static final String URL_POD_UPLOAD_VEHICLE_IMAGE = URL + "/pod/uploadVehicleImage";
    public static final String URL_POD_VEHICLE_EXTRA = URL + "/pod/vehicleExtra";
    public static final String URL_POD_ALREADY_HAS_POD = URL + "/pod/alreadyHasPod";
    /** %s: vehicle id (VIN), %s: whether the creator user is receiving. */
    public static final String URL_POD_ALREADY_HAS_POD_BY_VEHICLE = URL + "/pod/alreadyHasPod/%s/%s";

    /** %s: VIN, %s: user id. */
    public static final String URL_VEHICLE_GET = URL + "/vehicle/%s/user/%s";
    /** %s: model, %s: colour. */
    public static final String URL_VEHICLE_MODEL_COLOR_IMAGE = URL + "/vehicle/image/%s/%s";

    public static final String URL_CHECKLIST_SAVE = URL + "/checklist/save";

    public static final String URL_AUDIT_SAVE = URL + "/audit/save";

    public static final String URL_DAMAGE_TRACKING_SAVE = URL + "/damageTracking/save";
    public static final String URL_DAMAGE_TRACKING_UPLOAD_SCHEDANNI_IMAGE = URL + "/damageTracking/uploadSchedaDanniImage";
    public static final String URL_DAMAGE_TRACKING_UPLOAD_DAMAGE_IMAGE = URL + "/damageTracking/uploadDamageImage";
    /** %s: image service id, %s: image name. */
    public static final String URL_DAMAGE_TRACKING_DOWNLOAD_SCHEDANNI_IMAGE = URL + "/damageTracking/downloadSchedaDanniImage/%s/%s";
    /** %s: image service id, %s: image name. */
    public static final String URL_DAMAGE_TRACKING_DOWNLOAD_DAMAGE_IMAGE = URL + "/damageTracking/downloadDamageImage/%s/%s";

    /** %s: commission status. */
    public static final String URL_COMMISSION_LIST_PENDING = URL + "/commission/listPending/%s";
    public static final String URL_COMMISSION_FIND_NEW_VEHICLE = URL + "/commission/findNewVehicle";
    public static final String URL_COMMISSION_ADD_VEHICLES_COMMISSION = URL + "/commission/addVehicles";
    public static final String URL_COMMISSION_COMPLETE_PRE_COMMISSION = URL + "/commission/completePreCommission";
    public static final String URL_COMMISSION_COMPLETE_COMMISSION = URL + "/commission/completeCommission";

    private Constants() {
    }
}
