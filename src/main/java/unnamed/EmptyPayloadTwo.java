/*
 * Extends CachedBytes; createBytes returns ByteCodec's encoding of an empty string.
 */
package unnamed;

final class EmptyPayloadTwo extends CachedBytes {

    EmptyPayloadTwo(final byte[] cache) {
        super(cache);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
