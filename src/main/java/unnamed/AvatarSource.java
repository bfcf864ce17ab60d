/*
 * Tags ProfileFetchTask progress updates by avatar source or failure.
 */
package unnamed;

public enum AvatarSource {
		BITMAP ,
		URL ,
		ICON ,
		DEFAULT ,
		NOT_AVATAR ,
		FAIL ,
	}
