/*
 * Shows a swipeable gallery of the image URLs passed in the "image_urls" string-list extra, with a
 * dot indicator that follows the current page. The ViewPager2 gets an ImageGalleryAdapter over
 * those paths before DotsIndicatorAttacher links the indicator to it, and the edge-to-edge setup
 * then handles the root and main containers.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.BaseActivity
import app.ui.ImageGalleryAdapter
import app.ui.listeners.DotsIndicatorAttacher
import com.alvatix.isay.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import androidx.core.content.ContextCompat as ContextColors

class ImageGalleryActivity : BaseActivity() {

    lateinit var rootLayout: RelativeLayout
    lateinit var viewPager: ViewPager2
    lateinit var dotsIndicator: DotsIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_gallery)

        rootLayout = findViewById(R.id.root_layout)
        viewPager = findViewById(R.id.pager)
        dotsIndicator = findViewById(R.id.dotsIndicator)

        // A missing extra gives an empty list, so the pager shows no pages instead of failing.
        val imagePaths = intent.getStringArrayListExtra("image_urls") ?: emptyList()

        viewPager.adapter = ImageGalleryAdapter(
            activity = this,
            items = imagePaths
        )

        DotsIndicatorAttacher(0).attach(dotsIndicator, viewPager)

        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextColors.getColor(this, R.color.cutout_color),
            rootContainer = rootLayout,
            mainContainer = findViewById<View>(R.id.main_container)
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The safe call skips this when no action bar has been set.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
