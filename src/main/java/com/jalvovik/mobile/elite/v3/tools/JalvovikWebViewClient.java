/*
 * Adds nothing to Capacitor's BridgeWebViewClient; it only hands the bridge to the parent
 * constructor.
 */
package com.jalvovik.mobile.elite.v3.tools;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;

public class JalvovikWebViewClient extends BridgeWebViewClient {

    public JalvovikWebViewClient(Bridge bridge) {
        super(bridge);
    }
}
