package net.seltera.dathkg_reborn.tasks;

import java.util.List;

/**
 * Holds the state of one topic-page load: page number, topic ids, and flags for cache,
 * completeness, API use and retry.
 */
public class ReadTopicTask$WorkoutResult {

    int pageNumber;
    List<Integer> topicIds;
    public boolean isCached = false;
    public boolean isComplete = false;

    boolean isFromApi = false;
    boolean isRetry = false;
    boolean isEnabled = true;
}
