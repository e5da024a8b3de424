/*
 * A bindable list item holding a yes and a no action. Its label is the translated
 * general_label_yes text with "!" appended, computed once at construction. Its property id is set
 * to the item_panelist_satisfaction layout resource.
 */
package app.survey;

import androidx.databinding.ObservableField;

import com.alvatix.isay.R;

import app.data.LocalizedStrings;

public final class SatisfactionDialogItem extends ObservableViewModel {
    public final HomeActions yesAction;
    public final HomeActions noAction;
    public final ObservableField label;

    public SatisfactionDialogItem(HomeActions yesAction, HomeActions noAction, LocalizedStrings localizedStrings) {
        this.yesAction = yesAction;
        this.noAction = noAction;
        this.label = new ObservableField(localizedStrings.translate("general_label_yes").concat("!"));
        setPropertyId(R.layout.item_panelist_satisfaction);
    }
}
