/*
 * Decides whether an HTTPS host name is acceptable by matching it against a fixed list of domains
 * held in this class. verify lowercases the name and accepts it if it equals a listed domain or
 * ends with a dot followed by one.
 */
package com.ralbevo.androidcore.apisdk.net.certificate;

import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * https 域名校验
 */
public class HostSSLVerifier implements HostnameVerifier {
    private static List<String> TRUSTED_HOST_ARRAY = new ArrayList<>();

    static {
        TRUSTED_HOST_ARRAY.add("meetroom.example");
        TRUSTED_HOST_ARRAY.add("brand-a.example");
        TRUSTED_HOST_ARRAY.add("brand-b.example");
        TRUSTED_HOST_ARRAY.add("brand-a-jp.example");
        TRUSTED_HOST_ARRAY.add("brand-c.example");
        TRUSTED_HOST_ARRAY.add("brand-b-cn.example");
        TRUSTED_HOST_ARRAY.add("meetroomplus.example");
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        TraceLog.i(" verify https hostname ", hostname);
        boolean ret = false;
        // Lowercasing makes the match case-insensitive because every listed entry is lowercase,
        // and a null hostname throws NullPointerException here. For a listed a.example,
        // API.A.example passes, but xa.example fails because the suffix must begin with a dot.
        String lowerHost = hostname.toLowerCase();
        for (String host : TRUSTED_HOST_ARRAY) {
            // 仅接受受信域名本身或其子域名
            if (lowerHost.equals(host) || lowerHost.endsWith("." + host)) {
                ret = true;
            }
        }
        return ret;
    }
}
