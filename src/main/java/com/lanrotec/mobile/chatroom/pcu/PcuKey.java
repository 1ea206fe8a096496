/*
 * Immutable key of two longs, a stream id and a top sid, with value equality so it can be used in
 * hash maps and sets.
 */
package com.lanrotec.mobile.chatroom.pcu;

public class PcuKey {
    public final long streamId;
    public final long topSid;

    public PcuKey(long streamId, long topSid) {
        this.streamId = streamId;
        this.topSid = topSid;
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            PcuKey pcuKey = (PcuKey)o;
            if(this.streamId != pcuKey.streamId) {
                return false;
            } else {
                return this.topSid == pcuKey.topSid;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds each long's high 32 bits into its low 32 bits with XOR, then combines the two with
        // 31; for streamId 1 and topSid 2 the result is 31 * 1 + 2 = 33.
        int result = (int)(this.streamId ^ this.streamId >>> 32);
        result = 31 * result + (int)(this.topSid ^ this.topSid >>> 32);
        return result;
    }
}
