/*
 * Serialization proxy whose readResolve turns every deserialized copy back into the single
 * RandomCore.DEFAULT instance.
 */
package app.random;

import java.io.Serializable;

public final class SerializedDefault implements Serializable {
   public static final SerializedDefault INSTANCE;
   private static final long serialVersionUID = 0L;

   private final Object readResolve() {
      return RandomCore.DEFAULT;
   }

   static {
      INSTANCE = new SerializedDefault();
   }
}
