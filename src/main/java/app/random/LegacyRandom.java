package app.random;

import java.util.Random;

/** One Random per thread, for platforms before API 34. */
public final class LegacyRandom extends RandomSource {
    private final ThreadLocal<Random> random = ThreadLocal.withInitial(Random::new);

    @Override
    public Random getRandom() {
        return random.get();
    }
}
