/*
 * Passes its bytes to CachedBytes; its createBytes override yields the empty string encoded
 * through ByteCodec.
 */
package unnamed;

final class EmptyPayloadB extends CachedBytes {
    EmptyPayloadB(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
