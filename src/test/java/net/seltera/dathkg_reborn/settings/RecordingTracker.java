package net.seltera.dathkg_reborn.settings;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Keeps the hits that the app sends to its analytics trackers, with the tracker's id; here they go no further
 * (Google's hosts aren't reachable, and the analytics library turns itself off under Robolectric anyway).
 */
@Implements(Tracker.class)
public class RecordingTracker {

    static final List<Map<String, String>> HITS = new CopyOnWriteArrayList<>();

    @RealObject
    private Tracker real;

    @Implementation
    protected void send(final Map<String, String> hit) {
        final Map<String, String> kept = new HashMap<>(hit);
        kept.put("&tid", real.get("&tid"));
        HITS.add(kept);
    }
}
