/*
 * Shows the device's phone contacts as a searchable list, either as a picker for another fragment
 * or as a drawer screen whose checked contacts start a compose screen. onViewCreated asks for
 * READ_CONTACTS, reads the arguments to choose picker mode and single or multiple selection,
 * builds the adapter over the contacts list, then wires the search, clear and use controls.
 * onRequestPermissionsResult loads the contacts, asks again, or shows a dialog, depending on how
 * the request was answered. Results leave through returnResult as a JSON extra. The static
 * multipleSelect flag and the static search field are shared by every instance.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.BaseActivity;
import com.evnetia.groupsmssender.controllers.adapters.SystemContactsAdapter;
import com.evnetia.groupsmssender.model.SystemContact;
import com.evnetia.groupsmssender.utils.AppSettingsOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Lists phone contacts for picking. It returns either one tapped contact or the checked set to the
 * target fragment, as a JSON string extra; opened from the drawer, it opens compose with the
 * checked set.
 */
public final class ContactsFragment extends BaseFragment {

    /**
     * Static access to the shared search field and the multiple-selection flag, so other classes
     * can reach them without an instance.
     */
    public static final ContactsFragment.Companion Companion = new ContactsFragment.Companion(null);
    /**
     * This is static, so every instance shares it. It keeps the last value set through setMultiple
     * or the GET_MULTIPLE argument until one of them changes it or the screen closes.
     */
    private static boolean multipleSelect = false;
    /**
     * Holds the search field of the most recently created view. It keeps pointing at that field
     * after the view is destroyed, and the Companion getter throws until some instance has created
     * its view.
     */
    public static EditText searchInput;
    /**
     * Maps a view id to the view found for it. It is cleared in onDestroyView so that a later
     * view's children are looked up again instead of reusing views that were detached.
     */
    private HashMap viewCache;
    /**
     * The single list the adapter shows. loadContacts fills it and sendSelectedContacts reads each
     * entry's checked flag from it.
     */
    private final List<SystemContact> contacts = new ArrayList<>();
    /**
     * Set only in setupContactsList. Until then, getContactsAdapter and refreshContacts throw.
     */
    private SystemContactsAdapter contactsAdapter;
    /**
     * True when the fragment was created with any arguments bundle, even an empty one. It selects
     * returning a result over opening compose, hides the navigation icon, and is the only case in
     * which a single tap returns a contact.
     */
    private boolean hasArguments;
    /**
     * Holds one permission, which is requested with request code 101.
     */
    private final String[] permissions;
    /**
     * Built in the constructor and handed to the adapter, which calls it for taps, list changes
     * and selection-mode changes.
     */
    private final SystemContactsAdapter.ContactsListener listener;

    // Hands the JSON-encoded result to the target fragment and leaves this screen.
    private final void returnResult(String key, Object result) {
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "fragmentManager!!");
        // Index of the top back-stack entry: a picker is always added on the back stack.
        int entryIndex = fragmentManager.getBackStackEntryCount() - 1;
        FragmentManager entryManager = this.getFragmentManager();
        if (entryManager == null) {
            Intrinsics.throwNpe();
        }

        // Reads the entry at the top index computed above. With an empty back stack that index is
        // -1, so this call fails.
        FragmentManager.BackStackEntry entry = entryManager.getBackStackEntryAt(entryIndex);
        Intrinsics.checkExpressionValueIsNotNull(entry, "fragmentManager!!.getBackStackEntryAt(index)");
        // The intent only carries the JSON extra into onActivityResult; its component class is
        // taken from the entry object.
        Intent resultIntent = new Intent(this.getBaseActivity(), entry.getClass());
        // The Gson payload is a SystemContact under SINGLE_CONTACT or a List under
        // SELECTED_CONTACTS, so the receiver must parse the JSON back with the matching type.
        resultIntent.putExtra(key, (new Gson()).toJson(result));
        Fragment target = this.getTargetFragment();
        if (target == null) {
            Intrinsics.throwNpe();
        }

