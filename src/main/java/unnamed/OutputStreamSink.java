/*
 * Adapts a java.io OutputStream to an Okio Sink by copying bytes straight out of the source
 * buffer's segments and returning each emptied segment to the pool. Only write checks the timeout,
 * once per segment; flush and close go directly to the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public final class OutputStreamSink implements Sink {

    final Timeout      	   	timeout;
    final OutputStream 	  	stream;

    public OutputStreamSink(Timeout timeout, OutputStream stream) {
    	this.timeout = timeout;
        this.stream = stream;
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
        // Fails when byteCount is negative or exceeds the source size.
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        while (byteCount > 0) {
            timeout.throwIfReached();
            Segment head = source.head;
            // Copies no more than the head segment holds, e.g. byteCount 5000 with 2048 bytes in
            // head copies 2048 and loops.
            int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
            stream.write(head.data, head.pos, toCopy);

            // Position and size are updated by hand to match the bytes consumed.
            head.pos += toCopy;
            byteCount -= toCopy;
            source.size -= toCopy;

            // A fully read head is unlinked and returned to SegmentPool.
            if (head.pos == head.limit) {
                source.head = head.pop();
                SegmentPool.recycle(head);
            }
        }
    }

    @Override public void flush() throws IOException {
        stream.flush();
    }

    @Override public void close() throws IOException {
        stream.close();
    }

    @Override public Timeout timeout() {
        return timeout;
    }

    @Override public String toString() {
        return "sink(" + stream + ")";
    }

}
