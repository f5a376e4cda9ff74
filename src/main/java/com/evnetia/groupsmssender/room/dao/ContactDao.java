/*
 * Declares the two contact operations: reading every stored ContactDto as an Observable, and
 * saving a list of them.
 */
package com.evnetia.groupsmssender.room.dao;

import io.reactivex.Observable;

import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.List;

/**
 * Contract for contact storage: a read of all rows and a batch write.
 */
public interface ContactDao {
    Observable<List<ContactDto>> getAllContacts();

    void insert(List<ContactDto> contacts);
}
