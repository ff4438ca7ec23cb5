package com.yahoo.mobile.client.android.fuji.utils;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;

public class TintHelper {

	/**
	 * Only an AppCompatButton on exactly API 21 skips ViewCompat.setBackgroundTintList.
	 */
	public static void tintButton(Button button, ColorStateList tint) {

		// On API 21, AppCompat buttons are tinted through their support background tint list
		if (Build.VERSION.SDK_INT == 21 && button instanceof AppCompatButton) {
			((AppCompatButton) button).setSupportBackgroundTintList(tint);
		} else {
			ViewCompat.setBackgroundTintList(button, tint);
		}
	}
}
