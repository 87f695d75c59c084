package com.ralvetra.picapanorama_pro.flags;

/**
 * 앱 전역 Flag Class
 *
 */
public class AppFlags {
    /**
     * Process-wide flags shared through statics; both start false.
     */
    public static boolean useDefaultFolder = false;
    public static boolean appActive = false;
}
