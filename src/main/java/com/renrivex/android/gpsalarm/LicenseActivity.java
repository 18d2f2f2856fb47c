/*
 * License screen shown at launch; once the user has agreed, a stored flag sends later launches
 * straight to ConfirmActivity. Agreeing saves the flag and opens ConfirmActivity, while declining
 * closes the screen. The text comes from an asset file chosen by the device language, and if it
 * can't be read a fixed notice is set and ConfirmActivity is opened without asking.
 */
package com.renrivex.android.gpsalarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * ライセンス画面を表示する
 */
public class LicenseActivity extends BaseActivity {
	/**
	 * Key of the boolean preference that records the agreement; a missing key reads as false.
	 */
	private static final String SP_LinsenceChecked = "linsenceChecked";
	
	private TextView mTextViewLicense = null;
	private Button	mButtonAgree = null;
	private Button	mButtonNotagree = null;
    private SharedPreferences	mPrefs = null;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.license_activity);
        
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        //チェックしていればスキップする
        if(mPrefs.getBoolean(SP_LinsenceChecked, false)) {
        	// startMain finishes this activity, but onCreate keeps running, so the views are still
        	// set up below.
        	startMain();
        }

        setViews();
    }
    
    

	private void setViews() {
	
    	mButtonAgree = (Button)findViewById(R.id.IDButtonAgree);
    	mButtonAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// チェック済みフラグを立てる
		        SharedPreferences.Editor prefEditor = mPrefs.edit();
		        prefEditor.putBoolean(SP_LinsenceChecked, true);
		        // commit writes synchronously, so the flag is stored before ConfirmActivity
		        // starts.
		        prefEditor.commit();

				//メイン画面を開く
		        startMain();
			}
        });
        
    	mButtonNotagree = (Button)findViewById(R.id.IDButtonNotagree);
    	mButtonNotagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        //終了
		        finish();		        
			}
        });

        //ライセンスを表示
        String licenseText = loadLicenseText();
        
		mTextViewLicense = (TextView)findViewById(R.id.IDTextViewLicense);
		mTextViewLicense.setText(licenseText);
	}
	
	/**
	 * メイン画面を開く
	 */
	private void startMain() {
		final Intent intent = new Intent(getApplication(), ConfirmActivity.class);
        startActivity(intent);
		// Finishing here keeps the license screen out of the back stack.
		this.finish();
	}	
    
    /**
     * ライセンスのテキストを読み込む
     * @return
     */
    private String loadLicenseText() {
    	
    	AssetManager assets = getResources().getAssets();
    	StringBuffer sb = new StringBuffer();
    	
    	try {
	    	//ファイルパス
	    	String filename = "license/$/license.txt";
	    	// Example: a device language of en gives license/en/license.txt.
	    	filename = filename.replace("$", getLocaleString());
	    	
	    	InputStream inputStream = assets.open(filename);
	    	BufferedReader reader   = new BufferedReader(new InputStreamReader(inputStream));
	
	    	//一行ずつ読み込む
	    	while (true) {
	    		String line = reader.readLine();
	    		if (line == null) {
	    			break;
	    		}
	    		// readLine strips line endings, so a newline is added back after each line.
	    		sb.append(line + "\n");
	    	}
    	}catch(Exception e) {
    		//見つからなかった
    		mLog.e("GPS Alarm", e.toString());
    		
    		sb.append("License Term\n\nThis Language is not Support");
    		
    		// When no file exists for the language, the fallback text is returned but the main
    		// screen is opened anyway.
    		startMain();
    	}
    	
    	return sb.toString();
    }
    
    private String getLocaleString() {
    	Locale locale = Locale.getDefault();
    	String language = locale.getLanguage();
    	
    	// Only the language code is used, not the country, so regional variants share one file.
    	return language;
    }
    

}
