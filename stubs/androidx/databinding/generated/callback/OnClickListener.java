// Stand-in for the unserved androidx.databinding runtime: the click callback that generated bindings build.
package androidx.databinding.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    /** The binding that handles the clicks; sourceId tells which listener fired. */
    public interface Listener {
        void _internalCallbackOnClick(int sourceId);
    }

    private final Listener mListener;
    private final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId);
    }
}
