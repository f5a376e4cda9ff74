/*
 * Drives a four-step compose screen (devices, contacts, messages, preview) where the user builds a
 * recipient list, writes one message with optional field tokens, previews one row per recipient
 * and hands the result to SendSmsActivity as JSON. onViewCreated wires views, adapters and
 * listeners in a fixed order, seeds three placeholder rows, then applies any launch arguments. The
 * contacts and previewContacts lists are shared by reference with their RecyclerView adapters, so
 * each change to them is followed by a notifyDataSetChanged through refreshContactList or
 * updatePreviewVisibility. Contacts, groups and templates are picked in other fragments added on
 * the back stack with this fragment as target, and onActivityResult handles their results by
 * request code 102, 103 or 106. The Next button opens one section at a time and, once the preview
 * is built, becomes Send.
 */
package com.evnetia.groupsmssender.controllers.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.model.SystemContact
import com.evnetia.groupsmssender.controllers.activities.SendSmsActivity
import com.evnetia.groupsmssender.controllers.adapters.ContactsAdapter
import com.evnetia.groupsmssender.controllers.adapters.PreviewMessageAdapter
import com.evnetia.groupsmssender.room.b.ContactDto
import com.evnetia.groupsmssender.utils.SwipeUnderlayHelper
import kotlinx.android.synthetic.main.fragment_home.*

class ComposeFragment : BaseFragment() {

    // Step that the Next button last moved to. findVisibleSection leaves it unchanged when no
    // section is expanded, so Next then goes to that same step again.
    private var lastStep = 0
    // Row of contacts that the edit dialog last opened for. When a single contact comes back from
    // the picker (code 102), the edit dialog is reopened for this row.
    private var editIndex = 0
    // Placeholder text shown in empty rows. A row whose name or number equals it counts as
    // unfilled, is left out of the preview and opens a blank edit dialog. It is set at the end of
    // setupViews, so setupViews must run before addDefaultContacts.
    private lateinit var defaultText: String

    // Recipient rows, shared by reference with ContactsAdapter. Rows are edited in place, and each
    // edit is followed by refreshContactList.
    private val contacts: ArrayList<ContactDto> = ArrayList()
    // One row per filled contact, carrying the final message. buildPreview rebuilds it,
    // PreviewMessageAdapter shows it and sendSms serializes it.
    private val previewContacts: ArrayList<ContactDto> = ArrayList()
    // Tokens such as <FIELD_NAME> added through the field dialog, each kept once. finalMessage
    // replaces them for the preview.
    private val fieldNames: ArrayList<String> = ArrayList()

    // These three lists are parallel by index: 0 devices, 1 contacts, 2 messages, 3 preview.
    // showStep and findVisibleSection rely on that order.
    private val sectionLayouts: ArrayList<View> = ArrayList()
    private val sectionLines: ArrayList<View> = ArrayList()
    private val sectionCheckBoxes: ArrayList<CheckBox> = ArrayList()

