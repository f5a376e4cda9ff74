/*
 * Persists contact groups in ContactsGroupTable, where each row holds an id, a title and the
 * member list stored as one string. A ContactListConverter turns the List<ContactDto> into that
 * string when insert or update binds a row, and turns it back into a list when rows are read. Both
 * directions therefore depend on the converter round-tripping its own output. insert and delete
 * each wrap their adapter call in a transaction, and getAllGroups returns a deferred Observable
 * that rereads the whole table for each subscription.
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
import com.evnetia.groupsmssender.room.b.ContactsGroupDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ContactsGroupDaoImpl implements ContactsGroupDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ContactsGroupDto> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactsGroupDto> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactsGroupDto> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * One converter instance serves the insert adapter, the update adapter and the read path. Its
   * output string is the value stored in group_contact_list.
   */
  private final com.evnetia.groupsmssender.room.c.ContactListConverter converter = new com.evnetia.groupsmssender.room.c.ContactListConverter();

  public ContactsGroupDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ContactsGroupDto>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database picks the key. Any other id is
        // written as given and replaces a conflicting row.
        return "INSERT OR REPLACE INTO `ContactsGroupTable`(`id`,`group_title`,`group_contact_list`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsGroupDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // A null result from the converter is stored as SQL NULL in position 3 instead of going to
        // bindString.
        final String _tmp = converter.toJson(value.getContactsList());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContactsGroupDto>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContactsGroupTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsGroupDto value) {
        // Rows are matched by id alone; the title and member list of the argument are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactsGroupDto>(__db) {
      @Override
      public String createQuery() {
        // Position 4 repeats the id for the WHERE clause, so the row is found and rewritten under
        // its own id.
        return "UPDATE OR REPLACE `ContactsGroupTable` SET `id` = ?,`group_title` = ?,`group_contact_list` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsGroupDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final String _tmp = converter.toJson(value.getContactsList());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from ContactsGroupTable";
        return _query;
      }
    };
  }

  @Override
  public Observable<List<ContactsGroupDto>> getAllGroups() {
    final String _sql = "SELECT * from ContactsGroupTable";
    // One pooled query object per getAllGroups call; every subscription to the returned Observable
    // reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Observable.fromCallable(new Callable<List<ContactsGroupDto>>() {
      public List<ContactsGroupDto> query() {
        final Cursor _cursor = database.query(_statement);
        try {
          // Indexes are resolved by name before the loop, and getColumnIndexOrThrow fails at once
          // if a column is missing.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("group_title");
          final int _cursorIndexOfContactsList = _cursor.getColumnIndexOrThrow("group_contact_list");
          final List<ContactsGroupDto> _result = new ArrayList<ContactsGroupDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactsGroupDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<ContactDto> _tmpContactsList;
            final String _tmp;
            // The stored string goes back through the same converter, and whatever it returns,
            // including for a NULL column, becomes the group's list unchanged.
            _tmp = _cursor.getString(_cursorIndexOfContactsList);
            _tmpContactsList = converter.fromJson(_tmp);
            // Constructor order is id, title, member list.
            _item = new ContactsGroupDto(_tmpId,_tmpTitle,_tmpContactsList);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally even if the converter throws while parsing a row.
          _cursor.close();
        }
      }

      @Override
      public List<ContactsGroupDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the garbage collector finalizes this callable.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(ContactsGroupDto group) {
    // endTransaction() is in finally, so it runs even if the adapter throws.
    // setTransactionSuccessful() is reached only when the adapter call returns normally.
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(group);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(ContactsGroupDto... groups) {
    this.database.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once for each array element inside this single
      // transaction. An empty array deletes nothing and the transaction still commits.
      this.deletionAdapter.handleMultiple(groups);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
