// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

public class RegulatoryConfig {
    String region;
    boolean hoppingOn;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setIsHoppingOn(boolean hoppingOn) {
        this.hoppingOn = hoppingOn;
    }
}
