package com.evnetia.groupsmssender;

import android.content.Context;

import androidx.j.b_2;
import androidx.k.e;
import androidx.k.f;

import b.c.a.d_2;

import com.evnetia.groupsmssender.room.AppDatabase;

public final class GroupSmsSender extends b_2 {
    /**
     * Null until onCreate builds the database. It is read through currentDatabase or the
     * companion.
     */
    public static AppDatabase database;
    public static final Companion companion = new Companion(null);

    public static final AppDatabase currentDatabase() {
        return database;
    }

    @Override // androidx.j.b_2
    public void onCreate() {
        super.onCreate();
        initDatabase();
    }

    private final void initDatabase() {
        // The database is named after the app_name string resource, so changing that string opens
        // a different database.
        f built = e.a((Context) this, AppDatabase.class, getResources().getString(R.string.app_name)).a().b();
        b.c.a.e.a(built, "Room.databaseBuilder(thi…uctiveMigration().build()");
        database = (AppDatabase) built;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 marker) {
            this();
        }

        public final AppDatabase getDatabase() {
            AppDatabase database = GroupSmsSender.currentDatabase();
            if (database == null) {
                b.c.a.e.b("DB");
            }
            return database;
        }
    }
}
