package com.base.id;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.encrypt.MD5Util;

import java.util.UUID;

/**
 * 伪本机唯一设备Id
 */
public class Puid {


	private final static String fileName = ".rwr.eqe";
	private final static String keyName = ".freg.rfewty";

	/**
	 * Stays null until the first getPuid call; a blank value read from storage is replaced before
	 * it is cached.
	 */
	private static String puid;

	private static String getBackUpPuid(Context context ,String key ,String file){
		String storedPuid = "";
		try {
			SharedPreferences shared = context.getSharedPreferences(file, Context.MODE_PRIVATE);
			storedPuid = shared.getString(key, "");
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return storedPuid;
	}

	/**
	 * Reports true whenever commit ran without throwing; the boolean that commit returns is not
	 * checked.
	 */
	private static boolean savePuid(Context context ,String key ,String value,String file){
		boolean saved =false;
		try {
			SharedPreferences shared = context.getSharedPreferences(file, Context.MODE_PRIVATE);
			shared.edit().putString(key, value).commit();
			saved =true;
		} catch (Exception e) {
		}
		return saved;
	}

	public static String getPuid(Context context){
		LogUtil.d("getPuid0: "+puid);
		if(puid != null) {
			return puid;
		}
		puid = getBackUpPuid(context, keyName,fileName);
		if (StringUtil.isBlank(puid)) {
			// A 32-character dashless UUID is padded with 56 zeros and hashed; the first 16
			// characters of the MD5 string, prefixed with "uu", give an 18-character id.
			puid = UUID.randomUUID().toString().replace("-", "");
			puid += "00000000000000000000000000000000000000000000000000000000";
			puid = "uu" + MD5Util.getMD5String(puid).substring(0, 16);
		}
		// Runs on every first call in a process, so an id that was just read back is written again
		// unchanged.
		savePuid(context,keyName, puid,fileName);
		LogUtil.d("getPuid1: "+puid);
		return puid;
	}
}
