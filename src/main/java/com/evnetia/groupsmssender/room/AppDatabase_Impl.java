package com.evnetia.groupsmssender.room;

import androidx.k.h;

import com.evnetia.groupsmssender.room.dao.ContactDao;
import com.evnetia.groupsmssender.room.dao.ContactDaoImpl;
import com.evnetia.groupsmssender.room.dao.ContactsGroupDao;
import com.evnetia.groupsmssender.room.dao.ContactsGroupDaoImpl;
import com.evnetia.groupsmssender.room.dao.ProjectDao;
import com.evnetia.groupsmssender.room.dao.ProjectDaoImpl;
import com.evnetia.groupsmssender.room.dao.TemplateDao;
import com.evnetia.groupsmssender.room.dao.TemplateDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the unsynchronized first read in each getter sees a fully built DAO published by
   * another thread.
   */
  private volatile ContactsGroupDao _contactsGroupDao;

  private volatile TemplateDao _templateDao;

  private volatile ProjectDao _projectDao;

  private volatile ContactDao _contactDao;

  @Override
  protected androidx.l.a.c_2 b(androidx.k.a_2 _openHelper) {
    // The first hash passed after this callback is the same value written into room_master_table
    // in b(); keep the two identical whenever the schema changes.
    final h _cb = new h(_openHelper, new h.a_2(1) {
      @Override
      public void a(androidx.l.a.b_2 _db) {
        // Drops only the four entity tables; room_master_table stays. None of them has a foreign
        // key, so the drop order does not matter.
        _db.c("DROP TABLE IF EXISTS `ContactsGroupTable`");
        _db.c("DROP TABLE IF EXISTS `TemplateTable`");
        _db.c("DROP TABLE IF EXISTS `ProjectsTable`");
        _db.c("DROP TABLE IF EXISTS `ContactsDto`");
      }

      @Override
      public void b(androidx.l.a.b_2 _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `ContactsGroupTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_title` TEXT NOT NULL, `group_contact_list` TEXT NOT NULL)");
        // Group titles are unique: inserting a second row with the same group_title violates this
        // index. TemplateTable and ProjectsTable titles follow the same rule below.
        _db.c("CREATE UNIQUE INDEX `index_ContactsGroupTable_group_title` ON `ContactsGroupTable` (`group_title`)");
        _db.c("CREATE TABLE IF NOT EXISTS `TemplateTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `template_title` TEXT NOT NULL, `template_message` TEXT NOT NULL)");
        _db.c("CREATE UNIQUE INDEX `index_TemplateTable_template_title` ON `TemplateTable` (`template_title`)");
        _db.c("CREATE TABLE IF NOT EXISTS `ProjectsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_title` TEXT NOT NULL, `created_time` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `project_progress` INTEGER NOT NULL, `project_password` TEXT NOT NULL, `list_of_contacts` TEXT NOT NULL)");
        _db.c("CREATE UNIQUE INDEX `index_ProjectsTable_project_title` ON `ProjectsTable` (`project_title`)");
        // ContactsDto has no index, so rows with a repeated name or number are allowed.
        _db.c("CREATE TABLE IF NOT EXISTS `ContactsDto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon` TEXT NOT NULL, `name` TEXT NOT NULL, `number` TEXT NOT NULL, `message` TEXT NOT NULL, `statusIcon` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row; running this again replaces
        // the hash instead of adding a row.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d41876f4fc2c9080426e54494eca889d\")");
      }

      @Override
      public void c(androidx.l.a.b_2 _db) {
        // The handle is stored before anything else runs, so a(_db) and the callbacks already find
        // it set.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        // A null list means no callbacks were registered and the loop is skipped; the size is read
        // once before iterating.
        if (AppDatabase_Impl.this.c != null) {
          final int _size = AppDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void d(androidx.l.a.b_2 _db) {
        if (AppDatabase_Impl.this.c != null) {
          final int _size = AppDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      protected void e(androidx.l.a.b_2 _db) {
        // Each table's expected shape is rebuilt here and compared with what is on disk. Every
        // entry mirrors the CREATE statement in b(): all columns NOT NULL (true), id the only
        // primary-key column (1, others 0). The capacity 3 only matches the column count and is
        // not a limit.
        final HashMap<String, androidx.k.b.a_2.a_3> _columnsGroupTable = new HashMap<String, androidx.k.b.a_2.a_3>(3);
        _columnsGroupTable.put("id", new androidx.k.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsGroupTable.put("group_title", new androidx.k.b.a_2.a_3("group_title", "TEXT", true, 0));
        _columnsGroupTable.put("group_contact_list", new androidx.k.b.a_2.a_3("group_contact_list", "TEXT", true, 0));
        final HashSet<androidx.k.b.a_2.b_2> _foreignKeysGroupTable = new HashSet<androidx.k.b.a_2.b_2>(0);
        final HashSet<androidx.k.b.a_2.d_2> _indicesGroupTable = new HashSet<androidx.k.b.a_2.d_2>(1);
        _indicesGroupTable.add(new androidx.k.b.a_2.d_2("index_ContactsGroupTable_group_title", true, Arrays.asList("group_title")));
        final androidx.k.b.a_2 _infoGroupTable = new androidx.k.b.a_2("ContactsGroupTable", _columnsGroupTable, _foreignKeysGroupTable, _indicesGroupTable);
        final androidx.k.b.a_2 _existingGroupTable = androidx.k.b.a_2.a(_db, "ContactsGroupTable");
        // Any difference in columns, foreign keys or indexes throws, so opening fails and the
        // message shows both the expected and the found shape.
        if (! _infoGroupTable.equals(_existingGroupTable)) {
          throw new IllegalStateException("Migration didn't properly handle ContactsGroupTable(com.evnetia.groupsmssender.room.dto.ContactsGroupDto).\n"
                  + " Expected:\n" + _infoGroupTable + "\n"
                  + " Found:\n" + _existingGroupTable);
        }
        final HashMap<String, androidx.k.b.a_2.a_3> _columnsTemplateTable = new HashMap<String, androidx.k.b.a_2.a_3>(3);
        _columnsTemplateTable.put("id", new androidx.k.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsTemplateTable.put("template_title", new androidx.k.b.a_2.a_3("template_title", "TEXT", true, 0));
        _columnsTemplateTable.put("template_message", new androidx.k.b.a_2.a_3("template_message", "TEXT", true, 0));
        final HashSet<androidx.k.b.a_2.b_2> _foreignKeysTemplateTable = new HashSet<androidx.k.b.a_2.b_2>(0);
        final HashSet<androidx.k.b.a_2.d_2> _indicesTemplateTable = new HashSet<androidx.k.b.a_2.d_2>(1);
        _indicesTemplateTable.add(new androidx.k.b.a_2.d_2("index_TemplateTable_template_title", true, Arrays.asList("template_title")));
        final androidx.k.b.a_2 _infoTemplateTable = new androidx.k.b.a_2("TemplateTable", _columnsTemplateTable, _foreignKeysTemplateTable, _indicesTemplateTable);
        final androidx.k.b.a_2 _existingTemplateTable = androidx.k.b.a_2.a(_db, "TemplateTable");
        if (! _infoTemplateTable.equals(_existingTemplateTable)) {
          throw new IllegalStateException("Migration didn't properly handle TemplateTable(com.evnetia.groupsmssender.room.dto.TemplateDto).\n"
                  + " Expected:\n" + _infoTemplateTable + "\n"
                  + " Found:\n" + _existingTemplateTable);
        }
        // Seven columns, matching the ProjectsTable CREATE statement in b(); a column added there
        // must be added here too, or this check throws on every open.
        final HashMap<String, androidx.k.b.a_2.a_3> _columnsProjectsTable = new HashMap<String, androidx.k.b.a_2.a_3>(7);
        _columnsProjectsTable.put("id", new androidx.k.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsProjectsTable.put("project_title", new androidx.k.b.a_2.a_3("project_title", "TEXT", true, 0));
        _columnsProjectsTable.put("created_time", new androidx.k.b.a_2.a_3("created_time", "INTEGER", true, 0));
        _columnsProjectsTable.put("last_modified", new androidx.k.b.a_2.a_3("last_modified", "INTEGER", true, 0));
        _columnsProjectsTable.put("project_progress", new androidx.k.b.a_2.a_3("project_progress", "INTEGER", true, 0));
        _columnsProjectsTable.put("project_password", new androidx.k.b.a_2.a_3("project_password", "TEXT", true, 0));
        _columnsProjectsTable.put("list_of_contacts", new androidx.k.b.a_2.a_3("list_of_contacts", "TEXT", true, 0));
        final HashSet<androidx.k.b.a_2.b_2> _foreignKeysProjectsTable = new HashSet<androidx.k.b.a_2.b_2>(0);
        final HashSet<androidx.k.b.a_2.d_2> _indicesProjectsTable = new HashSet<androidx.k.b.a_2.d_2>(1);
        _indicesProjectsTable.add(new androidx.k.b.a_2.d_2("index_ProjectsTable_project_title", true, Arrays.asList("project_title")));
        final androidx.k.b.a_2 _infoProjectsTable = new androidx.k.b.a_2("ProjectsTable", _columnsProjectsTable, _foreignKeysProjectsTable, _indicesProjectsTable);
        final androidx.k.b.a_2 _existingProjectsTable = androidx.k.b.a_2.a(_db, "ProjectsTable");
        if (! _infoProjectsTable.equals(_existingProjectsTable)) {
          throw new IllegalStateException("Migration didn't properly handle ProjectsTable(com.evnetia.groupsmssender.room.dto.ProjectsDto).\n"
                  + " Expected:\n" + _infoProjectsTable + "\n"
                  + " Found:\n" + _existingProjectsTable);
        }
        final HashMap<String, androidx.k.b.a_2.a_3> _columnsContactsDto = new HashMap<String, androidx.k.b.a_2.a_3>(7);
        _columnsContactsDto.put("id", new androidx.k.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsContactsDto.put("icon", new androidx.k.b.a_2.a_3("icon", "TEXT", true, 0));
        _columnsContactsDto.put("name", new androidx.k.b.a_2.a_3("name", "TEXT", true, 0));
        _columnsContactsDto.put("number", new androidx.k.b.a_2.a_3("number", "TEXT", true, 0));
        _columnsContactsDto.put("message", new androidx.k.b.a_2.a_3("message", "TEXT", true, 0));
        _columnsContactsDto.put("statusIcon", new androidx.k.b.a_2.a_3("statusIcon", "INTEGER", true, 0));
        _columnsContactsDto.put("time", new androidx.k.b.a_2.a_3("time", "INTEGER", true, 0));
        final HashSet<androidx.k.b.a_2.b_2> _foreignKeysContactsDto = new HashSet<androidx.k.b.a_2.b_2>(0);
        // ContactsDto has no indexes; an index added in b() must also be added to this set.
        final HashSet<androidx.k.b.a_2.d_2> _indicesContactsDto = new HashSet<androidx.k.b.a_2.d_2>(0);
        final androidx.k.b.a_2 _infoContactsDto = new androidx.k.b.a_2("ContactsDto", _columnsContactsDto, _foreignKeysContactsDto, _indicesContactsDto);
        final androidx.k.b.a_2 _existingContactsDto = androidx.k.b.a_2.a(_db, "ContactsDto");
        if (! _infoContactsDto.equals(_existingContactsDto)) {
          throw new IllegalStateException("Migration didn't properly handle ContactsDto(com.evnetia.groupsmssender.room.dto.ContactsDto).\n"
                  + " Expected:\n" + _infoContactsDto + "\n"
                  + " Found:\n" + _existingContactsDto);
        }
      }
    }, "d41876f4fc2c9080426e54494eca889d", "cc34d0f29c079fe723b8c203b28b799b");
    // The callback _cb is attached to the configuration, so the creation, open and check steps
    // above run through the helper built from it.
    final androidx.l.a.c_2.b_2 _sqliteConfig = androidx.l.a.c_2.b_2.a(_openHelper.b).a(_openHelper.c).a(_cb).a();
    final androidx.l.a.c_2 _helper = _openHelper.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.k.d_2 c() {
    // Lists the same four tables created in b().
    return new androidx.k.d_2(this, "ContactsGroupTable","TemplateTable","ProjectsTable","ContactsDto");
  }

  @Override
  public ContactsGroupDao getContactsGroupDao() {
    // Double-checked locking: the fast path skips the lock once set, and the second check under
    // the lock keeps two threads from each creating a DAO. The other getters follow the same
    // pattern.
    if (_contactsGroupDao != null) {
      return _contactsGroupDao;
    } else {
      synchronized(this) {
        if(_contactsGroupDao == null) {
          _contactsGroupDao = new ContactsGroupDaoImpl(this);
        }
        return _contactsGroupDao;
      }
    }
  }

  @Override
  public TemplateDao getTemplateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDaoImpl(this);
        }
        return _templateDao;
      }
    }
  }

  @Override
  public ProjectDao getProjectsDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDaoImpl(this);
        }
        return _projectDao;
      }
    }
  }

  @Override
  public ContactDao getContactsDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }
}
