/*
 * Drives a Bluetooth RFID reader through the com.zebra.rfid.api3 library. It pairs a device by MAC
 * using Android bond broadcasts, lists readers, and connects to the first available one,
 * registering itself as that reader's event listener. It also exposes beeper, dynamic power
 * optimization and regulatory settings. Reader events come back through eventStatusNotify and
 * eventReadNotify: a trigger press starts an inventory, read events drain tags to the
 * ReadTagCallback (optionally with cumulative per-tag counts), and battery events go to the
 * StatusCallback. connect must succeed first; until then the settings return false or null and
 * setStatusCallback reports error().
 */
package org.apache.cordova.rfd8500;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RegionInfo;
import com.zebra.rfid.api3.RegulatoryConfig;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.TagData;

import java.util.ArrayList;
import java.util.HashMap;

public class RFD8500Utils implements RfidEventsListener {

    private static final String TAG = RFD8500Utils.class.getSimpleName();
    /**
     * Upper bound handed to getReadTags, so one read event drains at most 100 tags.
     */
    private static final int MAX_TAGS_PER_READ = 100;
    /**
     * Maps the caller's integer volume to the enum by index: 0 is QUIET_BEEP, 1 is LOW_BEEP, 3 is
     * HIGH_BEEP; 4 or a negative value is rejected in enableBeeper.
     */
    private static final BEEPER_VOLUME[] BEEPER_VOLUMES = {
        BEEPER_VOLUME.QUIET_BEEP, BEEPER_VOLUME.LOW_BEEP, BEEPER_VOLUME.MEDIUM_BEEP, BEEPER_VOLUME.HIGH_BEEP
    };

    /**
     * Used to register and unregister the bond-state receiver in pair.
     */
    private final Context context;
    private final Readers readers;
    /**
     * Null until connect finds a device; it stays assigned after disconnect, so isReaderConnected
     * also asks the reader itself.
     */
    private RFIDReader reader;

    private ReadTagCallback readTagCallback;
    private boolean enableCounter;
    /**
     * Tag ID to cumulative seen count; emptied on every setReadTagCallback call, so counting
     * restarts from zero.
     */
    private final HashMap<String, Integer> tagCounters = new HashMap<String, Integer>();
    /**
     * Set only by setStatusCallback while connected; battery events are dropped while it is null.
     */
    private StatusCallback statusCallback;

    public RFD8500Utils(Context context) {
        this.context = context;
        this.readers = new Readers(context, ENUM_TRANSPORT.BLUETOOTH);
    }

