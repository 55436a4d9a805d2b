// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

/** The reader's regions: device data. */
public class ReaderCapabilities {
    public final SupportedRegions SupportedRegions = new SupportedRegions();

    public static class SupportedRegions {
        private final RegionInfo[] regions = {
            new RegionInfo("USA", "USA", false),
            new RegionInfo("European Union", "EU", true),
            new RegionInfo("Japan", "JPN", false)
        };

        public int length() {
            return regions.length;
        }

        public RegionInfo getRegionInfo(int index) {
            return regions[index];
        }

        boolean supports(String regionCode) {
            for (RegionInfo region : regions) {
                if (region.getRegionCode().equals(regionCode)) {
                    return true;
                }
            }
            return false;
        }
    }
}
