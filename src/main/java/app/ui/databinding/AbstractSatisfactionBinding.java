/*
 * Base binding for the satisfaction prompt: it holds the current SatisfactionDialogItem and final
 * references to the two button layouts, their labels and the title, for the concrete binding to
 * fill.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.survey.SatisfactionDialogItem;

public abstract class AbstractSatisfactionBinding extends ViewDataBinding {
	public SatisfactionDialogItem viewModel;
	public final ConstraintLayout noButton;
	public final AppCompatTextView noLabel;
	public final TextView satisfactionTitle;
	public final ConstraintLayout yesButton;
	public final AppCompatTextView yesLabel;

	/**
	 * Arguments are matched by position: second to noButton, third to noLabel, fourth to
	 * satisfactionTitle, fifth to yesButton, sixth to yesLabel.
	 */
	public AbstractSatisfactionBinding(View view, ConstraintLayout constraintLayout, AppCompatTextView title, TextView subtitle, ConstraintLayout imageLabel, AppCompatTextView symbolPrefix) {
		// The 2 is the count of observed objects, matching registration slots 0 (view model) and 1
		// (its label field) used by the subclass.
		super(null, view, 2);
		this.noButton = constraintLayout;
		this.noLabel = title;
		this.satisfactionTitle = subtitle;
		this.yesButton = imageLabel;
		this.yesLabel = symbolPrefix;
	}
}
