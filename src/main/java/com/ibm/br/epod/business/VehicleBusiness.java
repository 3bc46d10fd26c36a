/*
 * Resolves vehicle records and vehicle pictures for callers, answering through callbacks. Vehicle
 * lookups use the local VehicleDao copy when they can and otherwise query one of three server
 * endpoints, storing each reply before reporting it. Pictures are cached as PNG files in two
 * private storage directories. The public picture method tries a brand-site picture first and
 * falls back to the model-and-colour API picture, whose own failures go to the callback. saveLocal
 * stores a minimal record holding only the VIN and model.
 */
package com.ibm.br.epod.business;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.exception.EPODException;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.Callback;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VehicleBusiness {

    private static final String TAG = VehicleBusiness.class.getCanonicalName();

    private static final VehicleBusiness INSTANCE = new VehicleBusiness();

    private NetworkQueue networkQueue = NetworkQueue.getInstance();

    private VehicleDao vehicleDao = VehicleDao.getInstance();

    private VehicleBusiness() {
    }

    public void searchByVinAndShippingIdAndCommissionId(final String vin, final String shippingId, final Long commissionId, final Integer userId, final Callback<VehicleDTO> callback) {

        VehicleDTO vehicleDTO = vehicleDao.get(vin);

        // The cached record answers at once only when neither a shipping id nor a commission id is
        // given. With either id, the server is asked again, and the cached record is used only
        // when offline.
        if (vehicleDTO != null && shippingId == null && commissionId == null) {
            callback.doSuccess(vehicleDTO);

        } else if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

            if (vehicleDTO != null) {
                callback.doSuccess(vehicleDTO);
            } else {
                callback.doError(new InternetConnectionException());
            }

        } else {

            Map<String, Object> params = new HashMap<>();
            String url;

            // A shipping id takes priority over a commission id, and a commission id of -1 counts
            // as absent; for example, shippingId null and commissionId -1 reach the plain vehicle
            // URL.
            if (shippingId != null) {
                url = Constants.URL_POD_VEHICLE_EXTRA;
                params.put("vin", vin);
                params.put("shippingId", shippingId);
                params.put("userId", userId);
            } else if (commissionId != null && commissionId != -1) {
                url = Constants.URL_COMMISSION_FIND_NEW_VEHICLE;
                params.put("vehicleId", vin);
                params.put("commissionId", commissionId);
            } else {
                // userId must be non-null on this path, because it is formatted into the URL
                // through toString.
                url = String.format(Constants.URL_VEHICLE_GET, vin, userId.toString());
            }

            NetworkRequestCallback<JSONObject> requestCallback = new NetworkRequestCallback<JSONObject>() {

                @Override
                public void onRequestResponse(JSONObject response) {
                    final Gson gson = GsonUtil.createGson();
                    // Each reply is saved locally before it is reported, so a later call with no
                    // ids can be answered from the DAO without a request.
                    VehicleDTO vehicleDTO = gson.fromJson(response.toString(), VehicleDTO.class);
                    vehicleDao.saveOrUpdate(vehicleDTO);
                    callback.doSuccess(vehicleDTO);
                }

                @Override
                public void onRequestError(String message, String... messages) {
                    callback.doError(messages);
                }

                @Override
                public void onRequestError(Exception exception) {
                    callback.doError(exception);
                }
            };

            networkQueue.doGet(url, params, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), true, requestCallback);
        }
    }

    public void getImageFromSite(final String brand, final String model, final String family, final String version, final Integer modelYear, final String color, final Integer onlyOnAPIId,
            final CallbackWithLoading<Bitmap> callback) {

        // Loading is signalled before the argument checks, so even a rejected call shows and then
        // ends a loading state; getImageFromAPI signals it again.
        callback.showLoading();

        if (color == null) {
            callback.doError(new EPODException("Color is null"));
            return;
        }

        if (model == null) {
            callback.doError(new EPODException("Model is null"));
            return;
        }

        // The site file name and URL need brand, family, version and model year, so if any of them
        // is missing the API picture is used instead.
        if (family == null || version == null || modelYear == null || brand == null) {
            getImageFromAPI(model, color, onlyOnAPIId, callback);
            return;
        }

        final String modelToLowerCase = model.toLowerCase();
        final String familyToLowerCase = family.toLowerCase();
        final String colorToLowerCase = color.toLowerCase();

        final File privateAlbumStorageDirPhotoTemp = ApplicationResourceProvider.getPrivateAlbumStorageDir("Vehicle.image.site");

        // Model, family and colour are lowercased, while brand and version are used as given; for
        // example "00", "Abc", "X", "1.0", 2020 and "Red" give
        // "vehicle_00_abc_x_1.0_2020_red.png".
        String imageName = String.format("vehicle_%s_%s_%s_%s_%d_%s.png", brand, modelToLowerCase, familyToLowerCase, version, modelYear, colorToLowerCase);

        final File imageLocal = new File(privateAlbumStorageDirPhotoTemp, imageName);

        // The cached file is checked before the network, so a picture saved earlier is served even
        // offline; if the file cannot be read, the API picture is tried instead.
        if (imageLocal.exists()) {

            try {
                Bitmap bitmap = ImageUtil.loadBitmap(imageLocal);
                callback.doSuccess(bitmap);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
                getImageFromAPI(model, color, onlyOnAPIId, callback);
            }

        } else if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {

            // Only brands "00" and "57" have profile images on a brand site; others use the API
            if (!"00".equals(brand) && !"57".equals(brand)) {
                getImageFromAPI(model, color, onlyOnAPIId, callback);
                return;
            }

            String url;

            if ("00".equals(brand)) {
                url = "https://www.brand-one.example/content/dam/brand-one/products/%s/%s/%s/%s/page/profile-png/profile-%s.png";
            } else {
                url = "https://www.brand-two.example/content/dam/brand-two/products/%s/%s/%s/%s/page/profile-png/profile-%s.png";
            }

            // The five placeholders take the lowercased model, lowercased family, version, model
            // year and lowercased colour, in that order.
            url = String.format(url, modelToLowerCase, familyToLowerCase, version, modelYear, colorToLowerCase);

            networkQueue.doGetImage(url, TAG, HttpUtil.getRetryPoliyToRequestGetImageData(), false, new NetworkRequestCallback<byte[]>() {
                @Override
                public void onRequestResponse(byte[] response) {
                    try {

                        // The bytes are written to the cache file as PNG at quality 100, and the
                        // decoded bitmap is returned. A save failure, like either request error
                        // below, falls back to the API picture.
                        Bitmap bitmap = ImageUtil.saveBitmap(response, imageLocal, Bitmap.CompressFormat.PNG, 100);
                        callback.doSuccess(bitmap);

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                        getImageFromAPI(model, color, onlyOnAPIId, callback);
                    }
                }

                @Override
                public void onRequestError(String message, String... messages) {
                    getImageFromAPI(model, color, onlyOnAPIId, callback);
                }

                @Override
                public void onRequestError(Exception exception) {
                    getImageFromAPI(model, color, onlyOnAPIId, callback);
                }
            });

        } else {
            // Reached only when no site file is cached and there is no connection.
            callback.doError(new InternetConnectionException());
        }
    }

    private void getImageFromAPI(final String model, final String color, final Integer onlyOnAPIId, final CallbackWithLoading<Bitmap> callback) {

        callback.showLoading();

        if (color == null) {
            callback.doError(new EPODException("Color is null"));
            return;
        }

        if (model == null) {
            callback.doError(new EPODException("Model is null"));
            return;
        }

        String colorToLowerCase = color.toLowerCase();
        String modelToLowerCase = model.toLowerCase();

        // API pictures use their own directory and are keyed only by model and colour, so every
        // version and year of a model shares one file per colour.
        final File privateAlbumStorageDirPhotoTemp = ApplicationResourceProvider.getPrivateAlbumStorageDir("vehicle.image.api");

        // For example, model "Abc" and colour "Red" give "vehicle_abc_red.png".
        String imageName = String.format("vehicle_%s_%s.png", modelToLowerCase, colorToLowerCase);

        final File imageLocal = new File(privateAlbumStorageDirPhotoTemp, imageName);

        // Unlike the site path, a cached file that cannot be read is reported to the callback, and
        // no download is attempted.
        if (imageLocal.exists()) {
            try {
                Bitmap bitmap = ImageUtil.loadBitmap(imageLocal);
                callback.doSuccess(bitmap);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
                callback.doError(e);
            }
        } else if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
            callback.showLoading();
            // The URL template is filled with the lowercased model and then the lowercased colour.
            String url = String.format(Constants.URL_VEHICLE_MODEL_COLOR_IMAGE, modelToLowerCase, colorToLowerCase);

            networkQueue.doGetImage(url, TAG, HttpUtil.getRetryPoliyToRequestGetImageData(), false, new NetworkRequestCallback<byte[]>() {
                @Override
                public void onRequestResponse(byte[] response) {
                    try {

                        // The downloaded bytes are cached for later calls; a write or decode
                        // failure goes to doError.
                        Bitmap bitmap = ImageUtil.saveBitmap(response, imageLocal, Bitmap.CompressFormat.PNG, 100);
                        callback.doSuccess(bitmap);

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                        callback.doError(e);
                    }
                }

                @Override
                public void onRequestError(String message, String... messages) {
                    // messages is preferred over message whenever it holds any entry.
                    callback.doError(new Exception(messages != null && messages.length > 0 ? Arrays.toString(messages) : message));
                }

                @Override
                public void onRequestError(Exception exception) {
                    callback.doError(exception);
                }
            });

        } else {
            callback.doError(new InternetConnectionException());
        }
    }

    public boolean saveLocal(final String vin, final String model) {
        try {
            // Only the id (the VIN) and the model are set on the new record before it is passed to
            // saveOrUpdate.
            VehicleDTO vehicleDTO = new VehicleDTO();
            vehicleDTO.setId(vin);
            vehicleDTO.setModel(model);

            return vehicleDao.saveOrUpdate(vehicleDTO);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static VehicleBusiness getInstance() {
        return INSTANCE;
    }

}
