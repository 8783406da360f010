/*
 * A plain value object of three string fields with getters and setters only; nothing checks them,
 * so any may be null until set.
 */
package com.raldavel.incomingcall.entity;

/**
 * A wallpaper category from the server: its id, name and the URL of its cover picture.
 */
public class TypeBean {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
