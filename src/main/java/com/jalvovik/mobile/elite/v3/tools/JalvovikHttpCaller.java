/*
 * Fetches an HTTPS URL and returns the response body decoded as UTF-8 text. get delegates to
 * doHTTPGet, which builds an SSL context from getDefaultTrustManagers, opens the connection with
 * that socket factory and passes its input stream to readString. Failures are logged and
 * swallowed, so callers receive an empty string instead of an exception.
 */
package com.jalvovik.mobile.elite.v3.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class JalvovikHttpCaller implements IJalvovikHttpCaller {

    /**
     * Returns a new instance on every call; nothing is shared or cached.
     */
    static public JalvovikHttpCaller getInstance() {
        return new JalvovikHttpCaller();
    }

    @Override
    public String get(String url) {
        return this.doHTTPGet(url);
    }

    protected String doHTTPGet(String urlStr) {
        HttpsURLConnection urlConnection = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, this.getDefaultTrustManagers(), null);
            URL url = new URL(urlStr);
            // The cast needs an https URL; a plain http URL makes it throw, the catch below logs
            // that, and urlConnection stays null so the empty string is returned.
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            Log.d("JalvovikHttpCaller", e.getMessage());
        }

        String retVal = "";
        if (urlConnection != null) {
            try {
                retVal = this.readString(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (Exception ex) {
                Log.d("JalvovikHttpCaller", ex.getMessage());
            } finally {
                // Runs whether reading succeeded or not, so the connection is released before
                // returning.
                urlConnection.disconnect();
            }
        }
        return retVal;
    }

    protected String readString(InputStream is) throws IOException {
        int size;
        byte[] buffer = new byte[4 * 1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Copies in chunks of up to 4 KB until read returns -1 at end of stream; the whole body is
        // held in memory before decoding.
        while ((size = is.read(buffer)) > 0) {
            output.write(buffer, 0, size);
        }
        output.close();
        return new String(output.toByteArray(), "UTF-8");
    }

    protected TrustManager[] getDefaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            Log.d("JalvovikHttpCaller", e.getMessage());
            // An empty array is returned instead of propagating the exception.
            return new TrustManager[0];
        }
    }
}
