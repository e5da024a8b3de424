/*
 * Gives subclasses a bindable integer state, observableState, that starts at 0.
 */
package app.survey;

import androidx.databinding.ObservableInt;

import app.viewmodel.DisposingViewModel;

public abstract class BaseObservableViewModel extends DisposingViewModel {
    public final ObservableInt observableState = new ObservableInt(0);
}
