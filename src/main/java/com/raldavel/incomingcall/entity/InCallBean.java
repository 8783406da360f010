/*
 * A plain value object with no logic. WallpaperDetailActivity fills it when a wallpaper is set:
 * for an ALL row, name and phone_number stay null, and path holds the image URL, which is also the
 * key of the cached file's row.
 */
package com.raldavel.incomingcall.entity;

/**
 * One row of incall_ui_table: the picture (path, its URL) shown for a caller. type is
 * Contrast.SINGLE for one contact's number, Contrast.ALL for every call.
 */
public class InCallBean {
    private String name;
    private String type;
    private String path;
    private String phone_number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
