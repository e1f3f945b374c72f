package com.ralbevo.androidcore.apisdk.net.certificate;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书校验：交给系统默认的 X509TrustManager
 */
public class HTTPSTrustManager implements X509TrustManager {

    private static HTTPSTrustManager sInstance;
    private static SSLSocketFactory sSSLSocketFactory;

    private final X509TrustManager systemTrustManager;

    private HTTPSTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
            }
        }
        systemTrustManager = found;
    }

    public static synchronized HTTPSTrustManager getInstance() {
        if (sInstance == null) {
            try {
                sInstance = new HTTPSTrustManager();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sSSLSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{getInstance()}, null);
                sSSLSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return sSSLSocketFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
