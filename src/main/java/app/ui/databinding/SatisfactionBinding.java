/*
 * Binds a SatisfactionDialogItem to the satisfaction prompt layout. Dirty bits record what must be
 * refreshed: 1 for the view model, 2 for its label field and 4 for one-time setup. setVariable,
 * onFieldChange and invalidateAll set those bits and request a rebind. executeBindings takes and
 * clears the bits under the lock, applies click handlers and fixed text keys only for bit 4, and
 * updates the yes label text whenever any bit is set.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.SatisfactionDialogItem;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import listeners.ClickHandler;

public final class SatisfactionBinding extends AbstractSatisfactionBinding {
	/**
	 * Slots 6 and 7 let mapBindings find the two icon image views, even though no field keeps
	 * them.
	 */
	public static final SparseIntArray viewIdsByIndex = new SparseIntArray();
	public long dirtyFlags;
	public final ClickHandler noClickHandler;
	public final ClickHandler yesClickHandler;

	static {
		viewIdsByIndex.put(R.id.no_button_icon_image_view, 6);
		viewIdsByIndex.put(R.id.yes_button_icon_image_view, 7);
	}

	public SatisfactionBinding(View view) {
		// mapBindings fills an 8-slot array: 0 is the root layout, 1 to 5 are the tagged views
		// read by the constructor, and 6 and 7 are the icons.
		this(view, ViewDataBinding.mapBindings(null, view, 8, null, viewIdsByIndex));
	}

	private SatisfactionBinding(View contentView, Object[] viewIds) {
		super(contentView, (ConstraintLayout) viewIds[2], (AppCompatTextView) viewIds[3], (TextView) viewIds[1], (ConstraintLayout) viewIds[4], (AppCompatTextView) viewIds[5]);
		
		
		// All bits stay set while the views are wired; they are replaced below by bit 4 alone
		// before the first rebind.
		this.dirtyFlags = -1;
		((ConstraintLayout) viewIds[0]).setTag(null);
		this.noButton.setTag(null);
		this.noLabel.setTag(null);
		this.satisfactionTitle.setTag(null);
		this.yesButton.setTag(null);
		this.yesLabel.setTag(null);
		setRootTag(contentView);
		
		// The ids 1 and 2 keep the no and yes handlers apart; both take this binding as their
		// owner.
		this.noClickHandler = new ClickHandler(1, 0, this);
		this.yesClickHandler = new ClickHandler(2, 0, this);
		synchronized (this) {
			this.dirtyFlags = 4L;
		}
		requestRebind();
	}

	@Override
	public final void executeBindings() {
		ObservableField newSelected;
		long dirty;
		synchronized (this) {
			dirty = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		String unansweredPrompt = null;
		SatisfactionDialogItem vm = this.viewModel;
		// Mask 7 re-reads the label and re-registers slot 1 on any change; a null view model
		// registers null and leaves the text null.
		if ((((long) 7) & dirty) != 0) {
			newSelected = vm != null ? vm.label : null;
			updateRegistration(1, newSelected);
			if (newSelected != null) {
				unansweredPrompt = (String) newSelected.get();
			}
		}

		// Only construction and invalidateAll set bit 4, so listeners and fixed text keys are
		// applied then and not on every label change.
		if ((dirty & (long) 4) != 0) {
			this.noButton.setOnClickListener(this.noClickHandler);
			
			BindingUtils.setDynamicText(this.noLabel, "general_label_no");
			BindingUtils.setDynamicText(this.satisfactionTitle, "home_label_user_satisfaction_title");
			this.yesButton.setOnClickListener(this.yesClickHandler);
		
		}
		if ((dirty & (long) 7) != 0) {
			// E.g. after setVariable with a label holding "Yes", dirty is 1, so yesLabel shows
			// "Yes" and the buttons are left alone.
			TextViewBindingAdapter.setText(this.yesLabel, unansweredPrompt);
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 4 alone still passes every mask-7 test, so the whole binding is reapplied on the
			// next pass.
			dirtyFlags = 4L;
		}
		requestRebind();
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean onFieldChange(int index, Object viewModel, int flag) {
		// Only flag 0 marks a bit, 1 for the view model and 2 for its label; any other case
		// returns false and causes no rebind.
		if (index != 0) {
			if (index == 1) {
				ObservableField selected = (ObservableField) viewModel;
				if (flag == 0) {
					synchronized (this) {
						dirtyFlags = dirtyFlags | (long) 2;
					}
					return true;
				}
			}
		} else {
			SatisfactionDialogItem vm = (SatisfactionDialogItem) viewModel;
			if (flag == 0) {
				synchronized (this) {
					dirtyFlags = dirtyFlags | (long) 1;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean setVariable(int variableId, Object variable) {
		// variableId is ignored: each call casts the value to SatisfactionDialogItem and returns
		// true.
		SatisfactionDialogItem vm = (SatisfactionDialogItem) variable;
		// Registering in slot 0 before storing the value sends the view model's later property
		// changes to onFieldChange.
		updateRegistration(0, vm);
		this.viewModel = vm;
		synchronized (this) {
			dirtyFlags |= 1L;
		}
		notifyChange();
		requestRebind();
		return true;
	}
}