    // Limit in bytes of the UTF-8 text from toByteArray, not in characters. It allows 900 one-byte
    // letters but only 450 letters that need two bytes each.
    private val maxSmsBytes = 900

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    // Order matters here. setupViews sets defaultText and fills the section lists.
    // setupRecyclerViews attaches the adapters that refreshContactList notifies. Listeners are
    // added after the first showStep, so that call does not fire them. Arguments are applied last,
    // so templates and group contacts land after the placeholder rows.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupRecyclerViews()
        setupListeners()
        addDefaultContacts()
        if (arguments != null) {
            loadArguments()
        }
    }

    // Handles results from the pickers this fragment opened as target: 102 for contacts, 103 for a
    // template, 106 for a group. A result without RESULT_OK, or with null data, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    102 -> {

                        // A multi-pick returns a JSON array of SystemContact. Each one is appended
                        // unless an equal ContactDto is already listed.
                        if (data.hasExtra("SELECTED_CONTACTS")) {
                            val contactString = data.getStringExtra("SELECTED_CONTACTS")
                            val systemContactsArray =
                                Gson().fromJson(contactString, Array<SystemContact>::class.java)
                            systemContactsArray.forEach { systemContact ->
                                addContactEntry(systemContact.icon, systemContact.name, systemContact.number)
                            }

                        } else if (data.hasExtra("SINGLE_CONTACT")) {
                            // A single pick comes from the edit dialog's pick link. The dialog is
                            // reopened for row editIndex, prefilled with the chosen contact and
                            // its icon, and nothing is written until the user confirms.
                            val contactString = data.getStringExtra("SINGLE_CONTACT")
                            val systemContact =
                                Gson().fromJson(contactString, SystemContact::class.java)
                            showEditContactDialog(
                                editIndex, systemContact.icon, systemContact.name, systemContact.number
                            )
                        }
                    }
                    // A template changes only the message, so this branch returns before
                    // refreshContactList.
                    103 -> {
                        val template = data.getStringExtra("template_to_use")
                        insertTemplate(template)
                        return
                    }
                    106 -> {

                        // Without this extra the list stays as it is and is not refreshed.
                        if (!data.hasExtra("GROUP_CONTACTS"))
                            return

                        val contactsArrayString = data.getStringExtra("GROUP_CONTACTS")
                        // TypeToken keeps the List<ContactDto> element type for Gson; a plain
                        // class literal would lose it to erasure.
                        val contactsArrayListType = object : TypeToken<List<ContactDto>>() {}.type
                        val savedContacts = Gson().fromJson<List<ContactDto>>(
                            contactsArrayString, contactsArrayListType
                        )
                        savedContacts.forEach { contact ->
                            addContactEntry(contact.icon, contact.name, contact.number)
                        }
                    }
                    else -> return
                }

                // Only the 102 and 106 branches reach this line.
                refreshContactList()
            }
        }
    }

    // A template argument takes priority, so when both keys are present the group contacts are
    // ignored. Group contacts are appended after the three placeholder rows.
    private fun loadArguments() {
        if (arguments!!.containsKey("template_to_use")) {
            insertTemplate(arguments!!.getString("template_to_use")!!)
        } else {
            if (arguments!!.containsKey("GROUP_CONTACTS")) {
                Gson().fromJson<List<ContactDto>>(
                    arguments!!.getString("GROUP_CONTACTS"), object : TypeToken<List<ContactDto>>() {}.type
                ).forEach { contact -> addContactEntry(contact.icon, contact.name, contact.number) }
                refreshContactList()
            }
        }
    }

    // Collects the four sections and opens the contacts step. It then installs the byte-limit
    // filter and, for non-premium users, seeds the message with the required suffix.
    private fun setupViews() {

        // Cleared first, so calling this again does not append a second set of views.
        sectionLayouts.clear()
        sectionLines.clear()
        sectionCheckBoxes.clear()

        sectionLayouts.addAll(
            arrayOf(
                layoutDevices,
                layoutContacts,
                layoutMessages,
                layoutPreview
            )
        )

        sectionLines.addAll(
            arrayOf(
                deviceLine,
                contactLine,
                messageLine,
                previewLine
            )
        )

        sectionCheckBoxes.addAll(
            arrayOf(
                checkboxDevices,
                checkboxContacts,
                checkboxMessages,
                checkboxPreviewMessage
            )
        )


        // Opens step 1 (contacts) and shows the check icon on the devices line. This runs before
        // setupListeners, so the checkbox changes it makes fire no listener, and showStep sets the
        // visibility itself.
        showStep(1)

        // Rejects further input once the message exceeds the byte limit
        messageBox.filters = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // This measures the text as it would be after the edit, so neither typing nor a
                // paste can carry it past maxSmsBytes.
                val resultText = dest.toString().replaceRange(dstart, dend, source.toString().substring(start, end))
                if (resultText.toByteArray().size > maxSmsBytes) {
                    showToast(resources.getString(R.string.max_limit_reached))
                    // An empty result drops all of the inserted text, so the edit is refused as a
                    // whole rather than cut to fit. For example, pasting 20 bytes when 890 are
                    // used adds nothing.
                    return ""
                }
                // Null accepts the source text unchanged.
                return null
            }
        })

        // For non-premium users the message starts as just the suffix text. The watcher in
        // setupListeners puts it back if it is removed.
        if (!prefs.isPremium()) {
            messageBox.setText(resources.getString(R.string.free_sms_suffix))
        }

        // Shows the byte count, the same unit as maxSmsBytes, not the character count.
        charactersCount.text = messageBox.text.toString().toByteArray().size.toString()
        defaultText = resources.getString(R.string.slideToEdit)
    }

    // Each checkbox expands or collapses its own section. Tapping the surrounding row calls
    // performClick, which toggles the checkbox and fires the same listener.
    private fun setupListeners() {

        checkboxDevices.setOnCheckedChangeListener { _, isChecked ->
            setViewVisible(isChecked, layoutDevices)
        }

        checkboxContacts.setOnCheckedChangeListener { _, isChecked ->
            setViewVisible(isChecked, layoutContacts)
        }

        checkboxMessages.setOnCheckedChangeListener { _, isChecked ->
            setViewVisible(isChecked, layoutMessages)
        }

        // Checking the preview rebuilds it and sets the button to Send. Unchecking it restores
        // Next, so showStep changes steps again instead of sending.
        checkboxPreviewMessage.setOnCheckedChangeListener { _, isChecked ->
            setViewVisible(isChecked, layoutPreview)

            if (isChecked) {
                buildPreview()
            } else {
                nextAndSend.text = resources.getString(R.string.next)
            }
        }

        checkboxDevicesLayout.setOnClickListener { checkboxDevices.performClick() }
        checkboxContactsLayout.setOnClickListener { checkboxContacts.performClick() }
        checkboxMessagesLayout.setOnClickListener { checkboxMessages.performClick() }
        checkboxPreviewMessageLayout.setOnClickListener { checkboxPreviewMessage.performClick() }

        // Opens the step after the first expanded section. When the button reads Send, showStep
        // sends instead.
        nextAndSend.setOnClickListener { showStep(findVisibleSection()) }
        contactsFab.setOnClickListener { showImportDialog() }
        messageAttachment.setOnClickListener { showInsertDialog() }

        messageBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (!prefs.isPremium()) {
                        // If any part of the suffix is deleted, the whole text is replaced with
                        // the suffix alone, and the rest of the message goes with it. The setText
                        // call re-enters this watcher, which then finds the suffix and stops.
                        if (!s.contains(resources.getString(R.string.free_sms_suffix))) {
                            messageBox.setText(resources.getString(R.string.free_sms_suffix))
                        }
                    }
                }
                // Recounted on every change, including after the reset above.
                charactersCount.text = messageBox.text.toString().toByteArray().size.toString()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun setViewVisible(isVisible: Boolean, view: View) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Rows that still hold the placeholder in name or number are skipped, so the preview can be
    // empty even while three rows are listed. Each kept row becomes a new ContactDto with the
    // current finalMessage, and contacts itself is not changed.
    private fun buildPreview() {

        previewContacts.clear()
        for (contact in contacts) {
            if (contact.name != defaultText && contact.number != defaultText)
                previewContacts.add(
                    ContactDto(
                        icon = contact.icon,
                        name = contact.name,
                        number = contact.number,
                        message = finalMessage
                    )
                )
        }

        nextAndSend.text = resources.getString(R.string.send)
        updatePreviewVisibility()
    }

    // Shows or hides the empty label, then notifies the preview adapter. setupRecyclerViews must
    // already have set that adapter.
    private fun updatePreviewVisibility() {
        if (previewContacts.isEmpty()) {
            noPreview.visibility = View.VISIBLE
        } else {
            noPreview.visibility = View.GONE
        }
        previewRecyclerView.adapter!!.notifyDataSetChanged()
    }

    // Field placeholders are shown as "Edit Field" in the preview
    private val finalMessage: String
        get() {
            // Computed afresh on each read, so it reflects the message box at the moment
            // buildPreview runs.
            var finalMessage = messageBox.text.toString().trim()
            for (fieldName in fieldNames) {
                // Each field name is replaced as plain text. For example, "Hi <FIELD_NAME> there"
                // becomes "Hi Edit Field there". The text is trimmed before replacement.
                finalMessage = finalMessage.replace(fieldName, "Edit Field")
            }
            return finalMessage
        }


    // The swipe helper is created for its effect on contactsRecyclerView and is not stored. Its
    // Delete and Edit buttons receive the position of the swiped row, which indexes contacts
    // directly.
    private fun setupRecyclerViews() {

        contactsRecyclerView.layoutManager = LinearLayoutManager(
            baseActivity, LinearLayoutManager.VERTICAL, false
        )
        contactsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                baseActivity, LinearLayoutManager.VERTICAL
            )
        )
        object : SwipeUnderlayHelper(baseActivity, contactsRecyclerView) {
            override fun createUnderlayButtons(
                viewHolder: RecyclerView.ViewHolder?,
                underlayButtons: MutableList<SwipeUnderlayHelper.UnderlayButton>
            ) {
                underlayButtons.add(
                    SwipeUnderlayHelper.UnderlayButton(baseActivity, "Delete", 0,
                        Color.parseColor("#d50000"),
                        object : SwipeUnderlayHelper.UnderlayButtonListener {
                            override fun onClick(pos: Int) {
                                removeContact(pos)
                            }
                        })
                )
                underlayButtons.add(
                    SwipeUnderlayHelper.UnderlayButton(baseActivity, "Edit", 0,
                        Color.parseColor("#FF6F00"),
                        object : SwipeUnderlayHelper.UnderlayButtonListener {
                            override fun onClick(pos: Int) {
                                // Placeholder rows open an empty dialog. Real rows are prefilled,
                                // with their stored icon, so saving keeps it.
                                if (contacts[pos].name == defaultText || contacts[pos].number == defaultText)
                                    showEditContactDialog(pos)
                                else
                                    showEditContactDialog(
                                        pos, contacts[pos].icon ?: "", contacts[pos].name, contacts[pos].number
                                    )
                            }
                        })
                )
            }
        }

        contactsRecyclerView.adapter = ContactsAdapter(baseActivity, contacts)
        // The add button hides while the list scrolls and shows again once scrolling stops.
        contactsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    contactsFab.show()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Because && binds tighter than ||, this reads dy > 0 || (dy < 0 && shown). Any
                // downward scroll hides the button; an upward scroll hides it only while it is
                // shown.
                if (dy > 0 || dy < 0 && contactsFab.isShown) {
                    contactsFab.hide()
                }
            }
        })

        previewRecyclerView.layoutManager = LinearLayoutManager(
            baseActivity, LinearLayoutManager.VERTICAL, false
        )
        previewRecyclerView.addItemDecoration(
            DividerItemDecoration(
                baseActivity, LinearLayoutManager.VERTICAL
            )
        )
        previewRecyclerView.adapter = PreviewMessageAdapter(baseActivity, previewContacts)
    }

    // Each choice starts its own flow and then dismisses the chooser. Manual entry adds the row
    // directly; phone and group picks arrive later through onActivityResult.
    private fun showImportDialog() {
        val importDialog = createDialog(R.layout.dialog_import_contacts)
        importDialog.findViewById<LinearLayout>(R.id.importManually).setOnClickListener {
            showAddContactDialog()
            importDialog.dismiss()
        }

        importDialog.findViewById<LinearLayout>(R.id.importFromPhone).setOnClickListener {
            // true asks the picker for several contacts. They are handled by the SELECTED_CONTACTS
            // branch of code 102.
            openContactPicker(true)
            importDialog.dismiss()
        }

        importDialog.findViewById<LinearLayout>(R.id.importFromGroup).setOnClickListener {
            openGroupPicker()
            importDialog.dismiss()
        }

        // These two entries only close the dialog.
        importDialog.findViewById<LinearLayout>(R.id.importFromCsv).setOnClickListener { importDialog.dismiss() }
        importDialog.findViewById<LinearLayout>(R.id.importFromExcel).setOnClickListener { importDialog.dismiss() }

        importDialog.show()

    }

    // A picked template comes back as code 103 and is inserted at the cursor. The field option
    // opens the token builder.
    private fun showInsertDialog() {
        val insertDialog = createDialog(R.layout.dialog_insert_into_messages)
        insertDialog.findViewById<LinearLayout>(R.id.insertTemplate).setOnClickListener {
            showTemplatePicker(true)
            insertDialog.dismiss()
        }
        insertDialog.findViewById<LinearLayout>(R.id.insertField).setOnClickListener {
            insertDialog.dismiss()
            showFieldDialog()
        }
        insertDialog.show()
    }

    // Builds a token of the form <FIELD_X> from the typed name and inserts it at the cursor,
    // followed by a space.
    private fun showFieldDialog() {
        val fieldDialog = createDialog(R.layout.dialog_insert_field)
        fieldDialog.findViewById<TextView>(R.id.finalFieldName).text = "<FIELD_>"
        // AllCaps is appended to any filters the layout defines. Typing "name" therefore gives
        // NAME, and the label shows <FIELD_NAME>.
        fieldDialog.findViewById<EditText>(R.id.fieldEditText).filters =
            fieldDialog.findViewById<EditText>(R.id.fieldEditText).filters + InputFilter.AllCaps()
        fieldDialog.findViewById<EditText>(R.id.fieldEditText).addTextChangedListener(FieldNameWatcher(fieldDialog))

        fieldDialog.show()

        fieldDialog.findViewById<Button>(R.id.cancelFieldDialog).setOnClickListener {
            fieldDialog.dismiss()
            // Cancel goes back to the insert chooser rather than closing the flow.
            showInsertDialog()
        }
        fieldDialog.findViewById<Button>(R.id.addField).setOnClickListener {
            val finalFieldName = fieldDialog.findViewById<TextView>(R.id.finalFieldName).text.toString().trim()
            // Inserted at selectionStart. A selected range is not replaced; the token goes in
            // front of it.
            messageBox.text
                .insert(messageBox.selectionStart, "$finalFieldName ")
            // Inserting the same token again adds it to the message again, but the name is
            // recorded only once.
            if (!fieldNames.contains(finalFieldName))
                fieldNames.add(finalFieldName)
            fieldDialog.dismiss()
        }
    }

    // Three placeholder rows give the user slots to fill by swiping to Edit.
    private fun addDefaultContacts() {
        for (index in 0..2) {
            contacts.add(ContactDto(name = defaultText, number = defaultText))
        }
        refreshContactList()
    }

    // Skips an entry equal, by ContactDto.equals, to one already listed. Callers must call
    // refreshContactList afterwards.
    private fun addContactEntry(icon: String?, name: String, number: String) {
        val contactDto = ContactDto(icon = icon, name = name, number = number)
        if (contacts.contains(contactDto)) return
        contacts.add(contactDto)
    }

    // Both fields are required. The number is checked first, so when both are empty only its error
    // shows. Rows added by hand get an empty icon.
    private fun showAddContactDialog() {
        val addContactDialog = createDialog(R.layout.dialog_add_manually)
        val addContactEditorListener = AddContactEditorListener(addContactDialog)
        // One listener serves both fields: the action key on number moves focus to name, and the
        // action key on name submits.
        addContactDialog.findViewById<EditText>(R.id.addNumber).setOnEditorActionListener(addContactEditorListener)
        addContactDialog.findViewById<EditText>(R.id.addName).setOnEditorActionListener(addContactEditorListener)
        addContactDialog.findViewById<Button>(R.id.addContact).setOnClickListener {
            val addNumber = addContactDialog.findViewById<EditText>(R.id.addNumber).text.toString().trim()
            val addName = addContactDialog.findViewById<EditText>(R.id.addName).text.toString().trim()

            if (addNumber.isEmpty()) {
                addContactDialog.findViewById<EditText>(R.id.addNumber).error =
                    resources.getString(R.string.field_empty)
                return@setOnClickListener
            }

            if (addName.isEmpty()) {
                addContactDialog.findViewById<EditText>(R.id.addName).error = resources.getString(R.string.field_empty)
                return@setOnClickListener
            }

            addContactEntry("", addName, addNumber)
            refreshContactList()
            addContactDialog.dismiss()
        }
        addContactDialog.show()
    }

    // The default values leave the fields blank for placeholder rows. The icon passed in is the
    // one saved, so a contact picked through pickContact brings its own icon.
    private fun showEditContactDialog(position: Int, icon: String = "", name: String = "", number: String = "") {
        val updateContactDialog = createDialog(R.layout.dialog_edit_contact)
        val editorListener = UpdateContactEditorListener(updateContactDialog)
        updateContactDialog.findViewById<EditText>(R.id.updateNumber).setText(number)
        updateContactDialog.findViewById<EditText>(R.id.updateName).setText(name)
        updateContactDialog.findViewById<EditText>(R.id.updateNumber).setOnEditorActionListener(editorListener)
        updateContactDialog.findViewById<EditText>(R.id.updateName).setOnEditorActionListener(editorListener)

        // Opens the single-contact picker. Its result reopens this dialog for row editIndex
        // through onActivityResult.
        updateContactDialog.findViewById<TextView>(R.id.pickContact).setOnClickListener {
            openContactPicker(false)
            updateContactDialog.dismiss()
        }

        updateContactDialog.findViewById<Button>(R.id.updateContact).setOnClickListener {
            val updateNumber = updateContactDialog.findViewById<EditText>(R.id.updateNumber).text.toString().trim()
            val updateName = updateContactDialog.findViewById<EditText>(R.id.updateName).text.toString().trim()

            if (updateNumber.isEmpty()) {
                updateContactDialog.findViewById<EditText>(R.id.updateNumber).error =
                    resources.getString(R.string.field_empty)
                return@setOnClickListener
            }

            if (updateName.isEmpty()) {
                updateContactDialog.findViewById<EditText>(R.id.updateName).error =
                    resources.getString(R.string.field_empty)
                return@setOnClickListener
            }

            // Updates the existing ContactDto in place. The adapter shows the change after
            // refreshContactList.
            contacts[position].icon = icon
            contacts[position].number = updateNumber
            contacts[position].name = updateName
            refreshContactList()
            updateContactDialog.dismiss()
        }
        updateContactDialog.show()

        // Recorded for the picker path, which reads editIndex when the single contact comes back.
        editIndex = position
    }

    // Removes the row at once and offers Undo, which puts the same object back at its old index.
    private fun removeContact(position: Int) {
        val removedItem = contacts.removeAt(position)
        refreshContactList()
        val snackbar = Snackbar.make(view!!, "Item Deleted", Snackbar.LENGTH_LONG)
        snackbar.setAction("Undo") {
            contacts.add(position, removedItem)
            refreshContactList()
        }
        snackbar.show()
    }

    // Shows the empty label when no rows remain, and tells ContactsAdapter that the whole list may
    // have changed.
    private fun refreshContactList() {
        if (contacts.isEmpty()) {
            noContact.visibility = View.VISIBLE
        } else {
            noContact.visibility = View.GONE
        }
        contactsRecyclerView.adapter!!.notifyDataSetChanged()
    }

    // Sends only the rows from the last buildPreview; an empty preview shows a toast and starts
    // nothing. The list goes to SendSmsActivity as a JSON array under FINAL_SMS_LIST.
    private fun sendSms() {
        if (previewContacts.isEmpty()) {
            showToast(resources.getString(R.string.preview_list_empty))
            return
        }
        val intent = Intent(baseActivity, SendSmsActivity::class.java)
        intent.putExtra("FINAL_SMS_LIST", Gson().toJson(previewContacts))
        startActivity(intent)
    }

    // Returns one past the index of the first expanded section. For example, with contacts open
    // (index 1) it returns 2, the messages step. With no section expanded it returns the previous
    // lastStep, which starts at 0.
    private fun findVisibleSection(): Int {
        for (index in sectionLayouts.indices) {
            if (sectionLayouts[index].visibility == View.VISIBLE) {
                lastStep = index + 1
                break
            }
        }
        return lastStep
    }

    // Each picker is added over this fragment in fragmentContainer, on the back stack, with this
    // fragment as target. Its request code is the one onActivityResult matches: 103 here, 102 for
    // contacts and 106 for groups.
    private fun showTemplatePicker(isPickupTemplate: Boolean) {
        val templateBundle = Bundle()
        templateBundle.putBoolean("IS_PICKUP_TEMPLATE", isPickupTemplate)
        val templatesFragment = TemplatesFragment()
        templatesFragment.arguments = templateBundle
        templatesFragment.setTargetFragment(this, 103)
        // add, not replace, keeps this fragment's view and state underneath while the picker is
        // shown.
        fragmentManager!!.beginTransaction().addToBackStack(null).add(R.id.fragmentContainer, templatesFragment).commit()
    }

    private fun openContactPicker(getMultiple: Boolean) {
        val pickerArgs = Bundle()
        pickerArgs.putBoolean("GET_MULTIPLE", getMultiple)
        val contactsFragment = ContactsFragment()
        contactsFragment.arguments = pickerArgs
        contactsFragment.setTargetFragment(this, 102)
        fragmentManager!!.beginTransaction().addToBackStack(null).add(R.id.fragmentContainer, contactsFragment).commit()
    }

    private fun openGroupPicker() {
        val groupArgs = Bundle()
        groupArgs.putBoolean("GET_GROUP_CONTACTS", true)
        val groupsFragment = GroupsFragment()
        groupsFragment.arguments = groupArgs
        groupsFragment.setTargetFragment(this, 106)
        fragmentManager!!.beginTransaction().addToBackStack(null).add(R.id.fragmentContainer, groupsFragment).commit()
    }

    // Inserts the template text at the cursor, then opens the messages step so the user sees it.
    private fun insertTemplate(template: String) {
        messageBox.text
            .insert(messageBox.selectionStart, template)
        showStep(2)
    }

    // Expands exactly one section and collapses the rest, unless the button already reads Send, in
    // which case the call sends instead.
    private fun showStep(step: Int) {

        if (nextAndSend.text == resources.getString(R.string.send)) {
            sendSms()
            return
        }

        // After setupListeners, unchecking also fires each checkbox's listener. Unchecking the
        // preview resets the button to Next, and checking it again at step 3 rebuilds the preview.
        for (index in sectionLayouts.indices) {
            sectionLayouts[index].visibility = View.GONE
            sectionCheckBoxes[index].isChecked = false
        }
        sectionLayouts[step].visibility = View.VISIBLE
        sectionCheckBoxes[step].isChecked = true


        // Shows the check icon on the line of the section before this one. Icons that are already
        // shown stay shown.
        if (step > 0) {
            sectionLines[step - 1].findViewById<ImageView>(R.id.checkIcon).visibility = View.VISIBLE
        }

        // Only the preview step (the last index) turns the button into Send. Next passes the
        // lastStep that findVisibleSection has just set, while a template opens messages (2).
        if (step == sectionLayouts.lastIndex) {
            nextAndSend.text = resources.getString(R.string.send)
        }
    }

    // Copies the typed field name into the <FIELD_...> label on every change. The Add button reads
    // that label, not the edit text.
    class FieldNameWatcher constructor(
        private val fieldDialog: Dialog
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            fieldDialog.findViewById<TextView>(R.id.finalFieldName).text =
                "<FIELD_${fieldDialog.findViewById<EditText>(R.id.fieldEditText).text}>"
        }
    }

    // Chains keyboard actions in the add dialog: from number, focus moves to name; from name, the
    // Add button is clicked, so its checks run.
    class AddContactEditorListener constructor(
        private val addContactDialog: Dialog
    ) : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView?, id: Int, event: KeyEvent?): Boolean {
            if (textView == addContactDialog.findViewById<EditText>(R.id.addNumber)) {
                addContactDialog.findViewById<EditText>(R.id.addName).requestFocus()
            } else if (textView == addContactDialog.findViewById<EditText>(R.id.addName)) {
                addContactDialog.findViewById<Button>(R.id.addContact).performClick()
            }
            // Returning false leaves the event unconsumed, so the default handling of the action
            // also runs.
            return false
        }
    }

    // Same chain for the edit dialog, ending at the Update button, whose checks run as on a tap.
    class UpdateContactEditorListener constructor(
        private val updateContactDialog: Dialog
    ) : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView?, id: Int, event: KeyEvent?): Boolean {
            if (textView == updateContactDialog.findViewById<EditText>(R.id.updateNumber)) {
                updateContactDialog.findViewById<EditText>(R.id.updateName).requestFocus()
            } else if (textView == updateContactDialog.findViewById<EditText>(R.id.updateName)) {
                updateContactDialog.findViewById<Button>(R.id.updateContact).performClick()
            }
            return false
        }
    }

}
