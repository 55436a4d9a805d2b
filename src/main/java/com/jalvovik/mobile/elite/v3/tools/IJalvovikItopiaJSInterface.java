/*
 * Contract for a bridge method that takes a URL string and returns a string.
 */
package com.jalvovik.mobile.elite.v3.tools;

public interface IJalvovikItopiaJSInterface {

    String getVersion(String urlStr);

}
