/*
 * Implementations live in BaseConnection's static set, which all connections share.
 */
package com.iqiyi.nexus;

/**
 * Told of every connection that has been set up.
 */
public interface ConnectionCreationListener {

    void connectionCreated(BaseConnection connection);
}