    /**
     * Reports the outcome through the callback, not a return value: an invalid address and an
     * already bonded device answer at once, otherwise the answer waits for a bond-state broadcast.
     */
    public void pair(final String mac, final BluetoothPairingCallback callback) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.errorPairing("invalid device address " + mac);
            return;
        }

        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // An existing bond needs no broadcast, so success is reported without calling createBond.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            callback.devicePaired();
            return;
        }

        // The receiver sees bond changes for every device, so it filters before acting.
        BroadcastReceiver bondReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // Other devices and the intermediate BONDING state are ignored; only a final state
                // ends the wait, with a missing state extra read as BOND_NONE and so as failure.
                if (!device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)) || state == BluetoothDevice.BOND_BONDING) {
                    return;
                }

                // Unregistering before the callback means a later broadcast cannot report this
                // pairing a second time.
                context.unregisterReceiver(this);
                if (state == BluetoothDevice.BOND_BONDED) {
                    callback.devicePaired();
                } else {
                    callback.errorPairing("pairing with " + mac + " failed");
                }
            }
        };
        // Registered before createBond so a state change arriving right after bonding starts is
        // not missed.
        context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        // false means bonding did not start, so no broadcast will come; the receiver is removed
        // rather than left registered.
        if (!device.createBond()) {
            context.unregisterReceiver(bondReceiver);
            callback.errorPairing("pairing with " + mac + " failed");
        }
    }

    public void list(AvailableDevicesCallback callback) {
        try {
            callback.getAvailableDevices(readers.GetAvailableRFIDReaderList());
        } catch (InvalidUsageException e) {
            Log.d(TAG, "listing readers failed: " + e.getMessage());
            callback.error();
        }
    }

    /**
     * An existing connection is reused and reported as connected without touching the device list.
     */
    public void connect(ConnectedCallback callback) {
        if (isReaderConnected()) {
            callback.connected();
            return;
        }

        try {
            ArrayList<ReaderDevice> devices = readers.GetAvailableRFIDReaderList();
            if (devices.isEmpty()) {
                callback.connectionFailed();
                return;
            }

            // Takes the first device in the order the library lists them.
            reader = devices.get(0).getRFIDReader();
            reader.connect();
            // The listener is added after connect, and all three event kinds that
            // eventStatusNotify and eventReadNotify handle are enabled. connected() is reported
            // only after every step succeeds.
            reader.Events.addEventsListener(this);
            reader.Events.setHandheldEvent(true);
            reader.Events.setTagReadEvent(true);
            reader.Events.setBatteryEvent(true);
            callback.connected();
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "connecting reader failed: " + e.getMessage());
            callback.connectionFailed();
        }
    }

    /**
     * Returns false both when nothing is connected and when the library fails; the listener is
     * removed first so no events reach this object afterwards.
     */
    public boolean disconnect() {
        if (!isReaderConnected()) {
            return false;
        }

        try {
            reader.Events.removeEventsListener(this);
            reader.disconnect();
            return true;
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "disconnecting reader failed: " + e.getMessage());
            return false;
        }
    }

    public boolean isReaderConnected() {
        return reader != null && reader.isConnected();
    }

    public boolean enableBeeper(int volume) {
        // The range check comes before the reader check, so volume 4 gives false without touching
        // the device.
        if (volume < 0 || volume >= BEEPER_VOLUMES.length || !isReaderConnected()) {
            return false;
        }

        try {
            reader.Config.setBeeperVolume(BEEPER_VOLUMES[volume]);
            return true;
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "setting beeper volume failed: " + e.getMessage());
            return false;
        }
    }

    public boolean enableDynamicPowerOptimization(boolean enable) {
        if (!isReaderConnected()) {
            return false;
        }

        try {
            reader.Config.setDPOState(enable ? DYNAMIC_POWER_OPTIMIZATION.ENABLE : DYNAMIC_POWER_OPTIMIZATION.DISABLE);
            return true;
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "setting DPO failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Needs no connection; passing null makes both the read and trigger handling skip reporting.
     */
    public void setReadTagCallback(boolean enableCounter, ReadTagCallback callback) {
        this.enableCounter = enableCounter;
        this.tagCounters.clear();
        this.readTagCallback = callback;
    }

    /**
     * Status arrives asynchronously as a battery event in eventStatusNotify, so the callback is
     * stored before the request; getDeviceStatus asks for battery data only.
     */
    public void setStatusCallback(StatusCallback callback) {
        if (!isReaderConnected()) {
            callback.error();
            return;
        }

        this.statusCallback = callback;
        try {
            reader.Config.getDeviceStatus(true, false, false);
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "requesting device status failed: " + e.getMessage());
            callback.error();
        }
    }

    /**
     * Returns null both when disconnected and when reading fails, so callers cannot tell these
     * apart.
     */
    public String getRegulatory() {
        if (!isReaderConnected()) {
            return null;
        }

        try {
            return reader.Config.getRegulatoryConfig().getRegion();
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "reading regulatory config failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies each capability entry into a new list; null means not connected, an empty list means
     * no regions.
     */
    public ArrayList<RegionInfo> getSupportedRegions() {
        if (!isReaderConnected()) {
            return null;
        }

        ArrayList<RegionInfo> regions = new ArrayList<RegionInfo>();
        for (int i = 0; i < reader.ReaderCapabilities.SupportedRegions.length(); i++) {
            regions.add(reader.ReaderCapabilities.SupportedRegions.getRegionInfo(i));
        }
        return regions;
    }

    public boolean setRegulatory(String region, boolean hopping) {
        if (!isReaderConnected()) {
            return false;
        }

        try {
            // Reads the current config and changes only region and hopping, so other regulatory
            // settings are written back unchanged; a rejected region surfaces as an exception and
            // gives false.
            RegulatoryConfig regulatoryConfig = reader.Config.getRegulatoryConfig();
            regulatoryConfig.setRegion(region);
            regulatoryConfig.setIsHoppingOn(hopping);
            reader.Config.setRegulatoryConfig(regulatoryConfig);
            return true;
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "setting regulatory config failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void eventReadNotify(RfidReadEvents rfidReadEvents) {
        // The event's own payload is ignored; tags are pulled from the reader. They are drained
        // even when no callback is set, so they are not reported later.
        for (TagData tag : reader.Actions.getReadTags(MAX_TAGS_PER_READ)) {
            if (readTagCallback == null) {
                continue;
            }

            if (enableCounter) {
                Integer count = tagCounters.get(tag.getTagID());
                // First sight starts at 0. Example: E200A1 read with seen count 1 twice gives
                // 0+1=1, then 1+1=2.
                count = (count == null ? 0 : count) + tag.getTagSeenCount();
                tagCounters.put(tag.getTagID(), count);
                readTagCallback.tagFound(tag.getTagID(), count);
            } else {
                readTagCallback.tagFound(tag.getTagID());
            }
        }
    }

    @Override
    public void eventStatusNotify(RfidStatusEvents rfidStatusEvents) {
        STATUS_EVENT_TYPE type = rfidStatusEvents.StatusEventData.getStatusEventType();
        try {
            if (type == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT && readTagCallback != null) {
                // Any handheld event other than PRESSED is treated as a release. On a press,
                // triggerPressed is reported before the inventory starts; on a release, the
                // inventory stops before triggerReleased.
                if (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                    readTagCallback.triggerPressed();
                    reader.Actions.Inventory.perform();
                } else {
                    reader.Actions.Inventory.stop();
                    readTagCallback.triggerReleased();
                }
            } else if (type == STATUS_EVENT_TYPE.BATTERY_EVENT && statusCallback != null) {
                // Battery data goes out as three separate calls, in the order level, charging
                // state, cause.
                statusCallback.getBatteryLevel(rfidStatusEvents.StatusEventData.BatteryData.getLevel());
                statusCallback.getBatteryChargingStatus(rfidStatusEvents.StatusEventData.BatteryData.getCharging());
                statusCallback.getBatteryEventCause(rfidStatusEvents.StatusEventData.BatteryData.getCause());
            }
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "inventory failed: " + e.getMessage());
        }
    }
}
