package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib), whose served releases lack the API the code calls.
 * LocalMedia: a chosen file.
 */
public class LocalMedia {

    private final String realPath;

    public LocalMedia(String realPath) {
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }
}
