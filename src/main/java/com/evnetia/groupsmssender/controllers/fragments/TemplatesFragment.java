/*
 * Lists, adds, edits, deletes and picks SMS text templates stored through the database's template
 * DAO. loadTemplates refills the `templates` list that the adapter was built over, then
 * updateEmptyState toggles the empty hint and tells the adapter to redraw. A tap on a row stores
 * its position in selectedIndex. In pickup mode that tap sends the text back to the target
 * fragment; otherwise a bottom sheet offers use, edit and delete, and those actions read
 * templates.get(selectedIndex). Inserts and deletes run on the io scheduler and reload the whole
 * list on the main thread when they finish.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.google.android.material.navigation.NavigationView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.BaseActivity;
import com.evnetia.groupsmssender.controllers.adapters.TemplatesAdapter;
import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class TemplatesFragment extends BaseFragment {
    /**
     * Button label read from resources in onViewCreated; it also marks the add case, since a save
     * is treated as an edit whenever its dialog label differs from this value.
     */
    private String addLabel;
    private String editLabel;
    /**
     * Set from the "IS_PICKUP_TEMPLATE" argument; when true, a row tap returns the template
     * instead of opening the options sheet.
     */
    private boolean pickupMode;
    /**
     * Maps a view id to the View found under getView(); created on first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Position of the last tapped row; every dialog action indexes templates with it, so it must
     * still be in range for the current list when a button fires.
     */
    private int selectedIndex;
    /**
     * The same list instance is handed to the adapter, so loads change its contents in place
     * instead of replacing it.
     */
    private List<TemplateDto> templates = new ArrayList<>();
    private final TemplatesAdapter.OnTemplateClickListener adapterListener = new TemplatesAdapter.OnTemplateClickListener() {
        @Override
        public void onTemplateClick(int index) {
            // The index is stored before branching because both paths read it later.
            TemplatesFragment.this.selectedIndex = index;
            if (TemplatesFragment.this.pickupMode) {
                TemplatesFragment.this.returnTemplateResult();
            } else {
                TemplatesFragment.this.showOptionsDialog();
            }
        }
    };

    /**
     * Wraps the DAO delete so Single.fromCallable runs it on the subscribing scheduler; call
     * returns Unit.INSTANCE because an RxJava Single cannot emit null.
     */
    final class DeleteTemplateTask implements Callable<Object> {
        final TemplateDto templateDto;

        DeleteTemplateTask(TemplateDto templateDto) {
            this.templateDto = templateDto;
        }

        public final void runQuery() {
            TemplatesFragment.this.getDatabase().getTemplateDao().delete(this.templateDto);
        }

        @Override
        public Object call() {
            runQuery();
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs on the main thread after a delete and reloads the full list from the DAO.
     */
    final class ReloadAfterDeleteConsumer implements Consumer<Unit> {
        ReloadAfterDeleteConsumer() {
        }

        @Override
        public final void accept(Unit unit) {
            TemplatesFragment.this.loadTemplates();
        }
    }

    /**
     * Cancel returns to the options sheet, which still acts on the same selectedIndex.
     */
    final class CancelDeleteListener implements View.OnClickListener {
        final Dialog dialog;

        CancelDeleteListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            TemplatesFragment.this.showOptionsDialog();
        }
    }

    final class ConfirmDeleteListener implements View.OnClickListener {
        final Dialog dialog;

        ConfirmDeleteListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            // The template is looked up when the button is pressed; the row leaves the screen only
            // after the delete finishes and the reload arrives.
            TemplatesFragment.this.deleteTemplate(TemplatesFragment.this.templates.get(TemplatesFragment.this.selectedIndex));
            this.dialog.dismiss();
        }
    }

    // Saves the entered template; it is an edit unless the dialog was opened with the add label.
    final class SaveTemplateListener implements View.OnClickListener {
        /**
         * The label the dialog was opened with, compared against addLabel to decide add versus
         * edit.
         */
        final String title;
        final Dialog dialog;

        SaveTemplateListener(Dialog dialog, String title) {
            this.dialog = dialog;
            this.title = title;
        }

        @Override
        public final void onClick(View view) {
            View templateNameView = this.dialog.findViewById(R.id.templateName);
            Intrinsics.checkExpressionValueIsNotNull(templateNameView, "dialog.templateName");
            View templateTextView = this.dialog.findViewById(R.id.templateText);
            Intrinsics.checkExpressionValueIsNotNull(templateTextView, "dialog.templateText");
            // Example: the add button opens the dialog with addLabel, so areEqual is true and
            // isEdit is false. The dialog stays open when validation fails, so the error shown on
            // a field remains visible.
            if (TemplatesFragment.this.validateTemplate((EditText) templateNameView, (EditText) templateTextView, !Intrinsics.areEqual(this.title, TemplatesFragment.requireAddLabel(TemplatesFragment.this)))) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Returns addLabel, or throws through Intrinsics if onViewCreated has not yet assigned it.
     */
    public static final String requireAddLabel(TemplatesFragment templatesFragment) {
        String label = templatesFragment.addLabel;
        if (label != null) {
            return label;
        }
        Intrinsics.throwUninitializedPropertyAccessException("add");
        return label;
    }

    /**
     * Same as requireAddLabel for the edit label.
     */
    public static final String requireEditLabel(TemplatesFragment templatesFragment) {
        String label = templatesFragment.editLabel;
        if (label != null) {
            return label;
        }
        Intrinsics.throwUninitializedPropertyAccessException("edit");
        return label;
    }

    /**
     * Puts the selected text under "template_to_use", the same key the use option passes to
     * ComposeFragment, and sends it with Activity.RESULT_OK.
     */
    private final void returnTemplateResult() {
        Intent intent = new Intent(getBaseActivity(), ComposeFragment.class);
        intent.putExtra("template_to_use", this.templates.get(this.selectedIndex).getTemplate());
        // Pickup mode needs the fragment to have a target fragment; throwNpe throws a
        // NullPointerException when there is none.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            Intrinsics.throwNpe();
        }
        // The result is delivered by calling onActivityResult directly, then popping the back
        // stack returns to the target.
        targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }
        fragmentManager.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_templates, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Both labels are assigned before the click listeners are attached, because those
        // listeners call requireAddLabel and requireEditLabel.
        String addString = getResources().getString(R.string.add);
        Intrinsics.checkExpressionValueIsNotNull(addString, "resources.getString(R.string.add)");
        this.addLabel = addString;
        String editString = getResources().getString(R.string.edit);
        Intrinsics.checkExpressionValueIsNotNull(editString, "resources.getString(R.string.edit)");
        this.editLabel = editString;
        findViewCached(R.id.fabAddTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mask 6 is 2|4, so the name and text are replaced with "" and the dialog opens
                // empty with the add label.
                TemplatesFragment.showTemplateDialog$default(TemplatesFragment.this, TemplatesFragment.requireAddLabel(TemplatesFragment.this), null, null, 6, null);
            }
        });
        // getView() is already set when onViewCreated runs, so the cached lookup finds the list
        // here.
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.templateRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "templateRecyclerView");
        // false keeps the list in normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        // The second lookup is served from viewCache.
        recyclerView = (RecyclerView) findViewCached(R.id.templateRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "templateRecyclerView");
        // The adapter receives the live templates list, which loadTemplates fills later.
        recyclerView.setAdapter(new TemplatesAdapter(getBaseActivity(), this.templates, this.adapterListener));
        loadTemplates();
        // pickupMode stays false when there are no arguments or the key is absent.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                Intrinsics.throwNpe();
            }
            if (arguments.containsKey("IS_PICKUP_TEMPLATE")) {
                arguments = getArguments();
                if (arguments == null) {
                    Intrinsics.throwNpe();
                }
                this.pickupMode = arguments.getBoolean("IS_PICKUP_TEMPLATE");
            }
        }
        // The navigation icon is hidden only in pickup mode; onDestroyView shows it again.
        if (this.pickupMode) {
            hideNavigationIcon();
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findViewCached(int viewId) {
        // Returns null when the fragment has no view yet. A null result is stored too, but it
        // reads as a miss, so that id is searched again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView; showNavigationIcon is called only when the toolbar has
        // no icon, as after pickup mode hid it.
        Toolbar toolbar = (Toolbar) getBaseActivity().findCachedView(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "baseActivity.toolbar");
        if (toolbar.getNavigationIcon() == null) {
            showNavigationIcon();
        }
        // Clearing the cache drops views of this layout, so a recreated view is searched afresh.
        clearViewCache();
    }

    private final void deleteTemplate(TemplateDto templateDto) {
        // The delete runs on the io scheduler; its Unit result only triggers the reload on the
        // main thread.
        Single.fromCallable(new DeleteTemplateTask(templateDto)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new ReloadAfterDeleteConsumer()).isDisposed();
    }

    private final void loadTemplates() {
        // Subscribes on the computation scheduler and observes on the main thread, so each emitted
        // list updates the UI safely.
        getDatabase().getTemplateDao().getAllTemplates().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                // Passes the untyped emission to the typed onNext below.
                onNext((List<TemplateDto>) value);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
            }

            public void onNext(List<TemplateDto> list) {
                Intrinsics.checkParameterIsNotNull(list, "t");
                // Clearing and then adding into the same instance keeps the adapter's reference
                // valid.
                TemplatesFragment.this.templates.clear();
                TemplatesFragment.this.templates.addAll(list);
                TemplatesFragment.this.updateEmptyState();
            }

            @Override
            public void onError(Throwable throwable) {
                Intrinsics.checkParameterIsNotNull(throwable, "e");
                // On failure a toast is shown and the current list is left unchanged.
                TemplatesFragment.this.showToast("Error while getting Templates");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // Shows the empty hint when there are no templates and refreshes the list.
    private final void updateEmptyState() {
        TextView textView;
        int visibility;
        if (this.templates.isEmpty()) {
            textView = (TextView) findViewCached(R.id.noTemplates);
            Intrinsics.checkExpressionValueIsNotNull(textView, "noTemplates");
            visibility = View.VISIBLE;
        } else {
            textView = (TextView) findViewCached(R.id.noTemplates);
            Intrinsics.checkExpressionValueIsNotNull(textView, "noTemplates");
            visibility = View.GONE;
        }
        // Example: with zero templates the hint becomes VISIBLE; otherwise GONE, which also frees
        // its space.
        textView.setVisibility(visibility);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.templateRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "templateRecyclerView");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // onViewCreated sets the adapter before any load, so throwNpe fires only if that adapter
        // has been removed.
        if (adapter == null) {
            Intrinsics.throwNpe();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancel reopens the options sheet, and confirm deletes the selected template.
     */
    private final void showDeleteDialog() {
        Dialog dialog = createDialog(R.layout.dialog_delete_template);
        dialog.findViewById(R.id.cancelDeleteTemplate).setOnClickListener(new CancelDeleteListener(dialog));
        dialog.findViewById(R.id.deleteTemplatePermanent).setOnClickListener(new ConfirmDeleteListener(dialog));
        dialog.show();
    }

    /**
     * Each option runs its action and then dismisses the sheet.
     */
    private final void showOptionsDialog() {
        Dialog optionsDialog = createBottomSheetDialog(R.layout.dialog_template_options);
        optionsDialog.findViewById(R.id.useTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Bundle bundle = new Bundle();
                // The template text is passed to ComposeFragment under "template_to_use", the same
                // key that returnTemplateResult uses.
                bundle.putString("template_to_use", TemplatesFragment.this.templates.get(TemplatesFragment.this.selectedIndex).getTemplate());
                BaseActivity.replaceFragment$default(TemplatesFragment.this.getBaseActivity(), new ComposeFragment(), bundle, false, 4, null);
                NavigationView navigationView = (NavigationView) TemplatesFragment.this.getBaseActivity().findCachedView(R.id.navigationView);
                Intrinsics.checkExpressionValueIsNotNull(navigationView, "baseActivity.navigationView");
                // Checks the sendSms drawer item so the drawer matches the compose screen just
                // shown.
                MenuItem sendSmsItem = navigationView.getMenu().findItem(R.id.sendSms);
                Intrinsics.checkExpressionValueIsNotNull(sendSmsItem, "baseActivity.navigationV\u2026nu.findItem(R.id.sendSms)");
                sendSmsItem.setChecked(true);
                optionsDialog.dismiss();
            }
        });
        optionsDialog.findViewById(R.id.editTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The edit dialog is opened with the edit label and filled with the selected
                // template's current name and text.
                TemplatesFragment.this.showTemplateDialog(TemplatesFragment.requireEditLabel(TemplatesFragment.this), TemplatesFragment.this.templates.get(TemplatesFragment.this.selectedIndex).getTitle(), TemplatesFragment.this.templates.get(TemplatesFragment.this.selectedIndex).getTemplate());
                optionsDialog.dismiss();
            }
        });
        optionsDialog.findViewById(R.id.deleteTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TemplatesFragment.this.showDeleteDialog();
                optionsDialog.dismiss();
            }
        });
        optionsDialog.show();
    }

    private final boolean validateTemplate(EditText titleEditText, EditText messageEditText, boolean isEdit) {
        // Both fields are trimmed, and the trimmed values are the ones saved.
        String title = StringsKt.trim(titleEditText.getText()).toString();
        String message = StringsKt.trim(messageEditText.getText()).toString();
        boolean saved = false;
        // The checks run in order and the first failure wins. Example: a name of "  " trims to ""
        // and sets an error on the name field without checking the text.
        if (title.length() == 0) {
            String titleEmptyError = getResources().getString(R.string.title_empty);
            Intrinsics.checkExpressionValueIsNotNull(titleEmptyError, "resources.getString(R.string.title_empty)");
            showError(titleEditText, titleEmptyError);
        } else if (message.length() == 0) {
            String templateEmptyError = getResources().getString(R.string.template_empty);
            Intrinsics.checkExpressionValueIsNotNull(templateEmptyError, "resources.getString(R.string.template_empty)");
            showError(messageEditText, templateEmptyError);
        } else if (isNameTaken(title, isEdit)) {
            String nameExistsError = getResources().getString(R.string.template_name_exists);
            Intrinsics.checkExpressionValueIsNotNull(nameExistsError, "resources.getString(R.string.template_name_exists)");
            showToast(nameExistsError);
        } else {
            // Returns true only once the insert has been queued; the list refreshes after it
            // completes.
            insertTemplate(buildTemplate(isEdit, title, message));
            saved = true;
        }
        return saved;
    }

    // Uses an empty name (bit 2) and an empty text (bit 4) where the mask asks for defaults.
    static void showTemplateDialog$default(TemplatesFragment templatesFragment, String label, String title, String template, int mask, Object unused) {
        // Example: mask 6 sets both title and template to ""; mask 0 keeps the values passed in.
        if ((mask & 2) != 0) {
            title = "";
        }
        if ((mask & 4) != 0) {
            template = "";
        }
        templatesFragment.showTemplateDialog(label, title, template);
    }

    private final void showError(EditText editText, String message) {
        editText.setError(message);
        // Focus moves to the field carrying the error so the user sees it.
        editText.requestFocus();
    }

    // When editing, the selected template itself does not count as a duplicate.
    private final boolean isNameTaken(String title, boolean isEdit) {
        // Example: titles ["A","B"] with selectedIndex 1. Renaming to "B" skips index 1 and
        // returns false, while renaming to "A" matches index 0 and returns true. The comparison is
        // exact and case-sensitive.
        if (isEdit) {
            Iterator<TemplateDto> iterator = this.templates.iterator();
            Integer duplicateIndex = null;
            int index = 0;
            while (true) {
                if (iterator.hasNext()) {
                    if (Intrinsics.areEqual(title, iterator.next().getTitle()) && index != this.selectedIndex) {
                        duplicateIndex = index;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
            if (duplicateIndex != null) {
                return true;
            }
            return false;
        }
        // When adding, any stored title equal to the new name counts as a duplicate.
        for (TemplateDto templateDto : this.templates) {
            if (Intrinsics.areEqual(title, templateDto.getTitle())) {
                return true;
            }
        }
        return false;
    }

    private final TemplateDto buildTemplate(boolean isEdit, String title, String template) {
        // The edit path changes the TemplateDto inside the shared list in place and returns that
        // same object, so the row holds the new values before the reload.
        if (isEdit) {
            this.templates.get(this.selectedIndex).setTitle(title);
            this.templates.get(this.selectedIndex).setTemplate(template);
            return this.templates.get(this.selectedIndex);
        }
        // A new template is built with 0 as its first argument. Both the add and edit paths are
        // then saved through insertTemplate.
        return new TemplateDto(0, title, template);
    }

    /**
     * Same pattern as DeleteTemplateTask, calling the DAO insert instead.
     */
    final class InsertTemplateTask implements Callable<Object> {
        final TemplateDto templateDto;

        InsertTemplateTask(TemplateDto templateDto) {
            this.templateDto = templateDto;
        }

        public final void runQuery() {
            TemplatesFragment.this.getDatabase().getTemplateDao().insert(this.templateDto);
        }

        @Override
        public Object call() {
            runQuery();
            return Unit.INSTANCE;
        }
    }

    /**
     * Reloads the full list on the main thread after an insert or edit is written.
     */
    final class ReloadAfterInsertConsumer implements Consumer<Unit> {
        ReloadAfterInsertConsumer() {
        }

        @Override
        public final void accept(Unit unit) {
            TemplatesFragment.this.loadTemplates();
        }
    }

    private final void insertTemplate(TemplateDto templateDto) {
        // The insert runs on the io scheduler; the reload runs on the main thread.
        Single.fromCallable(new InsertTemplateTask(templateDto)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new ReloadAfterInsertConsumer()).isDisposed();
    }

    private final void showTemplateDialog(String label, String title, String template) {
        Dialog dialog = createDialog(R.layout.dialog_add_template);
        Button button = dialog.findViewById(R.id.addTemplate);
        Intrinsics.checkExpressionValueIsNotNull(button, "dialog.addTemplate");
        // The label sets the button text and is passed to SaveTemplateListener, which compares it
        // to addLabel.
        button.setText(label);
        ((EditText) dialog.findViewById(R.id.templateName)).setText(title);
        ((EditText) dialog.findViewById(R.id.templateText)).setText(template);
        // Cancel only dismisses the dialog; nothing is validated or saved.
        dialog.findViewById(R.id.cancelAddTemplate).setOnClickListener(new DismissListener(dialog));
        dialog.findViewById(R.id.addTemplate).setOnClickListener(new SaveTemplateListener(dialog, label));
        dialog.show();
    }
}
