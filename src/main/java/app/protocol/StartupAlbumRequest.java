/*
 * Serialises a single album id as a 4-byte big-endian int and reads it back.
 */
package app.protocol;

/**
 * STARTUP_SEND_ALBUM_REQ
 */
public class StartupAlbumRequest implements DppCommand {

    private int albumId;

    @Override
    public byte[] toBytes() {
        // Example: 0x12345678 becomes 12 34 56 78, and -1 becomes FF FF FF FF.
        byte[] bytes = new byte[4];
        // int32 as [Big-Endian]
        bytes[0] = (byte) ((albumId >> 24) & 0xFF);
        bytes[1] = (byte) ((albumId >> 16) & 0xFF);
        bytes[2] = (byte) ((albumId >> 8) & 0xFF);
        bytes[3] = (byte) (albumId & 0xFF);
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Only exactly 4 bytes is accepted.
        if (bytes.length != 4) {
            return false;
        }
        int id = 0;
        // Shifting the top byte into bit 31 restores the sign, so 80 00 00 01 decodes to
        // -2147483647 and every int round-trips.
        id = id | ((bytes[0] & 0xFF) << 24);
        id = id | ((bytes[1] & 0xFF) << 16);
        id = id | ((bytes[2] & 0xFF) << 8);
        id = id | (bytes[3] & 0xFF);
        albumId = id;
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.STARTUP_SEND_ALBUM_REQ;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + albumId + ")";
    }
}
