/*
 * Robolectric tests that start MainActivity through its lifecycle and check its observable
 * effects: the web view client and the "android" JavaScript interface, Bluetooth SCO audio routing
 * on start, teardown and headset ACL broadcasts, and the default uncaught-exception handler. They
 * also check getVersion over a local HTTPS server and the JavaScript raised by DataWedge
 * scanner-status broadcasts. JUnit creates a new instance per test method, so the field
 * initialisers give each test a fresh, resumed activity.
 */
package com.jalvovik.mobile.elite.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.webkit.WebView;

import com.jalvovik.mobile.elite.v3.tools.JalvovikItopiaJSInterface;
import com.jalvovik.mobile.elite.v3.tools.JalvovikWebViewClient;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.security.KeyStore;
import java.security.Permission;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * setup() runs create, start and resume, so every test sees a running activity.
   */
  private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  private final MainActivity activity = controller.get();
  /**
   * Shadows of this web view expose the registered client, JavaScript interfaces and the last
   * evaluated JavaScript.
   */
  private final WebView webView = activity.getBridge().getWebView();
  private final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

  @Test
  public void startsTheBridgeAndRoutesAudioToTheHeadset() {
    assertTrue(shadowOf(webView).getWebViewClient() instanceof JalvovikWebViewClient);
    assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JalvovikItopiaJSInterface);
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    assertTrue(audio.isBluetoothScoOn());
    assertSame(activity, ((JalvovikItopiaMobileApplication) activity.getApplication()).getCurrentActivity());
    // A full teardown is expected to turn SCO off again.
    controller.pause().stop().destroy();
    assertFalse(audio.isBluetoothScoOn());
  }

  @Test
  public void anUncaughtExceptionIsToastedAndExitsWithOne() {
    // An array so the anonymous manager can write it; -1 means exit was never attempted.
    final int[] exitStatus = {-1};
    // checkPermission allows everything, including removing the manager later. checkExit records
    // the status and throws, so the handler's exit call does not end the test JVM.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        exitStatus[0] = status;
        throw new SecurityException("exit");
      }
    });
    try {
      // Calls the installed default handler directly; it is expected to toast the message and exit
      // with status 1.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    } catch (SecurityException expected) {
    } finally {
      // Removed in finally so later tests run without the exit-blocking manager.
      System.setSecurityManager(null);
    }
    assertEquals(1, exitStatus[0]);
    assertEquals("Error: boom", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void getVersionReturnsTheBodyOfAnHttpsGet() throws Exception {
    char[] password = "changeit".toCharArray();
    // The same PKCS12 file serves as the server's key store here and as the client's trust store
    // further down.
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(getClass().getResourceAsStream("/localhost.p12"), password);
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext serverContext = SSLContext.getInstance("TLS");
    serverContext.init(keyManagers.getKeyManagers(), null, null);
    // Port 0 lets the system pick a free port, read back via getAddress; backlog 0 takes the
    // default.
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    // Only /version has a handler, so /missing gets the server's 404.
    server.createContext("/version", exchange -> {
      byte[] body = "3.1.4".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Points the JVM's default trust store at the server's own certificate file for the HTTPS
    // calls below.
    System.setProperty("javax.net.ssl.trustStore", getClass().getResource("/localhost.p12").getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    try {
      JalvovikItopiaJSInterface android = (JalvovikItopiaJSInterface) shadowOf(webView).getJavascriptInterface("android");
      assertEquals("3.1.4", android.getVersion("https://localhost:" + server.getAddress().getPort() + "/version"));
      // A path with no handler is expected to yield an empty string rather than an exception.
      assertEquals("", android.getVersion("https://localhost:" + server.getAddress().getPort() + "/missing"));
    } finally {
      server.stop(0);
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
    }
  }

  @Test
  public void scannerStatusRaisesDatawedgeEventAlsoThroughTheManifestReceiver() throws Exception {
    // The status holds an apostrophe and double quotes; parsing the emitted object with JSONObject
    // proves the quoting survived the trip into JavaScript.
    activity.sendBroadcast(new Intent("com.symbol.datawedge.scanner_status").putExtra("STATUS", "it's \"SCANNING\""));
    // Runs the queued receiver work so the JavaScript is evaluated before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    String js = shadowOf(webView).getLastEvaluatedJavascript();
    assertTrue(js.contains("datawedgeEvent"));
    // Cuts from the first '{' to the last '}' to isolate the object literal passed to the event.
    assertEquals("it's \"SCANNING\"", new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1)).getString("status"));

    controller.pause().stop();
    // After the activity is stopped, setPackage addresses the app's own package so the broadcast
    // can reach a receiver declared in the manifest.
    activity.sendBroadcast(new Intent("com.symbol.datawedge.scanner_status").putExtra("STATUS", "IDLE").setPackage(activity.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("'status': \"IDLE\""));
  }

  @Test
  public void headsetDisconnectTurnsScoOffAndConnectTurnsItBackOn() {
    activity.sendBroadcast(new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    assertFalse(audio.isBluetoothScoOn());

    activity.sendBroadcast(new Intent("android.bluetooth.device.action.ACL_CONNECTED"));
    // Reconnect handling is delayed by BLUETOOTH_RECONNECT_DELAY_MILLIS; idleFor advances the
    // clock that far, which a plain idle() would not.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.BLUETOOTH_RECONNECT_DELAY_MILLIS));
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    assertTrue(audio.isBluetoothScoOn());
  }
}
