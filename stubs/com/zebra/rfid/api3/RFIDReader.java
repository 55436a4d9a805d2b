// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

public class RFIDReader {
    public final Events Events = new Events();
    public final Config Config = new Config(this);
    public final Actions Actions = new Actions(this);
    public final ReaderCapabilities ReaderCapabilities = new ReaderCapabilities();

    private boolean connected;
    String[] tagsInRange = {};
    RfidStatusEvents.BatteryData battery = new RfidStatusEvents.BatteryData(100, false, "");

    public void connect() throws InvalidUsageException, OperationFailureException {
        connected = true;
    }

    public void disconnect() throws InvalidUsageException, OperationFailureException {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Stand-in control: the trigger is pressed with these tags in range. */
    public void standInPressTrigger(String... tagIds) {
        tagsInRange = tagIds;
        sendTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
    }

    /** Stand-in control: the trigger is released. */
    public void standInReleaseTrigger() {
        tagsInRange = new String[0];
        sendTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
    }

    /** Stand-in control: the battery's state. */
    public void standInSetBattery(int level, boolean charging, String cause) {
        battery = new RfidStatusEvents.BatteryData(level, charging, cause);
    }

    private void sendTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE event) {
        if (connected && Events.handheldEvent) {
            Events.notifyStatus(RfidStatusEvents.trigger(event));
        }
    }
}
