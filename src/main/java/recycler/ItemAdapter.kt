package recycler

import androidx.recyclerview.widget.RecyclerView

/** The names the image gallery gives RecyclerView's adapter and view holder. */
typealias ItemAdapter = RecyclerView.Adapter<RecyclerView.ViewHolder>
typealias ItemHolder = RecyclerView.ViewHolder
