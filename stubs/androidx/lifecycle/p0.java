// Stand-in for a shrunk androidx.lifecycle callback: one call without arguments.
package androidx.lifecycle;

public interface p0 {
    void invoke();
}
