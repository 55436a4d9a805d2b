// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

import java.util.ArrayList;

public class Events {
    private final ArrayList<RfidEventsListener> listeners = new ArrayList<RfidEventsListener>();
    boolean handheldEvent;
    boolean tagReadEvent;
    boolean batteryEvent;

    public void addEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException {
        listeners.add(listener);
    }

    public void removeEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException {
        listeners.remove(listener);
    }

    public void setHandheldEvent(boolean enabled) {
        handheldEvent = enabled;
    }

    public void setTagReadEvent(boolean enabled) {
        tagReadEvent = enabled;
    }

    public void setBatteryEvent(boolean enabled) {
        batteryEvent = enabled;
    }

    void notifyStatus(RfidStatusEvents events) {
        for (RfidEventsListener listener : new ArrayList<RfidEventsListener>(listeners)) {
            listener.eventStatusNotify(events);
        }
    }

    void notifyRead() {
        for (RfidEventsListener listener : new ArrayList<RfidEventsListener>(listeners)) {
            listener.eventReadNotify(new RfidReadEvents());
        }
    }
}
