/*
 * Logging wrapper over android.util.Log whose debug output depends on whether the app is built
 * debuggable. The constructor checks once, through isDebugModel, and stores the result in mfDebug.
 * Both d overloads log only when that flag is set, while dForce, i, w, e and v always log.
 */
package com.renrivex.android.marketbilling3.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GLog
{
	private static       String  TAG      = "GLog";
	/**
	 * Its initial true is always overwritten by the constructor.
	 */
	private              boolean mfDebug  = true;
	
	public GLog(Context aContext)
	{
		// Checked once per instance, so each GLog keeps the debug state it saw when it was
		// created.
		mfDebug = isDebugModel(aContext);
	}
	
  public void d(final String aTAG, final String aMsg)
  {
  	if (mfDebug)
  		Log.d(aTAG, aMsg);
  }
  
  public void d(final String aTAG, final String aMsg, final Throwable aThrowable)
  {
  	if (mfDebug)
  		Log.d(aTAG, aMsg, aThrowable);
  }
  
  /** Log.d which always outputs */
  public void dForce(final String aTAG, final String aMsg, final Throwable aThrowable)
  {
		Log.d(aTAG, aMsg, aThrowable);
  }
  
  public void i(final String aTAG, final String aMsg)
  {
  	Log.i(aTAG, aMsg);
  }
  
  public void w(final String aTAG, final String aMsg)
  {
  	Log.w(aTAG, aMsg);
  }
  
  public void e(final String aTAG, final String aMsg)
  {
  	Log.e(aTAG, aMsg);
  }

  public void v(final String aTAG, final String aMsg)
  {
  	Log.v(aTAG, aMsg);
  }
	
  /** Returns true if debugging is switched on */
	public static boolean isDebugModel(Context aContext)
	{
		boolean         lfRet     = false;
		PackageManager  lPM       = aContext.getPackageManager();
		ApplicationInfo lInfo     = null;
		
		try
		{
		  lInfo = lPM.getApplicationInfo(aContext.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, e.toString());
			// If the package lookup fails, the method returns false, so the d calls stay silent.
			return lfRet;
		}
		
		// Masks the flags with FLAG_DEBUGGABLE; for example, when that bit is set the result
		// equals the flag and debug logging is enabled.
		if ((lInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE)
		  lfRet = true;
		
		return lfRet;
	}
}
