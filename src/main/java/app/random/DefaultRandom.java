/*
 * Hands out one random byte per call from the shared RandomCore.IMPLEMENTATION source, and is
 * serialized only as a SerializedDefault proxy.
 */
package app.random;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class DefaultRandom extends RandomCore implements Serializable {
   public final byte[] nextRandomBytes() {
      byte[] bytes = new byte[1];
      RandomSource source = RandomCore.IMPLEMENTATION;
      source.getRandom().nextBytes(bytes);
      return bytes;
   }

   /**
    * Rejects any stream that carries a DefaultRandom directly, because writeReplace always writes
    * the proxy instead.
    */
   private final void readObject(ObjectInputStream input) throws InvalidObjectException {
      throw new InvalidObjectException("Deserialization is supported via proxy only");
   }

   /* Serialized through the SerializedDefault proxy */
   private final Object writeReplace() {
      return SerializedDefault.INSTANCE;
   }

   public DefaultRandom() {
      super(0);
   }
}
