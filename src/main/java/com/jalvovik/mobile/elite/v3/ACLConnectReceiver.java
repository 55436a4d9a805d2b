package com.jalvovik.mobile.elite.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ACLConnectReceiver extends BroadcastReceiver {

  private IACLConnectlListener aclConnectListener_;

  public static ACLConnectReceiver getInstance(IACLConnectlListener iACLConnectlListener) {
    return new ACLConnectReceiver(iACLConnectlListener);
  }

  public ACLConnectReceiver() {}

  private ACLConnectReceiver(IACLConnectlListener iACLConnectlListener) {
    this.aclConnectListener_ = iACLConnectlListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("ACLConnectReceiver", "Intent action received: "+intent.getAction());
    if (aclConnectListener_ == null) {
      aclConnectListener_ =
          ((MainActivity)
              ((JalvovikItopiaMobileApplication) context.getApplicationContext()).getCurrentActivity());
    }

    aclConnectListener_.onACLConnectReceived(intent.getAction());
  }
}
