package app.viewmodel;

import androidx.databinding.ObservableList;

import app.survey.BaseViewModel;
import app.survey.ObservableViewModel;

/**
 * Makes the screen view model the owner of the rows put into its list: each inserted row gets it as
 * parent (its navigator and event bus) and is then started (onInit).
 */
public final class EntriesOwner extends ObservableList.OnListChangedCallback<ObservableList<Object>> {
	private final BaseViewModel owner;

	public EntriesOwner(BaseViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(ObservableList<Object> sender) {
	}

	@Override
	public void onItemRangeChanged(ObservableList<Object> sender, int positionStart, int itemCount) {
	}

	@Override
	public void onItemRangeInserted(ObservableList<Object> sender, int positionStart, int itemCount) {
		for (int i = positionStart; i < positionStart + itemCount; i++) {
			Object item = sender.get(i);
			if (item instanceof ObservableViewModel) {
				((ObservableViewModel) item).setParent(owner);
				((ObservableViewModel) item).onInit();
			}
		}
	}

	@Override
	public void onItemRangeMoved(ObservableList<Object> sender, int fromPosition, int toPosition, int itemCount) {
	}

	@Override
	public void onItemRangeRemoved(ObservableList<Object> sender, int positionStart, int itemCount) {
	}
}
