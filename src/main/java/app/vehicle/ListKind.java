package app.vehicle;

/// List type.

public enum ListKind {

    READING_LIST( (byte) 0x00),  ///< reading list.
    OTHER(        (byte) 0xFF);  ///< other value

    private byte code;

    ListKind(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
