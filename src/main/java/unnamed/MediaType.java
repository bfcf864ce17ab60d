/*
 * Media kinds; the loading code here treats GIF specially for placeholders.
 */
package unnamed;

public enum MediaType {
    NICOVIDEO, YOUTUBE, GIF, MEMBER_AVATAR, FACE, NOT_MOVIE;
}
