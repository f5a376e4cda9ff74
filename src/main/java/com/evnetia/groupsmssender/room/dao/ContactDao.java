package com.evnetia.groupsmssender.room.dao;

import a.a.d_2;

import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.List;

/**
 * Contacts in the ContactsDto table. Only listing and bulk insert exist.
 */
public interface ContactDao {
    d_2<List<ContactDto>> getAllContacts();

    void insert(List<ContactDto> contactsDto);
}
