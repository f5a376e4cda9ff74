/*
 * Persists projects in ProjectsTable: title, creation and last-modified times, progress, a
 * password string and a contact list kept as one string. The insert and update adapters bind every
 * field by position and pass the list through ContactListConverter. getAllProjects maps each row
 * back through the same converter into a ProjectDto. insert and delete each run their whole
 * varargs batch inside one transaction on the shared RoomDatabase. getAllProjects only builds a
 * deferred Observable, so the SELECT runs when a subscriber subscribes, and it runs again for each
 * later subscriber.
 */
package com.evnetia.groupsmssender.room.dao;

import android.database.Cursor;

import io.reactivex.Observable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.room.b.ProjectDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ProjectDaoImpl implements ProjectDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ProjectDto> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ProjectDto> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ProjectDto> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * A single converter shared by both binding adapters and the read path, so stored and parsed
   * lists go through the same code.
   */
  private final com.evnetia.groupsmssender.room.c.ContactListConverter converter = new com.evnetia.groupsmssender.room.c.ContactListConverter();

  public ProjectDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ProjectDto>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL so the database assigns the key. A nonzero id, for
        // example 12, is stored as 12 and replaces a conflicting row under INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `ProjectsTable`(`id`,`project_title`,`created_time`,`last_modified`,`project_progress`,`project_password`,`list_of_contacts`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // created_time, last_modified and project_progress are stored as plain longs with no
        // conversion, and the read path restores them with getLong.
        stmt.bindLong(3, value.getCreatedTime());
        stmt.bindLong(4, value.getLastModified());
        stmt.bindLong(5, value.getProgress());
        // A null password is written as SQL NULL; a non-null one is stored exactly as the getter
        // returns it.
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        // The contact list becomes one string in position 7, and a null converter result binds
        // NULL.
        final String _tmp = converter.toJson(value.getContactsList());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ProjectDto>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ProjectsTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectDto value) {
        // Deletion matches on id only; every other field of the ProjectDto is ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectDto>(__db) {
      @Override
      public String createQuery() {
        // The id is bound at position 1 for SET and again at position 8 for WHERE, so the project
        // keeps its key while every other column is overwritten.
        return "UPDATE OR REPLACE `ProjectsTable` SET `id` = ?,`project_title` = ?,`created_time` = ?,`last_modified` = ?,`project_progress` = ?,`project_password` = ?,`list_of_contacts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getCreatedTime());
        stmt.bindLong(4, value.getLastModified());
        stmt.bindLong(5, value.getProgress());
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        final String _tmp = converter.toJson(value.getContactsList());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from TemplateTable";
        return _query;
      }
    };
  }

  @Override
  public Observable<List<ProjectDto>> getAllProjects() {
    final String _sql = "SELECT * from ProjectsTable";
    // Acquired per getAllProjects call with zero arguments and reused by every subscription to the
    // returned Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription, and the subscribing thread runs the read.
    return Observable.fromCallable(new Callable<List<ProjectDto>>() {
      public List<ProjectDto> query() {
        final Cursor _cursor = database.query(_statement);
        try {
          // Looking up all seven column positions by name before the loop makes the mapping
          // independent of the column order that SELECT * returns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("project_title");
          final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("last_modified");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("project_progress");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("project_password");
          final int _cursorIndexOfContactsList = _cursor.getColumnIndexOrThrow("list_of_contacts");
          // An empty table gives an empty, non-null list.
          final List<ProjectDto> _result = new ArrayList<ProjectDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final long _tmpCreatedTime;
            _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final List<ContactDto> _tmpContactsList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContactsList);
            // The member list is rebuilt from the stored string by the same converter that wrote
            // it.
            _tmpContactsList = converter.fromJson(_tmp);
            // Constructor order is id, title, createdTime, lastModified, progress, password,
            // contacts; a swap here would silently mix up the long fields.
            _item = new ProjectDto(_tmpId,_tmpTitle,_tmpCreatedTime,_tmpLastModified,_tmpProgress,_tmpPassword,_tmpContactsList);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a row fails to map.
          _cursor.close();
        }
      }

      @Override
      public List<ProjectDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the garbage collector finalizes the callable.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(ProjectDto... projects) {
    // Every project in one call shares a single beginTransaction()/setTransactionSuccessful()/
    // endTransaction() bracket. If any row throws, setTransactionSuccessful() is skipped for the
    // whole batch and endTransaction() still runs.
    this.database.beginTransaction();
    try {
      // A call with no arguments passes an empty array, so nothing is inserted and the transaction
      // still commits.
      this.insertionAdapter.insert(projects);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(ProjectDto... projects) {
    this.database.beginTransaction();
    try {
      // Runs the id-based DELETE once for each project, all in one transaction, so an exception
      // part way leaves none of the deletions committed.
      this.deletionAdapter.handleMultiple(projects);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
