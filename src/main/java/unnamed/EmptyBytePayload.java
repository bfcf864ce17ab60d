/*
 * A CachedBytes subclass whose createBytes() returns ByteCodec's encoding of an empty string.
 */
package unnamed;

final class EmptyBytePayload extends CachedBytes {

    EmptyBytePayload(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
