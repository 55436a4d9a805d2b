// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

public class RegionInfo {
    private final String name;
    private final String regionCode;
    private final boolean hoppingConfigurable;

    RegionInfo(String name, String regionCode, boolean hoppingConfigurable) {
        this.name = name;
        this.regionCode = regionCode;
        this.hoppingConfigurable = hoppingConfigurable;
    }

    public String getName() {
        return name;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public boolean isHoppingConfigurable() {
        return hoppingConfigurable;
    }
}
