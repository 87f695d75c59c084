/*
 * Holds one list of image paths on the Application object, so every screen in the process can set
 * and read it.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.app.Application;

import java.util.ArrayList;

/**
 * 이미지 경로 목록을 앱 전역으로 보관
 *
 */
public class GlobalApplication extends Application {
	/**
	 * Null until setPaths is called.
	 */
	private ArrayList<String> paths;

	public ArrayList<String> getPaths() {
		return paths;
	}

	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
