/*
 * Gives screen fragments a view model whose event stream is subscribed while the fragment is
 * resumed and disposed when it pauses. Subclasses must set viewModel before onResume runs. Each
 * event is cast to a function that takes an ActionPerformer and is run on the main thread with the
 * hosting activity, while stream errors go to Logger.
 */
package fragments

import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.logging.Logger
import app.action.ActionPerformer
import app.survey.BaseViewModel

abstract class BaseViewModelFragment : Fragment() {

    /**
     * Set by subclasses in onCreateView; while it is null, onResume subscribes to nothing.
     */
    var viewModel: BaseViewModel? = null

    var disposable: Disposable? = null

    /**
     * Final so a subclass cannot skip disposing; each pause drops the subscription made by the
     * last resume.
     */
    final override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        this.viewModel?.let { viewModel ->
            disposable = viewModel.events
                .hide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Events are run only while fragmentManager is non-null.
                    fragmentManager?.let { _ ->
                        // Events are callbacks for the screen: they run on the hosting activity.
                        @Suppress("UNCHECKED_CAST")
                        (it as (ActionPerformer) -> Any?).invoke(requireActivity() as ActionPerformer)
                    }
                }, Consumer {
                    Logger.exception(it)
                })
        }
    }
}
