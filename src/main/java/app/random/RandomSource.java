/*
 * Subclasses supply the java.util.Random that DefaultRandom draws its bytes from.
 */
package app.random;

import java.util.Random;

/**
 * Source of random numbers.
 */
public abstract class RandomSource extends RandomCore {
    public abstract Random getRandom();

    public RandomSource() {
        super(0);
    }
}
