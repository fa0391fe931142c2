package com.lorbelix.glowcamera.foundation.app;

/**
 * EventBus 事件的基类
 */
public class EventBusEvent {
}
