/*
 * Starts Android share flows for text or a file, optionally aimed at one app package, and copies
 * text to the clipboard. Each share builds an intent, either through findTargetIntent, which pins
 * it to a matching activity, or as a generic intent. It wraps the intent in a chooser started for
 * a result code, then calls onShareStarted. That clears the static shareReady flag and posts a
 * runnable that sets it true after 3.5 seconds; recycle cancels it. All state is static and shared
 * through one static Handler.
 */
package com.lorritia.dicebox;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class ShareHelper {
	public static String preferredPackage = codec.StringDecoder.decode(new byte[]{}, "");
	public static final String shareTextKey = codec.StringDecoder.decode(new byte[]{}, "");
	/**
	 * Request codes for startActivityForResult let result handling tell text shares (10) from file
	 * shares (11).
	 */
	public static final int REQUEST_SHARE_TEXT = 10;
	public static final int REQUEST_SHARE_FILE = 11;

	private static String textMimeType = codec.StringDecoder.decode(new byte[]{}, "");
	private static String fileMimeType = codec.StringDecoder.decode(new byte[]{}, "");

	/**
	 * Stays false from the start of a share until the delayed runnable runs.
	 */
	private static boolean shareReady = false;

	private static final Handler handler = new Handler();

	/**
	 * Holds the single pending runnable so that recycle can cancel it.
	 */
	private static Runnable runnable;

	private static Thread backgroundThread;

	public static void copyToClipboard(Context context, String text, String desc) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(codec.StringDecoder.decode(new byte[]{}, ""));
		ClipData clip = ClipData.newPlainText(codec.StringDecoder.decode(new byte[]{}, ""), text);
		// Without a clipboard service nothing is copied and no toast is shown.
		if (clipboard != null) {
			clipboard.setPrimaryClip(clip);
			if (!TextUtils.isEmpty(desc)) {
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static boolean shareText(final Activity activity, String packageName, String text) {
		if (activity == null) {
			return false;
		}
		Intent intent = null;
		// A package with no matching share activity makes findTargetIntent return null, so the
		// method returns false.
		if (packageName != null) {
			intent = findTargetIntent(activity, packageName);
		} else {
			intent = createShareIntent(activity, textMimeType);
		}

		if (intent == null) {
			return false;
		}

		intent.putExtra(codec.StringDecoder.decode(new byte[]{}, ""), text);
		activity.startActivityForResult(Intent.createChooser(intent, activity.getText(R.string.app_name)), REQUEST_SHARE_TEXT);
		onShareStarted(activity);
		return true;
	}

	private static boolean shareFile(final Activity activity, String packageName, String text, String filename) {
		if (activity == null) {
			return false;
		}
		if (TextUtils.isEmpty(filename)) {
			return false;
		}
		File shareFile = new File(filename);
		// A missing file returns false before any URI is built.
		if (!shareFile.exists()) {
			return false;
		}
		Log.v(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, "") + shareFile.getAbsolutePath());

		Uri fileUri = null;
		try {

			// On API 24 and later a FileProvider content URI is used, with the app's package name
			// plus a fixed suffix as authority. Earlier versions use a raw file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fileUri = FileProvider.getUriForFile(
					activity, activity.getPackageName() + codec.StringDecoder.decode(new byte[]{}, ""), shareFile);
			} else {
				fileUri = Uri.fromFile(shareFile);
			}
		} catch (Exception e) {

		}
		if (fileUri == null) {
			Log.v(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""));
			return false;
		}

		Intent intent = null;
		if (packageName != null) {
			intent = findTargetIntent(activity, packageName);
		} else {
			// This generic intent lacks the extras and the flag that createShareIntent adds.
			intent = new Intent(codec.StringDecoder.decode(new byte[]{}, ""));
		}

		if (intent == null) {
			return false;
		}
		// The file type is set after the intent is chosen, so it replaces the text type that
		// findTargetIntent sets.
		intent.setType(fileMimeType);
		intent.putExtra(codec.StringDecoder.decode(new byte[]{}, ""), fileUri);
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra(codec.StringDecoder.decode(new byte[]{}, ""), text);
		}

		activity.startActivityForResult(Intent.createChooser(intent, activity.getText(R.string.app_name)), REQUEST_SHARE_FILE);
		onShareStarted(activity);
		return true;
	}

	private static void onShareStarted(final Activity activity) {
		shareReady = false;
		scheduleShareReady();
	}

	private static Intent createShareIntent(Context context, String mimetype) {
		Intent intent = new Intent(codec.StringDecoder.decode(new byte[]{}, ""));
		intent.setType(mimetype);
		intent.putExtra(codec.StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
		intent.putExtra(codec.StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent findTargetIntent(Context context, String packageName) {
		Intent preferredIntent = createShareIntent(context, textMimeType);
		List<ResolveInfo> availableList = context.getPackageManager().queryIntentActivities(preferredIntent, 0);
		Intent fileIntent = createShareIntent(context, fileMimeType);
		List<ResolveInfo> fileList = context.getPackageManager().queryIntentActivities(fileIntent, 0);
		// File handlers come first, so a package matching both lists resolves to its file-handling
		// activity.
		fileList.addAll(availableList);
		for (ResolveInfo resolveInfo : fileList) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if (TextUtils.equals(packageName, activityInfo.packageName)) {
				Intent intent;
				// Both branches give a text-type share intent; the preferred package gets a fresh
				// one, other packages a copy of the query intent.
				if (TextUtils.equals(packageName, preferredPackage)) {
					intent = createShareIntent(context, textMimeType);
				} else {
					intent = new Intent(preferredIntent);
				}
				intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
				return intent;
			}
		}
		return null;
	}

	public static boolean isShareReady() {
		return shareReady;
	}

	public static void scheduleShareReady() {
		// Cancelling first means repeated shares restart the 3.5 s wait instead of stacking
		// runnables.
		recycle();
		runnable = new Runnable() {
			@Override
			public void run() {
				shareReady = true;
			}
		};
		handler.postDelayed(runnable, 3500);
	}

	public static void recycle() {
		// Cancelling also clears the flag, so isShareReady stays false until scheduleShareReady
		// runs again and its delay passes.
		shareReady = false;
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
		}
	}

}
