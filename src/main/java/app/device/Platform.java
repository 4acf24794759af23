/*
 * Maps a platform byte to IOS, ANDROID or UNKNOWN; any byte other than 0 or 1 resolves to UNKNOWN,
 * whose own code is -1.
 */
package app.device;

public enum Platform {
    UNKNOWN(   (byte) -1),
    IOS(       (byte)  0),
    ANDROID(   (byte)  1);

    private byte code;

    Platform(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static Platform fromCode(byte code) {
        for(Platform item : values()) {
            if(code == item.getCode()) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
