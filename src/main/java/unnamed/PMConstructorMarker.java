/*
 * Empty type taken as a parameter by PMCheckTask's public constructor, which ignores its value.
 */
package unnamed;

public class PMConstructorMarker {

}
