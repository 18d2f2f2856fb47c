/*
 * Keeps the alarm marks in one process-wide singleton, each Mark holding a named point plus its
 * own alarm settings. Callers add, delete and look up marks by list index, so indices shift after
 * a deletion. Distance queries fill a cached list of index and distance pairs, ordered by distance
 * from a reference point, and read the nearest or next mark from it. The singleton is written to
 * and read from a private file with Java serialization. Transient fields, the sort cache and each
 * mark's position state, come back null after a restore, and the static selected index is never
 * saved.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class PositionList implements Const, Serializable
{
	private static final long serialVersionUID = 2334924435485347893L;
	public static final String FILE_NAME = "positionList.dat";
	/**
	 * The shared instance; restoreAppDataFromFile swaps it for the deserialized one through
	 * setAppData.
	 */
	private static PositionList mPositionList = null; 

	/**
	 * Static, so it lives outside the serialized object and resets to 0 in a new process;
	 * getMarkForSet reads mMarks at this index.
	 */
	private static int mIndexMarkForSet = 0;
	/**
	 * Set before the file is read, so a failed or missing read still counts as loaded and is not
	 * retried unless forced.
	 */
	private boolean mfLoaded = false;
	private ArrayList<Mark> mMarks = new ArrayList<Mark>();
	/**
	 * Null until the first distance query; each entry points back into mMarks by index.
	 */
	private transient ArrayList<ForPointSort> mSortedPositon = null;

    public PositionList()
    {

    }

	public static synchronized PositionList getInstance()
	{
		if (mPositionList == null)
		{
			mPositionList = new PositionList();
		}		
		return mPositionList;
	} 

	/**
	 * Replaces the static singleton, not this object, so later getInstance calls return aData
	 * while old references keep the previous list.
	 */
	public void setAppData(PositionList aData)
	{
		mPositionList = aData;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes alter the stored marks.
	 */
	public static synchronized ArrayList<Mark> getMarks()
	{
		return getInstance().mMarks;
	}

	public static synchronized Mark getMark(int aIndex)
	{
		return getInstance().mMarks.get(aIndex);
	}

	public void setIndexMarkForSet(int aIndex)
	{
		mIndexMarkForSet = aIndex;
	}
	
	public static Mark getMarkForSet()
	{
		getInstance();
		// ArrayList.get throws IndexOutOfBoundsException when the stored index is past the end,
		// e.g. after marks were deleted.
		return PositionList.getMark(mIndexMarkForSet);
	}

	/**
	 * The new mark always goes last, so the returned index is size minus one; the icon is set to
	 * -1, and the add time is stamped inside the lock.
	 */
	public int addPoint(String aName, String aBusiness, GeoPoint aGeoPoint, MarkType aType, boolean aEnable)
	{
		synchronized (this)
		{
			Mark lm = new Mark(aName, aGeoPoint, aBusiness, aType, -1, aEnable);
			mMarks.add(lm);
			int i = mMarks.size() -  1;
			mMarks.get(i).setTimeAdded();
			return i;
		}
	}

    public void reset()
    {
    	int c = mMarks.size();
    	for (int i = 0; i < c; i++)
    	{
    	}
    }

    /**
     * Rebuilds the cache only when it is missing, forced, or its size differs from the mark count;
     * otherwise the previous order, computed from whatever position was passed then, is reused.
     * Each pair stores the mark's index and the distance ClacDistance reports.
     */
    private void sortyByDistance(GeoPoint aPosition, boolean aForce)
    {
		int cp = getMarks().size();
		int cs = 0;
		if (mSortedPositon != null)
		{
			cs = mSortedPositon.size();
		}
		if (mSortedPositon == null || aForce || cp != cs)
		{
			mSortedPositon = new ArrayList<ForPointSort>();
			for (int i = 0; i < cp; i++)
			{
				ClacDistance cd = new ClacDistance(aPosition, getMark(i).getGeoPoint());
				double d = cd.getDistance();
				ForPointSort p = new ForPointSort(i, d);
				mSortedPositon.add(p);
			}
			// Sorting
			Collections.sort(mSortedPositon, new PointComparator());
		}
    }
	
	public int getNearestPosition(GeoPoint aPosition)
	{
		int r = -1;
		int c = getMarks().size();
		
		if (c != 0)
		{
			// Forced, so the order always reflects aPosition; the first entry is then the closest
			// mark, and an empty list returns -1.
			sortyByDistance(aPosition, true);
			r = mSortedPositon.get(0).mIndex4Pos;
		}
		return r;
	}
	
	public int getSamePosition(GeoPoint aPosition)
	{
		int r = -1;

		int c = getMarks().size();
		
		if (c != 0)
		{
			// The scan below compares exact E6 coordinates in list order, so the first mark at an
			// identical point wins; one a single microdegree away gives -1.
			sortyByDistance(aPosition, false);
			for (int i = 0; i < c; i++)
			{
				GeoPoint gp = getMark(i).getGeoPoint();
				if (gp.getLatitudeE6() == aPosition.getLatitudeE6() &&
					gp.getLongitudeE6() == aPosition.getLongitudeE6())
				{
					r = i;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Orders marks by distance from mark aIndex and returns the mark after it in that order,
	 * wrapping to the closest. Example: sorted indices [1,2,0], aIndex 1 found at position 0, r
	 * becomes 1, and mark 2 is returned. With one mark the result is 0; if aIndex is not found, r
	 * stays 0 and the first sorted mark is returned.
	 */
	public int getNextNearestPoint(int aIndex)
	{
		int r = 0;
		
		sortyByDistance(getMarks().get(aIndex).getGeoPoint(), false);
		int c = mSortedPositon.size();
		
		if (c == 0)
		{
			r = -1;
		}
		else if (c == 1)
		{
			r = 0;
		}
		else
		{
			for (int i = 0; i < c; i++)
			{
				if (mSortedPositon.get(i).mIndex4Pos == aIndex)
				{
					r = i + 1;
					break;
				}
			}
			// aIndex was the farthest entry, so the result wraps to the first sorted position.
			if (r >= c)
			{
				r = 0;
			}
			r = mSortedPositon.get(r).mIndex4Pos;
			
		}
		return r;		
	}

	
    
	/**
	 * Pairs a mark's list index with its distance so sorting keeps the link back to mMarks.
	 */
	private class ForPointSort 
	{
		public int mIndex4Pos = -1;
		public double mDistance = 0;
	      public ForPointSort(int aIndex, double aDistance)
	      {
	    	  mIndex4Pos = aIndex;
	    	  mDistance = aDistance;
	      }
	}
	
	
	class PointComparator implements Comparator
	{
	      public int compare(Object s, Object t)
	      {                                    	     
		  	// Equal distances compare as 0, so they keep their index order.
		  	return Double.compare(((ForPointSort)s).mDistance, ((ForPointSort)t).mDistance);
	      }
	}

	/**
	 * Out-of-range indices are ignored; marks after p move down by one, so any index held
	 * elsewhere, including the static selected index, may then name another mark.
	 */
	public void deletePosition(int p)
	{
		synchronized (this)
		{
			if (p >= 0 && p < mMarks.size())
			{
				mMarks.remove(p);
			}
		}
	}

	public boolean existPosition()
	{
		// Unlike the method below, this reads the list without taking the lock.
		return (mMarks.size() > 0 ? true : false);
	}

	public boolean existEnablePosition()
	{
		boolean r = false;
		synchronized (this)
		{
			int c = mMarks.size();
			for (int i = 0; i < c; i++)
			{
				if (mMarks.get(i).isEnable() == true)
				{
					r = true;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Only marks in LEAVE change: once the milliseconds since the mark was last inside exceed its
	 * reset time, it goes back to OUTSIDE. Example: reset time 60000, last inside at 100000, now
	 * 170000, gives 70000 > 60000, so the state is reset.
	 */
	public void resetPassedTime()
	{
		long time = System.currentTimeMillis();

		int c = getMarks().size();
		for (int i = 0; i < c; i++)
		{
			PositionState ps = getMark(i).getPositionState();
			if (ps == PositionState.LEAVE)
			{
				if (((time - getMark(i).getLastTimeInInside()) > getMark(i).getResetTime()))
				{
					getMark(i).setPositionState(PositionState.OUTSIDE);
				}
			}
		}
	}

	/**
	 * Writes the singleton, which may differ from this object, replacing the private file; any
	 * failure is logged and the streams are closed.
	 */
	public synchronized void saveAppDataToFile(Context aContext)
	{
		FileOutputStream fos = null;
		try
		{
			fos = aContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(getInstance());
			oos.close();
			fos.close();
		}
		catch (Exception e)
		{
			Log.e("GPS Alarm", Utility.toStringStackTrace(e));
			try { if (fos != null) fos.close(); } catch (Exception e2) {}
		}
	}

	/**
	 * With aForce false the file is read at most once per instance.
	 */
	public synchronized void restoreAppDataFromFile(Context aContext, boolean aForce)
	{
		if (aForce || !mfLoaded)
		{
			mfLoaded = true;
			FileInputStream fis = null;
			try
			{
				fis = aContext.openFileInput(FILE_NAME);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The cast fails for a file holding another type, which is handled below by
				// deleting the file.
				getInstance().setAppData((PositionList)ois.readObject());
				ois.close();
				fis.close();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (Exception e)
			{
				// Any other read error deletes the file so the next start does not fail the same
				// way; fis may be null here, and that exception is swallowed too.
				try
				{
					fis.close();
					aContext.deleteFile(FILE_NAME);
				}
				catch (Exception e2)
				{				
				}
			}
		}
	}


	/**
	 * An inner class, so each Mark is serialized together with its enclosing list.
	 */
	public class Mark implements Const,Serializable
	{
		private static final long serialVersionUID = 6911620007007110597L;
		
		private String mName = null;
		private String mBusiness = null;
		private MarkType mMarkType = MarkType.ANY;
		private long mLastTimeInInside = 0;
		private float mFirstSpeedInInside = 0;
		private int mIcon = 0;

		// -1 / USE_DEFAULT means the application-wide default is used
		private CheckType mCheckType = CheckType.USE_DEFAULT;
		private int mCheckLevelTime = -1;
		private int mCheckLevelDistance = -1;
		private float mCheckLevelSpeed = -1;

		private long mResetTime = -1;
		private boolean mEnable = true;	
		/**
		 * Transient, so a restored mark has a null state until it is set; only the constructor
		 * gives INI.
		 */
		private transient PositionState mPositionState = null;

		private long mTimeAdded = 0L;
		private long mTimeEdited = 0L;
		
		private String mDebugString = null;
		
		private String mSound = USE_DEFAULT_STR;
		
        private int mLongitude = 0;
		private int mLatitude = 0;	
		
		private Action mAction = Action.DEFAULT;
		
      public Mark(String aName, GeoPoint aGeoPoint, String aBusiness, MarkType aType, int aIcon, boolean aEnable)
	    {
			mName = aName;
			mLongitude = aGeoPoint.getLongitudeE6();
			mLatitude = aGeoPoint.getLatitudeE6();
			mBusiness = aBusiness; 
			mMarkType = aType;
			// New marks start in INI, which resetPassedTime leaves untouched.
			mPositionState = PositionState.INI;
			mIcon = aIcon;
			mEnable = aEnable;
		}
	  
		public String getName()
		{
			return mName;
		}

		public GeoPoint getGeoPoint()
		{
			// Coordinates are stored as E6 integers to reduce size
			return new GeoPoint(mLatitude, mLongitude);
		}
		
		public void setGeoPoint(GeoPoint aGeoPoint)
		{
			mLatitude = aGeoPoint.getLatitudeE6();
			mLongitude = aGeoPoint.getLongitudeE6();
		}
		
		public String getBusiness()
		{
			return mBusiness;
		}
		
		public MarkType getMarkType()
		{
			return mMarkType;
		}
		
		public long getLastTimeInInside()
		{
			return mLastTimeInInside;
		}
		
		public void setLastTimeInInside(long aTime)
		{
			mLastTimeInInside = aTime;
		}
		
		public float getFirstSpeedInInside()
		{
			return mFirstSpeedInInside;
		}
		public void setFirstSpeedInInside(float aSpeed)
		{
			mFirstSpeedInInside = aSpeed;
		}

		public PositionState getPositionState()
		{
			return mPositionState;
		}
		public void setPositionState(PositionState aPositionState)
		{
			mPositionState = aPositionState;
		}
		
		public void setDebugString(String aString)
		{
			mDebugString = aString;
		}

		public String getDebugString()
		{
			return mDebugString;
		}

		public void setCheckType(CheckType aCheckType)
		{
			mCheckType = aCheckType;
		}
		public CheckType getCheckTypeRaw()
		{
			return mCheckType;
		}
		/**
		 * USE_DEFAULT resolves to the application default at each call, so a default changed later
		 * also applies to existing marks.
		 */
		public CheckType getCheckType()
		{
			return (mCheckType == CheckType.USE_DEFAULT ?
				AppData.getInstance().getDefaultCheckType() : mCheckType);
		}
		
		/**
		 * The level follows the effective check type: distance for DISTANCE, the time level for
		 * every other type.
		 */
		public int getCheckLevel()
		{
			CheckType ct = getCheckType();
			return (ct == CheckType.DISTANCE ? getCheckLevelDistance() : getCheckLevelTime());
		}
		
		public void setCheckLevelTime(int aCheckLevelTime)
		{
			mCheckLevelTime = aCheckLevelTime;
		}
		public int getCheckLevelTimeRaw()
		{
			return mCheckLevelTime;
		}
		public int getCheckLevelTime()
		{
			return (mCheckLevelTime == -1 ?
				AppData.getInstance().getDefaultCheckLevelTime() : mCheckLevelTime);
		}

		public void setCheckLevelDistance(int aCheckLevelDistance)
		{
			mCheckLevelDistance = aCheckLevelDistance;
		}
		public int getCheckLevelDistanceRaw()
		{
			return mCheckLevelDistance;
		}
		public int getCheckLevelDistance()
		{
			return (mCheckLevelDistance == -1 ?
				AppData.getInstance().getDefaultCheckLevelDistance() : mCheckLevelDistance);
		}
		
		public void setCheckLevelSpeed(float aCheckLevelSpeed)
		{
			mCheckLevelSpeed = aCheckLevelSpeed;
		}
		public float getCheckLevelSpeedRaw()
		{
			return mCheckLevelSpeed;
		}
		public float getCheckLevelSpeed()
		{
			return (mCheckLevelSpeed == -1 ?
				AppData.getInstance().getDefaultCheckLevelSpeed() : mCheckLevelSpeed);
		}
		
		public void setResetTime(long aResetTime)
		{
			mResetTime = aResetTime;
		}
		public long getResetTimeRaw()
		{
			return mResetTime;
		}
		public long getResetTime()
		{
			return (mResetTime == -1 ?
				AppData.getInstance().getDefaultResetTime() : mResetTime);
		}


		public void setEnabled(boolean aEnable)
		{
			mEnable = aEnable;
		}
		public boolean isEnable()
		{
			return mEnable;
		}
		public void setName(String aName)
		{
			mName = aName;
		}
		
		public void setBusiness(String aBusiness)
		{
			mBusiness = aBusiness;
		}
		
		public void setIcon(int aIcon)
		{
			mIcon = aIcon;
		}

		/**
		 * Private, yet addPoint in the outer class can call it; it is stamped only when the mark
		 * is added.
		 */
		private void setTimeAdded()
		{
			mTimeAdded = System.currentTimeMillis();
		}
		public long getTimeAdded()
		{
			return mTimeAdded;
		}

		public void setTimeEdited()
		{
			mTimeEdited = System.currentTimeMillis();
		}
		public long getTimeEdited()
		{
			return mTimeEdited;
		}
		
		// Per Mark
		public void setAction(Action aAction)
		{
			mAction = aAction;
		}
		public Action getActionRaw()
		{
			return mAction;
		}
		public Action getAction()
		{
			return (mAction == Action.DEFAULT ?
				AppData.getInstance().getDefaultAction() : mAction);
		}
		
		
	    /**
	     * Default sound means mSound still holds the USE_DEFAULT_STR marker, in which case
	     * getSound returns the application default.
	     */
	    public boolean isDefaultSound()
	    {
        	return USE_DEFAULT_STR.equals(mSound);
	    }
	    public String getSoundRaw()
	    {
        	return mSound;
	    }
	
    		public String getSound()
    		{
        	return (USE_DEFAULT_STR.equals(mSound) ? AppData.getInstance().getDefaultSound() : mSound);
    		}

	    public void setSound(String aSound)
	    {
        	mSound = aSound;
	    }
	
	}
          
}
