/*
 * Receives trigger presses, releases and tag IDs, optionally with cumulative counts.
 */
package org.apache.cordova.rfd8500;

public interface ReadTagCallback {
	void triggerPressed();
	void triggerReleased();
	void tagFound(String tag);
	void tagFound(String tag, Integer counter);
}
