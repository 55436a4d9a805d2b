/*
 * Receives Bluetooth connection broadcasts and passes each intent's action string to a listener,
 * which getInstance supplies or onReceive looks up later.
 */
package com.jalvovik.mobile.elite.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ACLConnectReceiver extends BroadcastReceiver {

  private IACLConnectListener aclConnectListener;

  public static ACLConnectReceiver getInstance(IACLConnectListener iACLConnectListener) {
    return new ACLConnectReceiver(iACLConnectListener);
  }

  public ACLConnectReceiver() {}

  private ACLConnectReceiver(IACLConnectListener aclConnectListener) {
    this.aclConnectListener = aclConnectListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("ACLConnectReceiver", "Intent action received: "+intent.getAction());
    // A receiver made with the no-argument constructor has no listener, so the first broadcast
    // takes the application's current activity, which must be a MainActivity for the cast to
    // succeed, and keeps it from then on.
    if (aclConnectListener == null) {
      aclConnectListener =
          ((MainActivity)
              ((JalvovikItopiaMobileApplication) context.getApplicationContext()).getCurrentActivity());
    }

    aclConnectListener.onACLConnectReceived(intent.getAction());
  }
}
