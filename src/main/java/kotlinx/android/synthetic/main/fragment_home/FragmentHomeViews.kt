/*
 * Extension properties on any Fragment that look up views of the fragment_home layout by id on
 * every access, with no caching. Each one first asserts that the fragment has a view and then that
 * the id was found. Reading one before onCreateView, after the view is destroyed, or from a
 * fragment whose layout lacks that id therefore throws a NullPointerException. The generic
 * findViewById call takes its view type from the property's declared type, so a mismatched type
 * fails with a ClassCastException where the property is read.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evnetia.groupsmssender.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

// The views of fragment_home that ComposeFragment uses, as the retired synthetic plugin gave them:
// each is found in the fragment's view (findViewById is annotated nullable in the framework).

val Fragment.checkboxDevicesLayout: LinearLayout get() = view!!.findViewById(R.id.checkboxDevicesLayout)!!
val Fragment.checkboxContactsLayout: LinearLayout get() = view!!.findViewById(R.id.checkboxContactsLayout)!!
val Fragment.checkboxMessagesLayout: LinearLayout get() = view!!.findViewById(R.id.checkboxMessagesLayout)!!
val Fragment.checkboxPreviewMessageLayout: LinearLayout get() = view!!.findViewById(R.id.checkboxPreviewMessageLayout)!!

/**
 * The checkboxes have their own ids, separate from their layouts, so the layout and the box are
 * different views.
 */
val Fragment.checkboxDevices: CheckBox get() = view!!.findViewById(R.id.checkboxDevices)!!
val Fragment.checkboxContacts: CheckBox get() = view!!.findViewById(R.id.checkboxContacts)!!
val Fragment.checkboxMessages: CheckBox get() = view!!.findViewById(R.id.checkboxMessages)!!
val Fragment.checkboxPreviewMessage: CheckBox get() = view!!.findViewById(R.id.checkboxPreviewMessage)!!

/**
 * Lines and layouts come in the same four steps: devices, contacts, messages and preview.
 */
val Fragment.deviceLine: LinearLayout get() = view!!.findViewById(R.id.deviceLine)!!
val Fragment.contactLine: LinearLayout get() = view!!.findViewById(R.id.contactLine)!!
val Fragment.messageLine: LinearLayout get() = view!!.findViewById(R.id.messageLine)!!
val Fragment.previewLine: LinearLayout get() = view!!.findViewById(R.id.previewLine)!!

val Fragment.layoutDevices: LinearLayout get() = view!!.findViewById(R.id.layoutDevices)!!
val Fragment.layoutContacts: LinearLayout get() = view!!.findViewById(R.id.layoutContacts)!!
val Fragment.layoutMessages: LinearLayout get() = view!!.findViewById(R.id.layoutMessages)!!
val Fragment.layoutPreview: LinearLayout get() = view!!.findViewById(R.id.layoutPreview)!!

/**
 * Each read searches the view tree again, so a caller that needs one of these views repeatedly
 * should keep the result in a local variable.
 */
val Fragment.contactsRecyclerView: RecyclerView get() = view!!.findViewById(R.id.contactsRecyclerView)!!
val Fragment.noContact: TextView get() = view!!.findViewById(R.id.noContact)!!
val Fragment.contactsFab: FloatingActionButton get() = view!!.findViewById(R.id.contactsFab)!!

val Fragment.messageBox: EditText get() = view!!.findViewById(R.id.messageBox)!!
val Fragment.charactersCount: TextView get() = view!!.findViewById(R.id.charactersCount)!!
val Fragment.messageAttachment: ImageView get() = view!!.findViewById(R.id.messageAttachment)!!

val Fragment.previewRecyclerView: RecyclerView get() = view!!.findViewById(R.id.previewRecyclerView)!!
val Fragment.noPreview: TextView get() = view!!.findViewById(R.id.noPreview)!!

/**
 * One button serves every step; its text changes from Next to Send on the preview step.
 */
val Fragment.nextAndSend: Button get() = view!!.findViewById(R.id.nextAndSend)!!
