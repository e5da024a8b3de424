/*
 * Binds an invite screen layout to a RecruitmentViewModel. The constructor pulls the views out of
 * the tagged layout. A view model set through setViewModel or setVariable is then observed, and
 * executeBindings copies its link text and copy-enabled flag onto the views. Changes arrive
 * through onFieldChange, which sets bits in dirtyFlags: 1 for the link field, 2 for the view
 * model, 4 for the copy flag and 8 for a full refresh. executeBindings takes and clears those bits
 * under the lock and refreshes only the views whose mask overlaps them, so any method that sets
 * bits must call requestRebind for the work to run.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.RecruitmentViewModel;

import widgets.TrackCallbackHolder;
import views.ViewUtils;

import com.fenlevio.core.utils.BindingUtils;

public final class InviteBinding extends ViewDataBinding {
    /**
     * Installed in executeBindings as the text-attribute-changed listener of linkField, so edits
     * typed into the field are reported to it.
     */
    public final TrackCallbackHolder linkTextListener;
    /**
     * Bit set of pending work. Apart from the constructor's first assignment, it is read and
     * written only inside synchronized(this) blocks.
     */
    public long dirtyFlags;
    public final Button copyButton;
    public final EditText linkField;
    public final RelativeLayout containerLayout;
    public final LinearLayout footerLayout;
    public final TextView headerText;
    public final TextView titleText;
    public final TextView footerText;
    public RecruitmentViewModel viewModel;

    public InviteBinding(View view) {
        // The layout has eight tagged slots, so mapBindings returns an array of that length,
        // indexed as the other constructor reads it.
        this(view, ViewDataBinding.mapBindings(null, view, 8, null, null));
    }

    private InviteBinding(View view, Object[] viewsFromTags) {
        // Three is the number of observable local fields: the link field (0), the view model (1)
        // and the copy flag (2). These match the ids used with updateRegistration and
        // onFieldChange.
        super(null, view, 3);

        this.copyButton = (Button) viewsFromTags[5];
        this.linkField = (EditText) viewsFromTags[4];
        this.footerLayout = (LinearLayout) viewsFromTags[1];
        this.containerLayout = (RelativeLayout) viewsFromTags[0];
        this.linkTextListener = new TrackCallbackHolder(this, 29);
        this.dirtyFlags = -1;
        this.copyButton.setTag(null);
        this.linkField.setTag(null);
        this.footerLayout.setTag(null);

        // Slot 7 is an included view that is handed to ViewUtils.bind rather than kept in a field;
        // it may be absent, hence the null check.
        Object objectView = viewsFromTags[7];
        if (objectView != null) {
            ViewUtils.bind((View) objectView);
        }
        this.headerText = (TextView) viewsFromTags[2];
        this.headerText.setTag(null);
        this.titleText = (TextView) viewsFromTags[3];
        this.titleText.setTag(null);
        this.footerText = (TextView) viewsFromTags[6];
        this.footerText.setTag(null);
        this.containerLayout.setTag(null);

        setRootTag(view);

        // Bit 8 alone makes the first executeBindings write the static texts and the text watcher
        // as well as every data-driven value.
        synchronized(this) {
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public final void setViewModel(RecruitmentViewModel inviteViewModel) {
        // Registering under local id 1 makes later whole-object change notifications from the view
        // model reach onFieldChange and set bit 2.
        this.updateRegistration(1, inviteViewModel);
        this.viewModel = inviteViewModel;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyChange();
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Every variable id is routed to the view model, and true is always returned.
        this.setViewModel((RecruitmentViewModel) obj);
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        // Copying and clearing under the lock keeps any change flagged while this method runs for
        // the next pass.
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        RecruitmentViewModel inviteViewModel = this.viewModel;
        String link;
        boolean canCopy;

        // Mask 11 is bits 1, 2 and 8, so the link is reread when the field, the view model or
        // everything changed; mask 14 is bits 2, 4 and 8 for the copy flag. Example: flags 1
        // rereads only the link and leaves the button untouched.
        if ((15 & flags) != 0L) {
            if ((flags & 11) != 0L) {
                ObservableField inviteLinkField;
                if (inviteViewModel != null) {
                    inviteLinkField = inviteViewModel.genericUrl;
                } else {
                    inviteLinkField = null;
                }
                // Re-registering on each read moves the observer onto the field of the current
                // view model; a null field drops the old registration.
                this.updateRegistration(0, inviteLinkField);
                if (inviteLinkField != null) {
                    link = (String) inviteLinkField.get();
                } else {
                    link = null;
                }
            } else {
                link = null;
            }

            if ((flags & 14) != 0L) {
                ObservableField canCopyField;
                if (inviteViewModel != null) {
                    canCopyField = inviteViewModel.hasGenericUrl;
                } else {
                    canCopyField = null;
                }
                this.updateRegistration(2, canCopyField);
                // safeUnbox turns a missing value into false, so a null view model or an unset
                // field leaves the copy button disabled.
                canCopy = ViewDataBinding.safeUnbox(canCopyField != null ? (Boolean) canCopyField.get() : null);
            } else {
                canCopy = false;
            }
        } else {
            link = null;
            canCopy = false;
        }

        if ((flags & 14) != 0L) {
            this.copyButton.setEnabled(canCopy);
        }

        if ((flags & 8) != 0L) {
            BindingUtils.setDynamicText(this.copyButton, "invite_button_copy");
            TextViewBindingAdapter.setTextWatcher(this.linkField, null, null, null, this.linkTextListener);
            BindingUtils.setDynamicText(this.headerText, "menu_invite");
            BindingUtils.setDynamicText(this.titleText, "invite_label_title");
            BindingUtils.setDynamicHtmlText(this.footerText, "invite_label_footer");
        }

        if ((flags & 11) != 0L) {
            TextViewBindingAdapter.setText(this.linkField, link);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings contains bit 8, so replacing pending bits with
            // 8 alone still refreshes everything.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Ids 0, 1 and 2 route to the handlers for the link field, the view model and the copy
        // flag; any other id reports no change.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId == 2) {
                    return this.onChangeCanCopy((ObservableField)obj, fieldId);
                }
            } else {
                return this.onChangeViewModel((RecruitmentViewModel)obj, fieldId);
            }
        } else {
            return this.onChangeInviteLink((ObservableField)obj, fieldId);
        }
        return false;
    }

    private boolean onChangeInviteLink(ObservableField field, int n) {
        // Only property id 0 marks the link dirty; any other id returns false and triggers no
        // rebind.
        if (n == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }

        return false;
    }

    private boolean onChangeCanCopy(ObservableField field, int n) {
        if (n == 0) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        }

        return false;
    }

    private boolean onChangeViewModel(RecruitmentViewModel viewModel, int n) {
        if (n == 0) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        }

        return false;
    }
}
