package com.evvanix.siena.log_upload.utils;

import android.text.TextUtils;
import android.util.Log;

import com.evvanix.siena.log_upload.Constants;
import com.selmelia.siena.SienaConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpUtils {

	public static boolean httpPost(String serviceURL, byte[] sendData) {

		Log.d("httpUtils","httpPost serviceURL="+serviceURL);
		Log.d("httpUtils","httpPost data="+sendData);

		OutputStream wr = null;

		try {
			URL url = new URL(serviceURL);

			if (serviceURL.contains("https://")) {
				HttpsURLConnection conn;
				SSLContext sc = null;

				try {
					sc = SSLContext.getInstance("TLS");
					// null trust managers: use the platform's default certificate validation
					sc.init(null, null, new SecureRandom());
					// The static setter replaces the default socket factory for every
					// HttpsURLConnection in the process, not just this one.
					HttpsURLConnection.setDefaultSSLSocketFactory(sc
							.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				HostnameVerifier hv = new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// contains tests against each full URI string, so a host passes when its
						// name occurs anywhere in one of them, such as the host part of a listed
						// URI. An empty or null host is rejected.
						if(!TextUtils.isEmpty(hostname) && (
								SienaConfig.CAGLIARI_SERVER_URI.contains(hostname) ||
								SienaConfig.MANAROLA_SERVER_URI.contains(hostname) ||
										SienaConfig.MILANO_SERVER_URI.contains(hostname) ||
										SienaConfig.CONSOLE_SERVER_URI.contains(hostname) ||
										SienaConfig.LOG_SERVICE_URI.contains(hostname)||
										Constants.log_server_URL.contains(hostname))){
							return true;
						}
						return false;
					}
				};

				conn = (HttpsURLConnection) url.openConnection();
				conn.setSSLSocketFactory(sc.getSocketFactory());
				conn.setHostnameVerifier(hv);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				// Connect and read timeouts are 8000 ms each. A timeout surfaces as an
				// IOException, which is caught below and returns false.
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);

				wr = conn.getOutputStream();
				wr.write(sendData);
				wr.flush();

				// getResponseCode completes the exchange and waits for the status. Only 200 counts
				// as success, so other 2xx codes return false.
				int responseCode = conn.getResponseCode();
				if (HttpURLConnection.HTTP_OK == responseCode) {
					Log.d("httpUtils","Connection succeed");
					return true;
				} else {
					Log.d("httpUtils","Connection failed");
				}

			} else {
				final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);

				wr = conn.getOutputStream();
				wr.write(sendData);
				wr.flush();

				int responseCode = conn.getResponseCode();
				if (HttpURLConnection.HTTP_OK == responseCode) {
					Log.d("httpUtils","send log succeed");

					return true;

				} else {
					Log.d("httpUtils","send log failed");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("httpUtils", "IOException = " + e);
		} finally {
			Log.w("httpUtils", "finally");
			if (wr != null) {
				try {
					wr.close();
					Log.d("httpUtils", "wr close");
				} catch (Exception e) {
					Log.e("httpUtils", "inputStream close " + e);
				}
			}
		}
		return false;
	}
}
