/*
 * Gson writes the list as a JSON array of contact objects, and fromJson reads it back through a
 * TypeToken, so the elements are ContactDto rather than generic maps.
 */
package com.evnetia.groupsmssender.room.c;

import com.evnetia.groupsmssender.room.b.ContactDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a list of contacts in one TEXT column as JSON, and reads it back.
 */
public final class ContactListConverter {
    private final Gson gson = new Gson();

    public final String toJson(List<ContactDto> contacts) {
        return gson.toJson(contacts);
    }

    public final List<ContactDto> fromJson(String json) {
        Type listType = new TypeToken<List<ContactDto>>() {}.getType();
        return gson.fromJson(json, listType);
    }
}
