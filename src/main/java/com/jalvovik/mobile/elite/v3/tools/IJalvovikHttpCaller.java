/*
 * Contract for fetching a URL and returning the response body as a string.
 */
package com.jalvovik.mobile.elite.v3.tools;

public interface IJalvovikHttpCaller {

    String get(String url);

}
