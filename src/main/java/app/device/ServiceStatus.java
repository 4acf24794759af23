/*
 * Turns a service status byte into a status constant: fromCode compares it with each constant's
 * code, so (byte) 0x02 gives VERSION_MISMATCH and any unlisted byte gives UNKNOWN.
 */
package app.device;

public enum ServiceStatus {
    UNKNOWN((byte) 0xFF),
    UNAVAILABLE((byte) 0x00),
    AVAILABLE((byte) 0x01),
    VERSION_MISMATCH((byte) 0x02);

    private byte code;

    ServiceStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static ServiceStatus fromCode(byte code) {
        for(ServiceStatus status : values()) {
            if(code == status.getCode()) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
