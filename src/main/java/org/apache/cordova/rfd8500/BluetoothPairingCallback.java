/*
 * Callbacks reporting whether Bluetooth pairing succeeded, or failed with a message.
 */
package org.apache.cordova.rfd8500;

interface BluetoothPairingCallback {
	void devicePaired();
	void errorPairing(String message);
}
