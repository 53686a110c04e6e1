/*
 * Static entry point of the event reporting SDK. init stores the application context, configures
 * ConfigManager and initializes EventTracker once. The onEvent methods forward to EventTracker,
 * while onPause and onResume go to SessionManager. Global parameter calls go to GlobalParams, and
 * the upload interval goes to UploadScheduler.
 */
package com.base.log;

import android.content.Context;

import com.base.IPublic;
import com.base.log.comman.GlobalParams;
import com.base.log.comman.UploadScheduler;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.config.ConfigManager;
import com.base.log.config.JMConfiguration;
import com.base.log.exception.ApiException;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import session.SessionManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 数据上报SDK使用类
 * set @setGlobalParam,@setGlobalParams
 * remove @removeGlobalParam
 * apiVersion
 *
 */
public class JMData implements IPublic{
	/**
	 * Set only after EventTracker.init returns, so an early return on a null context leaves init
	 * callable again.
	 */
	static boolean hadInit;
	
	public static void init(Context context, JMConfiguration configuration) {
		if (hadInit) {
			return;
		}
		if (context == null) {
			return;
		}
		synchronized (JMData.class) {
			ApplicationContextHolder.holdContext(context);
			ConfigManager.getInstance().init(context, configuration);
		}

		EventTracker.init(context);
		hadInit = true;
	}

	public static void onEvent(String eventId, Map eventMap) {
		EventTracker.getInstance().trackEvent(eventId, eventMap);
	}

	public static void onEvent(String eventId) {
		EventTracker.getInstance().trackEvent(eventId, null);
	}

	public static void onEventWithJSON(String json) throws ApiException {
		EventTracker.getInstance().trackEventJson(json);
	}

	public static void onPause() {
		SessionManager.getInstance().onPause();
	}

	public static void onResume() {
		SessionManager.getInstance().onResume();
	}
	
	public static void setGlobalParams(Map params) {
		if (params == null) {
			return;
		}
		// Each key is cast to String, so a map with a non-String key throws ClassCastException
		// partway through.
		for (Map.Entry ent : (Set<Map.Entry>) params.entrySet()) {
			setGlobalParam((String) ent.getKey(), ent.getValue());
		}
	}

	/**
	 * Blank input is ignored; {"uid":"42"} sets uid, and any parse error becomes an ApiException
	 * that includes the input text.
	 */
	public static void setGlobalParams(String globalJson) throws ApiException {
		if (StringUtil.isBlank(globalJson)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(globalJson);
			Iterator<?> keys = object.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				setGlobalParam(key, object.get(key));
			}
		} catch (Exception e) {
			LogUtil.d("setGlobalParamsErr: " + e.getMessage());
			e.printStackTrace();
			throw ApiException.getJsonException(String.format("setGlobalParams %s not a valid jsonObject", globalJson), e.getMessage());
		}
	}


	public static boolean removeGlobalParam(String key) {
		return GlobalParams.remove(key);
	}

	public static void setGlobalParam(String key, Object value) {
		GlobalParams.put(key, value);
	}

	public static String apiVersion() {
		return "1";
	}


	public static void setStableUploadInterval(long interval) {
		LogUtil.d("setStableUploadInterval: "+interval);
		UploadScheduler.setStableInterval(interval);
	}


	/**
	 * Key names meant for setGlobalParam and event maps.
	 */
	public static String PARAM_NAME_USER_ID = "uid";
	public static String PARAM_NAME_ROLE_ID = "role_id";
	public static String PARAM_NAME_ROLE_NAME = "role_name";
	public static String PARAM_NAME_SERVER_ID = "game_server_id";
	public static String PARAM_NAME_SERVER_NAME = "game_server_name";
	public static String PARAM_NAME_APPSFLYER_DEVICE_ID = "appsflyer_id";
}
