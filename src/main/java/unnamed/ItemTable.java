/*
 * Holds a static ByteCodec array with one entry, an EmptyPayloadD built from an encoded empty
 * string.
 */
package unnamed;

final class ItemTable {
    static final ByteCodec[] items = {
        new EmptyPayloadD(ByteCodec.encode(""))
    };
}
