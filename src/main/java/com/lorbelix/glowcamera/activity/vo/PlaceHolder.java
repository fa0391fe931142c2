/*
 * Empty class with no fields or methods.
 */
package com.lorbelix.glowcamera.activity.vo;

public class PlaceHolder {
}
