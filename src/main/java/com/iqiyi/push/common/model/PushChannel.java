/*
 * Names the three push channels, which PushTypeRegistry turns into bit flags.
 */
package com.iqiyi.push.common.model;

/**
 * The channels a push can come through: Qiyi's own push, the IM push over the IM socket, and
 * Xiaomi push.
 */
public enum PushChannel {
    QIYI_PUSH,
    TIGASE_PUSH,
    MI_PUSH
}
