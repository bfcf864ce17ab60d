/*
 * Exposes an Okio Buffer as a java.io InputStream; every read consumes bytes from the buffer.
 */
package unnamed;

import java.io.InputStream;

import okio.Buffer;

public class BufferInputStream extends InputStream {

    final Buffer buffer;

    public BufferInputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override public int read() {
        if (buffer.size() > 0) {
            // Masking with 0xff maps a signed byte to 0..255, e.g. byte -1 becomes 255, keeping -1
            // free for end of stream.
            return buffer.readByte() & 0xff;
        }
        return -1;
    }

    @Override public int read(byte[] data, int offset, int byteCount) {
        return buffer.read(data, offset, byteCount);
    }

    @Override public int available() {
        // Buffer size is a long; larger values are capped at Integer.MAX_VALUE.
        return (int) Math.min(buffer.size(), Integer.MAX_VALUE);
    }

    /**
     * Closing leaves the buffer untouched and still readable.
     */
    @Override public void close() { /* Do nothing. */ }

    @Override public String toString() {
        return buffer + ".inputStream()";
    }

}
