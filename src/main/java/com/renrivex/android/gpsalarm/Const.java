/*
 * Constants and enums shared by the app; classes that implement this interface use the names
 * without qualification.
 */
package com.renrivex.android.gpsalarm;

/**
 * アプリ共通の定数と列挙型
 */
public interface Const {

	/**
	 * 処理実行種別。並びは Utility の表と同じにすること。
	 */
	public enum Action {
		/**
		 * MARKICONS has one entry for each constant from ALARM0 to MANNERMODEOFF, in this same
		 * order, so reordering those eight moves their icons.
		 */
		ALARM0, ALARM1, ALARM2, ALARM3, STOPGOAL, STOPHOME, MANNERMODEON, MANNERMODEOFF,
		STARTSERVICE, STOPSERVICE, ERROR, ERRORGPS, FAULT, DEFAULT, LOWBATTERY, CANCEL, LOG
	}

	/** 判定方式 */
	public enum CheckType {
		DISTANCE, TIME, USE_DEFAULT
	}

	/** 地点の種別 */
	public enum MarkType {
		ANY, POINT
	}

	/** 地点に対する現在位置の状態 */
	public enum PositionState {
		INI, OUTSIDE, INSIDE, LEAVE
	}

	/** 地点のサウンドが共通設定を使うことを表す（サウンドのURIにはならない） */
	public static final String USE_DEFAULT_STR = "#USE_DEFAULT#";

	/** 共通設定のサウンドが未設定のとき（空のパスはシステムの通知音） */
	public static final String DEFAULT_SOUND = "";

	/** 地点のアイコン。Utility.getActionNo の番号（ALARM0～MANNERMODEOFF）で引く */
	public static final int[] MARKICONS = new int[] {
		R.drawable.mark_alarm0,
		R.drawable.mark_alarm1,
		R.drawable.mark_alarm2,
		R.drawable.mark_alarm3,
		R.drawable.mark_stopgoal,
		R.drawable.mark_stophome,
		R.drawable.mark_mannermodeon,
		R.drawable.mark_mannermodeoff
	};
}
