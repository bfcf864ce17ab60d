/*
 * Hands the given bytes to CachedBytes and overrides createBytes to return ByteCodec's encoding of
 * an empty string.
 */
package unnamed;

final class EmptyPayloadA extends CachedBytes {
    EmptyPayloadA(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
