/*
 * Shows the profile screen. It inflates the layout, gets the ProfileViewModel from this fragment's
 * store under the default key, binds it, and stores it in the base viewModel so its events are
 * subscribed while resumed. Each resume asks the model to load surveys after the base class has
 * set up the event subscription.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alvatix.isay.R
import app.ui.binding.LoadingListBinding
import app.survey.BaseViewModel
import app.survey.ProfileViewModel

class ProfileFragment : BaseViewModelFragment() {

    private lateinit var binding: LoadingListBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)

        // Look up the view model in this fragment's store under its default key
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = ProfileViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Assigned in onCreateView, which runs before onResume, so the base subscription in
        // onResume finds it.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as BaseViewModel
        binding.viewModel = (viewModel as ProfileViewModel)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Null-safe because the binding's view model is nullable; surveys are loaded again on
        // every resume.
        binding.viewModel?.loadSurveys()
    }
}
