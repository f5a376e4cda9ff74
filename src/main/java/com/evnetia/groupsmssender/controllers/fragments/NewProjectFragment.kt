/*
 * Collects a project name and an optional password, checks them, stores a new project and then
 * opens the home screen with it. onViewCreated wires the button and checkbox listeners and starts
 * watching all stored projects, whose titles fill existingProjectNames for the duplicate check. On
 * submit, the trimmed name and password go through validateInput. A nonempty password is
 * encrypted, the ProjectDto is inserted on an IO thread, and on success HomeActivity starts with
 * the project as JSON while this activity finishes. The duplicate check only sees names after the
 * first database emission has arrived.
 */
package com.evnetia.groupsmssender.controllers.fragments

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
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.controllers.activities.HomeActivity
import com.evnetia.groupsmssender.room.b.ProjectDto
import com.evnetia.groupsmssender.utils.CryptoUtils
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NewProjectFragment : BaseFragment() {

    /**
     * Holds the titles from the latest database emission. They are compared exactly, including
     * case, with the trimmed name.
     */
    private val existingProjectNames = mutableListOf<String>()

    // Handle error for field
    private fun showFieldError(field: EditText, message: String) {
        // The field shows the generic error string, and the specific message goes to the snackbar.
        field.error = resources.getString(R.string.error)
        field.requestFocus()
        showSnackbar(message)
    }

    // Saves the project to the database, then opens it
    private fun saveProject(projectDto: ProjectDto) {
        // Disable the create project button
        val btnCreateProject =
            view!!.findViewById<Button>(R.id.createProject)
        // Blocks repeated taps while the insert runs, so the same project is not saved twice. On
        // success the activity is finished anyway.
        btnCreateProject.isClickable = false

        // Log project data
        Log.e("EncryptedJson", Gson().toJson(projectDto))

        // Create the disposable for database insertion
        Single.fromCallable { database.getProjectsDao().insert(projectDto) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Unit> {
                openHomeActivity(projectDto)
            }).isDisposed()
    }

    // Toggle visibility of password layout
    private fun setPasswordLayoutVisible(isVisible: Boolean) {
        val passwordLayout =
            view!!.findViewById<LinearLayout>(R.id.passwordLayout)
        passwordLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun bindListeners() {
        // Create project button click
        view!!.findViewById<Button>(R.id.createProject)
            .setOnClickListener {
                submitProject()
            }
        // Password checkbox holder click
        view!!.findViewById<LinearLayout>(R.id.passwordProjectedLayout)
            .setOnClickListener {
                // Tapping the whole row toggles the checkbox, which fires the checkbox's own
                // checked-change listener.
                view!!.findViewById<CheckBox>(R.id.isPasswordProtected)
                    .performClick()
            }
        // Password project checkbox event
        view!!.findViewById<CheckBox>(R.id.isPasswordProtected)
            .setOnCheckedChangeListener { _, isChecked ->
                setPasswordLayoutVisible(isChecked)
            }
        // Show/hide password checkbox event
        view!!.findViewById<CheckBox>(R.id.showHidePassword)
            .setOnCheckedChangeListener { _, isChecked ->
                togglePasswordVisibility(
                    isChecked
                )
            }
    }

    // Function trigger when we submit new project
    private fun submitProject() {
        val projectNameField =
            view!!.findViewById<EditText>(R.id.projectName)
        val projectNameString = projectNameField.text.toString().trim()

        // Stays empty when the protection box is unchecked, so the project is saved without a
        // password.
        var password = ""

        if (view!!.findViewById<CheckBox>(R.id.isPasswordProtected).isChecked) {
            val projectPassword =
                view!!.findViewById<EditText>(R.id.projectPassword)
            password = projectPassword.text.toString().trim()
        }

        // validateInput reads the checkbox and the password field again, so the password check
        // uses the field's current text.
        if (validateInput(projectNameString)) {
            val encryptedPassword = getEncryptedPassword(password)
            // The name is saved trimmed. For example, "  Sales " is stored as "Sales".
            val project = ProjectDto(title = projectNameString, password = encryptedPassword)
            saveProject(project)
        }
    }

    private fun loadExistingProjects() {
        // Every list emitted by the DAO rebuilds the name list, so projects added elsewhere are
        // also caught as duplicates.
        database.getProjectsDao().getAllProjects()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ProjectDto>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(projects: List<ProjectDto>) {
                    // Clear existingProjectNames so that each emitted list replaces the previous names
                    existingProjectNames.clear()

                    for (project in projects) existingProjectNames.add(project.title)
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

            })
    }

    private fun togglePasswordVisibility(isChecked: Boolean) {
        val projectPassword =
            view!!.findViewById<EditText>(R.id.projectPassword)

        // HideReturnsTransformationMethod shows the password as plain text.
        // PasswordTransformationMethod masks it again.
        projectPassword.transformationMethod = if (isChecked) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }

        // Moves the cursor back to the end of the text after the transformation change, so typing
        // continues where it left off.
        projectPassword.setSelection(projectPassword.text.length)
    }

    private fun openHomeActivity(project: ProjectDto) {
        val intent = Intent(baseActivity, HomeActivity::class.java)
        // HomeActivity must read the project back from the "projectDto" extra with the same key
        // and the same JSON shape.
        intent.putExtra("projectDto", Gson().toJson(project))
        startActivity(intent)
        baseActivity.finish()
    }

    // Function to encrypt password string
    private fun getEncryptedPassword(passwordString: String): String {
        // An empty password is returned as it is, so only real passwords go through CryptoUtils.
        return if (passwordString.isEmpty()) passwordString
        else CryptoUtils.encrypt(passwordString)
    }

    // Use this function to validate user input
    private fun validateInput(projectName: String): Boolean {
        // The checks run in order: empty name, duplicate name, then missing password. Only the
        // first failure is reported. For example, an existing name "Sales" with protection checked
        // and an empty password shows only project_name_exists.
        if (projectName.isEmpty()) {
            val projectNameField =
                view!!.findViewById<EditText>(R.id.projectName)
            showFieldError(projectNameField, resources.getString(R.string.project_name_empty))
        } else if (existingProjectNames.contains(projectName)) {
            val projectNameField =
                view!!.findViewById<EditText>(R.id.projectName)
            showFieldError(projectNameField, resources.getString(R.string.project_name_exists))
        } else if (view!!.findViewById<CheckBox>(R.id.isPasswordProtected).isChecked) {
            val projectPassword =
                view!!.findViewById<EditText>(R.id.projectPassword)

            // Trims the text the same way submitProject does, so a password of only spaces counts
            // as missing.
            if (projectPassword.text.trim().isEmpty()) {
                showFieldError(projectPassword, resources.getString(R.string.password_missing))
            } else return true
        } else return true

        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_new_project, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners look up views through view!!, so this must run after onCreateView has
        // returned a view.
        bindListeners()
        loadExistingProjects()
    }

}
