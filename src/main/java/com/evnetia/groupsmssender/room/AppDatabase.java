/*
 * Declares the app's Room database as an abstract class with one abstract accessor each for the
 * contact group, template, project and contact DAOs, leaving their construction to a concrete
 * subclass.
 */
package com.evnetia.groupsmssender.room;

import androidx.room.RoomDatabase;

import com.evnetia.groupsmssender.room.dao.ContactDao;
import com.evnetia.groupsmssender.room.dao.ContactsGroupDao;
import com.evnetia.groupsmssender.room.dao.ProjectDao;
import com.evnetia.groupsmssender.room.dao.TemplateDao;

public abstract class AppDatabase extends RoomDatabase {

    //DAO
    public abstract ContactsGroupDao getContactsGroupDao();

    public abstract TemplateDao getTemplateDao();

    public abstract ProjectDao getProjectsDao();

    public abstract ContactDao getContactsDao();

}
