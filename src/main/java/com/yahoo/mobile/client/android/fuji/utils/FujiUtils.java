/*
 * Handles the external storage read permission for API 23 and up, given the activity, a title and
 * message for b_2.a, a fragment tag and a request code.
 */
package com.yahoo.mobile.client.android.fuji.utils;

import android.annotation.TargetApi;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.widget.a.b_2;

public class FujiUtils {

	@TargetApi(23)
	public static void checkStoragePermission(final FragmentActivity context, final String title, final String message, final String tag, final int requestCode, b_2.a_2 listener) {
		// Show the rationale dialog if needed, otherwise request read permission directly
		if (context.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
			b_2.a(title, message, listener).show(context.getSupportFragmentManager(), tag);
		} else if (!Util.isFinishing(context)) {
			context.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
		}
	}
}
