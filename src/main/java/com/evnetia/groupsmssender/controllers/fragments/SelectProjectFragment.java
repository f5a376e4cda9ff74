/*
 * Lists saved projects and lets the user open or delete them, with a password check for protected
 * ones. onViewCreated sets up the RecyclerView with a ProjectsAdapter over projects and then
 * subscribes to the DAO's project query; each emission replaces projects and refreshes the empty
 * view and adapter. Taps arrive through adapterListener: a project with an empty password opens at
 * once, others go through a password dialog. Deletes go through a confirm dialog that asks for the
 * password only when one is set. A password is checked by passing the typed text through
 * CryptoUtils.encrypt and comparing it with the stored value.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Dialog;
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.adapters.ProjectsAdapter;
import com.evnetia.groupsmssender.room.b.ProjectDto;
import com.evnetia.groupsmssender.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SelectProjectFragment extends BaseFragment {

    /**
     * Shared by the adapter, the query callback, the dialogs and deleteProject; every position
     * that adapterListener receives is used as an index into this list.
     */
    private final List<ProjectDto> projects = new ArrayList<>();
    private HashMap viewCache;

    // Inflates the fragment's layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_select_project, container, false);
    }

    // Called once the fragment's view has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreateView because findViewCached returns null until getView
        // is set, and that happens only after onCreateView returns.
        setupProjectList();
    }

    private final void setupProjectList() {
        RecyclerView projectsRecyclerView = (RecyclerView) findViewCached(R.id.projectsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(projectsRecyclerView, "projectsRecyclerView");
        // Vertical and not reversed; the next statement adds a divider between rows.
        projectsRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false));
        ((RecyclerView) findViewCached(R.id.projectsRecyclerView)).addItemDecoration(new DividerItemDecoration(this.getBaseActivity(), RecyclerView.VERTICAL));

        projectsRecyclerView = (RecyclerView) findViewCached(R.id.projectsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(projectsRecyclerView, "projectsRecyclerView");

        // adapterListener is a field initialized when the fragment is constructed, so it is ready
        // by the time the adapter receives it.
        projectsRecyclerView.setAdapter(new ProjectsAdapter(this.getBaseActivity(), projects, adapterListener));

        loadProjects();
    }

    private final void loadProjects() {
        // The query runs on the computation scheduler and its results are delivered on the main
        // thread, so updateProjects changes views only on the UI thread. Each emission from the
        // DAO stream replaces the whole list.
        getDatabase().getProjectsDao().getAllProjects().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                Intrinsics.checkParameterIsNotNull(d, "d");
            }

            @Override
            public void onNext(Object projectList) {
                updateProjects((List) projectList);
            }

            @Override
            public void onError(Throwable error) {
                Intrinsics.checkParameterIsNotNull(error, "e");
                error.printStackTrace();
                // On error the failure is logged and shown in a snackbar, and projects keeps
                // whatever it held before.
                showSnackbar("Unable to get projects");
            }

            @Override
            public void onComplete() {

            }

            public void updateProjects(List<ProjectDto> projectDtoList) {
                Intrinsics.checkParameterIsNotNull(projectDtoList, "t");

                // Clearing before addAll makes each emission replace the list rather than append
                // to it.
                projects.clear();
                projects.addAll(projectDtoList);
                updateEmptyView();
            }
        });
    }

    /**
     * noProjectFound is visible only when projects is empty, and adapter.notifyDataSetChanged()
     * runs in both cases.
     * setupProjectList sets the adapter before loadProjects, so it is not null here.
     */
    private final void updateEmptyView() {
        if (projects.isEmpty()) {
            TextView noProjectFound = (TextView) findViewCached(R.id.noProjectFound);
            Intrinsics.checkExpressionValueIsNotNull(noProjectFound, "noProjectFound");
            noProjectFound.setVisibility(View.VISIBLE);
        } else {
            TextView noProjectFound = (TextView) findViewCached(R.id.noProjectFound);
            Intrinsics.checkExpressionValueIsNotNull(noProjectFound, "noProjectFound");
            noProjectFound.setVisibility(View.GONE);
        }

        RecyclerView projectsRecyclerView = (RecyclerView) findViewCached(R.id.projectsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(projectsRecyclerView, "projectsRecyclerView");
        RecyclerView.Adapter adapter = projectsRecyclerView.getAdapter();
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the delete confirmation for the project at position. The password row is visible only
     * when that project's stored password is non-empty, and the cancel button dismisses the dialog
     * without deleting.
     */
    private final void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(this.getBaseActivity(), R.style.FullDialog);
        dialog.setContentView(R.layout.dialog_delete_project);
        ((Button) dialog.findViewById(R.id.cancelDeleteProject)).setOnClickListener(new DismissDialogListener(dialog));

        LinearLayout passwordLayout;
        if (projects.get(position).getPassword().length() > 0) {
            passwordLayout = dialog.findViewById(R.id.passwordLayout);
            Intrinsics.checkExpressionValueIsNotNull(passwordLayout, "dialog.passwordLayout");
            passwordLayout.setVisibility(View.VISIBLE);

        } else {
            passwordLayout = dialog.findViewById(R.id.passwordLayout);
            Intrinsics.checkExpressionValueIsNotNull(passwordLayout, "dialog.passwordLayout");
            passwordLayout.setVisibility(View.GONE);
        }

        ((Button) dialog.findViewById(R.id.deleteProject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The password requirement is checked again at click time for the same position.
                // With a password, deletion runs only when isPasswordValid passes; otherwise a
                // snackbar reports the failure.
                if (projects.get(position).getPassword().length() > 0) {
                    String enteredPassword = StringsKt.trim(((EditText) dialog.findViewById(R.id.projectPasswordDelete)).getText()).toString();
                    EditText passwordField = dialog.findViewById(R.id.projectPasswordDelete);
                    Intrinsics.checkExpressionValueIsNotNull(passwordField, "dialog.projectPasswordDelete");
                    if (!isPasswordValid(position, enteredPassword, passwordField)) {
                        showSnackbar("Password Incorrect, Unable to delete project");
                    } else {
                        deleteProject(position);
                    }

                } else {
                    deleteProject(position);
                }

                // The dialog closes after every delete click, including a wrong or empty password,
                // so a retry needs a new dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for the password of the project at index. A valid entry opens the project and finishes
     * the activity. A non-empty wrong entry marks the field "Invalid" and shows a snackbar, and an
     * empty one gets "Field Empty" from isPasswordValid. On both failures the dialog stays open;
     * the cancel button cancels it.
     */
    private final void showPasswordDialog(final int index) {
        final Dialog dialog = new Dialog(this.getBaseActivity(), R.style.FullDialog);
        dialog.setContentView(R.layout.dialog_project_password);
        ((Button) dialog.findViewById(R.id.verifyPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String enteredPassword = StringsKt.trim(((EditText) dialog.findViewById(R.id.projectPassword)).getText()).toString();
                EditText passwordField = dialog.findViewById(R.id.projectPassword);
                Intrinsics.checkExpressionValueIsNotNull(passwordField, "dialog.projectPassword");
                if (isPasswordValid(index, enteredPassword, passwordField)) {
                    openProject(projects.get(index));

                } else if (enteredPassword.length() > 0) {
                    ((EditText) dialog.findViewById(R.id.projectPassword)).setError("Invalid");
                    // Only non-empty wrong input reaches here, because empty input was already
                    // flagged inside isPasswordValid.
                    showSnackbar("Invalid Password");
                }
            }
        });

        ((CheckBox) dialog.findViewById(R.id.showHidePassword)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText passwordField = dialog.findViewById(R.id.projectPassword);
                Intrinsics.checkExpressionValueIsNotNull(passwordField, "dialog.projectPassword");
                setPasswordVisibility(isChecked, passwordField);
            }
        });
        ((Button) dialog.findViewById(R.id.cancelPasswordDialog)).setOnClickListener(new CancelDialogListener(dialog));
        dialog.show();
    }

    /**
     * When checked, HideReturnsTransformationMethod shows the text, and
     * PasswordTransformationMethod masks it again when unchecked. The selection is moved to the
     * end so the caret sits after the last character once the transformation changes.
     */
    private final void setPasswordVisibility(boolean isChecked, EditText editView) {
        editView.setTransformationMethod( isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editView.setSelection(editView.getText().length());
    }

    /**
     * Empty input fails, sets "Field Empty" on editText and moves focus to it. Otherwise the input
     * is passed through CryptoUtils.encrypt and compared with the stored password using
     * Intrinsics.areEqual, which is null-safe. Callers pass text that is already trimmed, so a
     * password of only spaces counts as empty.
     */
    private final boolean isPasswordValid(int index, String password, EditText editText) {
        boolean verified = false;

        if (password.length() == 0) {
            editText.setError("Field Empty");
            editText.requestFocus();

        } else {
            verified = Intrinsics.areEqual(CryptoUtils.encrypt(password), projects.get(index).getPassword());
        }

        return verified;
    }

    // Drops the cached views together with the fragment's view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; emptying the cache makes findViewCached
        // resolve fresh views if the view is recreated.
        clearViewCache();
    }

    /**
     * The project is passed as JSON under "projectDto". The hosting activity is finished after
     * startActivity(intent), so back does not return here.
     */
    private final void openProject(ProjectDto projectDto) {
        Intent intent = new Intent(getBaseActivity(), HomeActivity.class);
        intent.putExtra("projectDto", new Gson().toJson(projectDto));
        startActivity(intent);
        getBaseActivity().finish();
    }

    /**
     * Runs the DAO delete on the io scheduler inside a Callable that returns Unit, because Single
     * cannot emit null. Back on the main thread, it removes the same position from projects and
     * refreshes the view. position is read both on the background thread and in the callback, so
     * projects must keep the same order in between.
     */
    private final void deleteProject(final int position) {
        Single.fromCallable(new Callable() {
            private void deleteFromDatabase() {
                getDatabase().getProjectsDao().delete(projects.get(position));
            }

            @Override
            public Object call() {
                deleteFromDatabase();
                return Unit.INSTANCE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit result) {
                showSnackbar("Project Deleted");
                // The in-memory list changes only after the database delete has returned
                // successfully.
                projects.remove(position);
                updateEmptyView();
            }
        }).isDisposed();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Same per-fragment cache as AboutUsFragment: it returns null while there is no root view and
     * is emptied by onDestroyView.
     */
    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View parent = this.getView();
            if (parent == null) {
                return null;
            }

            view = parent.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Routes adapter callbacks by position into projects. A click opens the project directly when
     * its stored password is empty and asks for the password otherwise; a delete always opens the
     * confirm dialog.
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
        public void onProjectDelete(int position) {
            showDeleteDialog(position);
        }
    };
}
