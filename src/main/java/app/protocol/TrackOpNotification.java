/*
 * Two-byte notification of a track operation, followed by the state of the related keys. The first
 * byte is decoded through the nested enum and the second through KeyState.fromCode. toBytes writes
 * both codes back in the same order.
 */
package app.protocol;

import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;

/**
 * TRACK_OP_NOTIFICATION
 *
 * Notification message format spec:
 *   bytes[0]:  track operation
 *   bytes[1]:  corresponding keys state
 */
public class TrackOpNotification implements DppCommand {

    private TrackOpResult trackOp;
    private KeyState keyState;

    @Override
    public byte[] toBytes() {
        // Both trackOp and keyState must be set, or getCode throws NullPointerException.
        byte[] bytes = new byte[2];
        bytes[0] = trackOp.getCode();
        bytes[1] = keyState.getCode();
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Rejects any length but 2 without touching the fields.
        if (bytes.length != 2) {
            return false;
        }
        // 0x00 is TRACK_UP, 0x01 is TRACK_DOWN, and anything else is UNKNOWN.
        trackOp = TrackOpResult.fromCode(bytes[0]);
        keyState = KeyState.fromCode(bytes[1]);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.TRACK_OP_NOTIFICATION;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + trackOp + "," + keyState + ")";
    }

    /**
     * Each constant pairs its wire code with a KeyType constant, held in keyType.
     */
    public enum TrackOpResult {
        TRACK_UP((byte)0x00, KeyType.TRACK_UP),
        TRACK_DOWN((byte)0x01, KeyType.TRACK_DOWN),
        UNKNOWN((byte)0xFF, KeyType.UNKNOWN);

        private byte code;
        private KeyType keyType;

        private TrackOpResult(byte code, KeyType type) {
            this.code = code;
            this.keyType = type;
        }

        public static TrackOpResult fromCode(byte code) {
            for (TrackOpResult res : TrackOpResult.values() ) {
                if (code == res.getCode()) {
                    return res;
                }
            }
            return UNKNOWN;
        }

        public byte getCode() {
            return this.code;
        }
    }
}
