/*
 * Shows saved contact groups in a list of titles, with the selected group's contacts in a second
 * list, and lets the user add, edit or delete groups through dialogs. Groups are read and written
 * on an IO thread and copied into the groups list, and the selected index held by
 * GroupTitleAdapter's companion decides which group fills the shared contacts list. The add/edit
 * dialog edits that same contacts list and opens ContactsFragment as a target fragment with
 * request code 102. onActivityResult merges the picked contacts into the list and reopens the
 * dialog. The select button either returns the contacts to a calling fragment or opens
 * ComposeFragment with them as JSON.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.BaseActivity;
import com.evnetia.groupsmssender.controllers.adapters.ContactsGroupAdapter;
import com.evnetia.groupsmssender.controllers.adapters.GroupAddEditAdapter;
import com.evnetia.groupsmssender.controllers.adapters.GroupTitleAdapter;
import com.evnetia.groupsmssender.model.SystemContact;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.room.b.ContactsGroupDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class GroupsFragment extends BaseFragment {
    /**
     * Maps view ids to views found under this fragment's root. findViewCached fills it lazily, and
     * onDestroyView empties it so views from an old view hierarchy are not reused.
     */
    private HashMap viewCache;
    /**
     * Replaced each time the group dialog opens. The remove listener notifies whichever adapter
     * was created last.
     */
    private GroupAddEditAdapter groupContactsAdapter;
    /**
     * Set from the GET_GROUP_CONTACTS argument. When true, the select button returns the contacts
     * instead of opening compose, the FAB is hidden and long-press options are ignored.
     */
    private boolean fromGroupContacts;
    /**
     * True after the Edit option and false after the FAB. It decides whether the duplicate-title
     * check runs, whether the saved group reuses the selected id, and which toast text is shown.
     */
    private boolean editing;
    /**
     * Mirrors the database rows in load order. The title adapter is given this same list, so the
     * adapter's positions and selected index index into it.
     */
    private final List<ContactsGroupDto> groups = new ArrayList<>();
    /**
     * Shared by the contacts list adapter and the dialog's chip adapter. It holds either the
     * selected group's contacts or the draft of the group being built.
     */
    private final List<ContactDto> contacts = new ArrayList<>();
    /**
     * Keeps the typed title while the contact picker is open, so the dialog can be refilled with
     * it when the picker returns.
     */
    private String lastGroupTitle = "";
    private final GroupTitleAdapter.ItemClickListener groupNameListener;
    private final ContactsGroupAdapter.GroupClickListener contactListener;
    private final GroupAddEditAdapter.RemoveListener contactRemoveListener;

    private final void updateSelectButton(int visibility, boolean clickable) {
        Button button = (Button)this.findViewCached(R.id.selectContacts);
        button.setVisibility(visibility);
        button = (Button)this.findViewCached(R.id.selectContacts);
        button.setClickable(clickable);
    }

    /**
     * Returns true only when the trimmed title is non-empty, the contact list is non-empty and,
     * when adding, no existing group has exactly that title. Example: adding "Team " while "Team"
     * exists trims to "Team", matches, shows the exists toast and returns false.
     */
    private final boolean validateTitle(EditText groupTitleET) {
        String title = StringsKt.trim(groupTitleET.getText()).toString();
        boolean exists = false;
        // The duplicate check is skipped when editing, so an edited group can keep its own title.
        if (!this.editing) {
            Iterator iterator = this.groups.iterator();

            while(iterator.hasNext()) {
                ContactsGroupDto group = (ContactsGroupDto)iterator.next();
                if (title.equals(group.getTitle())) {
                    exists = true;
                    break;
                }
            }
        }

        boolean empty = title.length() == 0;
        String toastText;
        // An empty title only marks the field, and the method returns false through !empty below.
        // The contact and duplicate checks are not reached in that case.
        if (empty) {
            groupTitleET.setError(this.getResources().getString(R.string.field_empty));
            groupTitleET.requestFocus();
        } else {
            if (this.contacts.isEmpty()) {
                toastText = this.getResources().getString(R.string.contact_list_empty);
                this.showToast(toastText);
                return false;
            }

            if (exists) {
                toastText = this.getResources().getString(R.string.group_title_exists);
                this.showToast(toastText);
                return false;
            }
        }

        return !empty;
    }

    /**
     * Both adapters receive the fragment's own groups and contacts lists. Later changes to those
     * lists therefore only need notifyDataSetChanged, not a new adapter.
     */
    private final void setupRecyclerViews() {
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.groupNameRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView = (RecyclerView)this.findViewCached(R.id.groupNameRecyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getBaseActivity(), DividerItemDecoration.VERTICAL));
        recyclerView = (RecyclerView)this.findViewCached(R.id.groupNameRecyclerView);
        recyclerView.setAdapter(new GroupTitleAdapter(this.getBaseActivity(), this.groups, this.groupNameListener));
        recyclerView = (RecyclerView)this.findViewCached(R.id.contactsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView = (RecyclerView)this.findViewCached(R.id.contactsRecyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getBaseActivity(), DividerItemDecoration.VERTICAL));
        recyclerView = (RecyclerView)this.findViewCached(R.id.contactsRecyclerView);
        recyclerView.setAdapter(new ContactsGroupAdapter(this.getBaseActivity(), this.contacts, this.contactListener));
    }

    private final void setupClickListeners() {
        this.findViewCached(R.id.fabContactsGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Resets editing before opening the dialog for a new group, which also clears the
                // contact draft.
                GroupsFragment.this.editing = false;
                GroupsFragment.this.showGroupDialog(true, "");
            }
        });
        this.findViewCached(R.id.selectContacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupsFragment.this.finishWithContacts();
            }
        });
    }

    /**
     * When picking for another fragment, the contacts go back through returnResult. Otherwise they
     * go forward to the compose screen.
     */
    private final void finishWithContacts() {
        if (this.fromGroupContacts) {
            this.returnResult("GROUP_CONTACTS", this.contacts);
        } else {
            this.openContactsActivity();
        }

    }

    /**
     * Replaces the current fragment with a ComposeFragment, passing the shown contacts serialized
     * as a JSON string under GROUP_CONTACTS.
     */
    private final void openContactsActivity() {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString("GROUP_CONTACTS", gson.toJson(this.contacts));
        BaseActivity.replaceFragment$default(this.getBaseActivity(), new ComposeFragment(), args, false, 4, null);
    }

    /**
     * When editing, this reuses the id of the group at the adapter's selected index, and when
     * adding it returns 0. It relies on that index still pointing at the group whose options were
     * opened.
     */
    private final int findEditingGroupId() {
        return this.editing ? this.groups.get(GroupTitleAdapter.Companion.getSelectedIndex()).getId() : 0;
    }

    /**
     * Lays out the dialog's contact chips horizontally with scrolling enabled and takes each
     * chip's gravity from CenterGravityResolver.
     */
    private final ChipsLayoutManager createChipsLayoutManager() {
        return ChipsLayoutManager.newBuilder(this.getBaseActivity()).setChildGravity(Gravity.NO_GRAVITY).setScrollingEnabled(true).setGravityResolver(CenterGravityResolver.INSTANCE).setOrientation(ChipsLayoutManager.HORIZONTAL).build();
    }

    /**
     * Queries on the IO scheduler and delivers on the main thread. Each emitted list replaces
     * groups wholesale, which is how saveGroup and deleteGroup refresh the screen.
     */
    private final void loadGroups() {
        this.getDatabase().getContactsGroupDao().getAllGroups().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            public void onGroupsLoaded(List groupsList) {
                GroupsFragment.this.groups.clear();
                GroupsFragment.this.groups.addAll(groupsList);
                GroupsFragment.this.updateGroupsView();
                Log.e("ContactUpdate", "before     " + GroupTitleAdapter.Companion.getSelectedIndex() + "===========" + GroupsFragment.this.groups.size());
                // keep the selection inside the list after groups were removed
                if (GroupTitleAdapter.Companion.getSelectedIndex() > 0 && GroupTitleAdapter.Companion.getSelectedIndex() >= GroupsFragment.this.groups.size()) {
                    // Example: with the selected index at 3 and three groups left, it becomes 2.
                    // If every group is gone it becomes -1, and the empty check below keeps that
                    // index from being used.
                    GroupTitleAdapter.Companion.setSelectedIndex(CollectionsKt.getLastIndex(GroupsFragment.this.groups));
                }

                Log.e("ContactUpdate", "after     " + GroupTitleAdapter.Companion.getSelectedIndex() + "===========" + GroupsFragment.this.groups.size());
                // loadGroupContacts indexes groups directly, so it must not run on an empty list.
                if (!GroupsFragment.this.groups.isEmpty()) {
                    GroupsFragment.this.loadGroupContacts(GroupTitleAdapter.Companion.getSelectedIndex());
                }

            }

            // On failure the current groups stay as they were, and only a generic toast is shown.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                GroupsFragment.this.showToast("Error Occurred");
            }

            @Override
            public void onComplete() {
            }

            // The raw Observer receives untyped items, so each emission is cast to a List here.
            @Override
            public void onNext(Object groupsList) {
                this.onGroupsLoaded((List)groupsList);
            }
        });
    }

    /**
     * Switches between the groups layout and the no-group message, and hides and disables the
     * select button when there is nothing to select. It then redraws the title list.
     */
    private final void updateGroupsView() {
        LinearLayout groupsLayout;
        TextView noGroupFound;
        if (this.groups.isEmpty()) {
            groupsLayout = (LinearLayout)this.findViewCached(R.id.groupsLayout);
            groupsLayout.setVisibility(View.GONE);
            noGroupFound = (TextView)this.findViewCached(R.id.noGroupFound);
            noGroupFound.setVisibility(View.VISIBLE);
            this.updateSelectButton(View.INVISIBLE, false);
        } else {
            groupsLayout = (LinearLayout)this.findViewCached(R.id.groupsLayout);
            groupsLayout.setVisibility(View.VISIBLE);
            noGroupFound = (TextView)this.findViewCached(R.id.noGroupFound);
            noGroupFound.setVisibility(View.GONE);
            this.updateSelectButton(View.VISIBLE, true);
        }

        RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.groupNameRecyclerView);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Copies the group's contacts into the shared list instead of sharing the group's own list, so
     * removing chips in the dialog leaves the loaded group's list untouched. The position must be
     * a valid index into groups.
     */
    private final void loadGroupContacts(int position) {
        this.contacts.clear();
        List groupContacts = this.groups.get(position).getContactsList();
        Iterator iterator = groupContacts.iterator();

        while(iterator.hasNext()) {
            ContactDto contact = (ContactDto)iterator.next();
            this.contacts.add(contact);
        }

        this.refreshContacts();
    }

    private final void refreshContacts() {
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.contactsRecyclerView);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Edit sets editing and opens the dialog without clearing contacts. The long-click that leads
     * here has already loaded this group's contacts, so the dialog starts with them. Delete
     * removes the group at the same position.
     */
    private final void showGroupOptions(final int position) {
        final Dialog dialog = this.createDialog(R.layout.dialog_group_options);
        dialog.findViewById(R.id.editGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupsFragment.this.editing = true;
                dialog.dismiss();
                GroupsFragment.this.showGroupDialog(false, GroupsFragment.this.groups.get(position).getTitle());
            }
        });
        dialog.findViewById(R.id.deleteGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupsFragment.this.deleteGroup(GroupsFragment.this.groups.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes on the IO scheduler, then shows a toast on the main thread and reloads the groups,
     * which also moves the selection back inside the list.
     */
    private final void deleteGroup(final ContactsGroupDto group) {
        Single.fromCallable(new Callable() {
            public final void deleteGroupFromDatabase() {
                GroupsFragment.this.getDatabase().getContactsGroupDao().delete(new ContactsGroupDto[]{group});
            }

            @Override
            public Object call() {
                this.deleteGroupFromDatabase();
                return Unit.INSTANCE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                GroupsFragment.this.showToast("Group Deleted");
                GroupsFragment.this.loadGroups();
            }
        }).isDisposed();
    }

    /**
     * removeContacts is true only for a new group. False keeps the current contacts, as when
     * editing or returning from the picker.
     */
    private final void showGroupDialog(boolean removeContacts, String groupTitle) {
        if (removeContacts) {
            this.contacts.clear();
        }

        // The same spacing is used for the horizontal and the vertical gap between chips.
        int spacing = (int)this.getResources().getDimension(R.dimen._5sdp);
        final Dialog dialog = this.createDialog(R.layout.dialog_add_group);
        ((EditText)dialog.findViewById(R.id.groupTitle)).setText(groupTitle);
        dialog.findViewById(R.id.addEditGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText titleView = dialog.findViewById(R.id.groupTitle);
                // The dialog stays open when validation fails, so the user can correct the title
                // or add contacts.
                if (GroupsFragment.this.validateTitle(titleView)) {
                    int groupId = GroupsFragment.this.findEditingGroupId();
                    EditText titleInput = dialog.findViewById(R.id.groupTitle);
                    String title = StringsKt.trim(titleInput.getText()).toString();
                    ContactsGroupDto group = new ContactsGroupDto(groupId, title, GroupsFragment.this.contacts);
                    GroupsFragment.this.saveGroup(group);
                    dialog.dismiss();
                }

            }
        });
        // Cancelling restores the list from the selected group, because the dialog may have
        // cleared or changed the shared contacts.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                if (!GroupsFragment.this.groups.isEmpty()) {
                    GroupsFragment.this.loadGroupContacts(GroupTitleAdapter.Companion.getSelectedIndex());
                }

            }
        });
        TextView textView;
        // With no contacts only fetchContact is visible. Otherwise addMore is shown, and
        // AddMoreClickListener forwards its click to the hidden fetchContact view.
        if (this.contacts.isEmpty()) {
            textView = dialog.findViewById(R.id.fetchContact);
            textView.setVisibility(View.VISIBLE);
            textView = dialog.findViewById(R.id.addMore);
            textView.setVisibility(View.GONE);
        } else {
            textView = dialog.findViewById(R.id.fetchContact);
            textView.setVisibility(View.GONE);
            textView = dialog.findViewById(R.id.addMore);
            textView.setVisibility(View.VISIBLE);
        }

        // Uses dismiss rather than cancel, so the cancel listener does not fire and the draft
        // contacts survive the trip to the picker.
        dialog.findViewById(R.id.fetchContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText titleView = dialog.findViewById(R.id.groupTitle);
                GroupsFragment.this.lastGroupTitle = titleView.getText().toString();
                GroupsFragment.this.openContactPicker(true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.addMore).setOnClickListener(new AddMoreClickListener(dialog));
        dialog.show();
        RecyclerView recyclerView = dialog.findViewById(R.id.groupContactsRecyclerView);
        recyclerView.setLayoutManager(this.createChipsLayoutManager());
        ((RecyclerView)dialog.findViewById(R.id.groupContactsRecyclerView)).addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        // A new adapter is made for each dialog over the shared contacts list and stored so that
        // contactRemoveListener can refresh it.
        this.groupContactsAdapter = new GroupAddEditAdapter(this.getBaseActivity(), this.contacts, this.contactRemoveListener);
        recyclerView = dialog.findViewById(R.id.groupContactsRecyclerView);
        recyclerView.setAdapter(this.groupContactsAdapter);
    }

    /**
     * Inserts on the IO scheduler, then shows the added or updated toast and reloads groups. The
     * reload rebuilds contacts from the selected group.
     */
    private final void saveGroup(final ContactsGroupDto group) {
        Single.fromCallable(new Callable() {
            public final void saveGroupToDatabase() {
                GroupsFragment.this.getDatabase().getContactsGroupDao().insert(group);
            }

            @Override
            public Object call() {
                this.saveGroupToDatabase();
                return Unit.INSTANCE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                String message;
                if (GroupsFragment.this.editing) {
                    message = "Group Updated";
                } else {
                    message = "Group Added";
                }

                GroupsFragment.this.showToast(message);
                GroupsFragment.this.loadGroups();
            }
        }).isDisposed();
    }

    /**
     * Adds ContactsFragment on top in fragmentContainer with a back stack entry. Its target
     * request code 102 is the one onActivityResult checks.
     */
    private final void openContactPicker(boolean getMultiple) {
        Bundle args = new Bundle();
        args.putBoolean("GET_MULTIPLE", getMultiple);
        ContactsFragment contactsFragment = new ContactsFragment();
        contactsFragment.setArguments(args);
        contactsFragment.setTargetFragment(this, 102);
        FragmentManager fragmentManager = this.getFragmentManager();
        fragmentManager.beginTransaction().addToBackStack(null).add(R.id.fragmentContainer, contactsFragment).commit();
    }

    /**
     * Duplicates are skipped according to ContactDto.equals. Contacts picked a second time are
     * therefore not added twice if equals compares these fields.
     */
    private final void addContact(String image, String name, String number) {
        // Only image, name and number are given; the rest are ContactDto's defaults
        ContactDto contact = new ContactDto(0, image, name, number, "", 0, 0L);
        if (!this.contacts.contains(contact)) {
            this.contacts.add(contact);
        }

    }

    /**
     * Needs a back stack entry and a target fragment from the caller.
     * This fragment is popped after the result is delivered.
     */
    private final void returnResult(String key, Object data) {
        FragmentManager fragmentManager = this.getFragmentManager();
        int index = fragmentManager.getBackStackEntryCount() - 1;
        fragmentManager = this.getFragmentManager();
        FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
        // This intent only carries the JSON extra. It is passed straight to the target's
        // onActivityResult and is never started.
        Intent resultIntent = new Intent(this.getBaseActivity(), backStackEntry.getClass());
        Gson gson = new Gson();
        resultIntent.putExtra(key, gson.toJson(data));
        Fragment targetFragment = this.getTargetFragment();
        targetFragment.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
        fragmentManager = this.getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_groups, container, false);
    }

    /**
     * Only request 102 with RESULT_OK and data is handled. Example: a draft of A and B plus a
     * picked B and C becomes A, B and C. The dialog reopens with the saved title even when no
     * selection extra arrived.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String json;
            if (requestCode == 102) {
                if (data.hasExtra("SELECTED_CONTACTS")) {
                    json = data.getStringExtra("SELECTED_CONTACTS");
                    Gson gson = new Gson();
                    SystemContact[] selectedContacts = gson.fromJson(json, SystemContact[].class);
                    Iterator iterator = ArraysKt.asList(selectedContacts).iterator();

                    while(iterator.hasNext()) {
                        SystemContact contact = (SystemContact)iterator.next();
                        String image = contact.getIcon();
                        String name = contact.getName();
                        String number = contact.getNumber();
                        this.addContact(image, name, number);
                    }
                }

                this.showGroupDialog(false, this.lastGroupTitle);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and adapters are set up before loadGroups, so the asynchronous result always
        // finds adapters to notify.
        this.setupClickListeners();
        this.setupRecyclerViews();
        this.loadGroups();
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments.containsKey("GET_GROUP_CONTACTS")) {
                arguments = this.getArguments();
                this.fromGroupContacts = arguments.getBoolean("GET_GROUP_CONTACTS");
            }
        }

        // When picking for another fragment, the navigation icon and the add button are hidden.
        // onDestroyView restores the icon.
        if (this.fromGroupContacts) {
            this.hideNavigationIcon();
            ((FloatingActionButton)this.findViewCached(R.id.fabContactsGroup)).hide();
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns null while the fragment has no view. A missing id is stored as null and looked up
     * again on the next call.
     */
    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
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
        Toolbar toolbar = (Toolbar)this.getBaseActivity().findCachedView(R.id.toolbar);
        if (toolbar.getNavigationIcon() == null) {
            this.showNavigationIcon();
        }

        this.clearViewCache();
    }

    public GroupsFragment() {
        this.groupNameListener = new GroupTitleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GroupsFragment.this.loadGroupContacts(position);
                GroupsFragment.this.updateGroupsView();
            }

            @Override
            public void onItemLongClick(int position) {
                // Long-press does nothing when picking for another fragment. Otherwise it first
                // selects the group so its contacts are loaded before the options dialog opens.
                if (!GroupsFragment.this.fromGroupContacts) {
                    this.onItemClick(position);
                    GroupsFragment.this.showGroupOptions(position);
                }

            }
        };
        this.contactListener = new ContactsGroupAdapter.GroupClickListener() {
        };
        this.contactRemoveListener = new GroupAddEditAdapter.RemoveListener() {
            @Override
            public void onRemove(int position) {
                GroupsFragment.this.contacts.remove(position);
                GroupsFragment.this.groupContactsAdapter.notifyDataSetChanged();
            }
        };
    }
}
