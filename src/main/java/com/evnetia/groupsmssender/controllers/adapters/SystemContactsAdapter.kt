/*
 * Shows phone contacts in a RecyclerView, with filtering, query highlighting and a
 * multiple-selection mode. Two lists are held: backupContacts is the full list the filter always
 * searches, and contacts is what is shown, replaced whenever a filter result is published. A
 * selection is written to both lists, so it survives later filtering. While binding, the adapter
 * reads ContactsFragment's shared selection mode and search box. It reports taps, mode changes and
 * list swaps through ContactsListener. publishResults calls no notify method itself; it only calls
 * onContactsChanged.
 */
package com.evnetia.groupsmssender.controllers.adapters

import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.model.SystemContact
import com.evnetia.groupsmssender.controllers.fragments.ContactsFragment
import com.evnetia.groupsmssender.utils.CropCircleTransformation
import java.util.Locale

class SystemContactsAdapter(context: Context,
                            private var contacts: MutableList<SystemContact>,
                            private val backupContacts: List<SystemContact>,
                            private val itemClick: ContactsListener) :
    RecyclerView.Adapter<SystemContactsAdapter.ContactViewHolder>(), Filterable {

    private val highlightSpan = BackgroundColorSpan(Color.parseColor("#FFD54F"))

    /**
     * Every contact icon shows ic_contacts while it loads or when loading fails, and it is cropped
     * to a circle.
     */
    private val requestOptions = RequestOptions().
    placeholder(R.drawable.ic_contacts).
    error(R.drawable.ic_contacts).
    transform(CropCircleTransformation())

    /**
     * Created once from the adapter's context, so the options above apply to every icon load in
     * bind.
     */
    private val glide = Glide.with(context).setDefaultRequestOptions(requestOptions)

    /**
     * Used for the 100 ms buzz on a long press.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    private val inflater = LayoutInflater.from(context)

    /**
     * Counts the shown list, so the count changes when a filter result is published.
     */
    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = inflater.inflate(R.layout.system_contacts_holder, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // An empty query shows backupContacts itself again. This runs off the main thread,
                // so the list that is shown is left untouched here.
                if (constraint.isNullOrEmpty()) {
                    filterResults.count = backupContacts.size
                    // The shown list then becomes the very same object as backupContacts, so
                    // updateSelection writes the same entry twice until the next non-empty query.
                    filterResults.values = backupContacts
                } else {
                    val filteredContacts: MutableList<SystemContact> = mutableListOf()
                    // Query and fields are lowered in the default locale, so "AN" becomes "an" and
                    // matches "Ann". Spaces are compared as typed, so "0101" matches "555 0101"
                    // but "5550101" does not.
                    val filterPattern = constraint.toString().lowercase(Locale.getDefault())
                    // Matching always scans backupContacts, so narrowing a query never depends on
                    // the previous filter's result. A name or number matches on a case-insensitive
                    // substring.
                    for (position in backupContacts.indices) {
                        val contactName = backupContacts[position].name
                        val contactNumber = backupContacts[position].number
                        if (contactName.lowercase(Locale.getDefault()).contains(filterPattern) ||
                            contactNumber.lowercase(Locale.getDefault()).contains(filterPattern)) {
                            // The shown entries are copies. updateSelection finds the original
                            // through indexOf, which depends on SystemContact equality rather
                            // than identity.
                            filteredContacts.add(backupContacts[position].copy())
                        }
                    }
                    filterResults.count = filteredContacts.size
                    filterResults.values = filteredContacts
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.let {
                    // This swaps the list reference. Null results keep the current list, and the
                    // listener is notified either way.
                    contacts = it.values as MutableList<SystemContact>
                }
                itemClick.onContactsChanged()
            }
        }
    }

    /**
     * The callbacks to the adapter's host: a tap outside selection mode, entering selection mode
     * by long press, and each published filter result.
     */
    interface ContactsListener {
        fun onContactClick(contact: SystemContact)

        fun onSelectionModeChanged(selectionMode: Boolean)

        fun onContactsChanged()
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Example: key "an" and value "Ann" give index 0, so "An" is spanned from 0 to 2.
         */
        private fun highlightMatch(key: String, value: String): Spannable {
            val spannableValue = SpannableString(value)
            // Only the first case-insensitive occurrence of the query is highlighted.
            val index = value.indexOf(key, ignoreCase = true)
            if (value.contains(key, ignoreCase = true) && index != -1) {
                spannableValue.setSpan(highlightSpan,
                    index,
                    index + key.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableValue
        }

        // Keeps the checked state of the backup list in sync with the shown list
        private fun updateSelection(position: Int, select: Boolean) {
            // The backup entry is updated first, so its checked state survives the next filter.
            // The shown contact must have an equal entry in backupContacts, otherwise indexOf
            // gives -1 and indexing fails.
            backupContacts[backupContacts.indexOf(contacts[position])].isChecked = select
            contacts[position].isChecked = select
        }

        /**
         * Every view and listener is set again on each bind, because holders are reused. The
         * listeners capture position as it was at bind time.
         */
        fun bind(position: Int) {
            with(itemView) {
                // Loading into the same ImageView lets Glide replace any earlier request still
                // running on this recycled view.
                glide.load(contacts[position].icon)
                    .into(findViewById<ImageView>(R.id.contactIcon))
                findViewById<CheckBox>(R.id.selectContact).run {
                    // The checkbox is visible only in multiple mode, but its checked state always
                    // comes from the shown contact.
                    visibility = if (ContactsFragment.isMultiple()) View.VISIBLE else View.GONE
                    isChecked = contacts[position].isChecked
                }
                // Plain text is shown while the search box is empty. Otherwise the query is
                // highlighted in both name and number.
                if (ContactsFragment.searchInput.text.isEmpty()) {
                    findViewById<TextView>(R.id.contactName).text = contacts[position].name
                    findViewById<TextView>(R.id.contactNumber).text = contacts[position].number
                } else {
                    findViewById<TextView>(R.id.contactName).text =
                        highlightMatch(ContactsFragment.searchInput.text.toString(), contacts[position].name)
                    findViewById<TextView>(R.id.contactNumber).text =
                        highlightMatch(ContactsFragment.searchInput.text.toString(), contacts[position].number)
                }
                // A long press always turns multiple mode on and selects this row, even when the
                // mode is already on.
                setOnLongClickListener {
                    ContactsFragment.setMultiple(true)
                    vibrator.vibrate(100L)
                    itemClick.onSelectionModeChanged(ContactsFragment.isMultiple())
                    updateSelection(position, true)
                    // Returning false leaves the long press unconsumed, so releasing the finger
                    // can still be delivered as a click. In multiple mode that click toggles the
                    // checkbox.
                    false
                }
                // Setting isChecked during bind fires the listener left from the holder's previous
                // bind, because it is replaced only here. isPressed is false then, so that change
                // is ignored. Only a change the user pressed counts.
                findViewById<CheckBox>(R.id.selectContact).setOnCheckedChangeListener { view, isChecked ->
                    if (view.isPressed && ContactsFragment.isMultiple()) {
                        updateSelection(position, isChecked)
                    }
                }
                // Outside multiple mode a tap reports the shown contact; inside it, the tap
                // toggles the checkbox.
                setOnClickListener {
                    if (ContactsFragment.isMultiple()) {
                        findViewById<CheckBox>(R.id.selectContact).run {
                            // Marking the checkbox pressed makes the performClick below pass the
                            // isPressed check in its change listener, so a row tap updates the
                            // selection. It is released again, so a later rebind of this row does
                            // not pass that check.
                            isPressed = true
                            performClick()
                            isPressed = false
                        }
                    } else {
                        itemClick.onContactClick(contacts[position])
                    }
                }
            }
        }
    }
}
