package app.niska.layout

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sytetix.config.AppIds

/**
 * Flat list of entries in which header entries get a gray row with white text.
 */
class LabelAdapter(
    private val items: List<SectionRegistry.ListEntry>
) :
    RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    // --- ViewHolder Definition ---
    // Holds standard views for each label item
    inner class LabelViewHolder(val textView: TextView) :
        RecyclerView.ViewHolder(textView) {
        override fun toString(): String {
            return super.toString() + " '" + textView.text + "'"
        }
    }

    // --- RecyclerView.Adapter Methods ---

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // 0 marks a header and 1 a normal row; onCreateViewHolder styles by this value.
        return if (!item.header) 1 else 0;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflate the generic TextView layout for standard items
        val view = inflater.inflate(
            AppIds.labelItem,
            parent, false
        ) as TextView

        // Ensure layout params are set for stacking
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Header rows (view type 0) are drawn inverted
        if(viewType == 0){
            view.setBackgroundColor(Color.GRAY)
            view.setTextColor(Color.WHITE)
        }
        else {
            view.setBackgroundColor(Color.WHITE)
        }

        return LabelViewHolder(view)
    }

    override fun onBindViewHolder(holder: LabelViewHolder, pos: Int) {
        val item = items[pos]

        // Bind the label text
        holder.textView.text = item.content
    }

    override fun getItemCount(): Int = items.size


}
