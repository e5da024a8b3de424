// Stand-in for the unserved androidx.databinding runtime: the base of the hand-written bindings.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    /** Listeners whose binding was collected; they are unregistered on the next rebind. */
    public static final ReferenceQueue<ViewDataBinding> sReferenceQueue = new ReferenceQueue<>();
    private static final Map<View, WeakReference<ViewDataBinding>> sBindings = new WeakHashMap<>();

    /** Runs the rebind that waited for a detached root once the root is attached again. */
    public static final View.OnAttachStateChangeListener ROOT_REATTACHED_LISTENER = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ViewDataBinding binding = getBinding(v);
            v.removeOnAttachStateChangeListener(this);
            if (binding != null) binding.mRebindRunnable.run();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public final View mRoot;
    public boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private final WeakListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            processReferenceQueue();
            if (!mRoot.isAttachedToWindow()) {
                mRoot.removeOnAttachStateChangeListener(ROOT_REATTACHED_LISTENER);
                mRoot.addOnAttachStateChangeListener(ROOT_REATTACHED_LISTENER);
            } else {
                executePendingBindings();
            }
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new WeakListener[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public static ViewDataBinding getBinding(View view) {
        WeakReference<ViewDataBinding> ref = view == null ? null : sBindings.get(view);
        return ref == null ? null : ref.get();
    }

    public void setRootTag(View view) {
        sBindings.put(view, new WeakReference<>(this));
    }

    /** Sets the binding's only variable; a value of another type throws ClassCastException. */
    public abstract boolean setVariable(Object variable);

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /** Marks the dirty bit of the observed object in slot localFieldId; true asks for a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId, Object object);

    /** Binds now if anything is dirty. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules one executePendingBindings on the main looper. */
    public void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, fieldId, object)) requestRebind();
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, observable, false);
    }

    protected boolean updateRegistration(int localFieldId, ObservableList observable) {
        return updateRegistration(localFieldId, observable, true);
    }

    @SuppressWarnings("unchecked")
    private boolean updateRegistration(int localFieldId, Object observable, boolean list) {
        WeakListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            return listener != null && listener.unregister();
        }
        if (listener != null && listener.getTarget() == observable) return false;
        if (listener == null) {
            listener = list ? new WeakListListener(this, localFieldId).mListener
                    : new WeakPropertyListener(this, localFieldId, sReferenceQueue).getListener();
            mLocalFieldObservers[localFieldId] = listener;
        }
        listener.setTarget(observable);
        return true;
    }

    public static void processReferenceQueue() {
        Reference<? extends ViewDataBinding> ref;
        while ((ref = sReferenceQueue.poll()) != null) {
            if (ref instanceof WeakListener) ((WeakListener) ref).unregister();
        }
    }

    public static int getBuildSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /**
     * Collects the layout's views into numBindings slots: the root by its tag "layout/..._N",
     * others by a tag "binding_N" or by an id found in viewsWithIds.
     */
    public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        } else if (view.getId() > 0 && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Forwards property changes of one observed object to its binding. */
    public static class WeakPropertyListener extends Observable.OnPropertyChangedCallback
            implements WeakListener.ObservableReference<Observable> {
        final WeakListener<Observable> mListener;

        public WeakPropertyListener(ViewDataBinding binder, int localFieldId, ReferenceQueue<ViewDataBinding> queue) {
            mListener = new WeakListener<>(binder, localFieldId, this, queue);
        }

        public WeakListener<Observable> getListener() {
            return mListener;
        }

        @Override
        public void addListener(Observable target) {
            target.addOnPropertyChangedCallback(this);
        }

        @Override
        public void removeListener(Observable target) {
            target.removeOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding binder = mListener.getBinder();
            if (binder != null && mListener.getTarget() == sender) {
                binder.handleFieldChange(mListener.mLocalFieldId, sender, propertyId);
            }
        }
    }

    /** Forwards any change of one observed list to its binding. */
    private static class WeakListListener extends ObservableList.OnListChangedCallback
            implements WeakListener.ObservableReference<ObservableList> {
        final WeakListener<ObservableList> mListener;

        WeakListListener(ViewDataBinding binder, int localFieldId) {
            mListener = new WeakListener<>(binder, localFieldId, this, sReferenceQueue);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void addListener(ObservableList target) {
            target.addOnListChangedCallback(this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void removeListener(ObservableList target) {
            target.removeOnListChangedCallback(this);
        }

        private void changed(ObservableList sender) {
            ViewDataBinding binder = mListener.getBinder();
            if (binder != null && mListener.getTarget() == sender) {
                binder.handleFieldChange(mListener.mLocalFieldId, sender, 0);
            }
        }

        @Override
        public void onChanged(ObservableList sender) {
            changed(sender);
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }
    }
}
