/*
 * Reports the default display's pixel size and an image file's pixel size without loading its
 * pixels; SampleSizeCalculator and ImageAdapter combine these to pick decode sample sizes.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static int getScreenWidth(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width;
		// Display.getSize only exists from API 13 on, so older devices read the deprecated
		// getWidth instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}
		return width;
	}

	public static int getImageWidth(String path) {
		int width;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and returns no bitmap, so even a huge file costs
			// no pixel memory; an unreadable file leaves outWidth at -1 instead of throwing.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			width = options.outWidth;
		} catch (Exception e) {
			// Any thrown exception is reported as width 0.
			width = 0;
		}
		return width;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static int getScreenHeight(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight(); // deprecated
		}
		return height;
	}

	public static int getImageHeight(String path) {
		int height;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Same bounds-only read as getImageWidth, taking outHeight instead.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			height = options.outHeight;
		} catch (Exception e) {
			height = 0;
		}
		return height;
	}
}
