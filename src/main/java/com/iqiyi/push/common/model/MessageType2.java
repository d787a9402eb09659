/*
 * Two display modes: pass-through to the app, or a system notification.
 */
package com.iqiyi.push.common.model;

/**
 * How a push message is shown: handed to the app as it is, or as a notification.
 */
public enum MessageType2 {
    MESSAGE_TYPE_PASS_THROUGH,
    MESSAGE_TYPE_NOTIFICATION
}
