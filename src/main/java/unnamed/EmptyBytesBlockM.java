/*
 * Byte block; createBytes supplies ByteCodec's encoding of an empty string, while constructor
 * bytes go to CachedBytes.
 */
package unnamed;

/**
 * 内容由空字符串编码得到的字节块
 */
final class EmptyBytesBlockM extends CachedBytes {
    EmptyBytesBlockM(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
