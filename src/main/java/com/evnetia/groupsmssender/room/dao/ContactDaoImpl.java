package com.evnetia.groupsmssender.room.dao;

import android.database.Cursor;

import a.a.d_2;

import androidx.k.b_2;
import androidx.k.c_2;
import androidx.k.f;
import androidx.k.i;
import androidx.k.j;

import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps ContactDto to the ContactsDto table. This DAO exposes only reading every row and inserting
 * a list.
 */
@SuppressWarnings("unchecked")
public final class ContactDaoImpl implements ContactDao {
  private final f database;

  private final c_2<ContactDto> insertionAdapter;

  private final b_2<ContactDto> deletionAdapter;

  private final b_2<ContactDto> updateAdapter;

  private final j deleteAllStatement;

  public ContactDaoImpl(f __db) {
    this.database = __db;
    this.insertionAdapter = new c_2<ContactDto>(__db) {
      @Override
      public String a() {
        // nullif turns an id of 0 into NULL, so a new contact is written without an explicit id.
        // OR REPLACE overwrites a row that clashes on a unique column.
        return "INSERT OR REPLACE INTO `ContactsDto`(`id`,`icon`,`name`,`number`,`message`,`statusIcon`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.l.a.f stmt, ContactDto value) {
        stmt.a(1, value.getId());
        if (value.getIcon() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getNumber());
        }
        if (value.getMessage() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getMessage());
        }
        stmt.a(6, value.getStatusIcon());
        stmt.a(7, value.getTime());
      }
    };
    this.deletionAdapter = new b_2<ContactDto>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `ContactsDto` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, ContactDto value) {
        stmt.a(1, value.getId());
      }
    };
    this.updateAdapter = new b_2<ContactDto>(__db) {
      @Override
      public String a() {
        return "UPDATE OR REPLACE `ContactsDto` SET `id` = ?,`icon` = ?,`name` = ?,`number` = ?,`message` = ?,`statusIcon` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, ContactDto value) {
        // Positions 1 to 7 must stay in SET order. Position 8 repeats the id for the WHERE clause.
        stmt.a(1, value.getId());
        if (value.getIcon() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getNumber());
        }
        if (value.getMessage() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getMessage());
        }
        stmt.a(6, value.getStatusIcon());
        stmt.a(7, value.getTime());
        stmt.a(8, value.getId());
      }
    };
    this.deleteAllStatement = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE from TemplateTable";
        return _query;
      }
    };
  }

  @Override
  public d_2<List<ContactDto>> getAllContacts() {
    final String _sql = "SELECT * from ContactsDto";
    final i _statement = i.a(_sql, 0);
    // static factory invoked through a null-typed receiver
    return ((d_2)null).a(new Callable<List<ContactDto>>() {
      public List<ContactDto> query() {
        final Cursor _cursor = database.a(_statement);
        try {
          // Indexes are resolved once. getColumnIndexOrThrow throws IllegalArgumentException if a
          // column is absent.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfStatusIcon = _cursor.getColumnIndexOrThrow("statusIcon");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          // Presized to the row count. An empty table gives an empty list.
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            // id and statusIcon are read with getInt. time needs getLong, since a value like
            // 3,000,000,000 exceeds the int range.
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
            _item = new ContactDto(_tmpId,_tmpIcon,_tmpName,_tmpNumber,_tmpMessage,_tmpStatusIcon,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public List<ContactDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }

  @Override
  public void insert(List<ContactDto> contactsDto) {
    // The whole list is written under one f()/i()/g() bracket. A failure on any element skips i()
    // for all of them, and g() still runs.
    this.database.f();
    try {
      this.insertionAdapter.a(contactsDto);
      this.database.i();
    } finally {
      this.database.g();
    }
  }
}
