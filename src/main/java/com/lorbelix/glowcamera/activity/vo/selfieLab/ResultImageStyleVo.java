package com.lorbelix.glowcamera.activity.vo.selfieLab;

/**
 * Result of the image-style API as Gson reads it; image is the styled picture in Base64.
 */
public class ResultImageStyleVo {
    /**
     * Gson sets this by reflection. It is null when the response has no image.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
