package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.n_2;
import androidx.datastore.preferences.protobuf.l1_2;

import app.survey.SatisfactionItemViewModel;
import app.ui.databinding.AbstractSatisfactionBinding;

import bindingcore.BindingCallback;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import listeners.ClickHandler;

/**
 * Binds a SatisfactionItemViewModel to a yes/no prompt. Dirty bits: 0x1 view model replaced, 0x2
 * yesLabelText changed, 0x4 first full bind.
 */
public final class YesNoBinding extends AbstractSatisfactionBinding implements BindingCallback {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ClickHandler yesListener;
    public final ClickHandler noListener;

    // Fields
    public long mDirtyFlags = -1;

    static {
        // The icon views take slots 6 and 7 of the 8 requested below; no field keeps them.
        sViewsWithIds.put(R.IdResources.no_button_icon_image_view, 6);
        sViewsWithIds.put(R.IdResources.yes_button_icon_image_view, 7);
    }

    public YesNoBinding(View root) {
        this(root, j(root, 8, sViewsWithIds));
    }

    private YesNoBinding(View root, Object[] bindings) {
        super(root, (ConstraintLayout) bindings[2],
                (AppCompatTextView) bindings[3], (TextView) bindings[1],
                (ConstraintLayout) bindings[4],
                (AppCompatTextView) bindings[5]);

        // initialize components
        ((ConstraintLayout) bindings[0]).setTag(null);
        noButton.setTag(null);
        noLabel.setTag(null);
        satisfactionTitle.setTag(null);
        yesButton.setTag(null);
        yesLabel.setTag(null);

        o(root);

        // The ids 2 and 1 must match the cases in onClick, where 2 runs onYesClick and 1 runs
        // onNoClick; swapping them swaps the answers.
        yesListener = new ClickHandler(2, 1, this);
        noListener = new ClickHandler(1, 1, this);

        synchronized (this) {
            mDirtyFlags = 0x4L;
        }

        l();
    }

    @Override
    public final boolean k(int localFieldId, int fieldId, Object object) {
        // 0 is the view model and 1 its yesLabelText, matching q(0, …) in p() and q(1, …) in f().
        switch (localFieldId) {
            case 0:
                return onChangeSatisfactionItemViewModel((SatisfactionItemViewModel) object, fieldId);
            case 1:
                return onChangeSatisfactionItemViewModelYesLabelTextField((n_2) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSatisfactionItemViewModel(SatisfactionItemViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    private boolean onChangeSatisfactionItemViewModelYesLabelTextField(n_2 ViewModelYesLabelTextField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else return false;
    }

    @Override
    public final void onClick(int sourceId) {
        switch (sourceId) {
            case 2: {
                // callback.onClick
                SatisfactionItemViewModel ViewModel = viewModel;
                // A click before a view model is bound is ignored.
                if (ViewModel != null) {
                    ViewModel.onYesClick.invoke();
                }
                break;
            }
            case 1: {

                // callback.onClick
                SatisfactionItemViewModel satisfactionItemViewModel = viewModel;
                if (satisfactionItemViewModel != null) {
                    satisfactionItemViewModel.onNoClick.invoke();
                }
                break;
            }
        }
    }

    @Override
    public final void f() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a change during the bind is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String ViewModelYesLabelTextFieldB = null;
        SatisfactionItemViewModel ViewModel = viewModel;

        n_2 ViewModelYesLabelTextField = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (ViewModel != null) {
                // read ViewModel.yesLabelTextField
                ViewModelYesLabelTextField = ViewModel.yesLabelText;
            }
            q(1, ViewModelYesLabelTextField);


            if (ViewModelYesLabelTextField != null) {
                // read ViewModel.yesLabelTextField.b
                ViewModelYesLabelTextFieldB = (String) ViewModelYesLabelTextField.b;
            }
        }
        // Listeners and fixed texts are set on the first bind only; noLabel always uses the fixed
        // key while yesLabel follows the view model.
        if ((dirtyFlags & 0x4L) != 0) {

            this.noButton.setOnClickListener(this.noListener);

            BindingUtils.setDynamicText(this.noLabel, "general_label_no");
            BindingUtils.setDynamicText(this.satisfactionTitle, "home_label_user_satisfaction_title");

            this.yesButton.setOnClickListener(this.yesListener);
        }
        // Example: a yesLabelText change leaves 0x2; 0x2 & 0x4 is 0, so only yesLabel is
        // rewritten. A missing view model gives it null text.
        if ((dirtyFlags & 0x7L) != 0) {
            l1_2.n(this.yesLabel, ViewModelYesLabelTextFieldB);
        }
    }

    @Override
    public final boolean h() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean p(Object variable) {
        // Other types throw ClassCastException; null is accepted and clears yesLabel.
        SatisfactionItemViewModel ViewModel = (SatisfactionItemViewModel) variable;
        q(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        e();
        l();
        return true;
    }

}
