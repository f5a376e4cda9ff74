package com.evnetia.groupsmssender.room.dao;

import android.database.Cursor;

import a.a.d_2;

import androidx.k.b_2;
import androidx.k.c_2;
import androidx.k.f;
import androidx.k.i;
import androidx.k.j;

import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps TemplateDto to TemplateTable, with nullable title and message columns.
 */
@SuppressWarnings("unchecked")
public final class TemplateDaoImpl implements TemplateDao {
  private final f database;

  private final c_2<TemplateDto> insertionAdapter;

  private final b_2<TemplateDto> deletionAdapter;

  private final b_2<TemplateDto> updateAdapter;

  private final j deleteAllStatement;

  public TemplateDaoImpl(f __db) {
    this.database = __db;
    this.insertionAdapter = new c_2<TemplateDto>(__db) {
      @Override
      public String a() {
        // nullif turns an id of 0 into NULL, so a new template is written without an explicit id.
        // OR REPLACE overwrites a row that clashes on a unique column.
        return "INSERT OR REPLACE INTO `TemplateTable`(`id`,`template_title`,`template_message`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void a(androidx.l.a.f stmt, TemplateDto value) {
        stmt.a(1, value.getId());
        if (value.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTitle());
        }
        if (value.getTemplate() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getTemplate());
        }
      }
    };
    this.deletionAdapter = new b_2<TemplateDto>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `TemplateTable` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, TemplateDto value) {
        stmt.a(1, value.getId());
      }
    };
    this.updateAdapter = new b_2<TemplateDto>(__db) {
      @Override
      public String a() {
        return "UPDATE OR REPLACE `TemplateTable` SET `id` = ?,`template_title` = ?,`template_message` = ? WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, TemplateDto value) {
        // Position 4 repeats the id for the WHERE clause, so SET keeps the row's own id.
        stmt.a(1, value.getId());
        if (value.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTitle());
        }
        if (value.getTemplate() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getTemplate());
        }
        stmt.a(4, value.getId());
      }
    };
    // Removes every template row, unlike deletionAdapter, which matches one id per DTO.
    this.deleteAllStatement = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE from TemplateTable";
        return _query;
      }
    };
  }

  @Override
  public d_2<List<TemplateDto>> getAllTemplates() {
    final String _sql = "SELECT * from TemplateTable";
    final i _statement = i.a(_sql, 0);
    // static factory invoked through a null-typed receiver
    return ((d_2)null).a(new Callable<List<TemplateDto>>() {
      public List<TemplateDto> query() {
        final Cursor _cursor = database.a(_statement);
        try {
          // Indexes are resolved once, before the loop. A missing column throws
          // IllegalArgumentException.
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
            _item = new TemplateDto(_tmpId,_tmpTitle,_tmpTemplate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public List<TemplateDto> call() {
        return query();
      }

      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }

  @Override
  public void insert(TemplateDto... templates) {
    // All templates in one call share one f()/i()/g() bracket. If any row throws, i() is skipped
    // and g() still runs.
    this.database.f();
    try {
      this.insertionAdapter.a(templates);
      this.database.i();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void delete(TemplateDto... templateDto) {
    // Only each DTO's id reaches the DELETE. Ids with no row change nothing.
    this.database.f();
    try {
      this.deletionAdapter.a(templateDto);
      this.database.i();
    } finally {
      this.database.g();
    }
  }
}
