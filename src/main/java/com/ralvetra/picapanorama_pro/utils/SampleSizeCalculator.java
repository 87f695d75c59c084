/*
 * Turns the whole-number ratio of an image's size to the screen's into an inSampleSize value, with
 * four tiers that share the same thresholds of 2, 4, 6 and 8 screens. Each method reads the screen
 * and image sizes through DisplayUtils, takes the larger of the width and height ratios, and
 * returns its tier's value. ImageAdapter uses the large and medium tiers for thumbnails.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SampleSizeCalculator {
	/**
	 * Needed only to query the display size.
	 */
	private Context context;
	
	public SampleSizeCalculator(Context context) {
		this.context = context;
	}
	
	/**
	 * Standard tier gives 2, 4, 8, 12 or 16; for a 4000 by 3000 image on a 1080 by 1920 screen the
	 * ratios are 3 and 1, so scale is 3 and the result is 4.
	 */
	public int calcSampleSizeStandard(String path){
		int inSampleSize;
		int screenX = DisplayUtils.getScreenWidth(context);
		int screenY = DisplayUtils.getScreenHeight(context);
		System.out.println("폰너비 = "+screenX+"   폰높이 = "+screenY);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int imageX = DisplayUtils.getImageWidth(path);
		int imageY = DisplayUtils.getImageHeight(path);
		opt.inPurgeable = true;
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // ALPHA_8, RGB_565,
														// ARGB_4444,
														// ARGB_8888

		// 정수 나눗셈: 화면 대비 이미지 배율의 정수부
		float xScale = imageX / screenX;
		float yScale = imageY / screenY;
		// The larger axis ratio decides, so a wide image is reduced by its width even when its
		// height fits the screen.
		float scale = xScale > yScale ? xScale : yScale;
		// A file that cannot be read gives sizes of 0 or -1, a ratio of 0, and so the smallest
		// value of the tier.
		if (scale >= 8) {
			inSampleSize = 16;
		} else if (scale >= 6) {
			inSampleSize = 12;
		} else if (scale >= 4) {
			inSampleSize = 8;
		} else if (scale >= 2) {
			inSampleSize = 4;
		} else {
			inSampleSize = 2;
		}
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		System.out.println("scale == " + scale);
		System.out.println("inSampleSize == " + inSampleSize);
		return inSampleSize;
	}
	
	/**
	 * Large tier, four times the standard one: 8 up to 64; the example image gets 16.
	 */
	public int calcSampleSizeLarge(String path){
		int inSampleSize;
		int screenX = DisplayUtils.getScreenWidth(context);
		int screenY = DisplayUtils.getScreenHeight(context);
		System.out.println("폰너비 = "+screenX+"   폰높이 = "+screenY);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int imageX = DisplayUtils.getImageWidth(path);
		int imageY = DisplayUtils.getImageHeight(path);
		opt.inPurgeable = true;
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // ALPHA_8, RGB_565,
														// ARGB_4444,
														// ARGB_8888

		float xScale = imageX / screenX;
		float yScale = imageY / screenY;
		float scale = xScale > yScale ? xScale : yScale;
		if (scale >= 8) {
			inSampleSize = 64;
		} else if (scale >= 6) {
			inSampleSize = 48;
		} else if (scale >= 4) {
			inSampleSize = 32;
		} else if (scale >= 2) {
			inSampleSize = 16;
		} else {
			inSampleSize = 8;
		}
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		System.out.println("scale == " + scale);
		System.out.println("inSampleSize == " + inSampleSize);
		return inSampleSize;
	}
	
	/**
	 * Medium tier, twice the standard one: 4 up to 32; the example image gets 8.
	 */
	public int calcSampleSizeMedium(String path){
		int inSampleSize;
		int screenX = DisplayUtils.getScreenWidth(context);
		int screenY = DisplayUtils.getScreenHeight(context);
		System.out.println("폰너비 = "+screenX+"   폰높이 = "+screenY);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int imageX = DisplayUtils.getImageWidth(path);
		int imageY = DisplayUtils.getImageHeight(path);
		opt.inPurgeable = true;
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // ALPHA_8, RGB_565,
														// ARGB_4444,
														// ARGB_8888

		float xScale = imageX / screenX;
		float yScale = imageY / screenY;
		float scale = xScale > yScale ? xScale : yScale;
		if (scale >= 8) {
			inSampleSize = 32;
		} else if (scale >= 6) {
			inSampleSize = 24;
		} else if (scale >= 4) {
			inSampleSize = 16;
		} else if (scale >= 2) {
			inSampleSize = 8;
		} else {
			inSampleSize = 4;
		}
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		System.out.println("scale == " + scale);
		System.out.println("inSampleSize == " + inSampleSize);
		return inSampleSize;
	}
	
	/**
	 * Small tier, half the standard one: 1 up to 8, so images under twice the screen size on both
	 * axes decode at full resolution; the example image gets 2.
	 */
	public int calcSampleSizeSmall(String path){
		int inSampleSize;
		int screenX = DisplayUtils.getScreenWidth(context);
		int screenY = DisplayUtils.getScreenHeight(context);
		System.out.println("폰너비 = "+screenX+"   폰높이 = "+screenY);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int imageX = DisplayUtils.getImageWidth(path);
		int imageY = DisplayUtils.getImageHeight(path);
		opt.inPurgeable = true;
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // ALPHA_8, RGB_565,
														// ARGB_4444,
														// ARGB_8888

		float xScale = imageX / screenX;
		float yScale = imageY / screenY;
		float scale = xScale > yScale ? xScale : yScale;
		if (scale >= 8) {
			inSampleSize = 8;
		} else if (scale >= 6) {
			inSampleSize = 6;
		} else if (scale >= 4) {
			inSampleSize = 4;
		} else if (scale >= 2) {
			inSampleSize = 2;
		} else {
			inSampleSize = 1;
		}
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		System.out.println("scale == " + scale);
		System.out.println("inSampleSize == " + inSampleSize);
		return inSampleSize;
	}
}
