/*
 * Persists message templates, each an id, a title and a message text, in TemplateTable. The insert
 * and update adapters bind TemplateDto fields by position, and the delete adapter binds the id
 * alone. getAllTemplates wraps a full-table SELECT in a deferred Observable that maps each row
 * back to a TemplateDto. insert and delete run their varargs batch inside one transaction on the
 * shared database.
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

import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TemplateDaoImpl implements TemplateDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<TemplateDto> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<TemplateDto> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<TemplateDto> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public TemplateDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<TemplateDto>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL by nullif so the database picks the key. Any other id is
        // kept and replaces a conflicting row.
        return "INSERT OR REPLACE INTO `TemplateTable`(`id`,`template_title`,`template_message`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateDto value) {
        // Title and message bind NULL when their getters return null; the positions follow the
        // column list above.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getTemplate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplate());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TemplateDto>(__db) {
      @Override
      public String createQuery() {
        // The template to remove is found by id alone.
        return "DELETE FROM `TemplateTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateDto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TemplateDto>(__db) {
      @Override
      public String createQuery() {
        // The id fills SET position 1 and WHERE position 4 with the same value, so the row keeps
        // its key while title and message are rewritten.
        return "UPDATE OR REPLACE `TemplateTable` SET `id` = ?,`template_title` = ?,`template_message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getTemplate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplate());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of TemplateTable; SharedSQLiteStatement compiles this SQL once and
        // reuses it.
        final String _query = "DELETE from TemplateTable";
        return _query;
      }
    };
  }

  @Override
  public Observable<List<TemplateDto>> getAllTemplates() {
    final String _sql = "SELECT * from TemplateTable";
    // One pooled query per getAllTemplates call, shared by every subscription to the returned
    // Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Observable.fromCallable(new Callable<List<TemplateDto>>() {
      public List<TemplateDto> query() {
        final Cursor _cursor = database.query(_statement);
        try {
          // Column positions are resolved by name once, so the column order from SELECT * is
          // irrelevant, and a missing column throws before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("template_title");
          final int _cursorIndexOfTemplate = _cursor.getColumnIndexOrThrow("template_message");
          final List<TemplateDto> _result = new ArrayList<TemplateDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTemplate;
            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
            // Constructor order is id, title, message text.
            _item = new TemplateDto(_tmpId,_tmpTitle,_tmpTemplate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so a failed row still releases it.
          _cursor.close();
        }
      }

      @Override
      public List<TemplateDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(TemplateDto... templates) {
    // All templates in one call share one beginTransaction()/setTransactionSuccessful()/
    // endTransaction() bracket. If any row throws, setTransactionSuccessful() is skipped and
    // endTransaction() still runs.
    this.database.beginTransaction();
    try {
      // Every template in the array is bound to the same compiled INSERT OR REPLACE and executed
      // in array order.
      this.insertionAdapter.insert(templates);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(TemplateDto... templates) {
    this.database.beginTransaction();
    try {
      // One DELETE per element inside a single transaction. An empty array deletes nothing, and a
      // failure on any element leaves none of the deletions committed.
      this.deletionAdapter.handleMultiple(templates);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
