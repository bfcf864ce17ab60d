package unnamed;

/**
 * The kinds of search offered for a query, in the order SearchOptionCallback handles them.
 */
public enum SearchType {
    TOPIC_TITLE, MEMBER_NAME, MEMBER_PROFILE, TOPIC_ID, GOOGLE
}
