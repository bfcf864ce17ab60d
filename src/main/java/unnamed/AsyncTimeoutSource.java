/*
 * Source counterpart of AsyncTimeoutSink: each read runs inside an AsyncTimeout window, and
 * IOExceptions go through timeout.exit so an elapsed deadline is reported as a timeout. close()
 * delegates to the wrapped source through the same exit handling.
 */
package unnamed;

import java.io.IOException;

import okio.AsyncTimeout;
import okio.Buffer;
import okio.Source;
import okio.Timeout;

public class AsyncTimeoutSource implements Source {

    final AsyncTimeout timeout;
    final Source       source;

    public AsyncTimeoutSource(AsyncTimeout timeout, Source source) {
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Left false if read throws, so the finally exit does not throw over the rethrown error.
        boolean completedNormally = false;
        timeout.enter();
        try {
            long result = source.read(sink, byteCount);
            completedNormally = true;
            // The count, or -1 at end of stream, reaches the caller only after the finally exit,
            // which may throw instead if the deadline passed.
            return result;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(completedNormally);
        }
    }

    @Override
    public void close() throws IOException {
        boolean completedNormally = false;
        try {
            source.close();
            completedNormally = true;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(completedNormally);
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "AsyncTimeout.source(" + source + ")";
    }

}
