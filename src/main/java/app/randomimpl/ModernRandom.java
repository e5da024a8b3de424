/*
 * Implements RandomSource with no state of its own, handing out the JDK's per-thread generator.
 */
package app.randomimpl;

import app.random.RandomSource;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** The thread's own ThreadLocalRandom. */
public final class ModernRandom extends RandomSource {
    @Override
    public Random getRandom() {
        // Fetch it on each use, because the returned instance belongs to the calling thread.
        return ThreadLocalRandom.current();
    }
}
