/*
 * Wraps the server's text for a login conflict in an error object that can be serialized.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * Server error: Another device logged in with this account. errorInfo is the server's text.
 */
public class ConflictError extends BaseError implements Serializable {

    /**
     * Builds a new error on each call and stores the text through setErrorInfo.
     */
    public static ConflictError parse(String errorInfo) {
        ConflictError error = new ConflictError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
