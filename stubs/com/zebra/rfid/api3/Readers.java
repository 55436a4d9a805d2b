// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class Readers {
    /** The readers in reach of each Bluetooth adapter, by address: their state outlives an SDK instance. */
    private static final WeakHashMap<BluetoothAdapter, HashMap<String, RFIDReader>> READERS =
        new WeakHashMap<BluetoothAdapter, HashMap<String, RFIDReader>>();

    public Readers(Context context, ENUM_TRANSPORT transport) {
    }

    /** The paired Bluetooth devices that are RFD8500 readers. */
    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new InvalidUsageException("Bluetooth is off");
        }
        ArrayList<ReaderDevice> devices = new ArrayList<ReaderDevice>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            String name = device.getName();
            if (name != null && name.startsWith("RFD8500")) {
                devices.add(new ReaderDevice(name, device.getAddress(), standInReader(device.getAddress())));
            }
        }
        return devices;
    }

    /** Stand-in control: the reader with this Bluetooth address, for a run to play it. */
    public static RFIDReader standInReader(String address) {
        return READERS.computeIfAbsent(BluetoothAdapter.getDefaultAdapter(), adapter -> new HashMap<String, RFIDReader>())
            .computeIfAbsent(address, key -> new RFIDReader());
    }
}
