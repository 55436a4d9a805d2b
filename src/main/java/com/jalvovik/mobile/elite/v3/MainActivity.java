/*
 * Hosts the Capacitor web app and links it to device events. On creation it registers a receiver
 * for Bluetooth ACL and A2DP broadcasts that stays registered until onDestroy, and turns on
 * Bluetooth SCO audio in communication mode. An ACL connect re-enables that audio after a
 * one-second delay, and a disconnect turns it off. Each onStart replaces the WebView client, adds
 * a JavaScript interface and registers a DataWedge scanner-status receiver that onStop
 * unregisters. Scanner statuses are fired into the page as a document event.
 */
package com.jalvovik.mobile.elite.v3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.jalvovik.mobile.elite.v3.tools.JalvovikHttpCaller;
import com.jalvovik.mobile.elite.v3.tools.JalvovikItopiaJSInterface;
import com.jalvovik.mobile.elite.v3.tools.JalvovikWebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Implements both listener interfaces, so each receiver it registers calls straight back into this
 * activity.
 */
@SuppressWarnings("MissingPermission")
public class MainActivity extends BridgeActivity implements IDataWedgeSignalListener, IACLConnectListener {

  private WebView webView;
  private JalvovikItopiaMobileApplication applicationInstance;

  DataWedgeBroadcastReceiver dataWedgeReceiver;

  ACLConnectReceiver aclConnectReceiver;

  private String ACTION_ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
  private String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
  private String ACTION_CONNECTION_STATE_CHANGE = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";

  AudioManager audioManager;

  public static final int BLUETOOTH_RECONNECT_DELAY_MILLIS = 1000;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initializes the Bridge
    this.init(
        savedInstanceState,
        new ArrayList<Class<? extends Plugin>>() {{ }});

    // Kept so onResume can record this activity as the current one.
    applicationInstance = ((JalvovikItopiaMobileApplication) getApplicationContext());

    registerACLConnectReceiver();

    audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

    initializeAudio();
  }

  @Override
  public void onStart() {
    super.onStart();

    this.initWebView();

    // Paired with the unregister in onStop, so the scanner receiver is registered only while the
    // activity is started.
    this.registerDataWedgeReceiver();
  }

  public void onResume() {
    super.onResume();
    // Lets a receiver created without a listener find this activity.
    applicationInstance.setCurrentActivity(this);
  }

  @Override
  public void onStop() {
    // Must follow a registration from onStart; unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    this.unregisterDataWedgeReceiver();

    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    de_initAudio();

    // Unlike the scanner receiver, the ACL receiver lives from onCreate to onDestroy.
    this.unregisterACLConnectReceiver();
  }

  /**
   * async notification of the datawedge signal received, notify the js caller
   */
  @Override
  public void onDataWedgeSignalReceived(String data) {
    // JSONObject.quote escapes the status and wraps it in double quotes, so status READY gives {
    // 'status': "READY" }, and a null status becomes the quoted string "null".
    this.getBridge().triggerDocumentJSEvent("datawedgeEvent", String.format("{ 'status': %s }", JSONObject.quote(String.valueOf(data))));
  }

  /**
   * Initiates the web layer
   */
  private void initWebView() {
    this.webView = this.getBridge().getWebView();
    this.webView.setWebViewClient(new JalvovikWebViewClient(this.getBridge()));

    JalvovikHttpCaller httpCaller = JalvovikHttpCaller.getInstance();

    JalvovikItopiaJSInterface jsInterface = new JalvovikItopiaJSInterface(httpCaller);

    // Page scripts reach the interface object under the global name android.
    this.webView.addJavascriptInterface(jsInterface, "android");
  }

  /**
   * Attach the scanner data wedge broadcast receiver and register the callback
   */
  private void registerDataWedgeReceiver() {
    // A new receiver is made on each start, and onStop unregisters the one held in this field,
    // which is the one registered most recently.
    this.dataWedgeReceiver = DataWedgeBroadcastReceiver.getInstance(this);

    final IntentFilter intFilter = new IntentFilter();
    intFilter.addCategory(Intent.CATEGORY_DEFAULT);
    intFilter.addAction("com.symbol.datawedge.scanner_status");

    registerReceiver(this.dataWedgeReceiver, intFilter);
  }

  /**
   * Be a good citizen and unregister the data wedge broadcast receiver
   */
  private void unregisterDataWedgeReceiver() {
    unregisterReceiver(this.dataWedgeReceiver);
  }

  @Override
  public void onACLConnectReceived(String action) {
    Log.d("MainActivity", "onACLConnectReceived "+action);

    // Actions other than connect and disconnect, such as the A2DP connection-state change, are
    // only logged.
    if (action.equalsIgnoreCase(ACTION_ACL_CONNECTED)) {
      // Waits BLUETOOTH_RECONNECT_DELAY_MILLIS, 1000 ms, before enabling SCO; the isDestroyed
      // check skips the call if the activity ended during the wait.
      new Handler(Looper.getMainLooper()).postDelayed(() -> {
        if (!isDestroyed()) initializeAudio();
      }, BLUETOOTH_RECONNECT_DELAY_MILLIS);
    } else if (action.equalsIgnoreCase(ACTION_ACL_DISCONNECTED)) {
      de_initAudio();
    }
  }

  private void registerACLConnectReceiver() {
    Log.d("MainActivity", "registerACLConnectReceiver");

    // The null check stops repeat calls from registering a second receiver;
    // unregisterACLConnectReceiver resets the field so a later call can register again.
    if (null == aclConnectReceiver) {
      aclConnectReceiver = ACLConnectReceiver.getInstance(this);

      final IntentFilter intFilter = new IntentFilter();
      intFilter.addCategory(Intent.CATEGORY_DEFAULT);
      intFilter.addAction(ACTION_ACL_CONNECTED);
      intFilter.addAction(ACTION_ACL_DISCONNECTED);
      intFilter.addAction(ACTION_CONNECTION_STATE_CHANGE);

      registerReceiver(aclConnectReceiver, intFilter);
    }
  }

  private void unregisterACLConnectReceiver() {
    Log.d("MainActivity", "unregisterACLConnectReceiver");

    if (null != aclConnectReceiver) {
      unregisterReceiver(aclConnectReceiver);
      aclConnectReceiver = null;
    }
  }

  private void initializeAudio() {
    Log.d("MainActivity", "initializeAudio");

    // Switches to communication mode and starts the Bluetooth SCO voice link; de_initAudio
    // reverses each of these three calls.
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    audioManager.startBluetoothSco();
    audioManager.setBluetoothScoOn(true);
  }

  private void de_initAudio() {
    Log.d("MainActivity", "de_initAudio");

    // Also runs on every ACL disconnect, so it may run more than once before onDestroy.
    audioManager.setMode(AudioManager.MODE_NORMAL);
    audioManager.stopBluetoothSco();
    audioManager.setBluetoothScoOn(false);
  }
}
