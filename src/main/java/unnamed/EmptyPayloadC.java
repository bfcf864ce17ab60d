/*
 * Forwards its bytes to CachedBytes, and createBytes returns ByteCodec's encoding of the empty
 * string.
 */
package unnamed;

final class EmptyPayloadC extends CachedBytes {
    EmptyPayloadC(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
