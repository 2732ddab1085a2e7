/*
 * Holds one process-wide ORMLite open helper, created lazily from a factory and dropped on
 * release. getHelper may be called from several threads. releaseHelper closes the helper and
 * clears it, so the next getHelper builds a new one.
 */
package com.cyvotia.app338679.feedstore;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseManager
{
	private static final DatabaseManager INSTANCE = new DatabaseManager();
	/**
	 * volatile so that the unsynchronized first check in getHelper sees a helper fully published
	 * by another thread.
	 */
	private volatile OrmLiteSqliteOpenHelper helper = null;
	private OpenHelperManager.SqliteOpenHelperFactory helperFactory;
	
	private DatabaseManager()
	{
	}
	
	public static final DatabaseManager getInstance()
	{
		return (INSTANCE);
	}
	
	public final void setHelperFactory (OpenHelperManager.SqliteOpenHelperFactory factory)
	{
		helperFactory = factory;
	}
	
	public final OrmLiteSqliteOpenHelper getHelper (Context context)
	{
		if (helper == null)
		{
			synchronized (this)
			{
				if (helper == null)
				{
					// Without a factory set beforehand, ORMLite's class-name factory is used. A
					// factory set after the helper exists matters only after releaseHelper.
					if (helperFactory == null)
					{
						helperFactory = new ClassNameProvidedOpenHelperFactory();
					} // if(helperFactory==null)
					helper = helperFactory.getHelper(context);
				} // if(helper==null)
			} // synchronized
		} // if(helper==null)
		return (helper);
	}
	
	public final void releaseHelper()
	{
		synchronized (this)
		{
			if (helper != null)
			{
				try
				{
					helper.close();
				}
				catch (NullPointerException e)
				{
					// ignored
				}
				helper = null;
			} // if(helper!=null)
		} // synchronized
	}
}
