/*
 * Extends CachedBytes, supplying ByteCodec's encoding of an empty string from createBytes.
 */
package unnamed;

final class EmptyPayloadThree extends CachedBytes {

    EmptyPayloadThree(final byte[] cache) {
        super(cache);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
