/*
 * Wraps the server's text for a missing group in an error object that can be serialized.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * Server error: The group does not exist. errorInfo is the server's text.
 */
public class NoGroupError extends BaseError implements Serializable {

    /**
     * Builds a new error on each call and stores the text through setErrorInfo.
     */
    public static NoGroupError parse(String errorInfo) {
        NoGroupError error = new NoGroupError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
