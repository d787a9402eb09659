/*
 * Binder a bound client gets from IMService, holding three callbacks. The first handles messages
 * and user conflicts; the second handles commands, notices and errors; the third handles
 * connection events. Each is stored in a volatile field, so a callback set on the client's thread
 * is seen by the service's threads. Each getter returns null until its setter runs, so callers
 * must check before use.
 */
package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;

import java.util.List;

/**
 * What IMService hands to a client that binds it: the app registers its callbacks here, and
 * IMService forwards every message, command, notice and session event to them.
 */
public class IMBinder extends Binder {

    /**
     * Replaced whole on each set; setting null clears it.
     */
    private volatile ImCallback imCallback;
    private volatile ImNewFeatureCallback imNewFeatureCallback;
    private volatile ImConnectionCallback imConnectionCallback;

    public ImCallback getImCallback() {
        return imCallback;
    }

    public void setImCallback(ImCallback imCallback) {
        this.imCallback = imCallback;
    }

    public ImNewFeatureCallback getImNewFeatureCallback() {
        return imNewFeatureCallback;
    }

    public void setImNewFeatureCallback(ImNewFeatureCallback imNewFeatureCallback) {
        this.imNewFeatureCallback = imNewFeatureCallback;
    }

    public ImConnectionCallback getImConnectionCallback() {
        return imConnectionCallback;
    }

    public void setImConnectionCallback(ImConnectionCallback imConnectionCallback) {
        this.imConnectionCallback = imConnectionCallback;
    }

    /**
     * Implemented by the app to supply the messages waiting to be sent and to receive delivered
     * ones.
     */
    public interface ImCallback {

        /** Messages waiting to be sent, oldest first. */
        List<BaseMessage> getSortedSendingMessages();

        /**
         * Looked up by message id.
         */
        boolean isMessageSent(String messageId);

        /** true when the app took the message; it is then acked to the server. */
        boolean onMessageReceive(BaseMessage message);

        void onMessageSent(BaseMessage message);

        /**
         * Carries no details; only the event itself is reported.
         */
        void onUserConflict();
    }

    public interface ImNewFeatureCallback {

        /** true when the app took the command; it is then acked to the server. */
        boolean onCommandReceive(BaseCommand command);

        boolean onNoticeReceive(BaseNotice notice);

        /**
         * Has no return value, unlike the command and notice callbacks.
         */
        void onErrorReceive(BaseError error);
    }
}
