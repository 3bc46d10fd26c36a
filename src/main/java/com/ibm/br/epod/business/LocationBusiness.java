/*
 * Downloads the locations assigned to a user from the server, parses the JSON array with Gson, and
 * stores the result through LocationDao. It returns how many locations arrived, or 0 when the
 * request gives back no array.
 */
package com.ibm.br.epod.business;

import com.google.gson.reflect.TypeToken;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.http.NetworkQueueSynchronous;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.HttpUtil;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class LocationBusiness {
	private static final String TAG = LocationBusiness.class.getName();

	private static final LocationBusiness INSTANCE = new LocationBusiness();

	private LocationDao locationDao = LocationDao.getInstance();
	private NetworkQueueSynchronous networkQueueSynchronous = NetworkQueueSynchronous.getInstance();

	/**
	 * Throws InternetConnectionException before any request when the device is offline. Otherwise
	 * the user id is formatted into the URL template and fetched synchronously.
	 */
	public int loadDataAllLocationsByUsers(UserDTO userDTO) throws InternetConnectionException, TimeoutException, ExecutionException, InterruptedException {
		if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())){
			throw new InternetConnectionException();
		}

		String url = String.format(Constants.URL_LOCATION_LIST_BY_USER, userDTO.getId());

		JSONArray jsonArray = networkQueueSynchronous.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), 120000, false);
		
		// A null array returns 0 and leaves stored locations untouched. An empty array is still
		// passed to saveOrUpdateLocationList and yields 0.
		if (jsonArray != null) {
			Type typeTokenSearchPOD = new TypeToken<List<LocationDTO>>() {}.getType();

			List<LocationDTO> locationList = GsonUtil.createGson().fromJson(jsonArray.toString(),
					typeTokenSearchPOD);

			locationDao.saveOrUpdateLocationList(locationList);

			return locationList != null ? locationList.size() : 0;
		}

		return 0;
	}

	public static LocationBusiness getInstance() {
		return INSTANCE;
	}
}
