/*
 * CachedBytes subclass: constructor hands its bytes to the superclass; createBytes returns
 * ByteCodec.encode("").
 */
package unnamed;

/**
 * 内容由空字符串编码得到的字节块
 */
final class EmptyBytesBlockL extends CachedBytes {
    EmptyBytesBlockL(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] createBytes() {
        return ByteCodec.encode("");
    }
}
