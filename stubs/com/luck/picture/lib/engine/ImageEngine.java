package com.luck.picture.lib.engine;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib), whose served releases lack the API the code calls.
 * ImageEngine: the image loader handed to the picker. The stand-in picker is the system's own,
 * which shows its images itself, so it calls nothing on it.
 */
public interface ImageEngine {
}
