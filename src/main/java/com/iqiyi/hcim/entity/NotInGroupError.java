/*
 * Wraps the server's text for a user outside the group in an error object that can be serialized.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * Server error: The user is not a member of the group. errorInfo is the server's text.
 */
public class NotInGroupError extends BaseError implements Serializable {

    /**
     * Builds a new error on each call and stores the text through setErrorInfo.
     */
    public static NotInGroupError parse(String errorInfo) {
        NotInGroupError error = new NotInGroupError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
