/*
 * A binding with no bound views: executeBindings only clears dirtyFlags, so a rebind changes
 * nothing on screen.
 */
package app.ui.binding;

import android.view.View;

import app.survey.SurveyQuestionItem;

public final class EmptyLayoutBinding extends StepBuiltBinding {
    public long dirtyFlags;

    public EmptyLayoutBinding(Object bindingComponent, View view, int i) {
        super(bindingComponent, view, i);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind; bit 1 is the one set by onChangeModel.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeModel((SurveyQuestionItem) obj, fieldId);
    }

    private boolean onChangeModel(SurveyQuestionItem obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // The cast throws ClassCastException for any other type. The item is neither stored nor
        // registered, and the method returns true for every variableId.
        SurveyQuestionItem item = (SurveyQuestionItem) obj;
        return true;
    }
}
