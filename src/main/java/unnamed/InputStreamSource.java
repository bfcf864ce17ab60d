/*
 * Adapts a java.io InputStream to an Okio Source, reading at most one segment's worth per call
 * directly into the sink buffer's tail segment.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

public final class InputStreamSource implements Source {

    final Timeout   timeout;
    final InputStream stream;

    public InputStreamSource(Timeout timeout, InputStream stream) {
    	this.timeout = timeout;
    	this.stream = stream;
    }

    @Override public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        // Zero returns before the timeout or stream is touched.
        if (byteCount == 0) return 0;
        timeout.throwIfReached();
        Segment tail = sink.writableSegment(1);
        // Limits the read to what fits below 2048 in the tail, e.g. limit 2000 with byteCount 8192
        // reads at most 48 bytes.
        int maxToCopy = (int) Math.min(byteCount, 2048 - tail.limit);
        int bytesRead = stream.read(tail.data, tail.limit, maxToCopy);
        // End of stream returns -1 with the sink unchanged.
        if (bytesRead == -1) return -1;
        // Limit and size are advanced by hand because the bytes went straight into the segment
        // array.
        tail.limit += bytesRead;
        sink.size += bytesRead;
        return bytesRead;
    }

    @Override public void close() throws IOException {
        stream.close();
    }

    @Override public Timeout timeout() {
        return timeout;
    }

    @Override public String toString() {
        return "source(" + stream + ")";
    }
}
