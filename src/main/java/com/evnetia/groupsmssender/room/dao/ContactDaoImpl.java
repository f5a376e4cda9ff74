/*
 * Stores ContactDto rows in the ContactsDto table through Room's RoomDatabase and reads them back
 * as an RxJava Observable. The constructor builds an insertion adapter, delete and update adapters
 * and a shared statement, all bound to the same database. insert drives the insertion adapter
 * inside a transaction, and getAllContacts maps every row of a SELECT into a ContactDto.
 * Placeholders are bound by 1-based position, so the bind order in each adapter must follow the
 * column list in its SQL string.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ContactDaoImpl implements ContactDao {
  /**
   * Database that every adapter and query runs against; insert opens and ends its transactions
   * here.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ContactDto> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactDto> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactDto> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public ContactDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ContactDto>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database supplies the key. Any other id,
        // such as 7, is written as given, and INSERT OR REPLACE then overwrites a conflicting row
        // instead of failing.
        return "INSERT OR REPLACE INTO `ContactsDto`(`id`,`icon`,`name`,`number`,`message`,`statusIcon`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactDto value) {
        // A null string field is written with bindNull instead of bindString. The bind calls keep
        // the column order of the SQL above.
        stmt.bindLong(1, value.getId());
        if (value.getIcon() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNumber());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        // statusIcon is an int that is widened to long for bindLong; time is already a long.
        stmt.bindLong(6, value.getStatusIcon());
        stmt.bindLong(7, value.getTime());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContactDto>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed ContactDto play no part in which
        // row is removed.
        return "DELETE FROM `ContactsDto` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactDto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactDto>(__db) {
      @Override
      public String createQuery() {
        // The id fills both SET position 1 and WHERE position 8 with the same value, so the row
        // keeps its key. OR REPLACE lets the write overwrite a row that conflicts on a unique
        // column.
        return "UPDATE OR REPLACE `ContactsDto` SET `id` = ?,`icon` = ?,`name` = ?,`number` = ?,`message` = ?,`statusIcon` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getIcon() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNumber());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        stmt.bindLong(6, value.getStatusIcon());
        stmt.bindLong(7, value.getTime());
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
  public Observable<List<ContactDto>> getAllContacts() {
    final String _sql = "SELECT * from ContactsDto";
    // Acquired once per getAllContacts call with no arguments, and reused by every subscription to
    // the returned Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the work: nothing reads the database until a subscription, and each
    // subscriber reruns the query on the thread where it subscribes.
    return Observable.fromCallable(new Callable<List<ContactDto>>() {
      public List<ContactDto> query() {
        final Cursor _cursor = database.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop, so the column order of
          // SELECT * does not matter. A missing column throws before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfStatusIcon = _cursor.getColumnIndexOrThrow("statusIcon");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          // Presized from getCount; an empty table yields an empty list, never null.
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpNumber;
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final int _tmpStatusIcon;
            _tmpStatusIcon = _cursor.getInt(_cursorIndexOfStatusIcon);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            // Argument order must match the ContactDto constructor: id, icon, name, number,
            // message, statusIcon, time.
            _item = new ContactDto(_tmpId,_tmpIcon,_tmpName,_tmpNumber,_tmpMessage,_tmpStatusIcon,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      public List<ContactDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        // The acquired query is handed back only when the garbage collector finalizes this
        // callable, so it stays usable for repeated subscriptions.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(List<ContactDto> contacts) {
    // The whole list is written under one beginTransaction()/setTransactionSuccessful()/
    // endTransaction() bracket. A failure on any element skips setTransactionSuccessful() for all
    // of them, and endTransaction() still runs.
    this.database.beginTransaction();
    try {
      // Each element is bound to the same compiled INSERT OR REPLACE and run in list order.
      this.insertionAdapter.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
