package com.google.android.gms.internal.measurement

import androidx.recyclerview.widget.DiffUtil

/**
 * Kind 1 (BindingUtils.updateRecyclerViewItems): the DiffUtil callback between the old list [c]
 * and the new list [b]; rows are the same item when they are the same object.
 */
class i3_2(
    @JvmField val kind: Int,
) : DiffUtil.Callback() {
    @JvmField var b: List<*> = emptyList<Any?>()

    @JvmField var c: List<*> = emptyList<Any?>()

    override fun getOldListSize(): Int = c.size

    override fun getNewListSize(): Int = b.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        c[oldItemPosition] === b[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        c[oldItemPosition] == b[newItemPosition]
}
