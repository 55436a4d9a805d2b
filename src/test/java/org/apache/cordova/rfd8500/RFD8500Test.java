/*
 * Exercises the RFD8500 Cordova plugin end to end through the Capacitor bridge of a real
 * MainActivity, with the Bluetooth adapter and device shadowed by Robolectric. exec and page strip
 * the callbackFromNative prefix, so assertions compare only the answer's arguments. Each test
 * starts from a fresh instance; no reader is connected until a test sends "connect".
 */
package org.apache.cordova.rfd8500;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;
import com.jalvovik.mobile.elite.v3.MainActivity;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's part: each action goes to the bridge as a Cordova message; the answer is the JS the bridge evaluates. */
@RunWith(RobolectricTestRunner.class)
public class RFD8500Test {

  /**
   * Success, status 1, message "OK", keepCallback false.
   */
  private static final String OK = "true,1,[\"OK\"],false);";
  private static final String MAC = "00:11:22:33:44:55";

  private final WebView webView = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  /**
   * The tests drive and inspect this reader and expect the plugin to connect to it: they compare
   * its Config fields and press its trigger.
   */
  private final RFIDReader reader = Readers.standInReader(MAC);
  private int callbackId;

  /**
   * Makes the device named, bonded and the adapter's only bonded device, with the adapter enabled.
   * pair then succeeds without bonding and list finds one reader.
   */
  public RFD8500Test() {
    BluetoothDevice device = adapter.getRemoteDevice(MAC);
    shadowOf(device).setName("RFD8500 Demo");
    shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    shadowOf(adapter).setEnabled(true);
  }

  /**
   * The pre-increment gives each call a new callbackId, which page() strips; actionArgs is a JSON
   * array sent as a string.
   */
  private String exec(String action, Object... args) throws Exception {
    ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(new JSONObject()
        .put("type", "cordova").put("callbackId", "RFD8500" + ++callbackId).put("service", "RFD8500").put("action", action)
        .put("actionArgs", new JSONArray(Arrays.asList(args)).toString()).toString());
    return page();
  }

  /** What the bridge last answered the latest call: success, status, [message], keepCallback. */
  private String page() {
    // Runs queued main-looper work so the bridge's answer is evaluated. String.valueOf turns a
    // missing answer into "null"; an answer for another id keeps its prefix, so a stale answer
    // fails the comparison visibly.
    shadowOf(Looper.getMainLooper()).idle();
    return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).replace("cordova.callbackFromNative('RFD8500" + callbackId + "',", "");
  }

  @Test
  public void pairsListsConnectsAndDisconnects() throws Exception {
    assertEquals(OK, exec("pair", MAC));
    assertEquals("true,1,[[{\"name\":\"RFD8500 Demo\",\"address\":\"" + MAC + "\"}]],false);", exec("list"));
    assertEquals(OK, exec("connect"));
    // isConnected answers 0 when connected and -1 when not; a second disconnect also answers -1.
    assertEquals("true,1,[0],false);", exec("isConnected"));
    assertEquals("true,1,[0],false);", exec("disconnect"));
    assertEquals("true,1,[-1],false);", exec("isConnected"));
    assertEquals("true,1,[-1],false);", exec("disconnect"));
  }

  @Test
  public void pairsADeviceOnceBondingEnds() throws Exception {
    BluetoothDevice device = adapter.getRemoteDevice(MAC);
    // BOND_NONE plus a successful createBond makes pair wait for the broadcast below instead of
    // answering at once.
    shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
    shadowOf(device).setCreatedBond(true);
    exec("pair", MAC);
    webView.getContext().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    // No new exec, so callbackId is unchanged and page() strips the pair call's prefix.
    assertEquals(OK, page());
  }

  @Test
  public void setsBeeperAndPowerOptimization() throws Exception {
    exec("connect");
    // Index 1 becomes LOW_BEEP. Index 4 is out of range and comes back as error status 9.
    assertEquals(OK, exec("enableBeeper", 1));
    assertEquals(BEEPER_VOLUME.LOW_BEEP, reader.Config.beeperVolume);
    assertEquals("false,9,[\"failed to set beeper volume\"],false);", exec("enableBeeper", 4));
    assertEquals(OK, exec("enableDynamicPowerOptimization", true));
    assertEquals(DYNAMIC_POWER_OPTIMIZATION.ENABLE, reader.Config.dpoState);
  }

  @Test
  public void readsTagsWhileTheTriggerIsPressedWithAndWithoutCounter() throws Exception {
    exec("connect");
    exec("readTags", false);
    // Pressing starts an inventory that reads E200A1; keepCallback true keeps the page's callback
    // alive for later tags and the release.
    reader.standInPressTrigger("E200A1");
    assertEquals("true,1,[{\"tag\":\"E200A1\"}],true);", page());
    reader.standInReleaseTrigger();
    assertEquals("true,1,[\"TRIGGER_RELEASED\"],true);", page());

    // Re-arming with counting clears earlier counts, so the two presses below accumulate from zero
    // to the expected counter 2.
    exec("readTags", true);
    reader.standInPressTrigger("E200A1");
    reader.standInPressTrigger("E200A1");
    assertEquals("true,1,[{\"tag\":\"E200A1\",\"counter\":2}],true);", page());
  }

  @Test
  public void answersDeviceStatusAndRegulatory() throws Exception {
    exec("connect");
    // Set before getDeviceStatus so the battery event it triggers carries level 42.
    reader.standInSetBattery(42, true, "charger attached");
    assertEquals("true,1,[{\"batteryLevel\":42}],false);", exec("getDeviceStatus"));
    assertEquals("true,1,[\"USA\"],false);", exec("getRegulatory"));
    assertTrue(exec("getSupportedRegions").contains("{\"name\":\"European Union\",\"regioncode\":\"EU\",\"ishoppingconfigurable\":true}"));
    assertEquals(OK, exec("setRegulatory", "EU", true));
    assertEquals("true,1,[\"EU\"],false);", exec("getRegulatory"));
    // An unknown region makes setRegulatory fail, reported as status 9 with -1.
    assertEquals("false,9,[-1],false);", exec("setRegulatory", "MARS", true));
  }

  @Test
  public void refusesWhatItCannotDo() throws Exception {
    // No connect has been sent in this test, so the reader-bound actions fail; "nope" fails the
    // address check before any Bluetooth call.
    assertEquals("false,9,[\"invalid device address nope\"],false);", exec("pair", "nope"));
    assertEquals("false,9,[\"failed to set beeper volume\"],false);", exec("enableBeeper", 1));
    assertEquals("false,9,[\"Not able to retrieve device status\"],false);", exec("getDeviceStatus"));
    assertEquals("false,9,[\"not able to determine currently supported regions\"],false);", exec("getSupportedRegions"));
    // With no bonded devices connect finds no reader; with the adapter disabled list fails too.
    shadowOf(adapter).setBondedDevices(Collections.emptySet());
    assertEquals("false,9,[\"connection failed\"],false);", exec("connect"));
    shadowOf(adapter).setEnabled(false);
    assertEquals("false,9,[\"connection failed\"],false);", exec("list"));
    // An action the plugin does not know is answered with status 7.
    assertEquals("false,7,[\"Invalid action\"],false);", exec("scan"));
  }
}
