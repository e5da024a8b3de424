/*
 * Base view model holding an observable list of child view models; on clearing, it runs
 * ThreadCheck.verify for each child, disposes its disposables and clears its callbacks.
 */
package app.viewmodel;

import androidx.databinding.ObservableArrayList;

import app.survey.BaseViewModel;
import app.survey.ObservableViewModel;

import threads.ThreadCheck;

public abstract class DisposingViewModel extends BaseViewModel {
	public final ObservableArrayList entries = new ObservableArrayList();
	{ entries.addOnListChangedCallback(new EntriesOwner(this)); }

	@Override
	public void onCleared() {
		super.onCleared();
		for (ObservableViewModel vm : (Iterable<ObservableViewModel>) this.entries) {
			ThreadCheck.verify();
			vm.getDisposables().dispose();
			vm.setCallbacks(null);
		}
	}
}
