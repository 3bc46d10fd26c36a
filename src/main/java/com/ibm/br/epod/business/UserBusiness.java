/*
 * Keeps the device's stored user records in step with the server and checks users against that
 * stored data. Most network calls go through the shared asynchronous queue and report to a
 * Callback, while the bulk user download uses the synchronous queue and returns a count directly.
 * Login data from the security layer is copied into a stored user record together with its
 * location list, and locale changes are written locally before being sent when a connection
 * exists. The two validation methods read only local data: one shows a toast listing missing
 * profile items, the other matches a username and signature code against the stored user.
 */
package com.ibm.br.epod.business;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.dao.UserLocationDao;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.LoginDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.dto.UserResumeDTO;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBusiness {

    private static final String TAG = UserBusiness.class.getCanonicalName();

    /**
     * Eager singleton created when the class is initialised; every caller of getInstance shares it
     * and the DAO and queue references below.
     */
    private static final UserBusiness INSTANCE = new UserBusiness();

    private UserDao userDao = UserDao.getInstance();

    private UserLocationDao userLocationDao = UserLocationDao.getInstance();

    private LocationDao locationDao = LocationDao.getInstance();

    private NetworkQueue networkQueue = NetworkQueue.getInstance();

    private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();

    private UserBusiness() {
    }

    public void rememberPassword(final String username, final Callback<Boolean> callback) {

        // The connection is checked before anything is queued, so an offline caller gets
        // InternetConnectionException at once and no request is built.
        if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
            callback.doError(new InternetConnectionException());
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);

        String url = Constants.URL_USER_REMEMBER_PASSWORD;

        networkQueue.doGet(url, params, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, new NetworkRequestCallback<JSONObject>() {

            @Override
            public void onRequestResponse(JSONObject response) {

                // A missing body is reported as NotFoundException rather than as a false result.
                if (response == null) {
                    callback.doError(new NotFoundException());
                } else {
                    // A body without a boolean "success" key logs the parse error and reports
                    // false, so the callback still gets one doSuccess call; for example
                    // {"success":true} gives true and {} gives false.
                    boolean success = false;
                    try {
                        success = response.getBoolean("success");
                    } catch (JSONException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                    callback.doSuccess(success);
                }
            }

            @Override
            public void onRequestError(String message, String... messages) {
                // Only the varargs detail messages reach the callback; the leading message
                // argument is not passed on.
                callback.doError(messages);
            }

            @Override
            public void onRequestError(Exception exception) {
                callback.doError(exception);
            }
        });
    }

    public UserDTO saveOrUpdateBySecurityUser(final SecurityUser.User securityUser, final LoginDTO loginDTO) {
        // Loads the stored user with the security user's id, or starts a new record with that id,
        // and then overwrites every profile field from the security user.
        UserDTO userDTO = UserDao.getInstance().get(securityUser.getId());

        if (userDTO == null) {
            userDTO = new UserDTO();
            userDTO.setId(securityUser.getId());
        }

        userDTO.setUsername(securityUser.getUsername());
        userDTO.setName(securityUser.getName());
        userDTO.setSignatureCode(securityUser.getSignatureCode());
        userDTO.setEmail(securityUser.getEmail());
        userDTO.setPhoneNumber(securityUser.getPhoneNumber());
        userDTO.setSectorId(securityUser.getSectorId());
        userDTO.setSectorName(securityUser.getSectorName());
        userDTO.setLocale(securityUser.getLocale());
        // Keep-logged-in and coordinates come only from loginDTO; when it is null, a stored record
        // keeps its earlier values and a new record leaves them unset.
        if (loginDTO != null) {
            userDTO.setKeepLoggedIn(loginDTO.getKeepLoggedIn());
            userDTO.setLatitude(loginDTO.getLatitude());
            userDTO.setLongitude(loginDTO.getLongitude());
        }
        userDTO.setDateAccess(securityUser.getDateAccess());
        userDTO.setExpireAccess(securityUser.getExpireAccess());

        // Each security location becomes a LocationDTO, and the same list is written first as
        // location rows and then as links for this user id, after the user row itself is saved.
        List<LocationDTO> locationDTOs = new ArrayList<LocationDTO>();
        for (SecurityUser.Location location : securityUser.getLocations()) {
            LocationDTO dto = new LocationDTO(location.getId(), location.getCode(), location.getName(), location.getCountryId());
            locationDTOs.add(dto);
        }

        userDao.saveOrUpdate(userDTO);
        locationDao.saveOrUpdateLocationList(locationDTOs);
        userLocationDao.saveOrUpdateUserLocationList(securityUser.getId(), locationDTOs);

        return userDTO;
    }

    public void updateLocale(final Integer userId, final LocaleEnum locale, final Callback<Boolean> callback) {

        // A null locale returns without touching storage and without calling the callback.
        if (locale == null) {
            return;
        }

        // The locale is set on the loaded record before the branch, so both the online and offline
        // paths store the same change.
        final UserDTO userDTO = userDao.get(userId);
        userDTO.setLocale(locale);

        // Online, the local row is updated first and then the whole user record is posted as JSON;
        // the callback receives the server's "success" flag. Offline, only the local update runs
        // and the callback gets true, or the exception if the update throws.
        if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

            userDao.update(userDTO);

            String url = Constants.URL_USER_UPDATE_LOCALE;

            String json = GsonUtil.createGson().toJson(userDTO);

            networkQueue.doPost(url, json, TAG, HttpUtil.getRetryPoliyToRequestPutTextData(), false, new NetworkRequestCallback<JSONObject>() {

                @Override
                public void onRequestResponse(JSONObject response) {
                    boolean success = false;

                    // A reply without a boolean "success" key is logged and reported as false.
                    try {
                        success = response.getBoolean("success");
                    } catch (JSONException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }

                    // The callback may be null in this method, so each use of it is guarded.
                    if (callback != null) {
                        callback.doSuccess(success);
                    }
                }

                @Override
                public void onRequestError(String message, String... errors) {
                    if (callback != null) {
                        callback.doError(errors);
                    }
                }

                @Override
                public void onRequestError(Exception exception) {
                    if (callback != null) {
                        callback.doError(exception);
                    }
                }
            });

        } else {
            try {
                userDao.update(userDTO);
                if (callback != null) {
                    callback.doSuccess(true);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
                if (callback != null) {
                    callback.doError(e);
                }
            }
        }
    }

    /**
     * Works Only Online
     */
    public void update(final UserDTO userDTO, final Callback<UserDTO> callback) {

        // Posts the whole user as JSON and passes the reply, parsed into a new UserDTO with the
        // same Gson instance, to the callback; the local database is not touched here.
        if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
            String url = Constants.URL_USER_UPDATE;

            final Gson gson = GsonUtil.createGson();

            String json = gson.toJson(userDTO);

            networkQueue.doPost(url, json, TAG, HttpUtil.getRetryPoliyToRequestPutTextData(), false, new NetworkRequestCallback<JSONObject>() {

                @Override
                public void onRequestResponse(JSONObject response) {
                    try {
                        // The reply body is parsed as a full user object; any parse failure is
                        // logged and sent to doError instead of doSuccess.
                        UserDTO dto = gson.fromJson(response.toString(), UserDTO.class);
                        if (callback != null) {
                            callback.doSuccess(dto);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                        if (callback != null) {
                            callback.doError(e);
                        }
                    }
                }

                @Override
                public void onRequestError(String message, String... errors) {
                    if (callback != null) {
                        callback.doError(errors);
                    }
                }

                @Override
                public void onRequestError(Exception exception) {
                    if (callback != null) {
                        callback.doError(exception);
                    }
                }
            });
        }
    }

    /**
     * Works Only Online
     */
    public int loadDataAllUsersToAppWorkOffline(final SecurityUser.User securityUser) throws InternetConnectionException {

        if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
            // Failure is thrown rather than sent to a callback, since this method returns its
            // result directly.
            throw new InternetConnectionException();
        }

        // The security user's id is formatted into the URL template.
        String url = String.format(Constants.URL_USER_LOAD_ALL_USERS_WORK_OFFILINE, securityUser.getId());

        JSONArray jsonArray = networkQueueSynchronous.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), 120 * 1000, false);

        // The anonymous TypeToken subclass keeps the generic List<UserResumeDTO> type, so Gson
        // builds UserResumeDTO elements instead of generic maps.
        Type DTOListType = new TypeToken<List<UserResumeDTO>>() {
        }.getType();

        Gson gson = GsonUtil.createGson();
        List<UserResumeDTO> dtoList = gson.fromJson(jsonArray.toString(), DTOListType);
        // The current user's id is passed with the downloaded list, so the DAO can treat that user
        // apart from the others it stores.
        userDao.deleteByUserIdNotEqualAndSaveNewListOfTheUsers(securityUser.getId(), dtoList);

        // The returned value is the number of downloaded entries, or 0 when Gson yields null.
        return dtoList != null ? dtoList.size() : 0;
    }

    /**
     * is valid to work on the app :!
     */
    public boolean isUserValid(final Context context, final SecurityUser.User securityUser) {

        // One message is added for each missing item: signature code, location and sector. A line
        // break is added only when an earlier message exists, so the first line has no leading
        // break; for example, no PIN and no sector gives "pin\r\nsector\r\n\r\nupdate".
        StringBuilder builder = new StringBuilder();
        boolean isValid = true;

        if (securityUser.getSignatureCode() == null) {
            builder.append(context.getString(R.string.message_user_has_not_pin));
            isValid = false;
        }

        if (!NavegacaoBusiness.hasLocation()) {
            if (!isValid) {
                builder.append("\r\n");
            }
            builder.append(context.getString(R.string.message_user_has_not_location));
            isValid = false;
        }

        if (securityUser.getSectorId() == null) {
            if (!isValid) {
                builder.append("\r\n");
            }
            builder.append(context.getString(R.string.message_user_has_not_sector));
            isValid = false;
        }

        // The toast is shown only on failure, and the closing request to update the registry
        // follows a blank line.
        if (!isValid) {
            builder.append("\r\n\r\n");
            builder.append(context.getString(R.string.message_user_update_your_registry));
            ScreenUtil.showToastCenter(context, builder.toString(), Toast.LENGTH_SHORT);
        }

        return isValid;
    }

    public UserDTO isSignatureValid(final String username, final String signatureCode) {

        // A null username or signature code returns null without a lookup.
        if ((username == null) || (signatureCode == null)) {
            return null;
        } else {
            UserDTO user = userDao.findByUsername(username.trim());
            if ((user != null) && (user.getSignatureCode() != null)) {
                // Both inputs are trimmed, but the stored code is not; the comparison ignores
                // case, so " ab12 " matches a stored "AB12", and any mismatch falls through to
                // null.
                if (signatureCode.trim().equalsIgnoreCase(user.getSignatureCode())) {
                    return user;
                }
            }
        }
        return null;
    }

    public static UserBusiness getInstance() {
        return INSTANCE;
    }

}
