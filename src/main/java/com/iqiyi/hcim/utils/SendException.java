/*
 * A checked exception that carries a SendCode; its message is the code's toString, and getCode
 * returns the code itself.
 */
package com.iqiyi.hcim.utils;

import com.iqiyi.hcim.core.im.SendCode;

/**
 * A send that failed with a known code.
 */
public class SendException extends Exception {

    private final SendCode code;

    public SendException(SendCode code) {
        super(code.toString());
        this.code = code;
    }

    public SendCode getCode() {
        return code;
    }
}
