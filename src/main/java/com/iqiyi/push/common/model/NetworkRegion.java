/*
 * Maps each region to the string sent at registration; mainland is the only region defined.
 */
package com.iqiyi.push.common.model;

/**
 * The network region a device registers in; its code goes to the registration call.
 */
public enum NetworkRegion {
    LA_MAINLAND("mainland");

    private final String code;

    NetworkRegion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
