/*
 * Wraps a Provider so its delegate's get runs only until it first returns; the result is then
 * cached and returned by every later get. The UNINITIALIZED sentinel marks the empty state, so
 * even a null result can be cached.
 */
package inject;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<?> delegate;
    public volatile Object instance;

    /** The delegate wrapped so that it is asked once; typed for the field it is stored in. */
    @SuppressWarnings("unchecked")
    public static <T> Provider<T> ofProvider(Provider<?> delegate) {
        // An existing DoubleCheck is returned as is, so wrapping twice never stacks two caches.
        if (delegate instanceof DoubleCheck) {
            return (Provider<T>) delegate;
        }
        DoubleCheck doubleCheck = new DoubleCheck();
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.delegate = delegate;
        return (Provider<T>) doubleCheck;
    }

    public static Provider of(DelegateProvider delegate) {
        if ((Object) delegate instanceof DoubleCheck) {
            return delegate;
        }
        DoubleCheck doubleCheck = new DoubleCheck();
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.delegate = delegate;
        return doubleCheck;
    }

    @Override
    public final Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            Object value;
            // Double-checked locking: compute the instance once and drop the delegate.
            synchronized (this) {
                value = this.instance;
                // If delegate.get throws, instance stays UNINITIALIZED and the delegate is kept,
                // so a later call tries again.
                if (value == uninitialized) {
                    value = this.delegate.get();
                    Object current = this.instance;
                    // The delegate may call back into this get on the same thread, which the
                    // reentrant lock allows, and store an instance; the same object is accepted, a
                    // different one is an error.
                    if (current != uninitialized && current != value) {
                        StringBuilder message = new StringBuilder();
                        message.append("Scoped provider was invoked recursively returning different results: ");
                        message.append(current);
                        message.append(" & ");
                        message.append(value);
                        message.append(". This is likely due to a circular dependency.");
                        throw new IllegalStateException(message.toString());
                    }

                    this.instance = value;
                    // Clearing the delegate lets it be collected; no path reads it once instance
                    // is set.
                    this.delegate = null;
                }
            }
            return value;
        }

        return result;
    }
}
