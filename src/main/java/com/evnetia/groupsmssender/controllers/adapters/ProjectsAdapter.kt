/*
 * Shows a list of ProjectDto rows in a RecyclerView, each with its title, created and modified
 * times, a colour-coded progress figure and a delete icon. onCreateViewHolder inflates
 * projects_holder, and onBindViewHolder passes the row index to the holder's bind, which fills the
 * views from projects at that index. Taps on the row or its delete icon reach the
 * ProjectClickListener with that index only.
 */
package com.evnetia.groupsmssender.controllers.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.room.b.ProjectDto
import java.text.SimpleDateFormat
import java.util.Locale

class ProjectsAdapter(private val mContext: Context,
                      private val projects: List<ProjectDto>,
                      private val clickListener: ProjectClickListener
) : RecyclerView.Adapter<ProjectsAdapter.ProjectViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)

    /**
     * One formatter serves both timestamps in every row: day, abbreviated month in the device
     * locale, year, then a 12-hour time with an AM/PM marker.
     */
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy 'at' hh:mm:ss a", Locale.getDefault())

    override fun getItemCount(): Int = projects.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val view = inflater.inflate(R.layout.projects_holder, parent, false)
        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Callbacks get a row index, not a project, so the implementer must look it up in the same
     * list given to the adapter.
     */
    interface ProjectClickListener {
        fun onProjectClick(position: Int)

        fun onProjectDelete(position: Int)
    }

    inner class ProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Enlarges, bolds and colours the value part after the ':' according to the progress value
        private fun styleText(text: String): SpannableStringBuilder {
            val spannableString = SpannableStringBuilder(text)
            // With no ':' in the text, indexOf gives -1, so the styling covers the whole string.
            val startIndex = text.indexOf(":") + 1
            val endIndex = text.length
            spannableString.setSpan(RelativeSizeSpan(1.2f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Drops the last character and trims, e.g. "Progress: 40%" gives start 9, end 13,
            // substring " 40", then "40"; any non-numeric remainder makes toInt in
            // getProgressColor throw.
            val progress = text.substring(startIndex, endIndex - 1).trim()
            spannableString.setSpan(ForegroundColorSpan(getProgressColor(progress)),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        private fun getProgressColor(progress: String): Int {
            val rawProgress = progress.toInt()
            // Buckets are 0, 1–25, 26–50, 51–75 and 76–99; everything else, including 100, larger
            // values and negatives, gets the _100 colour.
            return when {
                rawProgress == 0 -> mContext.resources.getColor(R.color._0)
                rawProgress in 1..25 -> mContext.resources.getColor(R.color._1_to_25)
                rawProgress in 26..50 -> mContext.resources.getColor(R.color._26_to_50)
                rawProgress in 51..75 -> mContext.resources.getColor(R.color._51_to_75)
                rawProgress in 76..99 -> mContext.resources.getColor(R.color._75_to_99)
                else -> mContext.resources.getColor(R.color._100)
            }
        }

        fun bind(position: Int) {
            // Both listeners capture the position given to this bind call.
            itemView.setOnClickListener { clickListener.onProjectClick(position) }
            itemView.findViewById<TextView>(R.id.projectName).text = projects[position].title
            itemView.findViewById<TextView>(R.id.createdTime).text = mContext.getString(
                    R.string.created,
                    dateFormat.format(projects[position].createdTime))
            itemView.findViewById<TextView>(R.id.lastModified).text = mContext.getString(
                    R.string.modified,
                    dateFormat.format(projects[position].lastModified))
            itemView.findViewById<TextView>(R.id.projectProgress).text = styleText(
                    mContext.getString(R.string.project_progress, projects[position].progress, "%"))
            itemView.findViewById<ImageView>(R.id.projectDelete).setOnClickListener {
                clickListener.onProjectDelete(position)
            }
        }
    }
}
