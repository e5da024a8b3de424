/*
 * Holds the shared DefaultRandom instance and picks the random source once, when the class loads.
 */
package app.random;

import app.platform.BuildInfo;

import app.randomimpl.ModernRandom;

public abstract class RandomCore {
   public static final DefaultRandom DEFAULT;
   public static final RandomSource IMPLEMENTATION;

   static {
      DEFAULT = new DefaultRandom();
      Integer apiLevel = BuildInfo.apiLevel;
      // A known API level below 34 selects LegacyRandom; a null level, or 34 and above, selects
      // ModernRandom.
      IMPLEMENTATION = (RandomSource)(apiLevel != null && apiLevel.intValue() < 34 ? new LegacyRandom() : new ModernRandom());
   }

   public RandomCore() {
   }

   public RandomCore(int marker) {
   }
}
