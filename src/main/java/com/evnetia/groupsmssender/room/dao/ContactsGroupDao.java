/*
 * Declares group storage operations: read all groups as an Observable, insert one, or delete
 * several by id.
 */
package com.evnetia.groupsmssender.room.dao;

import io.reactivex.Observable;

import com.evnetia.groupsmssender.room.b.ContactsGroupDto;

import java.util.List;

/**
 * Contract for contact-group rows: a read of all groups, a single insert and a varargs delete.
 */
public interface ContactsGroupDao {
    Observable<List<ContactsGroupDto>> getAllGroups();

    void insert(ContactsGroupDto group);

    public void delete(ContactsGroupDto... groups);
}
