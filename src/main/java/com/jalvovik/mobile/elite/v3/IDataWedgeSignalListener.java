/*
 * Callback through which DataWedgeBroadcastReceiver delivers a scanner status string, which may be
 * null.
 */
package com.jalvovik.mobile.elite.v3;

public interface IDataWedgeSignalListener {
  public void onDataWedgeSignalReceived(String data);
}
