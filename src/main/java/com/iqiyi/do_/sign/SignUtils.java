/*
 * Signs a set of request parameters with a secret key and returns the digest string. It returns
 * null when the parameters or the key are missing.
 */
package com.iqiyi.do_.sign;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

/**
 * 签名算法的工具类
 * 对参数名字和值按照名字的升序排序后按照key1=value1|key2=value2|...进行拼接，最后拼接秘钥并计算摘要.
 */
public class SignUtils {
    /**
     * 使用URL key-value进行签名
     * @param keyPairs  URL key-value键值对
     * @param key       秘钥
     * @return          签名摘要， 不符合输入条件时返回null
     */
    public static String signPairs(List<NameValuePair> keyPairs, String key) {
        if(keyPairs == null || keyPairs.size() == 0 || TextUtils.isEmpty(key)){
            return null;
        }
        // Duplicate names keep the last value, since a later put overwrites an earlier one.
        Map<String, String> keyValueMap = new HashMap<String, String>();
        for (NameValuePair pair : keyPairs) {
            keyValueMap.put(pair.getName(), pair.getValue());
        }
        return signMap(keyValueMap, key);
    }

    /**
     * 使用Map中的key-value进行签名
     * @param keyValueMap   key-value键值对
     * @param key           秘钥
     * @return              签名摘要， 不符合输入条件时返回null
     */
    public static String signMap(Map<String, String> keyValueMap, String key) {
        if(keyValueMap == null || keyValueMap.size() == 0 || TextUtils.isEmpty(key)){
            return null;
        }
        // The TreeMap orders names by String natural order, which compares UTF-16 code units, so
        // "B" sorts before "a". A null name in the input map makes this copy throw
        // NullPointerException. Removing "sign" keeps a parameter of that name out of its own
        // digest.
        Map<String, String> sortedMap =new TreeMap<String, String>(keyValueMap);  
        sortedMap.remove("sign");//移除sign
        StringBuilder sign = new StringBuilder();
        for(String k : sortedMap.keySet()){
            String v = sortedMap.get(k);
            // A null value is written as empty. For example, {b=null, a=1} with key k produces
            // "a=1|b=|k" before hashing.
            if(TextUtils.isEmpty(v)){
                v = "";
            }
            sign.append(k).append("=").append(v).append("|");
        }
        sign.append(key);
        // Computing the digest of the assembled string is delegated to SignHasher.
        return SignHasher.hash(sign.toString());
    }
}
