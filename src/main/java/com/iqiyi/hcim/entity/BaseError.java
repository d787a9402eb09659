/*
 * Holds one error description string, set fluently, and returns that same string, which may be
 * null, as its text form.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

public class BaseError implements Serializable {

    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public BaseError setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    @Override
    public String toString() {
        return errorInfo;
    }
}
