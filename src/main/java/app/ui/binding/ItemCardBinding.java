/*
 * Binds a date-question view model to a card of views: the label and description as HTML text, the
 * card and description visibility, and the current answer in a badge, with a click on the action
 * area opening a date picker. Each observable read from the view model is registered in a numbered
 * slot whose change handler sets one bit in dirtyFlags (slot 0 to 1, 1 to 2, 2 to 4, 3 to 8, 4 to
 * 16, 5 to 32), and 64 means rebind everything. executeBindings takes and clears those bits under
 * the lock, re-reads only the observables whose masks match, then pushes just those values to
 * their views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.DateQuestionViewModel;
import app.survey.DatePickerListener;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormat;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;
import androidx.databinding.generated.callback.OnClickListener;

public final class ItemCardBinding extends SingleViewModelBinding implements OnClickListener.Listener {
    /**
     * Maps view IDs to binding-array indices for views that mapBindings locates by ID rather than
     * by a binding tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set and is replaced by 64 in the constructor.
     */
    public long dirtyFlags = -1L;

    public final LinearLayout cardLayout;
    public final TextView titleText;
    public final TextView descriptionText;
    public final RelativeLayout actionLayout;
    public final TextView badgeText;
    /**
     * Routes clicks on actionLayout to _internalCallbackOnClick with source id 1.
     */
    public final OnClickListener callback1;

    static {
        // The icon view is found by its ID and placed at index 5 of the array returned by
        // mapBindings.
        sViewsWithIds.put(R.id.icon, 5);
    }

    public ItemCardBinding(View root) {
        // Reserves six observable slots, numbered 0 to 5 in the updateRegistration calls below.
        super(null, root, 6);
        Object[] bindings = ViewDataBinding.mapBindings(null, root, 6, null, sViewsWithIds);
        ImageView temp = (ImageView) bindings[5];
        this.cardLayout = (LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to locate this view.
        this.cardLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[2];
        this.descriptionText.setTag(null);
        this.actionLayout = (RelativeLayout) bindings[3];
        this.actionLayout.setTag(null);
        this.badgeText = (TextView) bindings[4];
        this.badgeText.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        this.callback1 = new OnClickListener(this, 1);
        synchronized (this) {
            // Only the full-rebind bit is set, and every mask in executeBindings includes 64, so
            // the first pass reads every observable and installs the click listener.
            this.dirtyFlags = 64L;
        }
        // Schedules a pass that runs executeBindings.
        requestRebind();
    }

    // view interaction
    @Override
    public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
        // The view model is kept in an inherited field, and with none set the click does nothing.
        DateQuestionViewModel viewModel = (DateQuestionViewModel) this.viewModel;
        if (viewModel == null) {
            return;
        }

        // The same formatter parses the stored answer here and is handed to DatePickerListener
        // together with the view model.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        String value = (String) viewModel.answer.get();
        LocalDate current = null;
        // A null or empty answer leaves current null, and a string that does not match yyyy-MM-dd
        // makes parseLocalDate throw IllegalArgumentException.
        if (value != null && !value.isEmpty()) {
            current = formatter.parseLocalDate(value);
        }

        // current may be null here when no answer is stored.
        viewModel.getListener().showDatePicker(new DatePickerListener(viewModel, formatter), current);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DateQuestionViewModel viewModel = (DateQuestionViewModel) this.viewModel;
        String title = null;
        boolean visible = false;
        String description = null;
        String answer = null;
        boolean hasDescription = false;
        // 0x7f covers bits 1 through 64, so if none is set no observable is read.
        if ((dirtyFlags & 0x7fL) != 0L) {
            // 0x49 is label (1), view model (8) and full rebind (64). A label change alone gives
            // dirtyFlags == 1, which rereads only the title, while a new view model rereads all
            // five observables.
            if ((dirtyFlags & 0x49L) != 0L) {
                ObservableField<?> title2 = null;
                if (viewModel != null) {
                    title2 = viewModel.label;
                }
                // Re-points slot 0 at the current label observable, dropping the listener on the
                // old one when the view model was replaced; a null observable leaves the slot
                // empty.
                updateRegistration(0, title2);
                if (title2 != null) {
                    title = (String) title2.get();
                }
            }
            // 0x4a adds the visible bit (2) to the view model and full-rebind bits.
            if ((dirtyFlags & 0x4aL) != 0L) {
                ObservableBoolean visible2 = null;
                if (viewModel != null) {
                    visible2 = viewModel.visible;
                }
                updateRegistration(1, visible2);
                if (visible2 != null) {
                    visible = visible2.get();
                }
            }
            if ((dirtyFlags & 0x4cL) != 0L) {
                ObservableField<?> description2 = null;
                if (viewModel != null) {
                    description2 = viewModel.description;
                }
                updateRegistration(2, description2);
                if (description2 != null) {
                    description = (String) description2.get();
                }
            }

            // 0x58 is answer (16), view model (8) and full rebind (64); slot 3 is taken by the
            // view model itself, so answer uses slot 4.
            if ((dirtyFlags & 0x58L) != 0L) {
                ObservableField<?> answer2 = null;
                if (viewModel != null) {
                    answer2 = viewModel.answer;
                }
                updateRegistration(4, answer2);
                if (answer2 != null) {
                    answer = (String) answer2.get();
                }
            }
            // 0x68 is hasDescription (32) plus the view model and full-rebind bits.
            if ((dirtyFlags & 0x68L) != 0L) {
                ObservableBoolean hasDescription2 = null;
                if (viewModel != null) {
                    hasDescription2 = viewModel.hasDescription;
                }
                updateRegistration(5, hasDescription2);
                if (hasDescription2 != null) {
                    hasDescription = hasDescription2.get();
                }
            }
        }

        // bindings
        if ((dirtyFlags & 0x4aL) != 0L) {
            // With no view model, visible stays false and that value is what gets converted.
            this.cardLayout.setVisibility(BindingUtils.convertBoolToVisibility(visible));
        }
        if ((dirtyFlags & 0x49L) != 0L) {
            BindingUtils.loadSpannedHTML(this.titleText, title);
        }
        if ((dirtyFlags & 0x4cL) != 0L) {
            BindingUtils.loadSpannedHTML(this.descriptionText, description);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            this.descriptionText.setVisibility(BindingUtils.convertBoolToVisibility(hasDescription));
        }
        // Only the full-rebind bit installs the click listener, so a new view model keeps the
        // existing one; the callback reads the view model at click time.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.actionLayout.setOnClickListener(this.callback1);
        }
        if ((dirtyFlags & 0x58L) != 0L) {
            TextViewBindingAdapter.setText(this.badgeText, answer);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 64, which every mask in executeBindings includes, so
            // overwriting them loses nothing.
            dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is not checked, and null passes the cast and clears every bound value on the
        // next pass.
        DateQuestionViewModel viewModel = (DateQuestionViewModel) variable;
        // Slot 3 watches the view model itself, so its whole-object change notifications reach
        // onChangeViewModel.
        updateRegistration(3, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in every observable mask but not in 0x40, so all five values are re-read
            // while the click listener stays as it is.
            this.dirtyFlags |= 8L;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each case maps one slot to the
        // handler that sets its bit.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLabel((ObservableField<?>) object, fieldId);
            case 1:
                return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelDescription((ObservableField<?>) object, fieldId);
            case 3:
                return onChangeViewModel((DateQuestionViewModel) object, fieldId);
            case 4:
                return onChangeViewModelAnswer((ObservableField<?>) object, fieldId);
            case 5:
                return onChangeViewModelHasDescription((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelLabel(ObservableField<?> object, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField and ObservableBoolean send
        // from set. Returning true makes the base class schedule a rebind, and any other fieldId
        // is ignored with false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisible(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(ObservableField<?> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds the view model object, so its bit is 8.
     */
    private boolean onChangeViewModel(DateQuestionViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Answer sits in slot 4 but uses bit 16, one step above the view model's 8.
     */
    private boolean onChangeViewModelAnswer(ObservableField<?> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHasDescription(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }
}
