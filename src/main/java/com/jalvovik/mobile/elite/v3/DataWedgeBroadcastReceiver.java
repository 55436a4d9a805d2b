/*
 * Receives DataWedge scanner-status broadcasts and hands the intent's STATUS string extra to a
 * listener, supplied by getInstance or looked up on the first broadcast.
 */
package com.jalvovik.mobile.elite.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataWedgeBroadcastReceiver extends BroadcastReceiver {

  private IDataWedgeSignalListener dataWedgeSignalListener;

  public static DataWedgeBroadcastReceiver getInstance(IDataWedgeSignalListener iDataWedgeSignalListener) {
    return new DataWedgeBroadcastReceiver(iDataWedgeSignalListener);
  }

  public DataWedgeBroadcastReceiver() {
  }

  private DataWedgeBroadcastReceiver(IDataWedgeSignalListener dataWedgeSignalListener) {
    this.dataWedgeSignalListener = dataWedgeSignalListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Without a listener from getInstance, the first broadcast adopts the application's current
    // activity and keeps it for later broadcasts; that activity must be a MainActivity.
    if(dataWedgeSignalListener == null) {
      dataWedgeSignalListener = (MainActivity) ((JalvovikItopiaMobileApplication) context.getApplicationContext()).getCurrentActivity();
    }

    // getStringExtra returns null when STATUS is absent, and that null is passed on unchanged.
    dataWedgeSignalListener.onDataWedgeSignalReceived(intent.getStringExtra("STATUS"));
  }

}
