/*
 * Resolves a server host name to an IP for the SDK through a small state machine. getIpAddress
 * creates a LookupContext and keeps calling advance on its current LookupStep; each step fills in
 * the IP and picks the next step until DONE. Two stores back the checks: sKnownIpMap, an in-memory
 * map from host to IP list that starts from built-in lists and is replaced by verified ones, and
 * the preference arrays of verified and cached IPs. init stores the context that isVerifiedIp
 * writes with and loads any saved verified list into memory.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.VerifiedHost;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主机IP管理器，单例。
 * <p>
 * 获取IP时依次经过：域名解析、内置IP判断、QA环境IP判断、服务端校验、缓存IP，最终结果写入缓存。
 */
public enum HostAddressManager {

    INSTANCE;

    private static final boolean DEBUG = true;

    private Context context;

    /**
     * Fallback list, used for hosts without their own entry in sKnownIpMap, both when checking and
     * when picking a random IP.
     */
    private static List<String> sDefaultIpList = new ArrayList<String>() {{
        add("203.0.113.1");
        add("203.0.113.2");
        add("203.0.113.3");
        add("203.0.113.4");
        add("203.0.113.5");
        add("203.0.113.6");
    }};

    /**
     * Changed at run time: isVerifiedIp and updateMemoryList replace a host's list, so the
     * built-in lists are only the starting content.
     */
    private static Map<String, List<String>> sKnownIpMap = new HashMap<String, List<String>>() {{
        put("im-host.example", sDefaultIpList);
        put("relay-host.example", new ArrayList<String>() {{
            add("203.0.113.7");
            add("203.0.113.8");
            add("203.0.113.9");
            add("203.0.113.10");
            add("203.0.113.11");
            add("203.0.113.12");
            add("203.0.113.13");
            add("203.0.113.14");
            add("203.0.113.15");
        }});
    }};

    private static void debug(String message) {
        if (DEBUG) {
            L.d(HostAddressManager.class.getSimpleName() + " " + message);
        }
    }

    /**
     * Returns element 0 of the stored cached array, or null when nothing is stored, the array is
     * empty or it cannot be parsed; because updateCachedIp rewrites the array through a HashSet,
     * element 0 need not be the IP cached last.
     */
    private static String getCachedIp() {
        String ip = null;
        try {
            String array = HCPrefUtils.getCachedIpArray(HCSDK.INSTANCE.getSDKContext());
            if (TextUtils.isEmpty(array)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(array);
            if (jsonArray.length() == 0) {
                return null;
            }
            ip = jsonArray.getString(0);
        } catch (Throwable t) {
            L.e("HostAddressManager getCachedIpArray", t);
        }
        return ip;
    }

    /**
     * 判断是否为官方内置IP，非内置IP返回false。
     */
    private static boolean isKnownIp(LookupContext lookupContext) {
        try {
            // A host without its own list is checked against the default list; any exception
            // counts as not known.
            if (!sKnownIpMap.containsKey(lookupContext.host)) {
                return sDefaultIpList.contains(lookupContext.ip);
            }
            return sKnownIpMap.get(lookupContext.host).contains(lookupContext.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isKnownIp", e);
        }
        return false;
    }

    private static boolean isQaKnownIp(LookupContext lookupContext) {
        try {
            // The IP is checked against this fixed list whatever the host is; a match ends the
            // lookup without caching.
            List<String> sKnownIpList = new ArrayList<String>() {{
                add("203.0.113.16");
                add("203.0.113.17");
                add("10.153.126.184");
                add("10.15.211.163");
            }};
            return sKnownIpList.contains(lookupContext.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isQaKnownIp", e);
        }
        return false;
    }

    private static boolean isVerifiedIp(LookupContext lookupContext) {
        try {
            // The returned IP list is merged with the saved verified array, saved back, and also
            // replaces the host's in-memory list, so later KNOWN checks accept those IPs. Only the
            // isVerify flag decides the step; any exception, such as a failed request or an
            // unparsable saved array, counts as not verified.
            VerifiedHost verifiedHost = HCHttpActions.verifyIp(lookupContext.host, lookupContext.ip);
            Context context = HCSDK.INSTANCE.getSDKContext();
            String verifiedIpArray = HCPrefUtils.getVerifiedIpArray(context);
            JSONArray array = new JSONArray(verifiedIpArray);
            List<String> newIpList = mergeToList(array, verifiedHost.getIpList());
            JSONArray newArray = new JSONArray(newIpList);
            String newArrayContent = newArray.toString();
            HCPrefUtils.setVerifiedIpArray(INSTANCE.context, newArrayContent);
            sKnownIpMap.put(lookupContext.host, newIpList);
            return verifiedHost.isVerify();
        } catch (Exception e) {
            L.e("HostAddressManager isVerifiedIp", e);
        }
        return false;
    }

    private static String mergeIp(String array, String... additions) {
        try {
            JSONArray jsonArray;
            // A null or empty stored string starts from an empty array; for example a stored ["a"]
            // plus "b" gives both values in HashSet order. A parse failure returns "[]", dropping
            // what was stored.
            if (TextUtils.isEmpty(array)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(array);
            }
            List<String> newArrayList = mergeToList(jsonArray, Arrays.asList(additions));
            JSONArray newJsonArray = new JSONArray(newArrayList);
            return newJsonArray.toString();
        } catch (JSONException e) {
            L.e("HostAddressManager mergeIp", e);
        }
        return new JSONArray().toString();
    }

    private static List<String> mergeToList(JSONArray array, Collection<String> additions) {
        // Duplicates collapse into one entry and the original order is lost.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.optString(i));
        }
        if (additions != null) {
            set.addAll(additions);
        }
        return new ArrayList<>(set);
    }

    private static String parseIp(String host) {
        String ip = null;
        try {
            // Blocking DNS lookup; an unresolvable host is logged and gives null, which sends
            // PARSE to CACHE.
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            L.e("HostAddressManager parseIp", e);
        }
        return ip;
    }

    private static String randomKnownIp(String host) {
        try {
            List<String> candidates = sKnownIpMap.containsKey(host) ? sKnownIpMap.get(host) : sDefaultIpList;
            // A uniform pick from the host's list or the default list; an empty list makes nextInt
            // throw, which falls back to the first default IP.
            String knownIp = candidates.get(new Random().nextInt(candidates.size()));
            return knownIp;
        } catch (Throwable t) {
            L.e("HostAddressManager randomKnownIp", t);
            return sDefaultIpList.get(0);
        }
    }

    private static void updateCachedIp(String ip) {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();
            String array = HCPrefUtils.getCachedIpArray(context);
            // Adds the final IP to the cached array, making it a candidate for the CACHE step of
            // later lookups.
            String newArrayContent = mergeIp(array, ip);
            HCPrefUtils.setCachedIpArray(context, newArrayContent);
        } catch (Throwable t) {
            L.e("HostAddressManager updateCachedIp", t);
        }
    }

    private static void updateMemoryList(String host, String array) {
        try {
            // Replaces the host's in-memory list with the saved one; on a parse error the current
            // list is kept.
            JSONArray jsonArray = new JSONArray(array);
            List<String> verifiedIpArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                verifiedIpArrayList.add(jsonArray.optString(i));
            }
            sKnownIpMap.put(host, verifiedIpArrayList);
        } catch (JSONException e) {
            L.e("HostAddressManager updateMemoryList", e);
        }
    }

