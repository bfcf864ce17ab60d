/*
 * Empty type taken as a parameter by LastMessageCheckTask's public constructor, which ignores its
 * value.
 */
package unnamed;

public class ConstructorMarker {

}
