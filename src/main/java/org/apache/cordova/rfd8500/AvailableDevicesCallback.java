/*
 * Callbacks through which a device search reports the reader list, a failure, or single readers
 * appearing and disappearing.
 */
package org.apache.cordova.rfd8500;

import com.zebra.rfid.api3.ReaderDevice;

import java.util.ArrayList;

public interface AvailableDevicesCallback {
	void getAvailableDevices(ArrayList<ReaderDevice> availableDevices);
	void error();
    void deviceAppeared(ReaderDevice device);
    void deviceDisappeared(ReaderDevice device);
}
