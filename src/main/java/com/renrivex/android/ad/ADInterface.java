/*
 * Gives every class that implements this interface one shared ADUtility instance through an
 * interface constant.
 */
package com.renrivex.android.ad;

public interface ADInterface {
 	
	ADUtility mADUtility = new ADUtility();

}
