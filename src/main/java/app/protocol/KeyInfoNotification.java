/*
 * Decodes and encodes the two-byte 0x6A key notification: byte 0 is the key kind and byte 1 is the
 * key state, each mapped to an enum by its code.
 */
package app.protocol;

import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;

/**
 * 0x6A key info notification.
 */
public class KeyInfoNotification implements DppCommand {
    private KeyKind keyKind;
    private KeyState keyState;

    @Override
    public byte[] toBytes() {
        // Requires a successful fromBytes first, because both fields are null on a new instance.
        return new byte[] { keyKind.getCode(), keyState.getCode() };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // Wrong lengths return false without touching either field.
        if (srcBytes.length != 2)
            return false;
        keyKind = KeyKind.fromCode(srcBytes[0]);
        keyState = KeyState.fromCode(srcBytes[1]);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.KEY_INFO_NOTIFICATION;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + keyKind + "," + keyState + ")";
    }

    /**
     * Wire codes for keys: 0x00 MENU, 0x01 BACK, and 0xFF UNKNOWN as the fallback.
     */
    public enum KeyKind {
        MENU(((byte) 0x00), KeyType.MENU),
        BACK(((byte) 0x01), KeyType.BACK),
        UNKNOWN(((byte) 0xFF), KeyType.UNKNOWN);

        private byte code;
        private KeyType keyType;
        private KeyKind(byte code, KeyType keyType) {
            this.code = code;
            this.keyType = keyType;
        }

        /**
         * Scans all constants; an undefined byte such as 0x05 yields UNKNOWN, which re-encodes as
         * 0xFF rather than 0x05.
         */
        public static KeyKind fromCode(byte code) {
            KeyKind[] values = KeyKind.values();
            for (KeyKind value : values) {
                if (code == value.getCode()) {
                    return value;
                }
            }

            return UNKNOWN;
        }

        public byte getCode() {
            return code;
        }
    }
}