    public String getIpAddress(String host) {
        try {
            String business = HCSDK.INSTANCE.getConfig().getBusiness();
            // Only the "hotchat" business goes through the lookup; any other value gets the host
            // back unchanged, as does any exception below.
            if (!"hotchat".equals(business)) {
                return host;
            }

            LookupContext lookupContext = new LookupContext();
            lookupContext.host = host;

            // Each step only sets the next one, so the longest path, PARSE, KNOWN, QA_ENV, VERIFY,
            // CACHE, FINAL, takes six advance calls.
            while (lookupContext.step != LookupStep.DONE) {
                LookupStep step = lookupContext.step;
                lookupContext = step.advance(lookupContext);
            }

            return lookupContext.ip;
        } catch (Exception e) {
            L.e("HostAddressManager getIpAddress", e);
        }
        return host;
    }

    public void init(Context context, String business) {
        INSTANCE.context = context;
        // An empty business stops after storing the context, leaving the built-in lists in memory.
        if (TextUtils.isEmpty(business)) {
            return;
        }
        String array = HCPrefUtils.getVerifiedIpArray(context);
        // With nothing saved, the built-in list keyed by the business name becomes the saved
        // verified array; otherwise the saved array is loaded into memory under that same key.
        if (TextUtils.isEmpty(array)) {
            array = new JSONArray(sKnownIpMap.get(business)).toString();
            HCPrefUtils.setVerifiedIpArray(context, array);
        } else {
            updateMemoryList(business, array);
        }
    }

    private class LookupContext {
        String host;
        String ip;
        /**
         * Every lookup starts with DNS resolution.
         */
        LookupStep step = LookupStep.PARSE;
    }

    private enum LookupStep {

        PARSE {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                lookupContext.ip = parseIp(lookupContext.host);
                boolean result = !TextUtils.isEmpty(lookupContext.ip);
                debug("parse, res: " + result + " ip: " + lookupContext.ip);

                // A resolution failure skips all checks and goes straight to the cache fallback.
                lookupContext.step = result ? KNOWN : CACHE;

                return lookupContext;
            }
        },

        KNOWN {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                boolean result = isKnownIp(lookupContext);
                debug("known, res: " + result + " ip: " + lookupContext.ip);
                lookupContext.step = result ? FINAL : QA_ENV;
                return lookupContext;
            }
        },

        QA_ENV {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                boolean result = isQaKnownIp(lookupContext);
                debug("qaenv, res: " + result + " ip: " + lookupContext.ip);
                // A QA match goes to DONE directly, so such IPs are never written to the cache.
                lookupContext.step = result ? DONE : VERIFY;
                return lookupContext;
            }
        },

        VERIFY {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                boolean result = isVerifiedIp(lookupContext);
                debug("valid, res: " + result + " ip: " + lookupContext.ip);
                // A rejected or unverifiable IP is replaced in CACHE by a cached or random known
                // IP.
                lookupContext.step = result ? FINAL : CACHE;
                return lookupContext;
            }
        },

        CACHE {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                lookupContext.ip = getCachedIp();
                boolean result = !TextUtils.isEmpty(lookupContext.ip);
                if (!result) {
                    // With nothing cached, a random built-in or verified IP for the host is used,
                    // so this step still yields an IP.
                    lookupContext.ip = randomKnownIp(lookupContext.host);
                }
                debug("cache, res: " + result + " ip: " + lookupContext.ip);

                lookupContext.step = FINAL;

                return lookupContext;
            }
        },

        FINAL {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                updateCachedIp(lookupContext.ip);
                lookupContext.step = DONE;
                debug("final, ip: " + lookupContext.ip);

                return lookupContext;
            }
        },

        DONE {
            @Override
            LookupContext advance(LookupContext lookupContext) {
                // getIpAddress stops looping once the step is DONE, so this only returns the
                // context unchanged.
                return lookupContext;
            }
        };

        abstract LookupContext advance(LookupContext lookupContext);
    }
}
