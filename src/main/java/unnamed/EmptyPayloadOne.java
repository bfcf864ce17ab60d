/*
 * Extends CachedBytes, whose createBytes hook yields ByteCodec's encoding of an empty string.
 */
package unnamed;

final class EmptyPayloadOne extends CachedBytes {

    EmptyPayloadOne(final byte[] cache) {
        super(cache);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
