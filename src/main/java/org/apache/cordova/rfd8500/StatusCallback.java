/*
 * Receives battery level, charging state and event cause, or a failure.
 */
package org.apache.cordova.rfd8500;

public interface StatusCallback {
	void getBatteryLevel(Integer batteryLevel);
	void getBatteryEventCause(String batteryEvent);
	void getBatteryChargingStatus(Boolean charging);
	void error();
}
