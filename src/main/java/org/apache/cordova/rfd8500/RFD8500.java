/*
 * Cordova plugin that lets JavaScript drive an RFID reader. execute maps each action name and its
 * JSON arguments to a private method, which calls the RFD8500Utils helper and answers through that
 * action's CallbackContext. Simple queries reply at once from a boolean or nullable result. pair,
 * list, connect, readTags and getDeviceStatus instead hand the helper a callback object and reply
 * when the helper invokes it. initialize must run before execute, since it creates the helper that
 * every action uses.
 */
package org.apache.cordova.rfd8500;

import android.util.Log;

import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.RegionInfo;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFD8500 extends CordovaPlugin {

    private static final String TAG = RFD8500.class.getSimpleName();
    /**
     * Created in initialize; every action method reaches the reader through this helper.
     */
    private RFD8500Utils rfd8500Utils;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // The application context is passed so the helper is not bound to the lifetime of the
        // current activity.
        this.rfd8500Utils = new RFD8500Utils(cordova.getActivity().getApplicationContext());
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Arguments are read by position from data; a missing or mistyped argument makes the
        // JSONArray getter throw JSONException, which is not caught here and leaves execute.
        if (action.equals("pair")) {
            String deviceAddress = data.getString(0);
            this.pair(deviceAddress, callbackContext);

            return true;
        } else if (action.equals("list")) {
            this.list(callbackContext);

            return true;
        } else if (action.equals("connect")) {
            this.connect(callbackContext);

            return true;
        } else if (action.equals("disconnect")) {
            this.disconnect(callbackContext);

            return true;
        } else if (action.equals("isConnected")) {
            this.isConnected(callbackContext);

            return true;
        } else if (action.equals("enableBeeper")) {
            // The volume is passed through unchanged; no range is checked here.
            int volume = data.getInt(0);
            this.enableBeeper(volume, callbackContext);

            return true;
        } else if (action.equals("enableDynamicPowerOptimization")) {
            boolean enabled = data.getBoolean(0);
            this.enableDynamicPowerOptimization(enabled, callbackContext);

            return true;
        } else if (action.equals("readTags")) {
            boolean enableCounter = data.getBoolean(0);
            this.readTags(enableCounter, callbackContext);

            return true;
        } else if (action.equals("getDeviceStatus")) {
            this.getDeviceStatus(callbackContext);

            return true;
        } else if (action.equals("getRegulatory")) {
            this.getRegulatory(callbackContext);

            return true;
        } else if (action.equals("getSupportedRegions")) {
            this.getSupportedRegions(callbackContext);

            return true;
        } else if (action.equals("setRegulatory")) {
            // This action takes two arguments: the region at index 0 and the hopping flag at index
            // 1.
            String region = data.getString(0);
            boolean hopping = data.getBoolean(1);
            this.setRegulatory(region, hopping, callbackContext);

            return true;
        }

        // Returning false tells Cordova this plugin does not handle the action.
        return false;
    }

    private void pair(String mac, final CallbackContext callbackContext){
        Log.d(TAG, "# pair");
        // The reply is sent when the helper reports the outcome: success carries no payload, and
        // failure passes the helper's message to JavaScript.
        this.rfd8500Utils.pair(mac, new BluetoothPairingCallback() {
            @Override
            public void devicePaired() {
                Log.d(TAG, "reader now paired");
                callbackContext.success();
            }

            @Override
            public void errorPairing(String message) {
                Log.d(TAG, "reader pairing failed");
                callbackContext.error(message);
            }
        });
    }

    private void list(final CallbackContext callbackContext){
        Log.d(TAG, "# list");
        // Each ReaderDevice becomes an object with its name and address, so two readers yield
        // [{name, address}, {name, address}].
        this.rfd8500Utils.list(new AvailableDevicesCallback() {
            @Override
            public void getAvailableDevices(ArrayList<ReaderDevice> availableDevices) {
                Log.d(TAG, availableDevices.size() + " devices found");
                JSONArray devices = new JSONArray();

                try {
                    for(ReaderDevice device : availableDevices) {
                        JSONObject current = new JSONObject();
                        current.put("name", device.getName());
                        current.put("address", device.getAddress());

                        devices.put(current);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("not able to determine available devices");
                }

                callbackContext.success(devices);
            }

            // A failed search is always reported with the fixed message "connection failed".
            @Override
            public void error() {
                Log.d(TAG, "connection failed");
                callbackContext.error("connection failed");
            }

            // Single appear and disappear events are ignored, so this action answers only with the
            // one list.
            @Override
            public void deviceAppeared(ReaderDevice device) {}

            @Override
            public void deviceDisappeared(ReaderDevice device) {}
        });
    }

    private void connect(final CallbackContext callbackContext){
        Log.d(TAG, "# connect");

        // The reply is sent from ConnectedCallback, not from this method.
        this.rfd8500Utils.connect(new ConnectedCallback() {
            @Override
            public void connected() {
                Log.d(TAG, "reader now connected");
                callbackContext.success();
            }

            @Override
            public void connectionFailed() {
                Log.d(TAG, "connection failed");
                callbackContext.error("connection failed");
            }
        });

        return;
    }

    private void disconnect(CallbackContext callbackContext){
        Log.d(TAG, "# disconnect");
        // Both outcomes go to the JavaScript success callback: 0 means disconnected and -1 means
        // not disconnected, so callers must inspect the value instead of relying on the error
        // path.
        boolean success = this.rfd8500Utils.disconnect();
        if(!success){
            Log.d(TAG, "reader not disconnected");
            callbackContext.success(-1);
        } else {
            Log.d(TAG, "reader disconnected");
            callbackContext.success(0);
        }
    }

    private void isConnected(CallbackContext callbackContext){
        Log.d(TAG, "# isConnected");
        // Same convention as disconnect: 0 for connected and -1 for not connected, both sent
        // through success.
        boolean connected = this.rfd8500Utils.isReaderConnected();
        if(!connected){
            Log.d(TAG, "reader is not connected");
            callbackContext.success(-1);
        } else {
            Log.d(TAG, "reader is connected");
            callbackContext.success(0);
        }
    }

    private void enableBeeper(int volume, CallbackContext callbackContext) {
        Log.d(TAG, "# enableBeeper");
        boolean success = this.rfd8500Utils.enableBeeper(volume);
        if(success){
            Log.d(TAG, "beeper volume set to " + volume);
            callbackContext.success();
        } else {
            Log.d(TAG, "failed to set beeper volume");
            callbackContext.error("failed to set beeper volume");
        }

        return;
    }

    private void enableDynamicPowerOptimization(boolean enable, CallbackContext callbackContext) {
        Log.d(TAG, "# enableDynamicPowerOptimization");
        boolean success = this.rfd8500Utils.enableDynamicPowerOptimization(enable);
        if(success){
            Log.d(TAG, "DPO set");
            callbackContext.success();
        } else {
            Log.d(TAG, "not able to set DPO");
            callbackContext.error("failed to set DPO");
        }

        return;
    }

    private void readTags(boolean enableCounter, final CallbackContext callbackContext) {
        Log.d(TAG, "# readTags");

        // enableCounter is passed to the helper along with the callback; tagFound has one variant
        // without and one with a counter.
        this.rfd8500Utils.setReadTagCallback(enableCounter, new ReadTagCallback() {
            @Override
            public void triggerPressed() {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "TRIGGER_PRESSED");
                // keepCallback keeps the JavaScript callback registered, so one readTags call can
                // receive many results: the strings TRIGGER_PRESSED and TRIGGER_RELEASED for
                // trigger events, and an object for each tag.
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void triggerReleased() {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "TRIGGER_RELEASED");
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void tagFound(String tag) {
                JSONObject current = new JSONObject();

                try {
                    current.put("tag", tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("not able to retrieve scanned tag");
                }

                // A result holds only the tag field; the counter variant below adds a counter
                // field, for example {"tag": ..., "counter": 3}.
                PluginResult result = new PluginResult(PluginResult.Status.OK, current);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void tagFound(String tag, Integer counter) {
                JSONObject current = new JSONObject();

                try {
                    current.put("tag", tag);
                    current.put("counter", counter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error("not able to retrieve scanned tag");
                }

                PluginResult result = new PluginResult(PluginResult.Status.OK, current);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }
        });
    }

    private void getDeviceStatus(final CallbackContext callbackContext){
        Log.d(TAG, "# getDeviceStatus");

        // One JSON object is shared by all three status callbacks, so a field stored by an earlier
        // callback stays in the object sent by a later one.
        final JSONObject deviceStatus = new JSONObject();
        this.rfd8500Utils.setStatusCallback(new StatusCallback() {
            @Override
            public void getBatteryLevel(Integer batteryLevel) {
                // A null value is skipped and nothing is sent; a non-null value is stored and the
                // object built so far is sent, for example {"batteryLevel": 80}. Unlike readTags,
                // these results do not set keepCallback.
                if(batteryLevel != null) {
                    try {
                        deviceStatus.put("batteryLevel", batteryLevel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("not able to retrieve battery level");
                    }

                    callbackContext.success(deviceStatus);
                }

                return;
            }

            @Override
            public void getBatteryEventCause(String batteryEvent) {
                if(batteryEvent != null) {
                    try {
                        deviceStatus.put("cause", batteryEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("not able to retrieve battery event cause");
                    }

                    callbackContext.success(deviceStatus);
                }

                return;
            }

            @Override
            public void getBatteryChargingStatus(Boolean charging) {
                if(charging != null) {
                    try {
                        deviceStatus.put("charging", charging);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("not able to retrieve if battery is charging");
                    }

                    callbackContext.success(deviceStatus);
                }

                return;
            }

            // Any failure the helper reports ends the request with an error, whatever fields were
            // already collected.
            @Override
            public void error() {
                callbackContext.error("Not able to retrieve device status");
            }
        });

        return;
    }

    private void getRegulatory(CallbackContext callbackContext) {
        Log.d(TAG, "# getRegulatory");

        // A null region from the helper is the failure signal; otherwise the region string is
        // returned as it is.
        String region = this.rfd8500Utils.getRegulatory();
        if(region == null) {
            callbackContext.error("not able to determine current regulatory status");
        } else {
            callbackContext.success(region);
        }

        return;
    }

    private void getSupportedRegions(CallbackContext callbackContext) {
        Log.d(TAG, "# getSupportedRegions");

        // null signals failure; an empty list still succeeds, with an empty array.
        ArrayList<RegionInfo> supportedRegions = this.rfd8500Utils.getSupportedRegions();
        if(supportedRegions == null) {
            callbackContext.error("not able to determine currently supported regions");
        } else {
            JSONArray regions = new JSONArray();

            try {
                for(RegionInfo regionInfo : supportedRegions) {
                    // Each RegionInfo becomes an object with the lower-case keys name, regioncode
                    // and ishoppingconfigurable.
                    JSONObject current = new JSONObject();
                    current.put("name", regionInfo.getName());
                    current.put("regioncode", regionInfo.getRegionCode());
                    current.put("ishoppingconfigurable", regionInfo.isHoppingConfigurable());

                    regions.put(current);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error("not able to determine currently supported regions");
            }

            callbackContext.success(regions);
        }

        return;
    }

    private void setRegulatory(String region, boolean hopping, CallbackContext callbackContext) {
        Log.d(TAG, "# setRegulatory");

        // Success carries no payload; failure sends the number -1 as the error value instead of a
        // message.
        if(this.rfd8500Utils.setRegulatory(region, hopping)) {
            callbackContext.success();
        } else {
            callbackContext.error(-1);
        }

        return;
    }
}
