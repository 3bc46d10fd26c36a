/*
 * Keeps the app's session in static fields: the parsed token and its user, the user's locations,
 * the chosen location, the device position, the last-search timestamps and a server clock reading.
 * auth validates a token, saves the user through UserBusiness, installs the session, applies the
 * language and persists the token, keep-logged-in flag and a default location to
 * SharedPreferences. logout clears the session fields and preferences and deletes pod history.
 * getUserLoggedIn rebuilds the session from the stored token when memory is empty. The menu
 * builders turn role strings into option lists through hasPermission, which only reads the
 * in-memory session.
 */
package com.ibm.br.epod.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.ibm.br.epod.dao.PodHistoryDao;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.HttpUtil;
import com.ibm.fiat.epod.common.dto.CurrentVersionAppDTO;
import com.ibm.fiat.epod.common.dto.LoginDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;
import com.ibm.fiat.epod.common.enums.LocaleEnum;
import com.ibm.fiat.epod.common.enums.SectorEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class NavegacaoBusiness {

    private static final String TAG = NavegacaoBusiness.class.getCanonicalName();

    //session
    private static Location currentLocation;
    private static String token;
    private static SecurityUser securityUser;
    private static List<SecurityUser.Location> locations;
    private static Long locationIdWhereIm;

    /**
     * Both dates are captured together by updateCurrentDate, so getCurrentDate can add the device
     * time elapsed since then to the server's reading.
     */
    private static Date serverCurrentDate;
    private static Date localCurrentDate;

    //filters search
    private static Date dateLastSearchCommission = null;
    /**
     * A null timestamp means no search of that kind has run since the last reset; auth resets all
     * four.
     */
    private static Date dateLastSearchDraftCommission = null;
    private static Date dateLastSearchPreCommission = null;

    private static Date dateLastSearchShipping = null;

    /**
     * All members are static, so the private constructor leaves no reason to create an instance.
     */
    private NavegacaoBusiness(){}

    public static void auth(String auth, LoginDTO loginDTO) throws Exception {
        //parse token
        SecurityUser securityUser = new SecurityUser(Constants.JWT_KEY, auth);

        //validar
        if(securityUser.getUser().getExpireAccess() != null){
            // A token whose access has expired is rejected before anything is saved, and the
            // session and preferences stay as they were.
            if(new Date().after(securityUser.getUser().getExpireAccess())) {
                String label = ApplicationResourceProvider.getString("label_user");
                throw new NotFoundException(label);
            }
        }

        // The returned DTO supplies the keep-logged-in flag stored below; loginDTO is null when
        // this runs from getUserLoggedIn.
        UserDTO userDTO = UserBusiness.getInstance().saveOrUpdateBySecurityUser(securityUser.getUser(), loginDTO);

        // The session must be set before configLanguage, because getLocaleEnumCurrent reads the
        // locale from securityUser and otherwise falls back to preferences or the device.
        updateSecurityUser(auth, securityUser);
        currentLocation = null;

        configLanguage();

        resetDateLastSearchShipping();
        resetDateLastSearchCommission();
        resetDateLastSearchPreCommission();
        resetDateLastSearchDraftCommission();

        UploadQueueUtil.getInstance().init();

        //keep logged in user?
        SharedPreferences.Editor editor = NavegacaoBusiness.getSharedPreferences().edit();
        // clear() removes every key in the file when the edit is committed, including the locale
        // that configLanguage stored above; the puts in the same editor are applied after the
        // clear.
        editor.clear();

        // A null flag from the DTO is stored as false.
        editor.putBoolean("shared_preferences_user_keep_logged_in", userDTO.getKeepLoggedIn() == null ? false: userDTO.getKeepLoggedIn());
        editor.putString("shared_preferences_user_token", auth);

        if (!securityUser.getUser().getLocations().isEmpty()) {
            // The first location in the user's iteration order becomes the stored default; a user
            // without locations gets the key removed.
            editor.putLong("shared_preferences_user_location_where_im", securityUser.getUser().getLocations().iterator().next().getId());
        } else {
            editor.remove("shared_preferences_user_location_where_im");
        }

        editor.apply();
        editor.commit();
    }

    public static boolean logout(){
        // Only these fields are reset here; the commission search dates keep their values until
        // the next auth.
        token = null;
        securityUser = null;
        currentLocation = null;
        dateLastSearchShipping = null;
        locationIdWhereIm = null;
        locations = null;

        //clear shared preferences
        SharedPreferences.Editor editor = NavegacaoBusiness.getSharedPreferences().edit();
        // With no user and no stored locale after this, getLocaleEnumCurrent falls back to the
        // device default locale.
        editor.clear();
        editor.remove("shared_preferences_user_token");
        editor.remove("shared_preferences_user_keep_logged_in");
        editor.remove("shared_preferences_user_location_where_im");
        editor.apply();
        editor.commit();

        //delete pod history
        PodHistoryDao.getInstance().deleteAll();

        Log.i(TAG, "User logout");

        return true;
    }

    /**
     * Returns true as soon as any of the given roles is held, and false when no roles are passed.
     * It checks only the in-memory session and does not restore one from preferences.
     */
    public static boolean hasPermission(String... roles){
        if(!isAuth()) {
            return false;
        }

        for(String role : roles){
            if(getAuthorities().contains(role)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When memory is empty, re-runs auth with the stored token and a null LoginDTO. Failures such
     * as an expired token are logged, and the method then returns null while the stored token
     * stays in place.
     */
    public static SecurityUser.User getUserLoggedIn(){
        if(securityUser == null) {
            String auth = getSharedPreferences().getString("shared_preferences_user_token", null);
            if(auth != null) {
                try {
                    auth(auth, null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        return securityUser != null ? securityUser.getUser() : null;
    }

    public static Collection<String> getAuthorities(){
        return securityUser != null ? securityUser.getAuthorities(): Collections.<String>emptySet();
    }

    /**
     * The user's locations are copied into a cached list once and then reused; logout clears the
     * cache. With no user, an empty immutable list is returned and nothing is cached.
     */
    public static List<SecurityUser.Location> getLocations() {
        if(securityUser == null || securityUser.getUser() == null) return Collections.emptyList();
        if(locations == null) {
            locations = new ArrayList<>();
            locations.addAll(securityUser.getUser().getLocations());
        }
        return locations;
    }

    public static List<Long> getLocationsId() {
        List<Long> locationsId = new ArrayList<>();
        for(SecurityUser.Location l : getLocations()) {
            locationsId.add(l.getId());
        }
        return locationsId;
    }

    public static boolean hasMoreThanOneLocation() {
        return getLocations().size() > 1;
    }

    public static boolean hasLocation() {
        return !getLocations().isEmpty();
    }

    public static Long getLocationIdWhereIm() {
        if(locationIdWhereIm == null) {
            // -1 marks a missing key, so a stored id of -1 is read back as no location; the value
            // found is cached for later calls.
            locationIdWhereIm = getSharedPreferences().getLong("shared_preferences_user_location_where_im", -1);
            if(locationIdWhereIm == -1) {
                locationIdWhereIm = null;
            }
        }
        return locationIdWhereIm;
    }

    /**
     * Keeps the preference and the cached field in step; null removes the key, so
     * getLocationIdWhereIm then returns null.
     */
    public static void updateLocationIdwhereIm(Long locationId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if(locationId == null) {
            editor.remove("shared_preferences_user_location_where_im");
        } else {
            editor.putLong("shared_preferences_user_location_where_im", locationId);
        }
        editor.apply();
        editor.commit();
        NavegacaoBusiness.locationIdWhereIm = locationId;
    }

    public static void setCurrentLocation(Location currentLocation) {
        try {
            // The position is stored before the database work, so it is kept even if copying it to
            // the user record fails.
            NavegacaoBusiness.currentLocation = currentLocation;
            if(securityUser != null && securityUser.getUser() != null && currentLocation != null) {
                // Reloads the user's record by id, sets latitude and longitude from the fix and
                // saves it; any exception here, including a missing record, is logged at debug
                // level and swallowed.
                UserDTO userDTO = (UserDTO) UserDao.getInstance().get(securityUser.getUser().getId());
                userDTO.setLatitude(BigDecimal.valueOf(currentLocation.getLatitude()));
                userDTO.setLongitude(BigDecimal.valueOf(currentLocation.getLongitude()));
                UserBusiness.getInstance().update(userDTO, null);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    public static SharedPreferences getSharedPreferences(){
        return ApplicationResourceProvider.getContext().getSharedPreferences("shared_preferences_key", Context.MODE_PRIVATE);
    }

    /**
     * Order of precedence: the logged-in user's locale; failing that, the device locale mapped to
     * an enum and written back into the user; with no user, the locale stored in preferences;
     * otherwise the device default. If no match is found, ENGLISH is returned.
     */
    public static LocaleEnum getLocaleEnumCurrent(){
        LocaleEnum localeEnum = null;
        if(securityUser != null && securityUser.getUser() != null) {
            if(securityUser.getUser().getLocale() != null) {
                localeEnum = securityUser.getUser().getLocale();
            } else {
                Locale locale = getLocaleCurrent();
                localeEnum = LocaleEnum.find(locale.getLanguage(), locale.getCountry());
                securityUser.getUser().setLocale(localeEnum);
            }
        }else if(getSharedPreferences().getString("shared_preferences_user_locale", null) != null){
            localeEnum = LocaleEnum.get(getSharedPreferences().getString("shared_preferences_user_locale", ""));
        }else{
            localeEnum = LocaleEnum.find(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        }

        return localeEnum != null ? localeEnum: LocaleEnum.ENGLISH;
    }

    private static void configLanguage(){
        //cofig language
        LocaleEnum localeEnum = getLocaleEnumCurrent();
        configLanguage(localeEnum);
    }

    private static void updateConfiguration(Resources resources, Configuration configuration) {
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
     }

    /**
     * ENGLISH is mapped to the device default locale rather than to its own, so choosing English
     * keeps the device language. Resources are reconfigured only when that locale differs from the
     * current one, but the enum's toString is always stored and set on the user. The enum passed
     * in is returned unchanged.
     */
    public static LocaleEnum configLanguage(LocaleEnum localeEnum){
        Locale locale = localeEnum.getLocale();
        if(locale.equals(LocaleEnum.ENGLISH.getLocale())){
            locale = Locale.getDefault();
        }

        if(!locale.equals(getLocaleCurrent())) {
            Resources resources = ApplicationResourceProvider.getContext().getResources();
            Configuration conf = resources.getConfiguration();
            conf.setLocale(locale);
            updateConfiguration(resources, conf);
        }

        SharedPreferences.Editor editor = NavegacaoBusiness.getSharedPreferences().edit();
        editor.putString("shared_preferences_user_locale",localeEnum.toString());
        editor.apply();
        editor.commit();

        if(securityUser != null && securityUser.getUser() != null) {
            securityUser.getUser().setLocale(localeEnum);
        }

        return localeEnum;
    }

    public static List<String> listMenuOptionsHelp(){
        List<String> list = new ArrayList<>();

        // These labels are fixed English strings, not resource lookups; Audit and Commission each
        // appear when any one of their listed roles is held.
        if(NavegacaoBusiness.hasPermission("M_POD_SHIPPING")) list.add("POD");
        if(NavegacaoBusiness.hasPermission("M_POD_HANDOVER")) list.add("POD - Handover");
        if(NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING")) list.add("Damage tracking");
        if(NavegacaoBusiness.hasPermission("M_CHECKLIST")) list.add("Checklist");
        if(NavegacaoBusiness.hasPermission("M_EASY_TRACKING")) list.add("Easy tracking");
        if(NavegacaoBusiness.hasPermission("M_AUDIT_TARGET","M_AUDIT_YARD","M_AUDIT_SHIPPING")) list.add("Audit");
        if(NavegacaoBusiness.hasPermission("M_PRE_COMMISSION_INSURANCE","M_COMMISSION_INSURANCE")) list.add("Commission");

        return list;
    }

    public static List<String> listMenuOptionsAudit(){
        List<String> list = new ArrayList<>();
        if(NavegacaoBusiness.hasPermission("M_AUDIT_TARGET")) list.add(ApplicationResourceProvider.getString(AuditTypeEnum.TARGET.getKeyInternationalization()));
        if(NavegacaoBusiness.hasPermission("M_AUDIT_YARD")) list.add(ApplicationResourceProvider.getString(AuditTypeEnum.YARD.getKeyInternationalization()));
        if(NavegacaoBusiness.hasPermission("M_AUDIT_SHIPPING")) list.add(ApplicationResourceProvider.getString(AuditTypeEnum.SHIPPING.getKeyInternationalization()));
        return list;
    }

    public static List<String> listMenuOptionsPodHandover(){
        List<String> list = new ArrayList<>();
        if(NavegacaoBusiness.hasPermission("M_POD_HANDOVER")) {
            // Reaching here means hasPermission saw a session, so getUserLoggedIn returns the
            // in-memory user without re-running auth. Dealer-sector users get only the receiving
            // option; every other sector gets receiving and sending.
            if(SectorEnum.DEALER.getId().equals(NavegacaoBusiness.getUserLoggedIn().getSectorId())) {
                list.add("> " + ApplicationResourceProvider.getString("activity_add_vehicle_pod_handover_receiving"));

            } else {
                list.add("> " + ApplicationResourceProvider.getString("activity_add_vehicle_pod_handover_receiving"));
                list.add("> " + ApplicationResourceProvider.getString("activity_add_vehicle_pod_handover_sending"));
            }
        }

        return list;
    }

    public static List<String> listMenuOptionsCommission(){
        List<String> list = new ArrayList<>();
        // Options follow a fixed order, draft then pre-commission then commission, each added only
        // when its role is held.
        if(NavegacaoBusiness.hasPermission("M_DRAFT_COMMISSION_INSURANCE")) list.add(ApplicationResourceProvider.getString("label_draft_commission"));
        if(NavegacaoBusiness.hasPermission("M_PRE_COMMISSION_INSURANCE")) list.add(ApplicationResourceProvider.getString("label_pre_commission"));
        if(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE")) list.add(ApplicationResourceProvider.getString("label_commission"));

        return list;
    }

    public static void updateDateLastSearchShipping(){
        dateLastSearchShipping = new Date();
    }

    public static void updateDateLastSearchDraftCommission() {
        dateLastSearchDraftCommission = new Date();
    }

    public static void updateDateLastSearchPreCommission() {
        dateLastSearchPreCommission = new Date();
    }

    public static void updateDateLastSearchCommission() {
        dateLastSearchCommission = new Date();
    }

    public static CurrentVersionAppDTO getCurrentVersionApp() throws InternetConnectionException {
        CurrentVersionAppDTO currentVersionAppDTO = null;
        // Fails fast with InternetConnectionException when the device reports no connection,
        // before any request is queued.
        if(!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
            throw new InternetConnectionException();
        }

        String url = Constants.URL_SETTING_GET_CURRENT_VERSION_APP;
        JSONObject jsonResponse = NetworkQueueSynchronous.getInstance().doGet(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), 120_000l, false);
        // A null response yields a null DTO rather than an exception.
        if(jsonResponse != null) {
            currentVersionAppDTO = GsonUtil.createGson().fromJson(jsonResponse.toString(), CurrentVersionAppDTO.class);
        }
        return currentVersionAppDTO;
    }

    public static void updateCurrentDate() throws InternetConnectionException {
        if(!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
           throw new InternetConnectionException();
        }

        String url = Constants.URL_SETTING_GET_CURRENT_DATE;
        String response = NetworkQueueSynchronous.getInstance().doGetWithStringResponse(url, TAG,HttpUtil.getRetryPoliyToRequestGetTextData(), 5000L, false);
        // On a null response both stored dates keep their previous values; if parsing gives null,
        // both are cleared so getCurrentDate uses the device clock.
        if(response != null) {
            serverCurrentDate = GsonUtil.createGson().fromJson(response, Date.class);
            // The device time is taken right after the server answer, so later elapsed time is
            // measured from this moment.
            localCurrentDate = serverCurrentDate != null ? new Date(): null;
        }
    }

    public static Date getCurrentDate(){
        //if not get from server, get current date from device
        if(serverCurrentDate == null) {
            return new Date();
        } else {
            // Example: server date 10:00:00 saved when the device showed 09:58:00; at device time
            // 09:58:30, timeWaiting is 30000 ms and the result is 10:00:30. The int cast holds
            // elapsed times up to about 24.8 days.
            long timeWaiting = new Date().getTime() - localCurrentDate.getTime();
            GregorianCalendar serverTime = new GregorianCalendar();
            serverTime.setTime(serverCurrentDate);
            serverTime.add(Calendar.MILLISECOND, (int) timeWaiting);
            return serverTime.getTime();
        }
    }

    public static Locale getLocaleCurrent(){
        // From API 24, the first entry of the configuration's locale list is used; older versions
        // read the single deprecated locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return ApplicationResourceProvider.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            return getLocaleCurrentApi21And22And23();
        }
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocaleCurrentApi21And22And23(){
        Locale l;
        l = ApplicationResourceProvider.getContext().getResources().getConfiguration().locale;
        return l;
    }

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static Date getDateLastSearchCommission() {
        return dateLastSearchCommission;
    }

    public static Date getDateLastSearchDraftCommission() {
        return dateLastSearchDraftCommission;
    }

    public static Date getDateLastSearchPreCommission() {
        return dateLastSearchPreCommission;
    }

    public static Date getDateLastSearchShipping() {
        return dateLastSearchShipping;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Only checks memory; a user whose token sits in preferences counts as not authenticated until
     * getUserLoggedIn has run.
     */
    public static boolean isAuth(){
        return securityUser != null;
    }

    public static void resetDateLastSearchCommission() {
        dateLastSearchCommission = null;
    }

    public static void resetDateLastSearchDraftCommission() {
        dateLastSearchDraftCommission = null;
    }

    public static void resetDateLastSearchPreCommission() {
        dateLastSearchPreCommission = null;
    }

    public static void resetDateLastSearchShipping() {
        dateLastSearchShipping = null;
    }

    /**
     * Sets the token and the parsed user together; auth calls this only after the expiry check has
     * passed.
     */
    public static void updateSecurityUser(String token, SecurityUser securityUser) {
        NavegacaoBusiness.token = token;
        NavegacaoBusiness.securityUser = securityUser;
    }
}
