/*
 * Declares project storage operations: read every ProjectDto as an Observable, insert several, or
 * delete several.
 */
package com.evnetia.groupsmssender.room.dao;

import io.reactivex.Observable;

import com.evnetia.groupsmssender.room.b.ProjectDto;

import java.util.List;

/**
 * Contract for project rows, with varargs insert and delete.
 */
public interface ProjectDao {
    Observable<List<ProjectDto>> getAllProjects();

    void insert(ProjectDto... projects);

    public void delete(ProjectDto... projects);
}
