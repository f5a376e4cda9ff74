/*
 * Builds the app's Room database when the Application starts and keeps it in a static field that
 * the rest of the code reads through Companion.getDatabase. The database file is named after the
 * app_name string resource. fallbackToDestructiveMigration makes Room drop and recreate the tables
 * when no migration covers a schema change.
 */
package com.evnetia.groupsmssender;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evnetia.groupsmssender.room.AppDatabase;

public final class GroupSmsSender extends MultiDexApplication {
    public static AppDatabase database;
    public static final Companion companion = new Companion(null);

    public static final AppDatabase currentDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDatabase();
    }

    private final void initDatabase() {
        AppDatabase built = Room.databaseBuilder(this, AppDatabase.class, getResources().getString(R.string.app_name)).fallbackToDestructiveMigration().build();
        Intrinsics.checkExpressionValueIsNotNull(built, "Room.databaseBuilder(thi…uctiveMigration().build()");
        database = built;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AppDatabase getDatabase() {
            AppDatabase database = GroupSmsSender.currentDatabase();
            if (database == null) {
                // Reached when onCreate has not yet run initDatabase; this call throws rather than
                // returning null.
                Intrinsics.throwUninitializedPropertyAccessException("DB");
            }
            return database;
        }
    }
}
