/*
 * A HashMap that is prefilled so that codes 109 and 1014 both map to 15.
 */
package unnamed;

import java.util.HashMap;

public final class RetryCodeMap extends HashMap<Integer, Integer> {
	public RetryCodeMap() {
		this.put(109, 15);
		this.put(1014, 15);
	}
}
