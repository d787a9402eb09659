/*
 * Declares the call that resolves a domain to its list of addresses, wrapped in an HttpResult.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;

import java.util.List;

/**
 * Base IM services: the addresses of a domain.
 */
public interface ImBaseApi {

    HttpResult<List<String>> dns(String domain);
}
