/*
 * Keeps the local shipping database in step with the server and drives the shipping lifecycle on
 * the device. listShippingByDealer answers from the local DAO when offline or when the last search
 * is under 20 minutes old. Otherwise it downloads the dealer's open shippings, keeps any local
 * status, saves them, and deletes local shippings missing from the response. It then starts the
 * vehicle download, records the search time and filters the list to one location. addVehicle and
 * finalizeShipping work on local data, delegating POD work to PodBusiness. Finalizing requires a
 * POD for every vehicle and a valid PIN.
 */
package com.ibm.br.epod.business;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.dao.VehicleShippedDao;
import com.ibm.br.epod.exception.PodVehiclePendingException;
import com.ibm.br.epod.exception.SignatureCodeException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.Callback;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.VehicleShippedDTO;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShippingBusiness {

	private static final String TAG = ShippingBusiness.class.getName();
	private static final ShippingBusiness INSTANCE = new ShippingBusiness();

	/**
	 * The DAOs, the network queue and UserBusiness are the shared singletons of each class,
	 * fetched once when this instance is built.
	 */
	private ShippingDao shippingDao = ShippingDao.getInstance();
	private VehicleShippedDao vehicleShippedDao = VehicleShippedDao.getInstance();
	private PodDao podDao = PodDao.getInstance();
	private NetworkQueue networkQueue = NetworkQueue.getInstance();
	private UserBusiness userBusiness = UserBusiness.getInstance();

	private ShippingBusiness() {
	}

	/** busca lista de shippings juntos com os carros envolvidos */
	public void listShippingByDealer(final Integer dealerId, final Collection<Long> locationsId, final Long locationId, final Callback<List<ShippingDTO>> callback) {

		final List<ShippingDTO> shippings;

		// Throttles server calls: the local path is taken when there is no connection or the last
		// successful search was less than 20 minutes ago.
		if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext()) || !lastShippingSearchHappenedALongTimeAgo()) {

			// On this path the callback runs synchronously, before listShippingByDealer returns.
			shippings = removeShippingOtherLocations(locationId, shippingDao.listShippingByDeliveryLocation(locationsId));
			callback.doSuccess(shippings);

		} else {

			String url = String.format(Constants.URL_SHIPPING_LIST_NOT_DONE, dealerId);

			NetworkRequestCallback networkRequestCallback = new NetworkRequestCallback<JSONArray>() {

				@Override
				public void onRequestResponse(JSONArray jsonArray) {
					Type listType = new TypeToken<List<ShippingDTO>>() {}.getType();

					Gson gson = GsonUtil.createGson();

					// Local statuses are read before anything is saved; a status found for a
					// shipping id replaces the server's, so a status set on the device, such as
					// ACTIVE from setShippingInProgress, is kept.
					Map<String, StatusEnum> mapStatus = shippingDao.getStatusShippingByDeliveryLocation(locationsId);
					StatusEnum status;

					List<ShippingDTO> shippingDtos = gson.fromJson(jsonArray.toString(), listType);

					for (ShippingDTO shippingDto : shippingDtos) {
						if ( (status = mapStatus.get(shippingDto.getId())) != null ) shippingDto.setStatus(status);

						shippingDao.saveOrUpdate(shippingDto);
					}

					// Runs after the save, so every shipping just received is kept; any other
					// shipping in these locations is removed together with its PODs and vehicles.
					deleteShippingLocalByListOnline(locationsId, shippingDtos);

					loadVehicleShippedByDealer(dealerId);

					// The search time is updated only on this success path, so after a network
					// error the next call tries the server again.
					NavegacaoBusiness.updateDateLastSearchShipping();

					callback.doSuccess(removeShippingOtherLocations(locationId, shippingDtos));
				}

				@Override
				public void onRequestError(String flag, String... params) {
					// Both error paths fall back to the local data and still report success, so
					// the caller never receives an error from this method.
					callback.doSuccess(removeShippingOtherLocations(locationId, shippingDao.listShippingByDeliveryLocation(locationsId)));
				}

				@Override
				public void onRequestError(Exception e) {
					callback.doSuccess(removeShippingOtherLocations(locationId, shippingDao.listShippingByDeliveryLocation(locationsId)));
				}
			};

			networkQueue.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false,
				networkRequestCallback);
		}

	}

	/**
	 * Always returns a new list: a copy of everything when locationId is null, otherwise only
	 * matches. For example, locationId 5 with shippings at locations 5, 7 and 5 returns the two at
	 * 5.
	 */
	private List<ShippingDTO> removeShippingOtherLocations(final Long locationId, final List<ShippingDTO> shippings) {
		final List<ShippingDTO> result = new ArrayList<ShippingDTO>();

		if (locationId != null) {
			for (ShippingDTO shipping : shippings) {
				if (locationId.equals(shipping.getDeliveryLocationId())) result.add(shipping);
			}
		} else {
			result.addAll(shippings);
		}

		return result;
	}

	private void deleteShippingLocalByListOnline(final Collection<Long> locationsId, final List<ShippingDTO> shippings) {
		List<String> shippingsId = new ArrayList<String>();

		for (ShippingDTO shipping : shippings) {
			shippingsId.add(shipping.getId());
		}

		// Reads the database after the new shippings were saved, so the comparison sees the merged
		// local state.
		List<ShippingDTO> shippingsInDatabase = shippingDao.listShippingByDeliveryLocation(locationsId);

		// A shipping is deleted when its id is absent from the server list; the check is a linear
		// contains over the collected ids.
		if (shippingsInDatabase != null) {

			for (ShippingDTO shippingInDatabase : shippingsInDatabase) {

				if (!shippingsId.contains(shippingInDatabase.getId())) {
					deleteShipping(shippingInDatabase.getId());
				}

			}
		}

	}

	/** remove shipping do banco de dados e suas dependentes */
	public void deleteShipping(final String shippingId) {
		// Dependents are removed before the shipping row: first the PODs through PodBusiness, then
		// the vehicle links, then the shipping itself.
		PodBusiness podBusiness = PodBusiness.getInstance();
		podBusiness.deletePodByShipping(shippingId);

		vehicleShippedDao.deleteBy("shippingId", shippingId);

		shippingDao.delete(shippingId);
	}

	/** carrega lista de carros em lote de um dealer */
	private void loadVehicleShippedByDealer(final Integer dealerId) {

		// Offline, the method returns without showing the waiting indicator or touching local
		// vehicles.
		if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) return;

		// Each of the three response paths below hides the indicator shown here.
		ScreenUtil.showWaiting(ApplicationResourceProvider.getContext());

		String url = String.format(Constants.URL_SHIPPING_LIST_VEHICLE_SHIPPED_NOT_DONE, dealerId);

		NetworkRequestCallback requestCallback = new NetworkRequestCallback<JSONArray>() {
			@Override
			public void onRequestResponse(JSONArray jsonArray) {
				Type listType = new TypeToken<ArrayList<VehicleShippedDTO>>() {}.getType();

				Gson gson = GsonUtil.createGson();

				List<VehicleShippedDTO> vsDtos = gson.fromJson(jsonArray.toString(), listType);
				// The whole downloaded list is handed to the DAO in one call.
				vehicleShippedDao.saveOrUpdateListVehiclesShipped(vsDtos);

				ScreenUtil.hideWaiting();
			}

			@Override
			public void onRequestError(String flag, String... params) {
				ScreenUtil.hideWaiting();
				Log.d("error", Arrays.toString(params));

			}

			@Override
			public void onRequestError(Exception e) {
				ScreenUtil.hideWaiting();
				Log.d("error", String.valueOf(e.getMessage()));
			}
		};

		networkQueue.doGetArray(url, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false,
			requestCallback);
	}

	/** altera o status de um shipping para IN PROGRESS */
	public void setShippingInProgress(final String shippingId) {
		// Expects the shipping to exist locally; ACTIVE is the status written for a shipping in
		// progress.
		ShippingDTO shipping = (ShippingDTO) shippingDao.get(shippingId);
		shipping.setStatus(StatusEnum.ACTIVE);
		shippingDao.update(shipping);
	}

	/** cria um pod/registro de um veiculo sem o pod (pdf) */
	public void addVehicle(final String shippingId, final String vehicleId, final LinkedHashSet<ImageDTO> images) {

		//Adiciona o veiculo ao shipping/carregamento
		if (!vehicleShippedDao.existsVehicleShipped(shippingId, vehicleId)) {
			// The service id is copied from a vehicle link already stored for the same shipping.
			String shippingServiceId = vehicleShippedDao.getShippingServiceIdByShippingId(shippingId);

			VehicleShippedDTO vehicleShippedDTO = new VehicleShippedDTO();
			vehicleShippedDTO.setShippingId(shippingId);
			vehicleShippedDTO.setShippingServiceId(shippingServiceId);
			vehicleShippedDTO.setVehicleId(vehicleId);

			vehicleShippedDao.save(vehicleShippedDTO);
		}

		//Cria o pod
		PodBusiness podBusiness = PodBusiness.getInstance();
		// The POD is registered even when the vehicle link already existed.
		podBusiness.registerPodVehicleByShipping(shippingId, vehicleId, false, null, null, images, true);
	}

	/**
	 *  altera o status de um shipping para DONE e finaliza seus pods
	 *  */
	public void finalizeShipping(final String shippingId, final String user, final String signatureCode)
			throws PodVehiclePendingException, SignatureCodeException {

		//Valida se todos os carros foram preenchidos
		if (!podDao.existsPodForAllVehicles(shippingId)) {
			// This check comes before the PIN check, so a missing POD is reported even when the
			// PIN is wrong.
			throw new PodVehiclePendingException("There are not POD complete for all vehicles");
		}

		ShippingDTO shipping = (ShippingDTO) shippingDao.get(shippingId);

		//Valida PIN do usuario logado
		if (userBusiness.isSignatureValid(user, signatureCode) != null) {
			Log.d(TAG, "Valid PIN by data user");
			shipping.setStatus(StatusEnum.DONE);
		//Valida PIN do shipping
		} else if (isSignatureValid(user, signatureCode, shipping.getDriverUsername(), shipping.getDriverSignatureCode())) {
			Log.d(TAG, "Valid PIN by data shipping");
			shipping.setStatus(StatusEnum.DONE);
		} else {
			throw new SignatureCodeException("The signature code of the driver/Sender is invalid");
		}

		//Finaliza os pods do shipping
		PodBusiness podBusiness = PodBusiness.getInstance();
		// The PODs are finalized before the shipping is saved; if this call throws, the DONE
		// status set above is never written.
		podBusiness.finalizePODByShipping(shippingId, user);

		shippingDao.update(shipping);
	}

	private boolean lastShippingSearchHappenedALongTimeAgo() {
		Date dateLastSearchShipping = NavegacaoBusiness.getDateLastSearchShipping();

		if (dateLastSearchShipping == null) return true;

		GregorianCalendar dateLimit = new GregorianCalendar();
		dateLimit.setTime(dateLastSearchShipping);
		// Example: a last search at 10:00 gives a limit of 10:20, so at 10:19 this returns false
		// (use local data) and at 10:21 it returns true.
		dateLimit.add(Calendar.MINUTE, 20);

		return dateLimit.getTime().before(new Date());
	}

	/** verifica se o usuario e o codigo de assinatura informados conferem com os do motorista */
	public boolean isSignatureValid(final String userLoggedIn, final String signatureCode, final String driverUsername, final String driverSignatureCode) {

		// Any null argument gives false. The username match ignores case and the code match does
		// not: "driver1" against "DRIVER1" with the same code passes, but codes "ab" and "AB"
		// fail.
		return (userLoggedIn != null && signatureCode != null && driverUsername != null && driverSignatureCode != null) &&
				(userLoggedIn.equalsIgnoreCase(driverUsername) && signatureCode.equals(driverSignatureCode))
			;
	}

	public static ShippingBusiness getInstance() {
		return INSTANCE;
	}

}
