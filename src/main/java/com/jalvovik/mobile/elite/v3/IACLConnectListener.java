/*
 * One callback method receiving an action string; implementers decide what follows.
 */
package com.jalvovik.mobile.elite.v3;

public interface IACLConnectListener {
  public void onACLConnectReceived(String action);
}
