/*
 * A plain value object with no logic. DataCenter.addCache stores it, and queryImg looks one up by
 * URL, as WallpaperDetailActivity does before downloading.
 */
package com.raldavel.incomingcall.entity;

/**
 * One row of cache_image_table: image_name is a picture's URL, image_path the file it was saved to.
 */
public class ImageBean {
    private String image_name;
    private String image_path;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
