/*
 * Maps a model byte code to a model constant that carries visible and enabled flags; fromCode
 * scans all constants and falls back to UNKNOWN.
 */
package app.device;

public enum ModelType {

    MARKETING_13((byte) 0x00,  true,  true),
    MARKETING_14((byte) 0x10,  true,  true),
    NISSAN_13_14((byte) 0x12,  true, false),
    UNKNOWN(     (byte) 0xFF, false, false);

    private byte code;
    private boolean visible;
    private boolean enabled;

    ModelType(byte code, boolean visible, boolean enabled) {
        this.code    = code;
        this.visible = visible;
        this.enabled = enabled;
    }

    public byte getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * For example, (byte) 0x12 returns NISSAN_13_14, while 0x20 matches nothing and returns
     * UNKNOWN.
     */
    public static ModelType fromCode(byte code) {
        for(ModelType item : values()) {
            if(code == item.getCode()) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