        // A target fragment must have been set before this screen is shown, otherwise this
        // throws.
        target.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
        FragmentManager manager = this.getFragmentManager();
        if (manager == null) {
            Intrinsics.throwNpe();
        }

        // The result is delivered before the pop, so the target's onActivityResult runs while this
        // screen is still on the stack.
        manager.popBackStack();
    }

    /**
     * Each new contact starts unchecked. Duplicates are judged by SystemContact.equals. The
     * contains check scans the whole list, so loading n rows costs on the order of n² comparisons.
     */
    private final void addContact(String name, String number, String photo) {
        SystemContact contact = new SystemContact(name, number, photo, false);
        if (!this.contacts.contains(contact)) {
            this.contacts.add(contact);
        }
    }

    /**
     * Must run before any code reaches the adapter. The contacts arrive later through the
     * asynchronous permission callback, so at this point the list is usually still empty.
     */
    private final void setupContactsList() {
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.contactsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "contactsRecyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        List contactList = this.contacts;
        this.contactsAdapter = new SystemContactsAdapter(this.getBaseActivity(), contactList, contactList, this.listener);
        recyclerView = (RecyclerView) this.findViewCached(R.id.contactsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "contactsRecyclerView");
        SystemContactsAdapter adapter = this.contactsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactsAdapter");
        }

        recyclerView.setAdapter(adapter);
    }

    private final void setupListeners() {
        ((EditText) this.findViewCached(R.id.searchContact)).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // A null Editable leaves the clear button as it was.
                if (editable == null) {
                    return;
                }

                boolean isEmpty;
                int visibility;
                ImageView clearButton;
                // The clear button is shown only while the field holds text: "" hides it, and "a"
                // shows it.
                if (editable.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }

                if (isEmpty) {
                    clearButton = (ImageView) ContactsFragment.this.findViewCached(R.id.clearSearch);
                    Intrinsics.checkExpressionValueIsNotNull(clearButton, "clearSearch");
                    visibility = View.GONE;
                } else {
                    clearButton = (ImageView) ContactsFragment.this.findViewCached(R.id.clearSearch);
                    Intrinsics.checkExpressionValueIsNotNull(clearButton, "clearSearch");
                    visibility = View.VISIBLE;
                }

                clearButton.setVisibility(visibility);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Passes the whole current text to the adapter's filter on every change, including
                // the empty string produced by clearing.
                Filter filter = ContactsFragment.getContactsAdapter(ContactsFragment.this).getFilter();
                filter.filter(String.valueOf(charSequence));
            }
        });
        // Setting the text to "" runs the text watcher above, which hides this button and filters
        // with an empty string.
        this.findViewCached(R.id.clearSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((EditText) ContactsFragment.this.findViewCached(R.id.searchContact)).setText("");
            }
        });
        // In multiple mode this sends the checked contacts.
        this.findViewCached(R.id.useContacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactsFragment.onUseContacts(ContactsFragment.this);
            }
        });
    }

    /**
     * Only checked contacts are sent. If none are checked, an empty list is still returned. Without
     * a caller they go to compose as JSON, as GroupsFragment passes a group's contacts.
     */
    private final void sendSelectedContacts() {
        // Checked flags are read from the full contacts list, so a contact checked and then hidden
        // by the search filter is still sent.
        List selected = new ArrayList();
        Iterator iterator = this.contacts.iterator();

        while (iterator.hasNext()) {
            SystemContact contact = (SystemContact) iterator.next();
            if (contact.isChecked()) {
                selected.add(contact);
            }
        }

        // Picker mode returns the list to the target fragment. Otherwise the list goes straight to
        // a new compose screen.
        if (this.hasArguments) {
            this.returnResult("SELECTED_CONTACTS", selected);
        } else {
            Bundle args = new Bundle();
            args.putString("GROUP_CONTACTS", (new Gson()).toJson(selected));
            // Compose receives the selected contacts as a JSON array under GROUP_CONTACTS.
            BaseActivity.replaceFragment$default(this.getBaseActivity(), new ComposeFragment(), args, false, 4, null);
        }
    }

    /**
     * Reached when the permission is denied and no rationale may be shown. The user can either
     * leave for compose or open the app's system settings.
     */
    private final void showPermissionDeniedDialog() {
        final Dialog dialog = new Dialog(this.getBaseActivity(), R.style.FullDialog);
        dialog.setContentView(R.layout.dialog_permision_never_ask);
        TextView tvDetail = dialog.findViewById(R.id.details);
        Intrinsics.checkExpressionValueIsNotNull(tvDetail, "dialog.details");
        tvDetail.setText(this.getResources().getString(R.string.contact_must_needed));
        dialog.findViewById(R.id.cancelPermissionDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                // Cancel moves to compose and checks the sendSms drawer item, so the drawer
                // highlights the screen that is now shown.
                BaseActivity.replaceFragment$default(ContactsFragment.this.getBaseActivity(), new ComposeFragment(), null, false, 6, null);
                NavigationView navigationView = (NavigationView) ContactsFragment.this.getBaseActivity().findCachedView(R.id.navigationView);
                Intrinsics.checkExpressionValueIsNotNull(navigationView, "baseActivity.navigationView");
                MenuItem menuItem = navigationView.getMenu().findItem(R.id.sendSms);
                Intrinsics.checkExpressionValueIsNotNull(menuItem, "baseActivity.navigationV…nu.findItem(R.id.sendSms)");
                menuItem.setChecked(true);
            }
        });
        dialog.findViewById(R.id.changeInSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                // Nothing in this class checks the permission again when the user comes back from
                // settings. A new request is made only when the view is created again.
                new AppSettingsOpener().openAppSettings(ContactsFragment.this.getBaseActivity());
            }
        });
        dialog.show();
    }

    private final void loadContacts() {
        // Queries every column of the phone data rows, sorted by display name without regard to
        // case. loadInBackground is called directly, so the query runs on the calling thread,
        // which here is the permission callback.
        CursorLoader loader = new CursorLoader(this.getBaseActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name COLLATE NOCASE");
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return;
        }

        // These are the ContactsContract column names for the owning contact id, the phone number
        // (data1) and the display name. A contact with two numbers yields two rows.
        int contactIdIndex = cursor.getColumnIndex("contact_id");
        int numberIndex = cursor.getColumnIndex("data1");
        int nameIndex = cursor.getColumnIndex("display_name");

        try {
            while (cursor.moveToNext()) {
                // A photo URI is built for every row whether or not the contact has a photo, so
                // the adapter must cope with a URI that has no image behind it.
                Uri contactsUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(contactIdIndex));
                Uri displayPhotoUri = Uri.withAppendedPath(contactsUri, "display_photo");
                String number = cursor.getString(numberIndex);
                String displayName = cursor.getString(nameIndex);
                // A row without a name or a number has nothing to show or send to, so it is skipped.
                if (displayName == null || number == null) {
                    continue;
                }

                Regex spaceRegex = new Regex(" ");
                // Only spaces are removed. "+1 555 0100" becomes "+15550100", while dashes and
                // brackets stay.
                String cleanNumber = spaceRegex.replace(number, "");
                String photo = displayPhotoUri.toString();
                Intrinsics.checkExpressionValueIsNotNull(photo, "displayPhotoUri.toString()");
                this.addContact(displayName, cleanNumber, photo);
            }
        } finally {
            // The cursor is closed after every row has been copied, or when a row fails.
            cursor.close();
        }

        // Only the count is logged: names and numbers stay out of the system log.
        HttpLoggingInterceptor.Logger.DEFAULT.log(this.contacts.size() + " contacts loaded");
        // The refresh then tells the adapter the list grew.
        this.refreshContacts();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Static accessor for the anonymous classes. It throws if setupContactsList has not run.
     */
    public static final SystemContactsAdapter getContactsAdapter(ContactsFragment fragment) {
        SystemContactsAdapter adapter = fragment.contactsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactsAdapter");
        }

        return adapter;
    }

    /**
     * Writes the static flag, so the change applies to every instance. onViewCreated overwrites it
     * when arguments are present, and onDestroyView resets it to false.
     */
    public static final void setMultiple(boolean multiple) {
        multipleSelect = multiple;
    }

    public static final EditText getSearchInput() {
        return searchInput;
    }

    public static final boolean isMultiple() {
        return multipleSelect;
    }

    /**
     * Static bridge used by the use button's click listener.
     */
    public static final void onUseContacts(ContactsFragment fragment) {
        fragment.sendSelectedContacts();
    }

    /**
     * Static bridge used by the adapter listener to return a single contact.
     */
    public static final void returnResultFrom(ContactsFragment fragment, String key, Object result) {
        fragment.returnResult(key, result);
    }

    /**
     * Static bridge used by the adapter listener to test for picker mode.
     */
    public static final boolean hasArgs(ContactsFragment fragment) {
        return fragment.hasArguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The answer arrives asynchronously in onRequestPermissionsResult under the same code,
        // 101. Loading waits for that answer.
        this.requestPermissions(this.permissions, 101);
        EditText searchField = (EditText) this.findViewCached(R.id.searchContact);
        Intrinsics.checkExpressionValueIsNotNull(searchField, "searchContact");
        // Every new view replaces the shared static search field with its own.
        searchInput = searchField;
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                Intrinsics.throwNpe();
            }

            // A bundle without GET_MULTIPLE yields false, which means single selection.
            multipleSelect = arguments.getBoolean("GET_MULTIPLE");
            this.hasArguments = true;
        }

        if (this.hasArguments) {
            // Picker mode hides the drawer icon. onDestroyView shows it again if it is still
            // missing.
            this.hideNavigationIcon();
        }

        Button useButton;
        int visibility;
        // Sets the use button's visibility at start only. After that, onSelectionModeChanged shows
        // or hides it.
        if (multipleSelect) {
            useButton = (Button) this.findViewCached(R.id.useContacts);
            Intrinsics.checkExpressionValueIsNotNull(useButton, "useContacts");
            visibility = View.VISIBLE;
        } else {
            useButton = (Button) this.findViewCached(R.id.useContacts);
            Intrinsics.checkExpressionValueIsNotNull(useButton, "useContacts");
            visibility = View.GONE;
        }

        useButton.setVisibility(visibility);
        // The list must be set up before the listeners, because the text watcher's onTextChanged
        // calls getContactsAdapter.
        this.setupContactsList();
        this.setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // 0: all granted, 1: denied but may be asked again, 2: denied for good, -1: the request
            // was interrupted (empty results), which does nothing
            int permissionStatus = grantResults.length == 0 ? -1 : 0;
            // Assumes that grantResults has an entry for every permission. An empty grantResults
            // with permissions present would index past its end.
            int lastIndex = ArraysKt.getLastIndex(permissions);
            int index = 0;
            if (lastIndex >= 0) {
                while (true) {
                    // The first denied permission decides the outcome. Example: read denied
                    // with a rationale gives status 1.
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        if (this.shouldShowRequestPermissionRationale(permissions[index])) {
                            permissionStatus = 1;
                        } else {
                            permissionStatus = 2;
                        }

                        // This is always true once a denial is found, so the loop stops at the
                        // first denied permission.
                        if (permissionStatus > 0) {
                            break;
                        }
                    }

                    if (index == lastIndex) {
                        break;
                    }

                    ++index;
                }
            }

            // Status -1, from an interrupted request, matches no case and leaves the list empty.
            switch(permissionStatus) {
                case 0:
                    this.loadContacts();
                    break;
                case 1:
                    // Asks again at once when a rationale may be shown. Another denial with a
                    // rationale repeats this cycle.
                    this.requestPermissions(this.permissions, 101);
                    break;
                case 2:
                    this.showPermissionDeniedDialog();
            }

        }
    }

    /**
     * Returns to the target with Activity.RESULT_CANCELED and no extras, then pops this screen.
     */
    public final void openSendSmsScreen() {
        // The intent carries no extras; the result code alone tells the target that nothing was
        // picked. This throws if no target fragment was set.
        Intent intent = new Intent(this.getContext(), ComposeFragment.class);
        Fragment target = this.getTargetFragment();
        if (target == null) {
            Intrinsics.throwNpe();
        }

        target.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        FragmentManager manager = this.getFragmentManager();
        if (manager == null) {
            Intrinsics.throwNpe();
        }

        manager.popBackStack();
    }

    public final void exitSelectionMode() {
        // Runs the same path as the adapter's own callback: hides the use button, then updates the
        // empty view and redraws the list.
        this.listener.onSelectionModeChanged(false);
    }

    public final void refreshContacts() {
        SystemContactsAdapter adapter = this.contactsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactsAdapter");
        }

        // Redraws every row after the contacts list has changed in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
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
        Toolbar toolbar = (Toolbar) this.getBaseActivity().findCachedView(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "baseActivity.toolbar");
        // The icon is restored only if it is missing, so leaving a drawer screen does not reset an
        // icon that is already set.
        if (toolbar.getNavigationIcon() == null) {
            this.showNavigationIcon();
        }

        // The next instance created without arguments starts in single-selection mode.
        multipleSelect = false;
        this.clearViewCache();
    }

    public ContactsFragment() {
        super();
        this.permissions = new String[]{"android.permission.READ_CONTACTS"};
        this.listener = new SystemContactsAdapter.ContactsListener() {

            @Override
            public void onContactsChanged() {
                RecyclerView recyclerView = (RecyclerView) ContactsFragment.this.findViewCached(R.id.contactsRecyclerView);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "contactsRecyclerView");
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkExpressionValueIsNotNull(adapter, "contactsRecyclerView.adapter!!");
                TextView emptyView;
                int visibility;
                // The "no contact found" text shows whenever the adapter reports zero items,
                // whether the list is empty or the filter matched nothing.
                if (adapter.getItemCount() == 0) {
                    emptyView = (TextView) ContactsFragment.this.findViewCached(R.id.noContactFound);
                    Intrinsics.checkExpressionValueIsNotNull(emptyView, "noContactFound");
                    visibility = View.VISIBLE;
                } else {
                    emptyView = (TextView) ContactsFragment.this.findViewCached(R.id.noContactFound);
                    Intrinsics.checkExpressionValueIsNotNull(emptyView, "noContactFound");
                    visibility = View.GONE;
                }

                emptyView.setVisibility(visibility);
                recyclerView = (RecyclerView) ContactsFragment.this.findViewCached(R.id.contactsRecyclerView);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "contactsRecyclerView");
                adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    Intrinsics.throwNpe();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onContactClick(SystemContact contact) {
                Intrinsics.checkParameterIsNotNull(contact, "contact");
                // Outside picker mode a tap returns nothing. Any other reaction to the tap is left
                // to the adapter.
                if (ContactsFragment.hasArgs(ContactsFragment.this)) {
                    ContactsFragment.returnResultFrom(ContactsFragment.this, "SINGLE_CONTACT", contact);
                }

            }

            @Override
            public void onSelectionModeChanged(boolean selectionMode) {
                Button button;
                int visibility;
                if (selectionMode) {
                    button = (Button) ContactsFragment.this.findViewCached(R.id.useContacts);
                    Intrinsics.checkExpressionValueIsNotNull(button, "useContacts");
                    visibility = View.VISIBLE;
                } else {
                    button = (Button) ContactsFragment.this.findViewCached(R.id.useContacts);
                    Intrinsics.checkExpressionValueIsNotNull(button, "useContacts");
                    visibility = View.GONE;
                }

                button.setVisibility(visibility);
                // Here this is the listener itself, so the empty-view update and the redraw follow
                // every mode change.
                this.onContactsChanged();
            }
        };
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final EditText getSearchInput() {
            EditText input = ContactsFragment.getSearchInput();
            if (input == null) {
                // Throws when no instance has created its view yet, because the static field is
                // still unset.
                Intrinsics.throwUninitializedPropertyAccessException("etSearch");
            }

            return input;
        }

        public final void setMultiple(boolean multiple) {
            ContactsFragment.setMultiple(multiple);
        }

        public final boolean isMultiple() {
            return ContactsFragment.isMultiple();
        }

    }
}
