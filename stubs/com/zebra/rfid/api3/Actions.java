// Stand-in for Zebra's RFID SDK (no registry serves it): plays an RFD8500 reader; see README.md.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class Actions {
    public final Inventory Inventory = new Inventory();
    private final RFIDReader reader;
    private final ArrayList<TagData> readTags = new ArrayList<TagData>();

    Actions(RFIDReader reader) {
        this.reader = reader;
    }

    /** The tags read since the last call, oldest first; empty when none. */
    public TagData[] getReadTags(int max) {
        List<TagData> tags = readTags.subList(0, Math.min(max, readTags.size()));
        TagData[] result = tags.toArray(new TagData[0]);
        tags.clear();
        return result;
    }

    public class Inventory {
        /** One inventory round: each tag in range is read once. */
        public void perform() throws InvalidUsageException, OperationFailureException {
            String[] tagIds = reader.tagsInRange;
            for (String tagId : tagIds) {
                readTags.add(new TagData(tagId));
            }
            if (tagIds.length > 0 && reader.Events.tagReadEvent) {
                reader.Events.notifyRead();
            }
        }

        /** A round ends by itself: nothing runs on to stop. */
        public void stop() throws InvalidUsageException, OperationFailureException {
        }
    }
}
