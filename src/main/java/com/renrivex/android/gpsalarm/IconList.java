package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconList {
	
	private Drawable mDrawable = null;	/** Drawable */
	private String mTitle = null;		/** Title */
	private int mID = 0;				/** ID */
	
	/**
	 * コンストラクタ
	 * @param aContext
	 * @param aIDDrawable
	 * @param aIDString
	 */
	public IconList(Context aContext, int aIDDrawable, int aIDString) {
		// This constructor uses the drawable resource id as the ID.
		this.setID(aIDDrawable);
		this.setDrawable(aContext.getResources().getDrawable(aIDDrawable));
		this.setTitle(aContext.getString(aIDString));
	}
	
	/**
	 * コンストラクタ
	 * @param aContext
	 * @param aIDDrawable
	 * @param aIDString
	 * @param aID ID
	 */
	public IconList(Context aContext, int aIDDrawable, int aIDString, int aID) {
		this.setID(aID);
		this.setDrawable(aContext.getResources().getDrawable(aIDDrawable));
		this.setTitle(aContext.getString(aIDString));
	}
	
	/**
	 * コンストラクタ
	 * @param aDrawable
	 * @param aTitle
	 */
	public IconList(Drawable aDrawable, String aTitle) {
		this.setDrawable(aDrawable);
		this.setTitle(aTitle);
		// Items built from a Drawable without an ID get 0.
		this.setID(0);
	}
	
	/**
	 * コンストラクタ
	 * @param aDrawable
	 * @param aTitle
	 * @param aID ID
	 */
	public IconList(Drawable aDrawable, String aTitle, int aID) {
		this.setDrawable(aDrawable);
		this.setTitle(aTitle);
		this.setID(aID);
	}
	
	/**
	 * ドゥローブルを設定
	 * @param aDrawable
	 */
	public void setDrawable(Drawable aDrawable) {
		mDrawable = aDrawable;
	}
	
	/**
	 * ドゥローブルを返す
	 * @return
	 */
	public Drawable getDrawable() {
		return mDrawable;
	}
	
	/**
	 * タイトルを設定
	 * @param aTitle
	 */
	public void setTitle(String aTitle) {
		mTitle = aTitle;
	} 
	
	/**
	 * タイトルを返す
	 * @return
	 */
	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * IDをセット
	 * @param aID
	 */
	public void setID(int aID) {
		mID = aID;
	}
	
	/**
	 * IDを取得
	 * @return
	 */
	public int getID() {
		return mID;
	}
	

}
