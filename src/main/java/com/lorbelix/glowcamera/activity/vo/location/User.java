package com.lorbelix.glowcamera.activity.vo.location;

/**
 * 当前用户
 */
public class User {
}
