/*
 * Reads a contact list sent as JSON under the "FINAL_SMS_LIST" intent extra, decodes it with Gson
 * into smsList, and then shows MessageSendingFragment, which can read the list through getSmsList.
 * Without the extra it shows a "No data" toast and still shows the fragment, with an empty list.
 */
package com.evnetia.groupsmssender.controllers.activities;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.fragments.MessageSendingFragment;
import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SendSmsActivity extends BaseActivity {
    private final List<ContactDto> smsList = new ArrayList<>();
    private HashMap viewCache;

    private final void loadSmsFromIntent() {
        String smsListString = this.getIntent().getStringExtra("FINAL_SMS_LIST");
        // SmsListTypeToken supplies the full generic list type that Gson needs, since a plain
        // class literal would lose the element type.
        smsList.addAll(new Gson().fromJson(smsListString, (new SmsListTypeToken()).getType()));
    }

    private final void showSendSmsFragment() {
        replaceFragment(new MessageSendingFragment());
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Returns the field itself, so callers see, and can change, the same list.
     */
    public final List<ContactDto> getSmsList() {
        return smsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_send_sms);
        if (this.getIntent().hasExtra("FINAL_SMS_LIST")) {
            this.loadSmsFromIntent();

        } else {
            this.showToast("No data");
        }

        this.showSendSmsFragment();
    }
}
