/*
 * Shows the transaction history list. It binds the HistoryViewModel fetched from this fragment's
 * store and attaches an InfiniteScrollListener, which loads further pages through
 * binding.viewModel as the list scrolls.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alvatix.isay.R
import app.ui.binding.ItemListBaseBinding
import app.survey.BaseViewModel
import app.survey.HistoryViewModel

class TransactionsFragment : BaseViewModelFragment() {

    /**
     * Not private, because InfiniteScrollListener reads the bound view model through it. It is set
     * in onCreateView, so reading it before then throws.
     */
    lateinit var binding: ItemListBaseBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_transactions, container, false)

        // Look up the view model in this fragment's store under its default key
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = HistoryViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as BaseViewModel
        binding.viewModel = (viewModel as HistoryViewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Added after onCreateView has set binding. A new listener starts at page 1 with loading
        // set, so its first request comes only after the item count first grows.
        binding.itemList.addOnScrollListener(InfiniteScrollListener(this))
    }
}
