package com.evnetia.groupsmssender.controllers.fragments;

import a.a.e_2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evnetia.groupsmssender.AppIds;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.adapters.ProjectsAdapter;
import com.evnetia.groupsmssender.room.b.ProjectDto;
import com.evnetia.groupsmssender.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists stored projects. Opening or deleting a project with a non-empty stored password requires
 * entering it; the entry is run through CryptoUtils.encrypt and compared with the stored value.
 */
public final class SelectProjectFragment extends BaseFragment {

    private final List<ProjectDto> projects = new ArrayList<>();
    private HashMap viewCache7;

    // Inflates the fragment's layout.
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b.c.a.e.b(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_select_project, container, false);
    }

    // Called once the fragment's view has been created.
    @Override
    public void a(View view, Bundle savedInstanceState) {
        b.c.a.e.b(view, "view");
        super.a(view, savedInstanceState);

        setupProjectList();
    }

    private final void setupProjectList() {
        RecyclerView projectsRecyclerView = (RecyclerView) findViewCached(AppIds.ViewIds.projectsRecyclerView);
        b.c.a.e.a((Object) projectsRecyclerView, "projectsRecyclerView");
        projectsRecyclerView.setLayoutManager(new LinearLayoutManager((Context) getBaseActivity(), RecyclerView.VERTICAL, false));
        ((RecyclerView) findViewCached(AppIds.ViewIds.projectsRecyclerView)).a(new androidx.recyclerview.widget.d_2((Context) this.getBaseActivity(), RecyclerView.VERTICAL));

        projectsRecyclerView = (RecyclerView) findViewCached(AppIds.ViewIds.projectsRecyclerView);
        b.c.a.e.a((Object) projectsRecyclerView, "projectsRecyclerView");

        // The adapter shares the projects list. loadProjects and deleteProject change that list in
        // place and then call updateEmptyView.
        projectsRecyclerView.setAdapter(new ProjectsAdapter((Context) this.getBaseActivity(), projects, (ProjectsAdapter.ProjectClickListener) adapterListener));

        loadProjects();
    }

    private final void loadProjects() {
        // Each emitted list replaces projects entirely before the view is refreshed. An error
        // leaves projects unchanged and shows a snackbar.
        getDatabase().getProjectsDao().getAll().b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a((e_2) new e_2() {
            @Override
            public void a(a.a.b.b_2 d) {
                b.c.a.e.b(d, "d");
            }

            @Override
            public void a(Object t) {
                // The result is cast without a check, and its elements are treated as ProjectDto.
                updateProjects(((List) t));
            }

            @Override
            public void a(Throwable error) {
                b.c.a.e.b(error, "e");
                error.printStackTrace();
                showSnackbar("Unable to get projects");
            }

            @Override
            public void g_() {

            }

            public void updateProjects(List<ProjectDto> projectDtoList) {
                b.c.a.e.b(projectDtoList, "t");

                projects.clear();
                projects.addAll(projectDtoList);
                updateEmptyView();
            }
        });
    }

    /**
     * noProjectFound is visible only when projects is empty, and adapter.c() runs in both cases.
     * setupProjectList sets the adapter before loadProjects, so it is not null here.
     */
    private final void updateEmptyView() {
        if (projects.isEmpty()) {
            TextView noProjectFound = (TextView) findViewCached(AppIds.ViewIds.noProjectFound);
            b.c.a.e.a((Object) noProjectFound, "noProjectFound");
            noProjectFound.setVisibility(View.VISIBLE);
        } else {
            TextView noProjectFound = (TextView) findViewCached(AppIds.ViewIds.noProjectFound);
            b.c.a.e.a((Object) noProjectFound, "noProjectFound");
            noProjectFound.setVisibility(View.GONE);
        }

        RecyclerView projectsRecyclerView = (RecyclerView) findViewCached(AppIds.ViewIds.projectsRecyclerView);
        b.c.a.e.a((Object) projectsRecyclerView, "projectsRecyclerView");
        RecyclerView.a_2 adapter = projectsRecyclerView.getAdapter();
        if (adapter == null) {
            b.c.a.e.a();
        }

        adapter.c();
    }

    /**
     * position indexes projects again when the button is pressed, so the list must not shift while
     * the dialog is open.
     */
    private final void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog((Context) this.getBaseActivity(), R.style.FullDialog);
        dialog.setContentView(R.layout.dialog_delete_project);
        ((Button) dialog.findViewById(AppIds.ViewIds.cancelDeleteProject)).setOnClickListener(new DismissDialogListener(dialog));

        LinearLayout passwordLayout;
        // An empty stored password means the project is unprotected. The field stays hidden and
        // the delete goes ahead without a check.
        if (projects.get(position).getPassword().length() > 0) {
            passwordLayout = (LinearLayout) dialog.findViewById(AppIds.ViewIds.passwordLayout);
            b.c.a.e.a(passwordLayout, "dialog.passwordLayout");
            passwordLayout.setVisibility(View.VISIBLE);

        } else {
            passwordLayout = (LinearLayout) dialog.findViewById(AppIds.ViewIds.passwordLayout);
            b.c.a.e.a(passwordLayout, "dialog.passwordLayout");
            passwordLayout.setVisibility(View.GONE);
        }

        ((Button) dialog.findViewById(AppIds.ViewIds.deleteProject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (projects.get(position).getPassword().length() > 0) {
                    String enteredPassword = b.e.f.a((CharSequence) ((EditText) dialog.findViewById(AppIds.ViewIds.projectPasswordDelete)).getText()).toString();
                    EditText passwordField = (EditText) dialog.findViewById(AppIds.ViewIds.projectPasswordDelete);
                    b.c.a.e.a(passwordField, "dialog.projectPasswordDelete");
                    if (!isPasswordValid(position, enteredPassword, passwordField)) {
                        showSnackbar("Password Incorrect, Unable to delete project");
                    } else {
                        deleteProject(position);
                    }

                } else {
                    deleteProject(position);
                }

                // The dialog closes after every delete press, including after a wrong password.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private final void showPasswordDialog(final int index) {
        final Dialog dialog = new Dialog((Context) this.getBaseActivity(), R.style.FullDialog);
        dialog.setContentView(R.layout.dialog_project_password);
        ((Button) dialog.findViewById(AppIds.ViewIds.verifyPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String enteredPassword = b.e.f.a((CharSequence) ((EditText) dialog.findViewById(AppIds.ViewIds.projectPassword)).getText()).toString();
                EditText passwordField = (EditText) dialog.findViewById(AppIds.ViewIds.projectPassword);
                b.c.a.e.a(passwordField, "dialog.projectPassword");
                // A wrong password keeps the dialog open with an error on the field. The right one
                // opens the project.
                if (isPasswordValid(index, enteredPassword, passwordField)) {
                    openProject(projects.get(index));

                } else {
                    ((EditText) dialog.findViewById(AppIds.ViewIds.projectPassword)).setError((CharSequence) "Invalid");
                    showSnackbar("Invalid Password");
                }
            }
        });

        ((CheckBox) dialog.findViewById(AppIds.ViewIds.showHidePassword)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText passwordField = (EditText) dialog.findViewById(AppIds.ViewIds.projectPassword);
                b.c.a.e.a(passwordField, "dialog.projectPassword");
                setPasswordVisibility(isChecked, passwordField);
            }
        });
        ((Button) dialog.findViewById(AppIds.ViewIds.cancelPasswordDialog)).setOnClickListener(new CancelDialogListener(dialog));
        dialog.show();
    }

    private final void setPasswordVisibility(boolean isChecked, EditText editView) {
        // Checked shows plain text and unchecked masks it; afterwards the cursor is placed after
        // the last character.
        editView.setTransformationMethod( isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editView.setSelection(editView.getText().length());
    }

    /**
     * Empty input sets "Field Empty" on the field, focuses it and returns false without comparing.
     * Otherwise the encrypted input must equal the stored password string exactly.
     */
    private final boolean isPasswordValid(int index, String password, EditText editText) {
        boolean verified = false;

        if (password.length() == 0) {
            editText.setError("Field Empty");
            editText.requestFocus();

        } else {
            verified = b.c.a.e.a((Object) CryptoUtils.encrypt(password), (Object) projects.get(index).getPassword());
        }

        return verified;
    }

    // Drops the cached views together with the fragment's view.
    @Override
    public void e() {
        super.e();
        clearViewCache();
    }

    /**
     * The project is passed as JSON under "projectDto". The hosting activity is finished after
     * a(intent), so back does not return here.
     */
    private final void openProject(ProjectDto projectDto) {
        Intent intent = new Intent((Context) getBaseActivity(), HomeActivity.class);
        intent.putExtra("projectDto", new Gson().toJson(projectDto));
        a(intent);
        getBaseActivity().finish();
    }

    /**
     * The database delete runs inside the Callable. The list entry is removed and the view
     * refreshed only in the consumer, after the delete has returned.
     */
    private final void deleteProject(final int position) {
        a.a.k.a(new Callable() {
            private void deleteFromDatabase() {
                getDatabase().getProjectsDao().delete(projects.get(position));
            }

            @Override
            public Object call() {
                deleteFromDatabase();
                // This return value is ignored by the consumer.
                return b.d_2.a;
            }
        }).b(a.a.g.a_2.b()).a(a.a.a.b.a_2.a()).a(new a.a.d.d_2<b.d_2>() {
            @Override
            public final void a(b.d_2 result) {
                showSnackbar("Project Deleted");
                projects.remove(position);
                updateEmptyView();
            }
        }).a();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache7;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache7 == null) {
            this.viewCache7 = new HashMap();
        }

        View view = (View) this.viewCache7.get(viewId);
        if (view == null) {
            View parent = this.u();
            if (parent == null) {
                return null;
            }

            view = parent.findViewById(viewId);
            this.viewCache7.put(viewId, view);
        }

        return view;
    }

    /**
     * A project with an empty stored password opens at once; otherwise the password dialog asks
     * first.
     */
    private final ProjectsAdapter.ProjectClickListener adapterListener = new ProjectsAdapter.ProjectClickListener(){
        @Override
        public void onProjectClick(int position) {
            ProjectDto project = projects.get(position);

            boolean hasNoPassword = project.getPassword().length() == 0 ;
            if (hasNoPassword) {
                openProject(project);
            } else {
                showPasswordDialog(position);
            }
        }

        @Override
        public void onProjectDelete(int startPos) {
            showDeleteDialog(startPos);
        }
    };
}
