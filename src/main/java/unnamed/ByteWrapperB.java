/*
 * Hands the given array to CachedBytes and supplies createBytes through ByteCodec.decode of a
 * constant string.
 */
package unnamed;

final class ByteWrapperB extends CachedBytes {

   ByteWrapperB(byte[] abyte0) {
      super(abyte0);
   }

   @Override
   protected byte[] createBytes() {
      return ByteCodec.decode("");
   }
}
