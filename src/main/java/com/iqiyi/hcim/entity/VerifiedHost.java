/*
 * Parses the server's verification answer into the verify flag and the list of the host's
 * addresses.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer on an address: whether it is verified for the host, and the host's known
 * addresses.
 */
public class VerifiedHost {

    private boolean verify;
    private final List<String> ipList = new ArrayList<>();

    public static VerifiedHost fill(JSONObject object) {
        VerifiedHost host = new VerifiedHost();
        // A missing "verify" key reads as false.
        host.verify = object.optBoolean("verify");
        JSONArray ips = object.optJSONArray("ips");
        // A missing "ips" array leaves the list empty rather than null.
        for (int i = 0; ips != null && i < ips.length(); i++) {
            host.ipList.add(ips.optString(i));
        }
        return host;
    }

    public List<String> getIpList() {
        // Returns the held list itself, so changes a caller makes show in this object.
        return ipList;
    }

    public boolean isVerify() {
        return verify;
    }
}
