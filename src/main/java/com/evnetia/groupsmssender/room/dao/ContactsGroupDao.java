package com.evnetia.groupsmssender.room.dao;

import a.a.d_2;

import com.evnetia.groupsmssender.room.b.ContactsGroupDto;

import java.util.List;

/**
 * Groups in ContactsGroupTable. insert takes one group; delete takes any number.
 */
public interface ContactsGroupDao {
    d_2<List<ContactsGroupDto>> getAllGroups();

    void insert(ContactsGroupDto contactsDto);

    public void delete(ContactsGroupDto... participants);
}
