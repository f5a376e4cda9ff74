package com.evnetia.groupsmssender.room.dao;

import a.a.d_2;

import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.List;

/**
 * Templates in TemplateTable. delete matches rows by id only.
 */
public interface TemplateDao {
    d_2<List<TemplateDto>> getAllTemplates();

    void insert(TemplateDto... templates);

    public void delete(TemplateDto... templateDto);
}
