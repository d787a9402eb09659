/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.iqiyi.hcim.utils;

/**
 * A login refused before anything is sent, such as an empty account or token.
 */
public class LoginException extends RuntimeException {

    public LoginException(String message) {
        super(message);
    }
}
