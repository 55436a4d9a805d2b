// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public final StatusEventData StatusEventData = new StatusEventData();

    static RfidStatusEvents trigger(HANDHELD_TRIGGER_EVENT_TYPE event) {
        RfidStatusEvents events = new RfidStatusEvents();
        events.StatusEventData.type = STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT;
        events.StatusEventData.HandheldTriggerEventData = new HandheldTriggerEventData(event);
        return events;
    }

    static RfidStatusEvents battery(BatteryData batteryData) {
        RfidStatusEvents events = new RfidStatusEvents();
        events.StatusEventData.type = STATUS_EVENT_TYPE.BATTERY_EVENT;
        events.StatusEventData.BatteryData = batteryData;
        return events;
    }

    public static class StatusEventData {
        private STATUS_EVENT_TYPE type;
        public HandheldTriggerEventData HandheldTriggerEventData;
        public BatteryData BatteryData;

        public STATUS_EVENT_TYPE getStatusEventType() {
            return type;
        }
    }

    public static class HandheldTriggerEventData {
        private final HANDHELD_TRIGGER_EVENT_TYPE event;

        HandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE event) {
            this.event = event;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return event;
        }
    }

    public static class BatteryData {
        private final int level;
        private final boolean charging;
        private final String cause;

        BatteryData(int level, boolean charging, String cause) {
            this.level = level;
            this.charging = charging;
            this.cause = cause;
        }

        public int getLevel() {
            return level;
        }

        public boolean getCharging() {
            return charging;
        }

        public String getCause() {
            return cause;
        }
    }
}
