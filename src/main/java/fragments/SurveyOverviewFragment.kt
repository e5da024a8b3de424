/*
 * Shows survey invites. It binds the SurveyInvitesViewModel fetched from this fragment's store. On
 * each resume it fetches the user, then loads surveys on the model's io scheduler and hands the
 * result or error to the model on its main scheduler. The new subscription is kept in the model's
 * disposables, which are cleared first.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alvatix.isay.R
import app.ui.binding.LoadingListBinding2
import io.reactivex.functions.Consumer
import app.survey.BaseViewModel
import app.survey.SurveyInvitesViewModel

class SurveyOverviewFragment : BaseViewModelFragment() {

    private lateinit var binding: LoadingListBinding2

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_survey_overview, container, false)

        // Look up the view model in this fragment's store under its default key
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = SurveyInvitesViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Default key lookup, assigned before onResume so the base class also subscribes to this
        // model's events.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as BaseViewModel
        binding.setViewModel(viewModel as SurveyInvitesViewModel)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding.viewModel?.let { viewModel ->
            with(viewModel) {
                // Cleared before the new subscription is added, so the collection holds none from
                // earlier resumes.
                disposables.clear()

                // Surveys are loaded only after fetchUser emits; an error from either step goes to
                // setErrorResource instead.
                val disposable = authenticationModel.fetchUser()
                    .flatMap { viewModel.loadSurveys() }
                    .subscribeOn(viewModel.ioScheduler)
                    .observeOn(viewModel.mainScheduler)
                    .subscribe(Consumer {
                        viewModel.setSurveyInvites(it)
                    }, Consumer {
                        viewModel.setErrorResource(it)
                    })

                // Kept in the view model's collection, so it is cleared there rather than by the
                // base class's onPause.
                disposables.add(disposable)
            }
        }
    }
}
