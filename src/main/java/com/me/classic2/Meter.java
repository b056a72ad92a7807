package com.me.classic2;

import com.me.bubengine.Util;

// Meter with stops; turns experience into progress
public class Meter {
    final int[] mStops; // Expected sorted ascending

    /**
     * The stops array is kept as given. It must be non-empty and ascending.
     */
    Meter(int... stops) {
        mStops = stops;
    }

    // Deduces progress from accumulated exp
    // truncated: progress is only reported in whole stop steps
    float progress(int exp, boolean truncated) {
        // After these checks, exp lies strictly between the first and last stop, so the search
        // stops at an index from 0 to length - 2.
        if (exp <= mStops[0])
            return 0;
        else if (exp >= mStops[mStops.length - 1])
            return 1;

        int progressStopIndex = mStops.length - 1; // highest preceding stop
        while (progressStopIndex >= 0 && mStops[progressStopIndex] > exp)
            progressStopIndex--;

        // Example: stops {0, 10, 30, 60} and exp 20 give index 1, so progress is 1/3.
        if (truncated)
            return Util.clampf((float)progressStopIndex / (mStops.length - 1), 0, 1);

        // Same example without truncation: 1/3 + (20 - 10) / 20 * 1/3 = 0.5.
        float stopLen  = mStops[progressStopIndex + 1] - mStops[progressStopIndex]; // stop length
        float segLen   = 1.0f / (mStops.length - 1);
        float segPart  = (exp - mStops[progressStopIndex]) / stopLen;

        float segProgress = progressStopIndex / (float)(mStops.length - 1);

        return Util.clampf(segProgress + segPart * segLen, 0, 1);
    }

    /**
     * Rounds progress up to a stop index. With the example stops, exp 20 gives ceil(1.5) = 2.
     */
    int findNearestStop(int exp) {
        return (int)Math.ceil(progress(exp, false) * (mStops.length - 1));
    }

}
