/*
 * Shows one product's detail screen: onCreate parses the product_id extra as a Long and hands it
 * to a factory that builds the ProductDetailViewModel. onPostCreate sets the toolbar title from
 * the view model's subtitle. It then subscribes to an Observable built over that subtitle, whose
 * two consumers wrap ProductDetailCallback instances pointing back at this activity. The resulting
 * Disposable is kept in subscription and disposed in onDestroy.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat as ContextColors
import app.data.ActionConsumer as ConsumerAction
import app.logging.Logger
import app.survey.ProductDetailViewModel
import app.transport.CallbackAdapter
import app.ui.BaseActivity
import app.ui.ProductDetailCallback
import app.ui.binding.RewardBaseBinding
import com.alvatix.isay.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import viewmodels.TimestampViewModelFactory

class ProductDetailActivity : BaseActivity() {

    lateinit var binding: RewardBaseBinding
    var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_detail)
        setupEdgeToEdge(window, ContextColors.getColor(this, R.color.cutout_color), binding.root, binding.balanceLayout)
        // Without the extra nothing inside runs, and onPostCreate only proceeds when
        // screenViewModel is a ProductDetailViewModel; a non-numeric id makes toLong throw.
        intent.getStringExtra("product_id")?.let { productID ->
            val timestamp = productID.toLong()
            val viewModel = ViewModelProvider(this, TimestampViewModelFactory(timestamp)).get(ProductDetailViewModel::class.java)
            screenViewModel = viewModel
            binding.viewModel = viewModel
            // LinkMovementMethod makes links in the name text respond to taps.
            binding.nameText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (screenViewModel as? ProductDetailViewModel)?.let { viewModel ->
            setToolbarTitle(viewModel.subtitle.get() ?: "")
            subscription = Observable.create(CallbackAdapter(viewModel.subtitle, 3)).subscribe(ConsumerAction(10, ProductDetailCallback(this, 0)), ConsumerAction(11, ProductDetailCallback(this, 1)))
        }
    }

    /** The product's title, once loaded, names the screen. */
    fun showResult(title: String) {
        setToolbarTitle(title)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the subtitle callbacks stop reaching this activity
        // once it is torn down.
        subscription?.dispose()
        subscription = null
        super.onDestroy()
    }

    companion object {
        const val defaultFlag = 0
    }
}
