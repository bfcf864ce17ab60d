/*
 * Hands the given array to CachedBytes and supplies createBytes through ByteCodec.decode of a
 * constant string.
 */
package unnamed;

final class ByteWrapperA extends CachedBytes {

   ByteWrapperA(byte[] abyte0) {
      super(abyte0);
   }

   @Override
   protected byte[] createBytes() {
      return ByteCodec.decode("");
   }
}
