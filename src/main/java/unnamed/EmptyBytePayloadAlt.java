/*
 * Passes the given bytes to CachedBytes, and createBytes() returns ByteCodec's encoding of "".
 */
package unnamed;

final class EmptyBytePayloadAlt extends CachedBytes {

    EmptyBytePayloadAlt(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }

}
