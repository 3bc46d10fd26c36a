/*
 * Authenticates the user against the server and restores a saved session at start-up. login checks
 * connectivity and posts the credentials, plus the current location when one is known. It strips
 * quotes from the returned token and passes it with a LoginDTO to NavegacaoBusiness.auth,
 * reporting the outcome through the caller's Callback. doKeepLoggedIn reads a stored token and
 * keep-logged-in flag from shared preferences and authenticates locally with that token. It then
 * either re-validates online through the SSO endpoint or, when offline, posts a system
 * notification. One eager instance is shared through getInstance, and every request goes through
 * the shared NetworkQueue.
 */
package com.ibm.br.epod.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ibm.br.epod.R;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.http.NetworkQueue;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.LoginDTO;

import java.math.BigDecimal;
import java.util.HashMap;

public class SecurityBusiness {

	private static final String TAG = SecurityBusiness.class.getName();
	/**
	 * Created eagerly when the class loads; the private constructor means getInstance is the only
	 * way to reach it.
	 */
	private static final SecurityBusiness INSTANCE = new SecurityBusiness();

	private NetworkQueue networkQueue = NetworkQueue.getInstance();

	private SecurityBusiness() {
	}

	/** faz login do usuario */
	public void login(final String username, final String password, final boolean keepLoggedIn, final Callback<SecurityUser.User> callback) {

		// The offline check runs before any request is queued, so the callback gets an
		// InternetConnectionException straight away on the caller's thread.
		if (!HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
			callback.doError(new InternetConnectionException());
			return;
		}

		String url = Constants.URL_SECURITY_AUTH;

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		params.put("keepLoggedIn", keepLoggedIn);

		// Coordinates are optional: when NavegacaoBusiness has no current location, the request
		// carries only the credentials and the flag.
		if (NavegacaoBusiness.getCurrentLocation() != null) {
			params.put("latitude", BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLatitude()));
			params.put("logitude", BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLongitude()));
		}

		networkQueue.doPostWithStringResponse(url, params, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, new NetworkRequestCallback<String>() {

			@Override
			public void onRequestResponse(String tokenLogin) {
				// Removes every double-quote character from the response, so a body such as "abc"
				// wrapped in quotes becomes abc before it is used as the token.
				tokenLogin = tokenLogin.replace("\"","");
				LoginDTO loginDTO = new LoginDTO();
				loginDTO.setUsername(username);
				loginDTO.setPassword(password);
				loginDTO.setKeepLoggedIn(keepLoggedIn);

				if (NavegacaoBusiness.getCurrentLocation() != null) {
					loginDTO.setLatitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLatitude()));
					loginDTO.setLongitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLongitude()));
				}

				try {
					// An exception thrown by auth, or by callback.doSuccess below, is caught by
					// this block, which logs out and then passes the exception to doError.
					NavegacaoBusiness.auth(tokenLogin, loginDTO);
					Log.i(TAG, "User was authenticated");

					callback.doSuccess(NavegacaoBusiness.getUserLoggedIn());

				} catch (Exception e) {
					NavegacaoBusiness.logout();
					Log.i(TAG, "User wasnt authenticated");
					callback.doError(e);
				}
			}

			@Override
			public void onRequestError(String errorCode, String... params) {
				// Only the extra params are forwarded; the errorCode argument itself does not
				// reach the caller.
				callback.doError(params);
			}

			@Override
			public void onRequestError(Exception e) {
				callback.doError(e);
			}

		});

	}

	/** restaura o login salvo do usuario quando ele optou por continuar logado */
	public boolean doKeepLoggedIn() {
		// The token and the keep-logged-in flag are read from fixed preference keys; with no
		// stored value they default to null and false.
		SharedPreferences sp = NavegacaoBusiness.getSharedPreferences();

		String token = sp.getString("shared_preferences_user_token", null);
		boolean keepLoggedIn = sp.getBoolean("shared_preferences_user_keep_logged_in", false);

		// Returns true whenever both the flag and the token are present, even if auth below
		// throws, because that exception is only logged.
		if (keepLoggedIn && token != null) {

			LoginDTO loginDTO = new LoginDTO();
			// The DTO built here carries no username or password, only the flag and the location
			// when known.
			loginDTO.setKeepLoggedIn(true);

			if (NavegacaoBusiness.getCurrentLocation() != null) {
				loginDTO.setLatitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLatitude()));
				loginDTO.setLongitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLongitude()));
			}

			try {
				NavegacaoBusiness.auth(token, loginDTO);

				SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();

				// Online re-validation runs only after local authentication has succeeded;
				// offline, the user stays logged in locally and is shown a notification with count
				// 0.
				if (HttpUtil.hasInternetConnection(ApplicationResourceProvider.getContext())) {
					validateUserKeptLogged(user);

				} else {
					notify(ApplicationResourceProvider.getContext().getString(R.string.label_not_success),
							ApplicationResourceProvider.getContext().getString(R.string.problem_internet_connection),
							0);
				}
			} catch (Exception e) {
				// Failures from auth or validateUserKeptLogged are only logged and never reach the
				// caller.
				Log.e(TAG, e.getMessage(), e);
			}

			return true;
		}

		return false;
	}

	/** faz um novo login utilizando a mesma autenticacao disparada anteriormente sem solicitar dados ao usuario */
	private void validateUserKeptLogged(final SecurityUser.User user) throws Exception {

		// Without a username there is nothing to send to the SSO endpoint, so the call is skipped.
		if (user == null || user.getUsername() == null) return;

		// Only the username and the optional location are posted here; no password is sent.
		String url = Constants.URL_SECURITY_AUTHSSO;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", user.getUsername());

		if (NavegacaoBusiness.getCurrentLocation() != null) {
			params.put("latitude", BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLatitude()));
			params.put("logitude", BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLongitude()));
		}

		networkQueue.doPostWithStringResponse(url, params, TAG, HttpUtil.getRetryPoliyToRequestGetTextData(), false, new NetworkRequestCallback<String>() {
			@Override
			public void onRequestResponse(String tokenLogin) {
				tokenLogin = tokenLogin.replace("\"","");

				LoginDTO loginDTO = new LoginDTO();
				loginDTO.setUsername(user.getUsername());
				loginDTO.setKeepLoggedIn(true);

				if (NavegacaoBusiness.getCurrentLocation() != null) {
					loginDTO.setLatitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLatitude()));
					loginDTO.setLongitude(BigDecimal.valueOf(NavegacaoBusiness.getCurrentLocation().getLongitude()));
				}

				try {
					// Replaces the session with the fresh token; unlike login, a failure here is
					// only logged and no logout is done.
					NavegacaoBusiness.auth(tokenLogin, loginDTO);

					Log.i(TAG, "User was validated online");

				} catch (Exception e) {
					Log.i(TAG, "User wasnt validated online");
				}
			}

			@Override
			public void onRequestError(String flag, String... params) {
				Log.i(TAG, "User wasnt validated online");
			}

			@Override
			public void onRequestError(Exception e) {
				Log.i(TAG, "User wasnt validated online");
			}
		});

	}

	public void notify(String title, String text, int number) {

		Context context = ApplicationResourceProvider.getContext();
		// The channel id is "2" and the notification id is also 2, so each call replaces the
		// previous notification posted by this method.
		String channelId = String.valueOf(2);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Channels are required from Android 8.0; creating a channel whose id already exists is
		// allowed, and it keeps the user's settings for that channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "Download", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("BroadCast Download");
			notificationManager.createNotificationChannel(channel);
		}

		Notification noti = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.logo_1_black).setContentTitle(title)
				.setContentText(text)
				.setNumber(number)
				.setSubText(context.getString(R.string.label_download))
				.setWhen(System.currentTimeMillis()).setShowWhen(true)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.build();

		// Posting with the same id updates the notification already shown instead of adding a new
		// one.
		notificationManager.notify(2, noti);
	}

	public static SecurityBusiness getInstance() {
		return INSTANCE;
	}

}
