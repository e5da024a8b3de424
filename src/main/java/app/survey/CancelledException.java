/*
 * A checked exception with one shared instance, INSTANCE, for reuse instead of new objects.
 */
package app.survey;

public final class CancelledException extends Exception {
    public static final CancelledException INSTANCE = new CancelledException();
}
