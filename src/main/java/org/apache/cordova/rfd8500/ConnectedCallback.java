/*
 * Callbacks reporting whether a reader connection succeeded or failed.
 */
package org.apache.cordova.rfd8500;

public interface ConnectedCallback {
	void connected();
	void connectionFailed();
}
