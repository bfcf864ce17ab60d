/*
 * Subclasses CachedBytes, forwarding the constructor's array and overriding createBytes to return
 * ByteCodec's encoding of an empty string.
 */
package unnamed;

final class EmptyChunkC extends CachedBytes {

  EmptyChunkC(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] createBytes() {
    return (ByteCodec.toBytes(""));
  }

}
