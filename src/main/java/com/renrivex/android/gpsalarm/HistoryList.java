/*
 * Keeps the app-wide alarm history as one shared instance holding at most MAX entries, newest
 * first, and stores that whole instance in an app-private file with Java serialization. addHistory
 * puts the entry at the head, trims the tail, and saves when given a Context.
 * restoreAppDataFromFile reads the file once per instance, or again when forced, and swaps the
 * object it reads in as the shared instance. Readers go through the static getters, which resolve
 * whatever the current shared instance is.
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
import java.util.LinkedList;

/**
 * アラーム発信の履歴
 *
 */
class HistoryList implements Const, Serializable {

	public static final String FILE_NAME = "historyList.dat";
	
	/**
	 * Changing this value makes files written earlier fail to deserialize, and the restore then
	 * deletes them.
	 */
	private static final long serialVersionUID = -5525449514839827067L;
	
	private static HistoryList mHistoryList = null;
	
	/**
	 * Cap on stored entries; the oldest is dropped when an add goes past it.
	 */
	public static int MAX = 100;		//履歴の最大値

	/**
	 * Kept per instance, so the flag travels with the object that is serialized and restored.
	 */
	private boolean mfLoaded = false;		//履歴を一回しか読まないように
	private LinkedList<History> mHistories = new LinkedList<History>();
	
	public  HistoryList() {
	}
	

	/**
	 * インスタンスを取得
	 * @return
	 */
	public synchronized static HistoryList getInstance() {
		if (mHistoryList == null) {
			mHistoryList = new HistoryList();
		}
		return mHistoryList;
	}
	
	/**
	 * インスタンスをセット
	 * @param aData
	 */
	public void setAppData(HistoryList aData) {
		// Replaces the shared instance, so getInstance and the static getters return aData from
		// then on.
		mHistoryList = aData;
	}
	
	public synchronized static LinkedList<History> getHistories() {
		// Returns the list field itself, so a caller that keeps it sees later updates and can
		// change the history.
		return getInstance().mHistories;
	}
	
	public synchronized static History getHistory(int aIndex) {
		return getInstance().mHistories.get(aIndex);
	}

	/**
	 * 履歴を追加する
	 * @param aTime
	 * @param aName
	 * @param aAction
	 * @param aGeoPointPos	利用者の位置
	 * @param aSpeed        速度
	 * @param aGeoPointReal タイマー打ち切りの場合、実際の地点
	 * @param aContext
	 */
	public void addHistory(long aTime, String aName, Action aAction, GeoPoint aGeoPointPos, 
			GeoPoint aGeoPointReal, float aSpeed, Context aContext) {
		
		synchronized (this) {
			History history = new History(aTime, aName, aAction, aGeoPointPos, aGeoPointReal, aSpeed);
	
			mHistories.addFirst(history); // 新しいものを、最初に格納
			// Example: with 100 entries, one more add makes 101, and the oldest one, at the tail,
			// is removed, leaving 100.
			if (mHistories.size() > MAX) {
				mHistories.removeLast();
			}
			
			// With a null Context the entry is kept in memory only.
			if(aContext != null) 
				//履歴を更新したらファイルに保存する
				saveAppDataToFile(aContext);
		}
	}
	
	/**
	 * 最新の履歴を削除する
	 */
	public void remove() {
		// LinkedList.remove takes the head, which is the newest entry; on an empty list it throws
		// NoSuchElementException.
		mHistories.remove();		
	}

	/**
	 * ファイルに保存
	 * @param aContext
	 */
    public synchronized void saveAppDataToFile(Context aContext) {
        FileOutputStream fos = null;
        try {
            fos = aContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

            //クラスファイルをシリアライズ化して保存する
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes the shared instance, which need not be this one, replacing any earlier file.
            oos.writeObject(HistoryList.getInstance());
            oos.close();
            fos.close();

        } catch (Exception e) {
            Log.e("GPS Alarm", Utility.toStringStackTrace(e));
            try { if (fos != null) fos.close(); } catch (Exception e2) {}
        }
    }

    /**
     * ファイルから復元
     * @param aContext
     * @param aForce trueの場合、読み込み済みでも読む
     */
    public synchronized void restoreAppDataFromFile(Context aContext, boolean aForce) {
    	if(aForce || !mfLoaded) {
    		// Set before reading, so a failed read is not retried unless forced.
    		mfLoaded = true;
    		FileInputStream fis = null;
	        try {
	            fis = aContext.openFileInput(FILE_NAME);
	            ObjectInputStream ois = new ObjectInputStream(fis);
	            // The object read becomes the shared instance, and getInstance no longer returns
	            // this one.
	            HistoryList.getInstance().setAppData( (HistoryList) ois.readObject());
	            ois.close();
	            fis.close();
	        } catch (FileNotFoundException fnf) {
	            //初期値のまま
	        } catch (Exception e) {
	            //エラーが出る場合はファイルを消す
	        	try { fis.close(); aContext.deleteFile(FILE_NAME); }catch(Exception e2) {}
	        }
    	}
    }    
	public class History implements Const, Serializable {
		
		private static final long serialVersionUID = 7951157268197345434L;
		
		private long mTime;				/** 時刻 */
		private String mText;			/** 履歴表記 */
		private Action mAction;			/** アクション */
		/**
		 * Positions are kept as microdegree ints rather than GeoPoint objects; a null point is
		 * stored as 0,0, so the getters return a 0,0 point for it.
		 */
		private int mCeoPointPosLatitudeE6;
		private int mCeoPointPosLongitudeE6;
		private int mCeoPointRealLatitudeE6;  //実際にタイマー発信前に取得した位置
		private int mCeoPointRealLongitudeE6;
		
		private float mSpeed; //速度
		
		public History(long aTime, String aName, Action aAction, GeoPoint aGeoPointPos, 
				GeoPoint aGeoPointReal, float aSpeed) {
			mTime = aTime;
			mText = aName;
			mAction = aAction;
			mCeoPointPosLatitudeE6 = (aGeoPointPos == null) ? 0 : aGeoPointPos.getLatitudeE6();
			mCeoPointPosLongitudeE6 = (aGeoPointPos == null) ? 0 : aGeoPointPos.getLongitudeE6();
			mCeoPointRealLatitudeE6 = (aGeoPointReal == null) ? 0 : aGeoPointReal.getLatitudeE6();
			mCeoPointRealLongitudeE6 = (aGeoPointReal == null) ? 0 : aGeoPointReal.getLongitudeE6();
			mSpeed = aSpeed;
		}
		
		public long getTime() {
			return mTime;
		}
		
		public String getText() {
			return mText;
		}
		
		public Action getAction() {
			return mAction;
		}
		
		public GeoPoint getGeoPointPos() {
			// A new GeoPoint is built on every call.
			return new GeoPoint(mCeoPointPosLatitudeE6, mCeoPointPosLongitudeE6);
		}
		
		public GeoPoint getGeoPointReal() {
			return new GeoPoint(mCeoPointRealLatitudeE6, mCeoPointRealLongitudeE6);
		}
		
		public float getSpeed() {
			return mSpeed;
		}
		
	}
}
