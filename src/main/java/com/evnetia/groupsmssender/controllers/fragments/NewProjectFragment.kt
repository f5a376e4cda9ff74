package com.evnetia.groupsmssender.controllers.fragments

import a.a.b.b_2
import a.a.d.d_2
import a.a.e_2
import a.a.k
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import com.evnetia.groupsmssender.AppIds
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.controllers.activities.HomeActivity
import com.evnetia.groupsmssender.room.b.ProjectDto
import com.evnetia.groupsmssender.utils.CryptoUtils
import java.util.concurrent.Callable

class NewProjectFragment : BaseFragment() {

    private val existingProjectNames = mutableListOf<String>()

    // Handle error for field
    private fun showFieldError(field: EditText, message: String) {
        field.error = p().getString(R.string.error)
        field.requestFocus()
        showSnackbar(message)
    }

    // Saves the project to the database, then opens it
    private fun saveProject(projectsDto: ProjectDto) {
        // Disable the create project button
        val btnCreateProject =
            u()!!.findViewById<Button>(AppIds.ViewIds.createProject)
        // Blocks repeated taps from inserting the same project twice. This path never re-enables
        // the button, because a successful save finishes the activity.
        btnCreateProject.isClickable = false

        val gson = Gson()

        // Log project data
        Log.e("EncryptedJson", gson.toJson(projectsDto))

        // Create the disposable for database insertion
        k.a(Callable { DB.getProjectsDao().insert(projectsDto) })
            .b(a.a.g.a_2.b())
            .a(a.a.a.b.a_2.a())
            .a(d_2<Unit> {
                openHomeActivity(projectsDto)
            }).a()
    }

    // Toggle visibility of password layout
    private fun setPasswordLayoutVisible(state: Boolean) {
        val passwordLayout =
            u()!!.findViewById<LinearLayout>(AppIds.ViewIds.passwordLayout)
        passwordLayout.visibility = if (state) View.VISIBLE else View.GONE
    }

    private fun bindListeners() {
        // Create project button click
        u()!!.findViewById<Button>(AppIds.ViewIds.createProject)
            .setOnClickListener {
                submitProject()
            }
        // Password checkbox holder click
        u()!!.findViewById<LinearLayout>(AppIds.ViewIds.passwordProjectedLayout)
            .setOnClickListener {
                // Forwards row taps to the checkbox so the whole row toggles it. This also fires
                // the checked-change listener that shows or hides the password fields.
                u()!!.findViewById<CheckBox>(AppIds.ViewIds.isPasswordProtected)
                    .performClick()
            }
        // Password project checkbox event
        u()!!.findViewById<CheckBox>(AppIds.ViewIds.isPasswordProtected)
            .setOnCheckedChangeListener { _, isChecked ->
                setPasswordLayoutVisible(isChecked)
            }
        // Show/hide password checkbox event
        u()!!.findViewById<CheckBox>(AppIds.ViewIds.showHidePassword)
            .setOnCheckedChangeListener { _, isChecked ->
                togglePasswordVisibility(
                    isChecked
                )
            }
    }

    // Function trigger when we submit new project
    private fun submitProject() {
        val projectName =
            u()!!.findViewById<EditText>(AppIds.ViewIds.projectName)
        val projectNameString = projectName.text.toString().trim()

        // Stays empty for unprotected projects. getEncryptedPassword passes an empty value through
        // unencrypted.
        var password = ""

        if (u()!!.findViewById<CheckBox>(AppIds.ViewIds.isPasswordProtected).isChecked) {
            val projectPassword =
                u()!!.findViewById<EditText>(AppIds.ViewIds.projectPassword)
            password = projectPassword.text.toString().trim()
        }

        // validateInput rereads the password field itself, but only when the checkbox is checked.
        if (validateInput(projectNameString)) {
            val encryptedPassword = getEncryptedPassword(password)
            val project = ProjectDto(title = projectNameString, password = encryptedPassword)
            saveProject(project)
        }
    }

    private fun loadExistingProjects() {
        DB.getProjectsDao().getAll()
            .b(a.a.g.a_2.a())
            .a(a.a.a.b.a_2.a())
            .a(object : e_2<List<ProjectDto>> {
                override fun a(d: b_2) {}

                override fun a(t: List<ProjectDto>) {
                    // Empty the existingProjectNames list so that it added new list
                    existingProjectNames.clear()

                    // The duplicate check is an exact, case-sensitive match of the trimmed input
                    // against these titles.
                    for (project in t) existingProjectNames.add(project.title)
                }

                override fun a(e: Throwable) {}

                override fun g_() {}

            })
    }

    private fun togglePasswordVisibility(isChecked: Boolean) {
        val projectPassword =
            u()!!.findViewById<EditText>(AppIds.ViewIds.projectPassword)

        projectPassword.transformationMethod = if (isChecked) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }

        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        projectPassword.setSelection(projectPassword.text.length)
    }

    private fun openHomeActivity(project: ProjectDto) {
        val intent = Intent(baseActivity, HomeActivity::class.java)
        intent.putExtra("projectDto", Gson().toJson(project))
        a(intent)
        // Finishing the host means Back does not return to the creation form.
        baseActivity.finish()
    }

    // Function to encrypt password string
    private fun getEncryptedPassword(passwordString: String): String {
        // A project without a password is stored with an empty string, not an encrypted one.
        return if (passwordString.isEmpty()) passwordString
        else CryptoUtils.encrypt(passwordString)
    }

    // Use this function to validate user input
    private fun validateInput(projectName: String): Boolean {
        // Checks run in order: empty name, duplicate name, then password only if protection is
        // checked. The first failure marks its field and stops.
        if (projectName.isEmpty()) {
            val projectNameField =
                u()!!.findViewById<EditText>(AppIds.ViewIds.projectName)
            showFieldError(projectNameField, p().getString(R.string.project_name_empty))
        } else if (existingProjectNames.contains(projectName)) {
            val projectNameField =
                u()!!.findViewById<EditText>(AppIds.ViewIds.projectName)
            showFieldError(projectNameField, p().getString(R.string.project_name_exists))
        } else if (u()!!.findViewById<CheckBox>(AppIds.ViewIds.isPasswordProtected).isChecked) {
            val projectPassword =
                u()!!.findViewById<EditText>(AppIds.ViewIds.projectPassword)

            if (projectPassword.text.trim().isEmpty()) {
                showFieldError(projectPassword, p().getString(R.string.password_missing))
            } else return true
        } else return true

        // Reached only after a field error has been shown.
        return false
    }

    override fun a(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_new_project, container, false)

    override fun a(view: View, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)

        bindListeners()
        // Names load asynchronously after the listeners are bound. A submit before the load
        // arrives is checked against an empty list.
        loadExistingProjects()
    }

}
