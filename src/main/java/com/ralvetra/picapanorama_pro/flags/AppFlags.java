package com.ralvetra.picapanorama_pro.flags;

/**
 * 앱 전역 Flag Class
 *
 */
public class AppFlags {
    /**
     * Process-wide flags shared through statics; both start false.
     */
    public static boolean ready = false;
    public static boolean enabled = false;
}
