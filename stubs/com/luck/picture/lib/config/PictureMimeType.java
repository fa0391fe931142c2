package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib), whose served releases lack the API the code calls.
 * PictureMimeType: the kind of media to choose.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
