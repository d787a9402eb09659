/*
 * Checks when HttpResult reports success: a result built from JSON succeeds only if its "code"
 * matches the code set with setSuccessCode, and a missing or empty code fails.
 */
package com.iqiyi.hcim.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** What HttpResult counts as success, as the history and revoke calls read it. */
public class HttpResultTest {

    @Test
    public void aSuccessCodeAcceptsItsTailButNotAMissingOrEmptyCode() throws Exception {
        assertTrue(HttpResult.fill(new JSONObject("{\"code\":\"0\"}")).setSuccessCode("0").isSuccess());
        assertFalse(HttpResult.fill(new JSONObject("{}")).setSuccessCode("0").isSuccess());
        assertFalse(HttpResult.fill(new JSONObject("{\"code\":\"\"}")).setSuccessCode("0").isSuccess());
        // No success code is set here, so the code "A00101" alone does not make the result a
        // success.
        assertFalse(HttpResult.fill(new JSONObject("{\"code\":\"A00101\"}")).isSuccess());
    }
}
