/*
 * Shows products in a grid. The redeem_column_count integer resource sets both the
 * GridLayoutManager span count and the spacing decoration, so the two agree on the number of
 * columns. The ProductViewModel is fetched under the default key and bound in onCreateView, and
 * the decoration is added afterwards in onViewCreated. Attaching and detaching are logged.
 */
package fragments

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.alvatix.isay.R
import app.ui.binding.ProductListBinding
import app.logging.Logger
import app.survey.BaseViewModel
import app.survey.ProductViewModel
import widget.GridSpacingItemDecoration

class RedeemFragment : BaseViewModelFragment() {

    private lateinit var binding: ProductListBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)

        Logger.log()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_redeem, container, false)

        // The same resource is read again for the decoration's spanCount in onViewCreated.
        val layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.redeem_column_count))
        binding.itemList.setLayoutManager(layoutManager)

        // Look up the view model in this fragment's store under its default key
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = ProductViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Default ViewModelProvider key, so this store gives back the same ProductViewModel
        // instance. Setting the base viewModel here, before onResume, lets the base class
        // subscribe to its events.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as BaseViewModel
        binding.viewModel = (viewModel as ProductViewModel)

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()

        Logger.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // No decoration is added when the fragment has no context.
        context?.let {
            val metrics = it.resources.displayMetrics
            // 8dp converted to pixels
            val spacing = (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * 8).toInt()
            binding.itemList.addItemDecoration(
                GridSpacingItemDecoration().also { decoration ->
                    decoration.spanCount = resources.getInteger(R.integer.redeem_column_count)
                    decoration.spacing = spacing
                })
        }
    }
}
