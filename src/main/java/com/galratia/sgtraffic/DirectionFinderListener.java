package com.galratia.sgtraffic;

import java.util.List;

/**
 * Callbacks of a DirectionFinder search, both on the main thread: start before the request is
 * sent, success with the routes found (empty when none was found).
 */
public interface DirectionFinderListener {
    void onDirectionFinderStart();

    /**
     * Called once per request that was sent, even with no routes, so it always ends what
     * onDirectionFinderStart began.
     */
    void onDirectionFinderSuccess(List<Route> routes);
}
