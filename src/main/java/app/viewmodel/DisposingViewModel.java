package app.viewmodel;

import androidx.databinding.l_2;

import app.survey.BaseViewModel;
import app.survey.ObservableViewModel;

import threads.ThreadCheck;

public abstract class DisposingViewModel extends BaseViewModel {
	public final l_2 disposables = new l_2();

	@Override
	public void onCleared() {
		super.onCleared();
		// Each entry is disposed and its observer cleared after super.onCleared(), with a thread
		// check per entry.
		for (ObservableViewModel vm : (Iterable<ObservableViewModel>) this.disposables) {
			ThreadCheck.verify();
			vm.disposable.dispose();
			vm.observer = null;
		}
	}
}
