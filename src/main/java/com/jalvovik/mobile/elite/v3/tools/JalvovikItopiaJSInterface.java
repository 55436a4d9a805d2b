/*
 * Exposes a string-fetching method to JavaScript running in an Android WebView through the
 * @JavascriptInterface annotation. It hands the URL to the injected IJalvovikHttpCaller and
 * returns an empty string if that call throws.
 */
package com.jalvovik.mobile.elite.v3.tools;

import android.webkit.JavascriptInterface;

public class JalvovikItopiaJSInterface implements IJalvovikItopiaJSInterface {

    private IJalvovikHttpCaller httpCaller;

    public JalvovikItopiaJSInterface(IJalvovikHttpCaller httpCaller) {
        this.httpCaller = httpCaller;
    }

    @Override
    @JavascriptInterface
    public String getVersion(String urlStr) {
        String retVal = "";
        try {
            retVal = this.httpCaller.get(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }
}
