/*
 * Reports the fixed type id 33 through TypeIdBase's getTypeId.
 */
package unnamed;

public class TypeIdThirtyThree extends TypeIdBase {
    @Override
    public int getTypeId() {
        return 33;
    }
}
