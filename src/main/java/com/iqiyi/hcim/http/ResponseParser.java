/*
 * Strategy that maps the body of a successful response to its typed value.
 */
package com.iqiyi.hcim.http;

/**
 * Turns the body of a successful response into its typed value.
 */
public interface ResponseParser<T> {

    T parse(String body);
}
