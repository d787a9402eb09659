/*
 * Single slot for the push module's callback. The IM socket side reads it when a push frame
 * arrives or the socket connects.
 */
package com.iqiyi.hcim.service;

import android.content.Context;

/**
 * Hands push frames from the IM socket to the push module that registered its callback.
 */
public enum PushBinder {

    INSTANCE;

    /**
     * Volatile so a registration made on one thread is seen by the socket thread.
     */
    private volatile PushCallback pushCallback;

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    /** null unregisters. */
    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public interface PushCallback {

        /** A business-2 frame's body. */
        void onPush(byte[] content);

        void onSocketConnected(Context context);
    }
}
