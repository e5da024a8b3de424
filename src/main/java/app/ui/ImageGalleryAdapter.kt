/*
 * Supplies the gallery rows, one per string in items, building ImageViewHolder rows and having
 * Glide load each string into the row's image.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.ImageGalleryActivity
import recycler.ItemAdapter
import recycler.ItemHolder

class ImageGalleryAdapter(
    val activity: ImageGalleryActivity,
    val items: List<String>
) : ItemAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ImageViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false)!!
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only ImageViewHolder.
        Glide.with(activity).load(items[position]).into((holder as ImageViewHolder).imageView)
    }
}
