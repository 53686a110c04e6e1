/*
 * Fetches the install referrer from the Play Install Referrer service, stores it and reports some
 * of its query parameters as an event. init opens a connection on the application context, and the
 * setup callback reads the referrer and passes it to saveReferrer. saveReferrer tracks selected
 * parameters, trims the value, commits it to preferences and fires the pending AppHolder callback.
 * A disconnect reconnects at once at first, then every three minutes, counted by the static
 * retryCount and shaped by the static referrerSaved flag.
 */
package com.lorritia.dicebox;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import core.AppHolder;
import util.PrefUtils;
import app.util.EventTracker;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerManager {
	public static String TAG = codec.StringDecoder.decode(new byte[]{}, "");

	/**
	 * Set once a non-empty referrer is saved; after that, disconnects skip immediate reconnects
	 * and take the delayed path.
	 */
	private static boolean referrerSaved = false;

	/**
	 * Counts disconnect-driven reconnects across every init call and is never reset here, so the
	 * limits of 100 and 120 are totals.
	 */
	private static int retryCount = 0;

	private InstallReferrerClient referrerClient;

	private static final Handler handler = new Handler();

	private Runnable runnable = null;

	/**
	 * The holder class builds the single instance on the first getInstance call.
	 */
	private static class SingletonHolder {
		private static final InstallReferrerManager instance = new InstallReferrerManager();
	}
	public static InstallReferrerManager getInstance() {
		return SingletonHolder.instance;
	}

	private InstallReferrerManager() {

	}

	public void init(final Context context) {
		// A restricted context returns before any client is created.
		if (context.isRestricted()) return;
		referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				switch (responseCode) {
					case InstallReferrerClient.InstallReferrerResponse.OK:
						Log.v(codec.StringDecoder.decode(new byte[]{}, ""),
							codec.StringDecoder.decode(new byte[]{}, ""));
						try {
							ReferrerDetails response = referrerClient.getInstallReferrer();
							// When both timestamps are zero the response is treated as carrying no
							// referrer, and nothing is saved.
							if (response.getInstallBeginTimestampSeconds() > 0 || response.getReferrerClickTimestampSeconds() > 0) {
								final String referrer = response.getInstallReferrer();
								Log.v(codec.StringDecoder.decode(new byte[]{}, ""),
									codec.StringDecoder.decode(new byte[]{}, "") + referrer);
								// An empty referrer leaves referrerSaved false, so later
								// disconnects still reconnect immediately.
								if (!TextUtils.isEmpty(referrer)) {
									saveReferrer(context.getApplicationContext(), referrer);
									referrerSaved = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
						Log.v(codec.StringDecoder.decode(new byte[]{}, ""),
							codec.StringDecoder.decode(new byte[]{}, ""));
						break;
					case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
						Log.v(codec.StringDecoder.decode(new byte[]{}, ""),
							codec.StringDecoder.decode(new byte[]{}, ""));
						break;
					default:
						break;
				}
				// The connection is closed after every response code, including failures.
				if (referrerClient != null) {
					referrerClient.endConnection();
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {
				Log.v(codec.StringDecoder.decode(new byte[]{}, ""),
					codec.StringDecoder.decode(new byte[]{}, ""));
				if (referrerClient != null) {
					referrerClient.endConnection();
				}
				// Reconnect immediately for the first attempts, then retry with a delay
				if (!referrerSaved && retryCount < 100) {
					retryCount++;
					init(context.getApplicationContext());
				} else {
					retryCount++;
					if (retryCount >= 120) {
						if (runnable != null) {
							handler.removeCallbacks(runnable);
							runnable = null;
						}
						return;
					}

					// One Runnable is reused for every delayed retry.
					if (runnable == null) {
						runnable = new Runnable() {
							@Override
							public void run() {
								init(context.getApplicationContext());
							}
						};
					}
					// 180 * 1000 ms is three minutes.
					handler.postDelayed(runnable, 180 * 1000);
				}
			}
		});
	}

	private void saveReferrer(Context context, String referrer) {
		// Tracking sees the full referrer; only the stored and callback copies are cut to 1024
		// characters.
		trackReferrerParams(context, referrer);
		if (referrer.length() > 1024) {
			referrer = referrer.substring(0, 1024);
		}
		PrefUtils.putAndCommitKey(context, codec.StringDecoder.decode(new byte[]{}, ""), referrer);
		// The callback fires at most once because it is cleared right after use.
		if (AppHolder.referrerCallback != null) {
			AppHolder.referrerCallback.onReferrer(referrer);
			AppHolder.referrerCallback = null;
		}
	}

	private void trackReferrerParams(Context context, String referrer) {
		// The referrer is appended to a fixed prefix so that getQueryParameter can read its
		// parameters.
		Uri uri = Uri.parse(codec.StringDecoder.decode(new byte[]{}, "") + referrer);
		List<String> params = Arrays.asList(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""));
		// LinkedHashMap keeps the parameters in list order for the log and the event.
		Map<String, String> campaignMap = new LinkedHashMap<>();
		for (String key : params) {
			addQueryParam(uri, key, campaignMap);
		}
		for (Map.Entry<String, String> entry : campaignMap.entrySet()) {
			Log.v(TAG, codec.StringDecoder.decode(new byte[]{}, "") + entry.getKey() + codec.StringDecoder.decode(new byte[]{}, "") + entry.getValue());
		}
		EventTracker.onEvent(context, codec.StringDecoder.decode(new byte[]{}, ""), campaignMap);
	}

	private void addQueryParam(Uri uri, String name, Map<String, String> params) {
		String paramValue = uri.getQueryParameter(name);
		// Null or empty values are left out, so the map may be empty and the event is still sent.
		if (!TextUtils.isEmpty(paramValue)) {
			params.put(name, paramValue);
		}
	}

}
