/*
 * Declares template storage operations: read all TemplateDto rows as an Observable, insert
 * several, or delete several.
 */
package com.evnetia.groupsmssender.room.dao;

import io.reactivex.Observable;

import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.List;

/**
 * Contract for message templates, with varargs insert and delete.
 */
public interface TemplateDao {
    Observable<List<TemplateDto>> getAllTemplates();

    void insert(TemplateDto... templates);

    public void delete(TemplateDto... templates);
}
