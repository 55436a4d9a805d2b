// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

/**
 * getDeviceStatus in this stub ignores its power and temperature arguments and answers only a
 * battery request, as one battery event, unlike the SDK, which also reports power and temperature
 * status as events.
 */
public class Config {
    private final RFIDReader reader;
    private final RegulatoryConfig regulatoryConfig = new RegulatoryConfig();

    /** The device's settings, which the stand-in lets a run read. */
    public BEEPER_VOLUME beeperVolume = BEEPER_VOLUME.HIGH_BEEP;
    public DYNAMIC_POWER_OPTIMIZATION dpoState = DYNAMIC_POWER_OPTIMIZATION.DISABLE;

    Config(RFIDReader reader) {
        this.reader = reader;
        regulatoryConfig.region = "USA";
    }

    public void setBeeperVolume(BEEPER_VOLUME volume) throws InvalidUsageException, OperationFailureException {
        beeperVolume = volume;
    }

    public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws InvalidUsageException, OperationFailureException {
        dpoState = state;
    }

    /** The answer arrives as a battery event. */
    public void getDeviceStatus(boolean battery, boolean power, boolean temperature) throws InvalidUsageException, OperationFailureException {
        if (battery && reader.Events.batteryEvent) {
            reader.Events.notifyStatus(RfidStatusEvents.battery(reader.battery));
        }
    }

    public RegulatoryConfig getRegulatoryConfig() throws InvalidUsageException, OperationFailureException {
        RegulatoryConfig copy = new RegulatoryConfig();
        copy.region = regulatoryConfig.region;
        copy.hoppingOn = regulatoryConfig.hoppingOn;
        return copy;
    }

    public void setRegulatoryConfig(RegulatoryConfig config) throws InvalidUsageException, OperationFailureException {
        if (!reader.ReaderCapabilities.SupportedRegions.supports(config.region)) {
            throw new OperationFailureException("region not supported: " + config.region);
        }
        regulatoryConfig.region = config.region;
        regulatoryConfig.hoppingOn = config.hoppingOn;
    }
}
