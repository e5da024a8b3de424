/*
 * Shows the home screen. It inflates the layout, gets the HomeViewModel from this fragment's store
 * and binds it, and also stores it in the base viewModel so its events are subscribed while
 * resumed. On each resume the model is refreshed with true, and first with false as well when the
 * is_alvatix flag is off.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alvatix.isay.R
import app.ui.binding.ProgressListBinding
import app.survey.BaseViewModel
import app.survey.HomeViewModel

class HomeFragment : BaseViewModelFragment() {

    private lateinit var binding: ProgressListBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)

        // Look up the view model in this fragment's store under its default key
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = HomeViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // This key is the one ViewModelProvider uses by default, so later lookups of HomeViewModel
        // in this store return the same instance. It is assigned in onCreateView, which runs
        // before onResume, so the base subscription finds it.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as BaseViewModel
        binding.setViewModel(viewModel as HomeViewModel)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // When the flag is false, refresh runs twice in this order: false first, then true.
        if (!resources.getBoolean(R.bool.is_alvatix)) {
            binding.viewModel?.refresh(false)
        }
        binding.viewModel?.refresh(true)
    }
}
