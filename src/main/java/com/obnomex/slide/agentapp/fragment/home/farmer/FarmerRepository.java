/*
 * Stores, looks up and deletes farmer records in a local greenDAO SQLite database. save,
 * findExisting and delete each call openDb, then do their work while synchronized on the database
 * object, then call closeDb in a finally block. openDb reuses or reopens the database, builds a
 * new DAO session and opens a sorted cursor over all rows. The helper, database, session and
 * cursor are fields shared between these calls, so getDao and closeDb only work after openDb has
 * run.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.DBFarmerDao;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerDaoMaster;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerDaoSession;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;

import java.util.List;

public class FarmerRepository {

	/**
	 * Cursor over every farmer row, ordered by the keyProp column with localized collation. Each
	 * openDb opens a new one, save requeries it, and closeDb closes it.
	 */
	private Cursor cursor;
	private SQLiteDatabase db;
	private Context context;
	private FarmerDaoMaster.DevOpenHelper helper;
	private FarmerDaoMaster daoMaster;
	private FarmerDaoSession session;

	public FarmerRepository(Context context) {
		this.context = context;
	}

	private void openDb() {
		helper = new FarmerDaoMaster.DevOpenHelper(context, "9GE3afk60g.db", null);
		if (db == null) {
			if (helper != null)
				helper.close();

			db = helper.getWritableDatabase();
		} else {
			if (!db.isOpen()) {
				if (helper != null)
					helper.close();

				db = helper.getWritableDatabase();
			}
		}

		daoMaster = new FarmerDaoMaster(db);
		session = daoMaster.createSession();

		// Cursor over all farmers, requeried after each write
		try {
			String order = DBFarmerDao.Properties.keyProp.columnName + " COLLATE LOCALIZED ASC";
			if (db.isOpen()) {
				cursor = db.query(getDao().getTablename(), getDao().getAllColumns(), null, null, null, null, order);
			}
		} catch (Exception _e) {
			_e.printStackTrace();
		}
	}

	private void closeDb() {
		cursor.close();
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
	}

	public long save(FarmerEntity farmer) {
		long i = 0;
		try {
			openDb();
			synchronized (db) {
				i = getDao().insertOrReplace(farmer);
				cursor.requery();
			}
		} finally {
			closeDb();
		}

		return i;
	}

	public List<FarmerEntity> findExisting(FarmerEntity farmer) {
		List<FarmerEntity> farmers;
		try {
			openDb();
			synchronized (db) {
				farmers = getDao().queryBuilder()
						.where(DBFarmerDao.Properties.userProfileIdProp.eq(farmer.getUserProfileId()))
						.where(DBFarmerDao.Properties.frgNameProp.eq(farmer.getFrgName()))
						.limit(1).build().list();
				// An empty or null result falls through to the null return. Callers therefore get
				// either a non-empty list of rows matching both user profile id and frgName, or
				// null, never an empty list.
				if (farmers != null && farmers.size() > 0) return farmers;
			}
		} finally {
			closeDb();
		}
		return null;
	}

	public void delete(FarmerEntity f) {
		try {
			openDb();
			synchronized (db) {
				getDao().deleteByKey(f.getRowId());
			}
		} finally {
			closeDb();
		}
	}

	private DBFarmerDao getDao() {
		return session.getFarmerDao();
	}
}
