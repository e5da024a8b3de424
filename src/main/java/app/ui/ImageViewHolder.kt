/*
 * Row holder that finds the ImageView with id imageView once, at construction.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import com.alvatix.isay.R
import recycler.ItemHolder

class ImageViewHolder(itemView: View) : ItemHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
}
