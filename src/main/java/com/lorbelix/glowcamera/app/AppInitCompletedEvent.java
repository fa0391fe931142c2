package com.lorbelix.glowcamera.app;

import com.lorbelix.glowcamera.foundation.app.EventBusEvent;

/**
 * 应用初始化完毕事件
 */
public class AppInitCompletedEvent extends EventBusEvent {
}
