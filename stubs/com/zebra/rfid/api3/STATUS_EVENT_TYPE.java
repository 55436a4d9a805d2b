// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

public enum STATUS_EVENT_TYPE { HANDHELD_TRIGGER_EVENT, BATTERY_EVENT }
