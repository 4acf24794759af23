/*
 * Collects byte chunks under numbered ids and joins them into one array, capping each id's total
 * size. Callers get an id from allocateId, add chunks with append, and call collect once to join
 * them and free the id.
 */
package app.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PayloadBuffer {
    private SparseArray<List<byte[]>> chunks;
    private int nextId = 1;
    private int maxBytes;

    public PayloadBuffer() {
        this(5 * 1024 * 1024);
    }

    public PayloadBuffer(int maxBytes) {
        this.maxBytes = maxBytes;
        chunks = new SparseArray<>();
    }

    public static byte[][] split(byte[] chunk, int chunkSize) {
        // Always one piece more than the whole pieces: 10 bytes at size 4 give pieces of 4, 4 and
        // 2, but 8 bytes give 4, 4 and an empty piece. A chunkSize of zero throws
        // ArithmeticException.
        byte[][] chunks = new byte[chunk.length / chunkSize + 1][];

        for(int i = 0; i < chunks.length; i++) {
            int start = i * chunkSize;
            int chunkEnd = (i + 1) * chunkSize;
            int end = chunkEnd < chunk.length ? chunkEnd : chunk.length;
            int length = end - start;

            byte[] subArr = new byte[length];
            System.arraycopy(chunk, start, subArr, 0, length);

            chunks[i] = subArr;
        }
        return chunks;
    }

    public int allocateId() {
        chunks.append(nextId, new ArrayList<>());
        return nextId++;
    }

    public boolean append(int id, byte[] chunk) {
        List<byte[]> slice = chunks.get(id);
        if(slice == null || chunk == null) {
            return false;
        }

        int length = 0;
        for(byte[] item : slice) {
            length += item.length;
        }

        // A cap of zero or less means no limit; a chunk that would push the total past the cap is
        // refused and leaves the stored chunks unchanged.
        if(maxBytes > 0 && length + chunk.length > maxBytes) {
            return false;
        }

        slice.add(chunk);
        return true;
    }

    public byte[] collect(int id) {
        List<byte[]> slice = chunks.get(id);
        if(slice == null) {
            return null;
        }

        // Because the id is removed before copying, a second collect on the same id returns null.
        chunks.remove(id);

        int length = 0;
        for(byte[] item : slice) {
            length += item.length;
        }

        byte[] fullChunk = new byte[length];

        int position = 0;
        for(byte[] item : slice) {
            System.arraycopy(item, 0, fullChunk, position, item.length);
            position += item.length;
        }
        return fullChunk;
    }
}
