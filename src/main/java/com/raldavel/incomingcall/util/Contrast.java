/*
 * Shared constants: two endpoint URLs for category and picture lists, and two mode strings.
 */
package com.raldavel.incomingcall.util;

public class Contrast {
    public static String TYPE_URL = "http://203.0.113.10/callshow/apis/integral/categoryList";
    /**
     * A picture-list request appends the id right after pid=.
     */
    public static String WALLPAPER_URL = "http://203.0.113.10/callshow/apis/integral/pictureList?pid=";

    public static String SINGLE = "single";
    public static String ALL = "all";
}
