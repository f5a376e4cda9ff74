/*
 * Implements the Room database for four tables: it creates, drops, checks and empties them, and
 * hands out one lazily built DAO per table. createOpenHelper plugs a RoomOpenHelper delegate into
 * the configured SQLite helper factory, so table creation, open callbacks and schema checks run
 * when the database is opened. On open, the delegate stores the handle in this instance's
 * mDatabase, and all four DAO getters use this object as their lock. The four table names must
 * match across the SQL, the schema check, the invalidation tracker and clearAllTables.
 */
package com.evnetia.groupsmssender.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
   * Null until the first getContactsGroupDao call. It is volatile so a thread that reads it
   * outside the lock sees a fully built DAO. The three fields below follow the same rule for their
   * own getters.
   */
  private volatile ContactsGroupDao _contactsGroupDao;

  private volatile TemplateDao _templateDao;

  private volatile ProjectDao _projectDao;

  private volatile ContactDao _contactDao;

  /**
   * The delegate's version is 1. RoomOpenHelper decides which step runs: createAllTables and
   * onCreate run for a new file, validateMigration runs after a migration, and onOpen runs on
   * every open.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash passed after this callback is the same value written into room_master_table
    // in createAllTables(); keep the two identical whenever the schema changes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Drops the four tables that createAllTables makes. IF EXISTS keeps a missing table from
      // raising an error. No table has foreign keys, so the drop order does not matter.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ContactsGroupTable`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateTable`");
        _db.execSQL("DROP TABLE IF EXISTS `ProjectsTable`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactsDto`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A second row with the same group_title violates the unique index created next. What a
        // failing insert then does depends on the conflict strategy in the DAO.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactsGroupTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_title` TEXT NOT NULL, `group_contact_list` TEXT NOT NULL)");
        // This CREATE INDEX, like the other two below, has no IF NOT EXISTS. The method therefore
        // depends on running where these indexes do not exist yet.
        _db.execSQL("CREATE UNIQUE INDEX `index_ContactsGroupTable_group_title` ON `ContactsGroupTable` (`group_title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `template_title` TEXT NOT NULL, `template_message` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_TemplateTable_template_title` ON `TemplateTable` (`template_title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_title` TEXT NOT NULL, `created_time` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `project_progress` INTEGER NOT NULL, `project_password` TEXT NOT NULL, `list_of_contacts` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_ProjectsTable_project_title` ON `ProjectsTable` (`project_title`)");
        // ContactsDto gets no index, unlike the other three tables. This matches the empty index
        // set that validateMigration expects for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactsDto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon` TEXT NOT NULL, `name` TEXT NOT NULL, `number` TEXT NOT NULL, `message` TEXT NOT NULL, `statusIcon` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
        // Room reads the hash in row 42 of room_master_table on open and compares it with the hash
        // this helper was built with. A mismatch means the file's schema differs from the one this
        // class expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d41876f4fc2c9080426e54494eca889d\")");
      }

      // Runs on every open, after creation or migration if either happened.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before anything else runs, so internalInitInvalidationTracker(_db)
        // and the callbacks already find it set.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks may be null, so it is checked before the loop. Callbacks are notified in list
        // order with the same handle.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs only after createAllTables has built a new database. It does no SQL of its own and
      // only tells the registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // If any of the four tables differs from its expected shape, this throws
      // IllegalStateException with both the expected and the found description. The open then
      // fails instead of running on a mismatched schema.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table's expected shape is rebuilt here and compared with what is on disk. Every
        // entry mirrors the CREATE statement in createAllTables(): all columns NOT NULL (true), id
        // the only primary-key column (1, others 0). The capacity 3 only matches the column count
        // and is not a limit.
        final HashMap<String, TableInfo.Column> _columnsGroupTable = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupTable.put("group_title", new TableInfo.Column("group_title", "TEXT", true, 0));
        _columnsGroupTable.put("group_contact_list", new TableInfo.Column("group_contact_list", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupTable = new HashSet<TableInfo.Index>(1);
        _indicesGroupTable.add(new TableInfo.Index("index_ContactsGroupTable_group_title", true, Arrays.asList("group_title")));
        final TableInfo _infoGroupTable = new TableInfo("ContactsGroupTable", _columnsGroupTable, _foreignKeysGroupTable, _indicesGroupTable);
        // TableInfo.read builds the description from the live database. The equals call below then
        // compares the name, columns, foreign keys and indexes together.
        final TableInfo _existingGroupTable = TableInfo.read(_db, "ContactsGroupTable");
        if (! _infoGroupTable.equals(_existingGroupTable)) {
          throw new IllegalStateException("Migration didn't properly handle ContactsGroupTable(com.evnetia.groupsmssender.room.dto.ContactsGroupDto).\n"
                  + " Expected:\n" + _infoGroupTable + "\n"
                  + " Found:\n" + _existingGroupTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplateTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTemplateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemplateTable.put("template_title", new TableInfo.Column("template_title", "TEXT", true, 0));
        _columnsTemplateTable.put("template_message", new TableInfo.Column("template_message", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateTable = new HashSet<TableInfo.Index>(1);
        _indicesTemplateTable.add(new TableInfo.Index("index_TemplateTable_template_title", true, Arrays.asList("template_title")));
        final TableInfo _infoTemplateTable = new TableInfo("TemplateTable", _columnsTemplateTable, _foreignKeysTemplateTable, _indicesTemplateTable);
        final TableInfo _existingTemplateTable = TableInfo.read(_db, "TemplateTable");
        if (! _infoTemplateTable.equals(_existingTemplateTable)) {
          throw new IllegalStateException("Migration didn't properly handle TemplateTable(com.evnetia.groupsmssender.room.dto.TemplateDto).\n"
                  + " Expected:\n" + _infoTemplateTable + "\n"
                  + " Found:\n" + _existingTemplateTable);
        }
        // Seven columns, matching the ProjectsTable CREATE statement in createAllTables(); a column
        // added there must be added here too, or this check throws on every open.
        final HashMap<String, TableInfo.Column> _columnsProjectsTable = new HashMap<String, TableInfo.Column>(7);
        _columnsProjectsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProjectsTable.put("project_title", new TableInfo.Column("project_title", "TEXT", true, 0));
        _columnsProjectsTable.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0));
        _columnsProjectsTable.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0));
        _columnsProjectsTable.put("project_progress", new TableInfo.Column("project_progress", "INTEGER", true, 0));
        _columnsProjectsTable.put("project_password", new TableInfo.Column("project_password", "TEXT", true, 0));
        _columnsProjectsTable.put("list_of_contacts", new TableInfo.Column("list_of_contacts", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjectsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjectsTable = new HashSet<TableInfo.Index>(1);
        _indicesProjectsTable.add(new TableInfo.Index("index_ProjectsTable_project_title", true, Arrays.asList("project_title")));
        final TableInfo _infoProjectsTable = new TableInfo("ProjectsTable", _columnsProjectsTable, _foreignKeysProjectsTable, _indicesProjectsTable);
        final TableInfo _existingProjectsTable = TableInfo.read(_db, "ProjectsTable");
        if (! _infoProjectsTable.equals(_existingProjectsTable)) {
          throw new IllegalStateException("Migration didn't properly handle ProjectsTable(com.evnetia.groupsmssender.room.dto.ProjectsDto).\n"
                  + " Expected:\n" + _infoProjectsTable + "\n"
                  + " Found:\n" + _existingProjectsTable);
        }
        // Seven columns, matching the ContactsDto CREATE statement. icon, name, number and message
        // are TEXT, while statusIcon and time are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsContactsDto = new HashMap<String, TableInfo.Column>(7);
        _columnsContactsDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsContactsDto.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        _columnsContactsDto.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsContactsDto.put("number", new TableInfo.Column("number", "TEXT", true, 0));
        _columnsContactsDto.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsContactsDto.put("statusIcon", new TableInfo.Column("statusIcon", "INTEGER", true, 0));
        _columnsContactsDto.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactsDto = new HashSet<TableInfo.ForeignKey>(0);
        // ContactsDto has no indexes; an index added in createAllTables() must also be added to
        // this set.
        final HashSet<TableInfo.Index> _indicesContactsDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactsDto = new TableInfo("ContactsDto", _columnsContactsDto, _foreignKeysContactsDto, _indicesContactsDto);
        final TableInfo _existingContactsDto = TableInfo.read(_db, "ContactsDto");
        if (! _infoContactsDto.equals(_existingContactsDto)) {
          throw new IllegalStateException("Migration didn't properly handle ContactsDto(com.evnetia.groupsmssender.room.dto.ContactsDto).\n"
                  + " Expected:\n" + _infoContactsDto + "\n"
                  + " Found:\n" + _existingContactsDto);
        }
      }
    }, "d41876f4fc2c9080426e54494eca889d", "cc34d0f29c079fe723b8c203b28b799b");
    // The callback _openCallback is attached to the configuration, so the creation, open and
    // check steps above run through the helper built from it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the actual SQLite helper type is chosen by
    // whoever built the configuration. This method only supplies the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * A table missing from this list would not notify observers when its rows change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the same four tables created in createAllTables().
    return new InvalidationTracker(this, "ContactsGroupTable","TemplateTable","ProjectsTable","ContactsDto");
  }

  /**
   * Empties all four tables but keeps their schema, then reclaims file space.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all four back, so no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ContactsGroupTable`");
      _db.execSQL("DELETE FROM `TemplateTable`");
      _db.execSQL("DELETE FROM `ProjectsTable`");
      _db.execSQL("DELETE FROM `ContactsDto`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When this method runs inside an outer
      // transaction, endTransaction above ends only the inner one, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking. The unlocked read is the fast path once the DAO exists. If two threads
   * both see null, the second to enter the lock finds the first one's DAO and returns it, so only
   * one ContactsGroupDaoImpl is built.
   */
  @Override
  public ContactsGroupDao getContactsGroupDao() {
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

  /**
   * Same lazy, locked creation as getContactsGroupDao, for the template DAO.
   */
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

  /**
   * Same pattern, holding one ProjectDaoImpl in _projectDao.
   */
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

  /**
   * Same pattern, holding one ContactDaoImpl in _contactDao.
   */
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
