/*
 * Binds a panel with an info label and a remove row; tapping the remove row asks a SurveyViewModel
 * to start disconnecting. The constructor maps five slots, binds the included layout at slot 4,
 * and queues one full pass with bit 0x2. That pass sets both labels from fixed text keys and
 * attaches the click listener. setConnection registers the view model as local field 0, and its
 * changes set bit 0x1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import app.survey.DisconnectDialogHandler;
import app.survey.SurveyViewModel;


import com.fenlevio.core.utils.BindingUtils;

import androidx.databinding.generated.callback.OnClickListener;

import views.ViewUtils;

public final class DisconnectNetIdBinding extends ViewDataBinding implements OnClickListener.Listener {

    public final OnClickListener mCallback3;
    public final TextView infoLabel;
    public final TextView removeLabel;
    public final LinearLayout removeContainer;
    // Fields
    public long mDirtyFlags = -1;
    // View Model
    public SurveyViewModel mComponent;

    public DisconnectNetIdBinding(View root) {
        super(null, root, 1);

        // initialize components
        final Object[] bindings = mapBindings(null, root, 5, null, null);

        // bindings[4] is an included layout
        Object include = bindings[4];
        // The included layout is bound only when mapBindings found it.
        if (include != null) {
            ViewUtils.bind((View) include);
        }

        ((LinearLayoutCompat) bindings[0]).setTag(null);

        infoLabel = (TextView) bindings[1];
        infoLabel.setTag(null);
        removeContainer = (LinearLayout) bindings[2];
        removeContainer.setTag(null);
        removeLabel = (TextView) bindings[3];
        removeLabel.setTag(null);

        setRootTag(root);

        // Clicks on removeContainer reach _internalCallbackOnClick with source id 1.
        mCallback3 = new OnClickListener(this, 1);

        synchronized (this) {
            mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SurveyViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SurveyViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // callback.onClick
        SurveyViewModel ViewModel = mComponent;
        if (ViewModel != null) {
            // loading is set before currentSurvey is checked, so it becomes true even when no
            // event is sent.
            ViewModel.loading.set(Boolean.TRUE);

            if (ViewModel.currentSurvey != null) {
                DisconnectDialogHandler disconnectDialogHandler = new DisconnectDialogHandler(ViewModel, 0);
                ViewModel.events.onNext(disconnectDialogHandler);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only the full-bind bit is tested here. A 0x1 change from setConnection or the view model
        // schedules a pass that writes nothing, so views change only on the first pass and after
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            BindingUtils.setDynamicText(this.infoLabel, "disconnect_netid_label_info");
            this.removeContainer.setOnClickListener(mCallback3);
            BindingUtils.setDynamicText(this.removeLabel, "disconnect_netid_button_remove_connection");
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Every variableId is treated as the connection; a value of another type throws
        // ClassCastException.
        setConnection((SurveyViewModel) variable);
        return true;
    }

    public final void setConnection(SurveyViewModel ViewModel) {
        // Registers the view model as local field 0 in place of any earlier one, so its change
        // events reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mComponent = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
    }

}
