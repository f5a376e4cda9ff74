package com.evnetia.groupsmssender.room.dao;

import a.a.d_2;

import com.evnetia.groupsmssender.room.b.ProjectDto;

import java.util.List;

/**
 * Projects in ProjectsTable. insert and delete each accept any number.
 */
public interface ProjectDao {
    d_2<List<ProjectDto>> getAllProjects();

    void insert(ProjectDto... projectDto);

    public void delete(ProjectDto... participants);
}
