/*
 * Blocking HTTP helpers that return a response body as text, or null when an IOException occurs.
 * Lines are re-joined with "\n", so a non-empty body always ends in a newline and an empty body
 * gives an empty string. The URL, the payload and the result are logged only when Connection.DEBUG
 * is set. The calls do network I/O, so they must run off the Android main thread.
 */
package com.selmelia.sessionroommodule.Utilities;

import android.util.Log;

import com.selmelia.sessionroommodule.Connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class Http {
  private static final String TAG = Http.class.getSimpleName();

  /**
   * Uses the connection's default method, which is GET for http and https URLs.
   */
  public static String get(String stringURL) {
    if (Connection.DEBUG) {
      Log.d("sessionroommodule", "[Http get] url=" + stringURL);
    }
    String result = null;
    URL url;
    URLConnection conn;
    BufferedReader reader = null;
    try {
      url = new URL(stringURL);
      conn = url.openConnection();
      StringBuilder builder = new StringBuilder();
      // The body is decoded with the platform default charset. readLine strips line terminators,
      // so "\r\n" in the body comes back as "\n".
      reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        builder.append(line).append("\n");
      }
      result = builder.toString();
    } catch (IOException ex) {
      if (Connection.DEBUG) {
        Log.d("sessionroommodule", "[Http get] exception=" + ex.toString());
      }
    } finally {
      // Closing the reader also closes the connection's input stream.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    if (Connection.DEBUG) {
      Log.d("sessionroommodule", "[Http get] result=" + result);
    }
    return result;
  }

  public static String post(String stringURL, String data) {
    if (Connection.DEBUG) {
      Log.d("sessionroommodule", "[Http post] url=" + stringURL);
    }
    if (Connection.DEBUG) {
      Log.d("sessionroommodule", "[Http post] data=" + data);
    }
    String result = null;
    URL url;
    HttpsURLConnection https_conn;
    URLConnection http_conn;
    InputStream is = null;
    OutputStreamWriter ow = null;
    try {
      url = new URL(stringURL);
      // The HTTPS branch sets POST explicitly and a 3000 ms read timeout. The other branch relies
      // on setDoOutput(true), which makes an HTTP connection send a POST.
      if (stringURL.contains("https://")) {
        https_conn = (HttpsURLConnection) url.openConnection();
        https_conn.setRequestMethod("POST");
        https_conn.setDoInput(true);
        https_conn.setDoOutput(true);
        https_conn.setReadTimeout(3000);
        // The payload is encoded with the platform default charset, and no Content-Type header is
        // set.
        ow = new OutputStreamWriter(https_conn.getOutputStream());

        ow.write(data);
        ow.flush();
        is = https_conn.getInputStream();
      } else {
        http_conn = url.openConnection();
        http_conn.setDoOutput(true);

        ow = new OutputStreamWriter(http_conn.getOutputStream());
        ow.write(data);
        ow.flush();
        is = http_conn.getInputStream();
      }

      BufferedReader reader;
      reader = new BufferedReader(new InputStreamReader(is));
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        builder.append(line).append("\n");
      }
      reader.close();
      result = builder.toString();
    } catch (IOException ex) {
      if (Connection.DEBUG) {
        Log.d("sessionroommodule", "[Http post] exception=" + ex.toString());
      }
    } finally {
      // Runs after both success and failure, so streams opened before an exception still get
      // closed.
      try {
        if (is != null) {
          is.close();
        }
        if (ow != null) {
          ow.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (Connection.DEBUG) {
      Log.d("sessionroommodule", "[Http post] result=" + result);
    }
    return result;
  }
}
