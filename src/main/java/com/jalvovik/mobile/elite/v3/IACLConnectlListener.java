package com.jalvovik.mobile.elite.v3;

public interface IACLConnectlListener {
  public void onACLConnectReceived(String action);
}
