/*
 * Static helpers for the alarm app. Action and CheckType values are turned into localized labels
 * by finding their enum name in a string array and reading a resource id at the same index. The
 * action index also selects a mark icon from MARKICONS. There are also string null or empty checks
 * and joining, stack-trace capture, a debuggable check, and conversions between m/s and km/h and
 * between milliseconds, seconds and minutes.
 */
package com.renrivex.android.gpsalarm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Utility implements Const {
	

	/**
	 * Parallel to EUM_ACTION_STRING: entry i of both arrays is the same action, so a new action
	 * must be added to both at the same position, and that index also picks its MARKICONS entry.
	 */
	private static int[] ACTION_STRING_R = new int[] {
		R.string.activity_history_action_ALARM0,
		R.string.activity_history_action_ALARM1,
		R.string.activity_history_action_ALARM2,
		R.string.activity_history_action_ALARM3,
		R.string.activity_history_action_STOPGOAL,
		R.string.activity_history_action_STOPHOME,
		R.string.activity_history_action_MANNERMODEON,
		R.string.activity_history_action_MANNERMODEOFF,
		R.string.activity_history_action_STARTSERVICE,
		R.string.activity_history_action_STOPSERVICE,
		R.string.activity_history_action_ERROR,
		R.string.activity_history_action_ERRORGPS,
		R.string.activity_history_action_FAULT,
		R.string.activity_history_action_DEFAULT,	
		R.string.activity_history_action_LOWBATTERY,
		R.string.activity_history_action_CANCELBYUSER,
		R.string.activity_history_action_LOG
	};
	/**
	 * Enum names are matched by string, through toString.
	 */
	private static String[] EUM_ACTION_STRING = new String[] {
		Action.ALARM0.toString(),
		Action.ALARM1.toString(),
		Action.ALARM2.toString(),
		Action.ALARM3.toString(),
		Action.STOPGOAL.toString(),
		Action.STOPHOME.toString(),
		Action.MANNERMODEON.toString(),
		Action.MANNERMODEOFF.toString(),
		Action.STARTSERVICE.toString(),
		Action.STOPSERVICE.toString(),
		Action.ERROR.toString(),
		Action.ERRORGPS.toString(),
		Action.FAULT.toString(),
		Action.DEFAULT.toString(),
		Action.LOWBATTERY.toString(),
		Action.CANCEL.toString(),
		Action.LOG.toString()
	};
	
	/**
	 * Parallel to EUM_CHECKTYPE_STRING, in the same order.
	 */
	private static int[] CHECKTYPE_STRING_R = new int[] {
		R.string.text_checktype_distance,
		R.string.text_checktype_time	
	};
	private static String[] EUM_CHECKTYPE_STRING = new String[] {
		CheckType.DISTANCE.toString(),
		CheckType.TIME.toString()
	};
	
	
	public static String getActionString(Context aContext, Action aAction) {
		String r;
		// An action not in the table gives -1 and falls back to its enum name.
		int p = getActionNo(aAction);
		if (p >= 0) {
			r = aContext.getString(ACTION_STRING_R[p]);
		} else {
			r = aAction.toString();
		}
		return r;
	}
	
	/**
	 * Linear search by name: ALARM2 gives 2, and an action not in the table gives -1.
	 */
	public static int getActionNo(Action aAction) {
		int r = -1;
		String a = aAction.toString();
		for (int i=0;i<EUM_ACTION_STRING.length;i++) {
			if (EUM_ACTION_STRING[i].equals(a)) {
				r = i;
				break;
			}
		}
		return r;
	}
	
	/**
	 * A check type not in the table returns its enum name instead of a resource string.
	 */
	public static String getCheckTypeString(Context aContext, CheckType aCheckType) {
		String r;
		String a = aCheckType.toString();
		for (int i=0;i<EUM_CHECKTYPE_STRING.length;i++) {
			if (EUM_CHECKTYPE_STRING[i].equals(a)) {
				r = aContext.getString(CHECKTYPE_STRING_R[i]);
				return r;
			}
		}
		return aCheckType.toString();
	}
	
	/**
	 * Exceptionからスタックトレースを文字列で返す。
	 */
	public static String toStringStackTrace(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		// The trace is read before the writers are closed; an IOException while closing is
		// ignored.
		String trace = sw.toString();
		try {
			if (sw != null) {
				sw.flush();
				sw.close();
			}
			if (pw != null) {
				pw.flush();
				pw.close();
			}
		} catch (IOException e) {
		}
		return trace;
	}
	
	public static boolean isNullOrEmpty(String aStr) {
		return ((aStr == null) || aStr.length() == 0);
	}
	
	public static boolean hasData(String aStr) {
		return !isNullOrEmpty(aStr);
	}
	
	/**
	 * Null counts as empty, and the separator is added only when both parts are non-empty: ("a",
	 * null, "/") gives "a", and ("a", "b", "/") gives "a/b".
	 */
	public static String concatWithSeparator(String aStr1, String aStr2, String aSep) {
		String str1, str2;
		if (aStr1 == null) {
			str1 = "";
		} else {
			str1 = aStr1;
		}
		if (aStr2 == null) {
			str2 = "";
		} else {
			str2 = aStr2;
		}
		return str1 + ((str1.length() == 0 || str2.length() == 0) ? "" : aSep) + str2;
	}
	
	public static String createNameAndBusiness(String aName, String aBusiness, Activity aActivity) {
		// Blank parts are replaced by bracketed placeholders, so both sides are non-empty and are
		// always joined with "/".
		String n = (hasData(aName) ? aName : "(" + aActivity.getString(R.string.text_noname) + ")");
		String b = (hasData(aBusiness) ? aBusiness : "(" + aActivity.getString(R.string.text_notset) + ")");
		return concatWithSeparator(n, b, "/");
	}
	
	/**
	 * Returns false if the package cannot be found, after logging the exception.
	 */
	public static boolean isDebugModel(Context aContext) {
		boolean isDebug = false;
		PackageManager manager = aContext.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = manager.getApplicationInfo(aContext.getPackageName(), 0);
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				isDebug = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("GPS Alarm", e.toString()); 
		}
		return isDebug;
	}
	
	public static int booleanToONOFF(boolean aBoolean) {
		return aBoolean ? 1 : 0;
	}
	
	/**
	 * 36 km/h gives 10.0 m/s.
	 */
	public static float cnvKmPerHour2MPerSec(int aSpeed)  {
		return aSpeed * 1000f / 3600f; 
	}
	public static int cnvMPerSec2KmPerHour(float aSpeed)  {
		// Rounds to the nearest km/h: 10.0 m/s gives 36, and 16.666666 m/s gives 60.
		return Math.round(aSpeed * 3600f / 1000f); 
	}
	
	/**
	 * Integer division truncates: 119,999 ms gives 1 minute.
	 */
	public static int cnvMillsec2Minute(long aTime) {
		return (int)(aTime / 60 / 1000);
	}
	public static long cnvMinute2Millsec(int aTime) {
		return (60 * 1000) * aTime;
	}
	
	/**
	 * Truncates: 119 seconds gives 1 minute.
	 */
	public static int cnvSec2Minute(long aTime) {
		return (int)(aTime / 60);
	}
	public static long cnvMinute2Sec(int aTime) {
		return aTime * 60;
	}
	

	/**
	 * An action not in the table uses the first icon.
	 */
	public static int cnvActionToIcon(Action aAction) {
		int r = getActionNo(aAction);
		if (r == -1) {
			r = 0;
		}
		return MARKICONS[r];
	}
	/**
	 * Returns -1 instead of indexing when the action is unknown or its index lies past MARKICONS.
	 */
	public static int cnvActionToIcon2(Action aAction) {
		int r = getActionNo(aAction);
		if (r < 0 || r >= MARKICONS.length) {
			return -1;
		}
		return MARKICONS[r];
	}
	
	
}
