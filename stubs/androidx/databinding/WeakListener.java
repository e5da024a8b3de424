// Stand-in for the unserved androidx.databinding runtime: a binding's weak hold on one observed object.
package androidx.databinding;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakListener<T> extends WeakReference<ViewDataBinding> {
    /** Adds and removes the callback on the observed object. */
    public interface ObservableReference<T> {
        void addListener(T target);

        void removeListener(T target);
    }

    private final ObservableReference<T> mObservable;
    protected final int mLocalFieldId;
    private T mTarget;

    public WeakListener(ViewDataBinding binder, int localFieldId, ObservableReference<T> observable,
            ReferenceQueue<ViewDataBinding> referenceQueue) {
        super(binder, referenceQueue);
        mLocalFieldId = localFieldId;
        mObservable = observable;
    }

    public void setTarget(T object) {
        unregister();
        mTarget = object;
        if (mTarget != null) mObservable.addListener(mTarget);
    }

    public boolean unregister() {
        boolean unregistered = false;
        if (mTarget != null) {
            mObservable.removeListener(mTarget);
            unregistered = true;
        }
        mTarget = null;
        return unregistered;
    }

    public T getTarget() {
        return mTarget;
    }

    /** The binding, or null once it is collected (the listener then lets go of its target). */
    protected ViewDataBinding getBinder() {
        ViewDataBinding binder = get();
        if (binder == null) unregister();
        return binder;
    }
}
