/*
 * A CachedBytes subclass that passes its bytes to the superclass and builds bytes from
 * ByteCodec.encode("").
 */
package unnamed;

final class EmptyBytePayloadBackup extends CachedBytes {

    EmptyBytePayloadBackup(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
