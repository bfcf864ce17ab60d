/*
 * Wraps an Okio Sink so every write, flush and close runs inside an AsyncTimeout window. Each call
 * enters the timeout, delegates to the wrapped sink and exits; exit(IOException) reports an
 * elapsed deadline as a timeout, and the exit(boolean) in finally does the same for calls that
 * completed normally.
 */
package unnamed;

import java.io.IOException;

import okio.AsyncTimeout;
import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public class AsyncTimeoutSink implements Sink {

    final AsyncTimeout timeout;
    final Sink         sink;

    public AsyncTimeoutSink(AsyncTimeout timeout, Sink sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Stays false when the call throws, so the finally exit does not throw over the exception
        // already being rethrown.
        boolean completedNormally = false;
        timeout.enter();
        try {
            sink.write(source, byteCount);
            completedNormally = true;
        } catch (IOException e) {
            // The finally exit still runs after this throw.
            throw timeout.exit(e);
        } finally {
            // Runs on every path, so each enter is matched by an exit.
            timeout.exit(completedNormally);
        }
    }

    @Override
    public void flush() throws IOException {
        boolean completedNormally = false;
        timeout.enter();
        try {
            sink.flush();
            completedNormally = true;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(completedNormally);
        }
    }

    @Override
    public void close() throws IOException {
        boolean completedNormally = false;
        timeout.enter();
        try {
            sink.close();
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

    @Override public String toString() {
        return "AsyncTimeout.sink(" + sink + ")";
    }

}
