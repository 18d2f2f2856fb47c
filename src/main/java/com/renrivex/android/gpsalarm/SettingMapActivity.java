/*
 * Shows the user's registered alarm points on a map and lets them add, move, delete and inspect
 * points, search the map by address or voice, and jump to their own position or between points.
 * Every change to the point list goes through the shared PositionList, after which setMarks()
 * clears all map overlays and rebuilds them from that list, so the map is never patched piece by
 * piece. onCreate must find the views and the MapView before the first setMarks() call, and only
 * then registers for SettingPointData events and service broadcasts, both of which also trigger a
 * redraw. Add, move, delete and data-change events set mfEdited, and onDestroy writes the list to
 * storage only when that flag is set.
 */
package com.renrivex.android.gpsalarm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renrivex.android.ad.ADInterface;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Besides being the map screen, the activity is its own SettingPointData listener (registered in
 * onCreate, cleared in onDestroy) and a LocationListener, so the callbacks at the end of the class
 * run on this instance.
 */
public class SettingMapActivity extends MapActivity implements Const, ADInterface
															 , SettingPointDataEventListener
															 , LocationListener
{
	//---------------------------------------------------------------------------------------------
	// Constant
	//---------------------------------------------------------------------------------------------
	/** このズームレベル未満の場所を指定した場合、地点登録、地点変更を許可しない
	 */
	private static int	EDITABLE_ZOOMLEVEL = 17;

	/**
	 * Map keys for each row handed to SimpleAdapter in confirmConditionDialog: key "1" holds the
	 * row label, "2" the value and "3" whether the value is the common or an individual setting.
	 */
	private static String[] mTextIDConfirmConditonDialog = {
		"1"
	   ,"2"
	   ,"3"
	};
	/**
	 * Paired with the key array by position, so key "1" fills IDTextViewListItem1 and so on; both
	 * arrays must keep the same length and order.
	 */
	private static int[] mViewIDConfirmConditonDialog = {
		R.id.IDTextViewListItem1
	   ,R.id.IDTextViewListItem2
	   ,R.id.IDTextViewListItem3
	};

	//---------------------------------------------------------------------------------------------
	// Const
	//---------------------------------------------------------------------------------------------
	private String TAG = "GPS Alarm.MapSet";

	//---------------------------------------------------------------------------------------------
	// Member Variable
	//---------------------------------------------------------------------------------------------
    private MapView mMapView = null;
    /**
     * Read only by currentPosition, which asks it for the last known GPS fix; no updates are
     * requested through it.
     */
    private LocationManager mLocationManager = null;
	/**
	 * Created before the try block in onCreate so that the catch block there can always report a
	 * failure.
	 */
	private CommonDialog	mCommonDialog = null;
	/** ボタン 現在地	*/
    private Button			mButtonCurrent = null;
	/** ボタン 追加		*/
    private Button			mButtonAdd = null;
	/** ボタン 変更・削除	*/
    private Button			mButtonEditDel = null;
	/** ボタン 次の検知地点*/
    private Button			mButtonNext = null;
    /**
     * Shown while a point is being moved and hidden otherwise; the toolbar is hidden at the same
     * time, and onKeyDown relies on a hidden toolbar to know that this form is open.
     */
    private View			mLayoutFormChangePosition = null;
    private View			mLayoutToolbar = null;
    /** 住所、施設エディットボックス	*/
	private EditText		mEditTextEnterAddress = null;
	/** ジオコーダ					*/
	private Geocoder		mGeocoder = null;
	/** クリアボタン					*/
	private Button			mButtonClear = null;
	/** 音声入力認識ボタン			*/
	private Button			mButtonVoice = null;
	/** 検索ボタン					*/
	private Button			mButtonSearch = null;
	/** 現在地オーバーレイ			*/
	private MyLocationOverlay	mMyLocationOverlay = null;

	/** 変更されました。	*/
	private boolean			mfEdited = false;
	/** 音声入力認識開始要求コード	*/
	private int				REQUEST_CODE_VOICEREGOGNIZER = 1;
	/** 編集対象のインデックス		*/
	private int				mEditingIndex = -1;

	//---------------------------------------------------------------------------------------------
	// Animation
	//---------------------------------------------------------------------------------------------
	/** アニメーション1 	*/
	private ScaleAnimation 	mScaleAnimation1 = null;
	/** アニメーション2 	*/
	private ScaleAnimation 	mScaleAnimation2 = null;

	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------
	private LocalBroadcastReceiver			mLocalBroadcastReceiver = null;
    
    
    /*------------------------------------------------------------------------
     * 終了状態復元
     */
	/**
	 * 終了時の処理
	 */
    @Override
	public void onStop()
	{
        super.onStop();
    }

	/**
	 * 再開時の処理
	 */
    @Override
	public void onRestart()
	{
        super.onRestart();
    }

	/**
	 * 破棄処理
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with registerReceiver at the end of onCreate; if onCreate failed before
		// registering, the field is still null and the helper does nothing.
		unregisterReceiver();
		
		SettingPointData.getInstance().releaseData();
		mADUtility.destroyAD();
		// Detaches this activity, which onCreate registered as the SettingPointData listener, so
		// no data event is delivered to it once it is destroyed.
		SettingPointData.getInstance().setEventListener(null);
		// Stops the location updates started by enableMyLocation in setMarkCurrentPosition; the
		// overlay is null when the current-position button was never pressed.
		if ( mMyLocationOverlay != null ) {
			mMyLocationOverlay.disableMyLocation();
		}


		/**********************************************************************
		 * 変更点があれば永続化ストレージに保存
		 */
		if ( mfEdited == true ) {
			// Points live only in memory while the screen is open; this save on destroy is the one
			// place in this activity where they reach storage.
			PositionList.getInstance().saveAppDataToFile(this);
		}
	}

    /**
     * Pause
     */
    protected  void onPause()
    {
    	super.onPause();
    	
    	// Ads are paused here, but onResume does not resume them in this activity.
    	mADUtility.pauseAD();
    }
    
    /**
     * onResume
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /*------------------------------------------------------------------------
     * 状態復元
     */
    /**
     * 状態保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

	/**
	 * 終了状態を復元する場合の処理。　savedInstanceStateには onSaveInstanceState()で保存された情報がバンドルされています
	 */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        mCommonDialog = new CommonDialog(this);
		
		try {
			// Both layouts must contain every view ID looked up in setViews, setMap and the ad
			// setup, since the same code runs against either.
			if (AppData.getInstance().isDebugModel()) {
				setContentView(R.layout.settingmap_activity_main_debug);
			} else {
				setContentView(R.layout.settingmap_activity_main_release);
			}
	        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

	        //-----------------------------------------------------------------
	        // 広告モジュールの初期化
	        //-----------------------------------------------------------------
	        mADUtility.init(this, R.id.IDFrameAD, R.id.IDViewAdMob);

	        //-----------------------------------------------------------------
	        // 広告の表示
	        //-----------------------------------------------------------------
			setAD();
			setViews();
			// setMap must run before setMarks and setMapViewListener, which both use mMapView;
			// createAnimation must run before any form or toolbar is opened.
			setMap();
			setMarks();
			setMapViewListener();
			createAnimation();
			
			// The listener and receiver are hooked up last, so a data event or broadcast can never
			// reach setMarks before the map exists.
			SettingPointData.getInstance().setEventListener(this);
			registerReceiver();
		} catch(Exception e) {
			// Any setup failure is shown to the user as a stack trace in an OK dialog; the
			// activity stays open with whatever part of the setup finished.
			mCommonDialog.showOk(getTitle().toString(), Utility.toStringStackTrace(e));
		}
	}

	/*===========================================================================================*
	 * Geocoder取得
	 *===========================================================================================*/
	private void getGeocoder()
	{
		// The Geocoder is made lazily on the first search. A probe lookup checks that the device's
		// geocoding backend answers; if it throws, the field is reset to null and a toast is
		// shown, so the next search tries the probe again.
		if ( mGeocoder == null ) {
	        mGeocoder = new Geocoder(this, Locale.getDefault());
	        try {
	        	mGeocoder.getFromLocationName("tokyo", 1);
	        } catch(Exception e) {
	        	mGeocoder = null;
	        	mCommonDialog.showToastShort(getString(R.string.msg_this_function_is_not_available_and_not_work_some_devices));
	        }
		}
	}
	
	/*===========================================================================================*
	 * View設定処理
	 *===========================================================================================*/
	private void setViews()
	{
		/*-----------------------------------------------------------------------------
		 * 現在地ボタン
		 */
		mButtonCurrent = (Button)findViewById(R.id.IDButtonToolbarMapCurrent);
		// setMarks clears every overlay, including any earlier location overlay, before a fresh
		// one is added. currentPosition then moves at once to the last known GPS fix, and the new
		// overlay moves again when it gets its first fix.
		mButtonCurrent.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setMarks();
				setMarkCurrentPosition();
				currentPosition();
			}
		});
		
		/*-----------------------------------------------------------------------------
		 * 地点を追加ボタン
		 */
		mButtonAdd = (Button)findViewById(R.id.IDButtonToolbarMapAdd);
		mButtonAdd.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addPosition();
			}
		});
		
		/*-----------------------------------------------------------------------------
		 * 地点の変更・削除ボタン
		 */
		mButtonEditDel = (Button)findViewById(R.id.IDButtonToolbarMapEditDelete);
		mButtonEditDel.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditDelPosition(true);
			}
		});

		/*-----------------------------------------------------------------------------
		 * 次の検知地点ボタン
		 */
		mButtonNext = (Button)findViewById(R.id.IDButtonToolbarMapNext);
		mButtonNext.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				moveNextPosition();
			}
		});

		/*-----------------------------------------------------------------------------
		 * 地点の変更フォーム
		 */
		mLayoutFormChangePosition = findViewById(R.id.IDLayoutFormChangePosition);
		
		/*-----------------------------------------------------------------------------
		 * ツールバー
		 */
		mLayoutToolbar = findViewById(R.id.IDLayoutToolbarMap);
	
		/*-----------------------------------------------------------------------------
		 * 住所、施設エディットボックス
		 */
		mEditTextEnterAddress = (EditText)findViewById(R.id.IDEditTextEnterAddress);
		// Keeps exactly one of the clear and voice buttons visible: any text shows clear and hides
		// voice, an empty field does the reverse. The visibility checks skip the update when the
		// right button is already shown; both buttons are looked up later in this method, before
		// any text can change.
		mEditTextEnterAddress.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable editable) {
				String	txt = editable.toString(); 
				if (txt.length() > 0 && mButtonClear.getVisibility() == View.GONE) {
					mButtonClear.setVisibility(View.VISIBLE);
					mButtonVoice.setVisibility(View.GONE);
				} else if (txt.length() == 0 && mButtonVoice.getVisibility() == View.GONE) {
					mButtonClear.setVisibility(View.GONE);
					mButtonVoice.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		});
		// Enter is acted on only on ACTION_DOWN, where it is consumed and starts a search; its
		// ACTION_UP and every other key return false and reach the EditText's normal handling.
		mEditTextEnterAddress.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					default:
						break;
					case KeyEvent.KEYCODE_ENTER:
						result = true;
						String	txt = mEditTextEnterAddress.getText().toString(); 
						moveMapByAddressName(txt);
						break;
					}
				}
				return result;
			}
		});

		/*-----------------------------------------------------------------------------
		 * クリアボタン
		 */
		mButtonClear = (Button)findViewById(R.id.IDButtonClear);
		mButtonClear.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEditTextEnterAddress.setText("");
			}
		});
		// The field starts empty, so only the voice button shows at first, matching what the text
		// watcher keeps up afterwards.
		mButtonClear.setVisibility(View.GONE);

		/*-----------------------------------------------------------------------------
		 * 音声入力認識ボタン
		 */
		mButtonVoice = (Button)findViewById(R.id.IDButtonVoiceRecognizer);
		mButtonVoice.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startVoiceRecognizer();
			}
		});
		
		/*-----------------------------------------------------------------------------
		 * 検索ボタン
		 */
		mButtonSearch = (Button)findViewById(R.id.IDButtonSearch);
		mButtonSearch.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String	txt = mEditTextEnterAddress.getText().toString(); 
				moveMapByAddressName(txt);
			}
		});
	}

	//---------------------------------------------------------------------------------------------
	// 音声入力認識開始
	//---------------------------------------------------------------------------------------------
	private void startVoiceRecognizer()
	{
		// Asks the system speech recognizer for free-form speech, with the activity title as the
		// prompt; the text comes back in onActivityResult.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getTitle());
		startActivityForResult(intent, REQUEST_CODE_VOICEREGOGNIZER);
	}
	
	/**
	 * Only a successful reply to the voice request is handled; cancelled or unrelated results are
	 * ignored. The first candidate is put in the address field, which also makes the text watcher
	 * swap the voice button for the clear button, and is then searched.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == REQUEST_CODE_VOICEREGOGNIZER && resultCode == RESULT_OK) {
			ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results.size() > 0) {
				// 一番サポートされている可能性が高い候補を取り出し
				String addr = results.get(0);
				mEditTextEnterAddress.setText(addr);
				// 地図移動
				moveMapByAddressName(addr);
			}
		}
	}

	/*===========================================================================================*
	 * 住所、施設名を指定して地図を移動する
	 *===========================================================================================*/
	private void moveMapByAddressName(String aAddressName)
	{
		// Takes at most one geocoder match. With no Geocoder or no match the map is left as it was
		// and nothing is shown; an IOException from the lookup is only printed.
		try {
			//-------------------------------------------------------------------------------------
			// Geocoderの取得
			//-------------------------------------------------------------------------------------
			getGeocoder();
			if ( mGeocoder != null ) {
				List<Address> lstAddr = mGeocoder.getFromLocationName(aAddressName, 1);
				if (lstAddr != null && lstAddr.size() > 0) {
					//-----------------------------------------------------------------------------
					// ズームレベルが規定値未満の場合、規定値までズーム
					//-----------------------------------------------------------------------------
					if ( mMapView.getZoomLevel() < EDITABLE_ZOOMLEVEL ) {
						// Zooms in only, so a user already closer than the edit level keeps their
						// zoom.
						mMapView.getController().setZoom(EDITABLE_ZOOMLEVEL);
					}
					//-----------------------------------------------------------------------------
					// 地図を移動
					//-----------------------------------------------------------------------------
					mMapView.getController().stopAnimation(true);
					// GeoPoint takes integer microdegrees, so degrees are scaled by a million and
					// truncated, for example latitude 35.681236 becomes 35681236.
					GeoPoint gp = new GeoPoint((int)(lstAddr.get(0).getLatitude() * 1E6), (int)(lstAddr.get(0).getLongitude() * 1E6)); 
					mMapView.getController().animateTo(gp);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*===========================================================================================*
	 * 次の検知地点へ移動
	 *===========================================================================================*/
	private void moveNextPosition()
	{
		// With no points a toast is shown. If the map centre matches a registered point, the map
		// moves on to the point PositionList gives as next nearest to it; otherwise it moves to
		// the nearest point, so once the map is centred on a point each press steps on from it.
		int c = PositionList.getMarks().size();
		if ( c == 0 ) {
			mCommonDialog.showToastShort(getString(R.string.errmsg_not_regist_position));
		} else {
			GeoPoint center = mMapView.getMapCenter();
			int sp = PositionList.getInstance().getSamePosition(center);
			if ( sp >= 0 ) {
				sp = PositionList.getInstance().getNextNearestPoint(sp);
				if ( sp >= 0 ) {
					GeoPoint gp = PositionList.getMark(sp).getGeoPoint(); 
					mMapView.getController().animateTo(gp);
				}
			} else {
				moveNearestPoint();
			}
		}
	}

	/*===========================================================================================*
	 * AD設定
	 *===========================================================================================*/
	private void setAD()
	{
		// The ad area is hidden or shown once at startup from the saved choice; it is not checked
		// again later.
		boolean cancelAd = AppData.getInstance().isCancelAdvertisement();
		if (cancelAd == true) {
			mADUtility.hideAD();
		} else {
			mADUtility.showAD();
		}
	}

	/*===========================================================================================*
	 * MAP設定
	 *===========================================================================================*/
	private void setMap()
	{
        // Enabling and making the view clickable lets the user pan and zoom, which the add and
        // move features depend on, since both use the map centre.
        mMapView = (MapView)findViewById(R.id.IDMap);
        mMapView.setEnabled(true);
        mMapView.setClickable(true);
	}

	/*===========================================================================================*
	 * マークセット
	 *===========================================================================================*/
	private void setMarks()
	{
		Drawable d;
        // Clearing removes every overlay, including the current-position overlay and all earlier
        // circles, before four passes rebuild the map. Overlays are drawn in the order added, so
        // action icons sit above the area circles and area markers, and disabled-point flags sit
        // on top.
        mMapView.getOverlays().clear();

    	/***********************************************************************
         * 近似エリア描画
    	 */
        for(int i = 0 ; i < PositionList.getMarks().size() ; ++i) {
        	// One range circle per point, enabled or not, drawn under all icons.
        	drawActionCircle(PositionList.getMark(i));
		}

        /***********************************************************************
         * エリア内・離脱中の有効地点を描画
         */
        Drawable dd0;
        Drawable dd1;
        // area0 marks an enabled point the user is inside and area2 one they are leaving; other
        // states and disabled points get no marker in this pass.
        dd0 = this.getResources().getDrawable(R.drawable.area0);
        dd1 = this.getResources().getDrawable(R.drawable.area2);
        for(int i = 0 ; i < PositionList.getMarks().size() ; ++i) {
        	PositionState ps;
        	ps = PositionList.getMark(i).getPositionState();
        	if ( PositionList.getMark(i).isEnable() == true &&
        		 (ps == PositionState.INSIDE || ps == PositionState.LEAVE) ) {
        		// Each OneItemizedOverlay is built right after setIndexMarkForSet(i), because its
        		// constructor only receives the drawable; keep this call directly before each
        		// construction.
        		PositionList.getInstance().setIndexMarkForSet(i);
				OneItemizedOverlay positionOverlay = new OneItemizedOverlay( (ps == PositionState.INSIDE ? dd0 : dd1) );
				mMapView.getOverlays().add(positionOverlay);
			}
		}

		/***********************************************************************
         * マークを描画
    	 */
        for(int i = 0 ; i < PositionList.getMarks().size() ; ++i) {
        	// The icon follows each point's action, so a point changed in the settings screen
        	// shows its new icon on the next redraw.
        	d = this.getResources().getDrawable( Utility.cnvActionToIcon(PositionList.getMark(i).getAction()) );
        	PositionList.getInstance().setIndexMarkForSet(i);
			OneItemizedOverlay positionOverlay = new OneItemizedOverlay(d);
			mMapView.getOverlays().add(positionOverlay);
		}
        
        /***********************************************************************
         * 無効地点の旗を描画
         */
        dd0 = this.getResources().getDrawable(R.drawable.flag_no);
        // Disabled points also got an action icon in the previous pass; this adds the flag above
        // it.
        for(int i = 0 ; i < PositionList.getMarks().size() ; ++i) {
        	if ( PositionList.getMark(i).isEnable() == false ) {
        		PositionList.getInstance().setIndexMarkForSet(i);
				OneItemizedOverlay positionOverlay = new OneItemizedOverlay(dd0);
				mMapView.getOverlays().add(positionOverlay);
			}
		}

        // Forces a redraw so the rebuilt overlay list shows at once.
        mMapView.invalidate();
	}

	/*===========================================================================================*
	 * 現在地をアニメーション表示
	 *===========================================================================================*/
	private void setMarkCurrentPosition()
	{
		// Only the newest overlay listens for fixes; an earlier one was dropped from the map.
		if ( mMyLocationOverlay != null ) {
			mMyLocationOverlay.disableMyLocation();
		}
		// The overlay gets the application context rather than the activity. The runnable moves
		// the map to the first fix, and any exception there is swallowed, leaving the map where it
		// is.
		final MyLocationOverlay overlay = new MyLocationOverlay(getApplicationContext(), mMapView);
		mMyLocationOverlay = overlay;
		overlay.onProviderEnabled(LocationManager.GPS_PROVIDER);
		overlay.enableMyLocation();
        overlay.runOnFirstFix(new Runnable() {
            public void run() {
                try {
					mMapView.getController().animateTo(overlay.getMyLocation());
				} catch(Exception e) {
				}
            }
        });
		mMapView.getOverlays().add(overlay);
	}

	/*******************************************************************************************
	 * MapView Listener設定
	 *******************************************************************************************/
	private void setMapViewListener()
	{
		// Returning false from the long-click and touch handlers leaves the events unconsumed, so
		// MapView's own panning and zooming still work; the click handler does nothing.
		mMapView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
		});
		mMapView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		mMapView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
	/*******************************************************************************************
	 *  Map表示の内容が経路案内かどうかを設定.
	 *******************************************************************************************/
	protected boolean isRouteDisplayed()
	{
		// MapActivity requires this; false states that no route is shown on the map.
		return(false);
	}

	/*******************************************************************************************
	 *                                                                              プライベート
	 *******************************************************************************************/
	/*===========================================================================================*
	 * 現在地
	 *===========================================================================================*/
	private void currentPosition()
	{
	    // Only the GPS provider's last known fix is used, so the position may be old; with no fix
	    // a toast is shown and the map stays put.
	    Location myLocate = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    if(myLocate != null) {
	        int latitude = (int) (myLocate.getLatitude() * 1E6);
	        int longitude = (int) (myLocate.getLongitude() * 1E6);
	        GeoPoint GP = new GeoPoint(latitude,longitude); 
	        mMapView.getController().animateTo(GP);
	    } else {
			Toast.makeText(this, getString(R.string.errmsg_cant_acquire_location), Toast.LENGTH_SHORT).show();
		}
	}
	
	/*===========================================================================================*
	 * 地点を追加
	 *===========================================================================================*/
	private void addPosition()
	{
		// In the release model a point is refused when the map is zoomed out beyond the edit level
		// or when the list already holds the allowed count (for example 5 points with a limit of
		// 5); the debug model skips both checks. Any exception is shown in an OK dialog.
		try {
			int		zoomlevel;
			zoomlevel = mMapView.getZoomLevel();
			if ( AppData.getInstance().isReleaseModel() && zoomlevel < EDITABLE_ZOOMLEVEL ) {
				mCommonDialog.showToastShort(getString(R.string.activity_settingmap_form_addedit_msg_expand));
			} else if ( AppData.getInstance().isReleaseModel() && PositionList.getMarks().size() >= AppData.getInstance().getRegistablePointCount() ) {
				mCommonDialog.showToastShort(getString(R.string.activity_settingmap_form_addedit_msg_over_registable));
			} else {
				confirmAddPositionDialog();
			}
		} catch(Exception e) {
			mCommonDialog.showOk(getTitle().toString(), Utility.toStringStackTrace(e));
		}
	}
		
	/*===========================================================================================*
	 * 地点の追加確認ダイアログ（通知のカスタマイズ含む）
	 *===========================================================================================*/
	private void confirmAddPositionDialog()
	{
		// The new point is placed at the map centre, so the user pans there first. The dialog
		// cannot be dismissed by back or an outside touch, and it is moved to the bottom of the
		// screen, leaving the map centre visible.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getTitle());
		alertDialogBuilder.setIcon(Utility.cnvActionToIcon(AppData.getInstance().getDefaultAction()));
		alertDialogBuilder.setMessage(R.string.activity_settingmap_dialog_add_message);
		alertDialogBuilder.setPositiveButton(R.string.activity_settingmap_dialog_add_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				GeoPoint center = mMapView.getMapCenter();
				// The point starts with empty name and business strings; mEditingIndex takes the
				// index addPoint returns, so the follow-up dialog and settings screen act on this
				// new point.
				mEditingIndex = PositionList.getInstance().addPoint("", "", center, Const.MarkType.POINT, true);
				setMarks();
				mfEdited = true;
				confirmEditPositionAfterAddedDialog();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.activity_settingmap_dialog_add_button_cancel, null);
		alertDialogBuilder.setCancelable(false);
		AlertDialog ad = alertDialogBuilder.create();
		ad.show();
		ad.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	/*===========================================================================================*
	 * 地点の変更・削除ダイアログ
	 *===========================================================================================*/
	private void EditDelPosition(boolean aEdit)
	{
		// Acts on the point nearest the map centre, which moveNearestPoint also pans to, so the
		// user sees which point the menu is for. The title joins the point's name and business,
		// and the menu items come from a release or debug string array.
		int	size = PositionList.getMarks().size();
		if ( size == 0 ) {
			mCommonDialog.showToastShort(getString(R.string.errmsg_not_regist_position));
		} else {
			mEditingIndex = moveNearestPoint();
			PositionList.Mark pa = PositionList.getMark(mEditingIndex);
			String name = pa.getName();
			String business = pa.getBusiness();
			name = Utility.createNameAndBusiness(name, business, this);

			String[] ss;
			if ( AppData.getInstance().isReleaseModel() ) {
				ss = getResources().getStringArray(R.array.activity_settingmap_dialog_editdel_items);
			} else {
				ss = getResources().getStringArray(R.array.activity_settingmap_dialog_editdel_items_debug);
			}
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(name);
			alertDialogBuilder.setIcon(Utility.cnvActionToIcon(pa.getAction()));
			alertDialogBuilder.setItems(ss, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The choice position picks the action: open the settings screen, move the
					// point, delete it, or show the condition list. Which of these appear depends
					// on the string array shown.
					switch(which) {
					case 0:
						startSettingPointActivity(mEditingIndex);
						break;
					case 1:
						changePosition(mEditingIndex);
						break;
					case 2:
						confirmDeletePosition(mEditingIndex);
						break;
					case 3:
						confirmConditionDialog();
						break;
					}
				}
			});

			AlertDialog ad = alertDialogBuilder.create();
			ad.show();
			ad.getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	/*===========================================================================================*
	 * 地点の変更
	 *===========================================================================================*/
	private void changePosition(final int aIndex)
	{
		// The toolbar and the move form swap places, and the user pans the map to the new spot.
		// Each call sets new click listeners that replace earlier ones, so only the index from the
		// latest call is used.
		openChangePositionFormWithAnimation();
		closeToolbarWithAnimation();
	    /*----------------------------------------------------------------------------
	     * Viewの取得
	     */
	    Button buttonOK = (Button)findViewById(R.id.IDButtonFormChangePositionOK);
	    Button button = (Button)findViewById(R.id.IDButtonFormChangePositionCancel);
	    /*----------------------------------------------------------------------------
	     * 地点変更フォームのOKボタン
	     */
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				int		zoomlevel;
				zoomlevel = mMapView.getZoomLevel();
				// In the release model a move is refused while zoomed out beyond the edit level,
				// and the form stays open so the user can zoom in and retry.
				if ( AppData.getInstance().isReleaseModel() && zoomlevel < EDITABLE_ZOOMLEVEL ) {
					mCommonDialog.showToastShort(getString(R.string.activity_settingmap_form_addedit_msg_expand));
				} else {
					mfEdited = true;
					GeoPoint center = mMapView.getMapCenter();
					PositionList.getMark(aIndex).setGeoPoint(center);
					setMarks();
					closeForm();
					mCommonDialog.showToastShort(getString(R.string.activity_settingmap_form_changeposition_toast_message));
				}
			}
		});
	    /*----------------------------------------------------------------------------
	     * 地点変更フォームのキャンセルボタン 
	     */
	    button = (Button)findViewById(R.id.IDButtonFormChangePositionCancel);
	    button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				closeForm();
			}
		});
	}
	
	/*===========================================================================================*
	 * 地点の削除確認ダイアログ
	 *===========================================================================================*/
	private void confirmDeletePosition(final int aIndex)
	{
		// Deletes the index given when the dialog was built; the negative button just closes the
		// dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getTitle());
		alertDialogBuilder.setIcon(Utility.cnvActionToIcon(PositionList.getMark(aIndex).getAction()));
		alertDialogBuilder.setMessage(R.string.activity_settingmap_dialog_comfirmdel_message);
		alertDialogBuilder.setPositiveButton(R.string.activity_settingmap_dialog_comfirmdel_button_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				mfEdited = true;
				PositionList.getInstance().deletePosition(aIndex);
				setMarks();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.activity_settingmap_dialog_comfirmdel_button_no, null);
		AlertDialog ad = alertDialogBuilder.create();
		ad.show();
		ad.getWindow().setGravity(Gravity.BOTTOM);
	}

	/*===========================================================================================*
	 * 地点の追加後の確認ダイアログ（通知のカスタマイズ含む）
	 *===========================================================================================*/
	private void confirmEditPositionAfterAddedDialog()
	{
		// Shown right after a point is added. OK opens the settings screen for it; Cancel shows
		// the condition list in the debug model and does nothing otherwise.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getTitle());
		alertDialogBuilder.setIcon(Utility.cnvActionToIcon(PositionList.getMark(mEditingIndex).getAction()));
		alertDialogBuilder.setMessage(R.string.activity_settingmap_dialog_add2_message);
		alertDialogBuilder.setPositiveButton(R.string.activity_settingmap_dialog_add2_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				startSettingPointActivity(mEditingIndex);
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.activity_settingmap_dialog_add2_button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (AppData.getInstance().isDebugModel()) {
					confirmConditionDialog();
				}
			}
		});
		AlertDialog ad = alertDialogBuilder.create();
		ad.show();
		ad.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Adds five rows to the list: action, check type, check condition, speed and reset time. Each
	 * row maps key "1" to a label, "2" to the effective value and "3" to whether that value is the
	 * common or an individual setting. A raw value of DEFAULT, USE_DEFAULT or -1 counts as the
	 * common setting, and the shown value always comes from the effective getter.
	 */
	private void createConditionString(PositionList.Mark aMark, List<HashMap<String, String>> aDataList)
	{
		String	strDefault = " - 共通設定";
		String	strIndividial = " - 個別設定";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(mTextIDConfirmConditonDialog[0], "動作");
		hm.put(mTextIDConfirmConditonDialog[1], Utility.getActionString(this, aMark.getActionRaw()));
		hm.put(mTextIDConfirmConditonDialog[2], aMark.getActionRaw() == Action.DEFAULT ? strDefault : strIndividial);
		aDataList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put(mTextIDConfirmConditonDialog[0], "判定方式");
		CheckType	checkTypeRaw = aMark.getCheckTypeRaw();
		CheckType	checkType = aMark.getCheckType();
		hm.put(mTextIDConfirmConditonDialog[1], Utility.getCheckTypeString(this, checkType));
		hm.put(mTextIDConfirmConditonDialog[2], checkTypeRaw == CheckType.USE_DEFAULT ? strDefault : strIndividial);
		aDataList.add(hm);

		hm = new HashMap<String, String>();
		// The condition row depends on the effective check type: time or distance. For any other
		// type the map stays empty but is still added, giving a blank row.
		if ( checkType == CheckType.TIME) {
			hm.put(mTextIDConfirmConditonDialog[0], "判定条件(時間)");
			hm.put(mTextIDConfirmConditonDialog[1], Integer.toString(aMark.getCheckLevelTime()) + "秒前で反応");
			hm.put(mTextIDConfirmConditonDialog[2], aMark.getCheckLevelTimeRaw() == -1 ? strDefault : strIndividial);
		} else if ( checkType == CheckType.DISTANCE ) {
			hm.put(mTextIDConfirmConditonDialog[0], "判定条件(距離)");
			hm.put(mTextIDConfirmConditonDialog[1], Integer.toString(aMark.getCheckLevelDistance()) + "ｍ手前で反応");
			hm.put(mTextIDConfirmConditonDialog[2], aMark.getCheckLevelDistanceRaw() == -1 ? strDefault : strIndividial);
		}
		aDataList.add(hm);

		hm = new HashMap<String, String>();
		hm.put(mTextIDConfirmConditonDialog[0], "反応速度");
		// A speed of 0 means the point reacts at any speed; any other value is shown after
		// conversion to km/h.
		hm.put(mTextIDConfirmConditonDialog[1], aMark.getCheckLevelSpeed() == 0 ? "常に反応" : Float.toString(Utility.cnvMPerSec2KmPerHour(aMark.getCheckLevelSpeed())) + "km/h以上で反応");
		hm.put(mTextIDConfirmConditonDialog[2], aMark.getCheckLevelSpeedRaw() == -1 ? strDefault : strIndividial);
		aDataList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put(mTextIDConfirmConditonDialog[0], "リセット時間:通過後:");
		hm.put(mTextIDConfirmConditonDialog[1], Integer.toString(Utility.cnvMillsec2Minute(aMark.getResetTime())) + "分でクリア");
		hm.put(mTextIDConfirmConditonDialog[2], aMark.getResetTimeRaw() == -1 ? strDefault : strIndividial);
		aDataList.add(hm);
	}

	/**
	 * Builds the condition rows for mEditingIndex and shows them in a ListView inside a dialog
	 * that has no buttons; it closes by back or an outside touch.
	 */
	private void confirmConditionDialog()
	{
		PositionList.Mark mark = PositionList.getMark(mEditingIndex);
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		createConditionString(mark, data);
		
		final ListView listView = new ListView(this);
		SimpleAdapter sa = new SimpleAdapter(
				this, data,
				R.layout.list_row_pointsetting,
				mTextIDConfirmConditonDialog,
				mViewIDConfirmConditonDialog );

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getTitle());
		alertDialogBuilder.setIcon(Utility.cnvActionToIcon(PositionList.getMark(mEditingIndex).getAction()));
	
		listView.setAdapter(sa);
		alertDialogBuilder.setView(listView);
		AlertDialog ad = alertDialogBuilder.create();
		ad.show();
	}
	
	/*===========================================================================================*
	 * 地点設定の開始 
	 *===========================================================================================*/
	private void startSettingPointActivity(int aIndex)
	{
		// The index goes to the SettingPointData singleton before the settings screen starts,
		// since the intent carries no extras. onDataChanged is this activity's hook for
		// SettingPointData events.
		SettingPointData.getInstance().setData(this, aIndex);
        Intent intent = new Intent(getApplication(), SettingPointActivity.class);
        startActivity(intent);
	}

	/*===========================================================================================*
	 * フォームを閉じる
	 *===========================================================================================*/
	private void closeForm()
	{
		// Reverses changePosition's swap: the form collapses and the toolbar comes back.
		closeChangePositionFormWithAnimation();
		openToolbarWithAnimation();
	}

	/*===========================================================================================*
	 * 最も近い位置に移動 
	 *===========================================================================================*/
	private int moveNearestPoint()
	{
		// Returns the index of the point nearest the map centre and pans to it, or returns a
		// negative index after showing a toast when PositionList finds none. Callers use the
		// returned index directly.
		GeoPoint center = mMapView.getMapCenter();
        //-------------------------------------------------------------------------------------
		// 最も近い位置を探す
        //-------------------------------------------------------------------------------------
		int index = PositionList.getInstance().getNearestPosition(center);
        if ( index < 0 ) {
			mCommonDialog.showToastShort(getString(R.string.errmsg_not_regist_position));
        } else {
            //-------------------------------------------------------------------------------------
    		// カレントを移動
            //-------------------------------------------------------------------------------------
			center = PositionList.getMark(index).getGeoPoint();
			mMapView.getController().animateTo(center);
        }
        return index;
	}

	/*===========================================================================================*
	 * アニメーション関係の生成
	 *===========================================================================================*/
	private void createAnimation()
	{
		// Both animations last 333 ms and scale only vertically: the first shrinks height from
		// full to zero, the second grows it from zero to full. The pivot is given in absolute
		// pixels, 0 across and 500 down in the view's own coordinates. Both are shared by the
		// toolbar and the move form.
		int duration = 333;
		
		mScaleAnimation1 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0, 500);
		mScaleAnimation1.setDuration(duration);
		mScaleAnimation1.setInterpolator(new LinearInterpolator());
		
		mScaleAnimation2 = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0, 500);
		mScaleAnimation2.setDuration(duration);
		mScaleAnimation2.setInterpolator(new LinearInterpolator());
	}
	
	/*===========================================================================================*
	 * ツールバーを開く
	 *===========================================================================================*/
	private void openToolbarWithAnimation()
	{
		// Visibility changes right after startAnimation is called, so the layout reflects the new
		// state at once.
		mLayoutToolbar.startAnimation(mScaleAnimation2);
		mLayoutToolbar.setVisibility(View.VISIBLE);
	}

	/*===========================================================================================*
	 * ツールバーを閉じる
	 *===========================================================================================*/
	private void closeToolbarWithAnimation()
	{
		mLayoutToolbar.startAnimation(mScaleAnimation1);
		mLayoutToolbar.setVisibility(View.GONE);
	}

	/*===========================================================================================*
	 * 地点の変更フォームを開く
	 *===========================================================================================*/
	private void openChangePositionFormWithAnimation()
	{
		mLayoutFormChangePosition.startAnimation(mScaleAnimation2);
		mLayoutFormChangePosition.setVisibility(View.VISIBLE);
	}

	/*===========================================================================================*
	 * 地点の変更フォームを閉じる
	 *===========================================================================================*/
	private void closeChangePositionFormWithAnimation()
	{
		mLayoutFormChangePosition.startAnimation(mScaleAnimation1);
		mLayoutFormChangePosition.setVisibility(View.GONE);
	}

	/*===========================================================================================*
	 * ハードキー処理
	 *===========================================================================================*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result;
		switch (keyCode) {
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK: // バックキー
			// A hidden toolbar means the change form is showing. Back then closes the form and
			// brings the toolbar back instead of leaving the screen.
			if ( mLayoutToolbar.getVisibility() == View.GONE ) {
				closeForm();
				// Returning false reports the key as unhandled, but super.onKeyDown is not called
				// on this path, so the activity does not finish.
				result = false;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		}

		return result;
	}

	/*===========================================================================================*
	 * イベントリナー
	 *===========================================================================================*/
	@Override
	public void onDataChanged()
	{
		// Any change reported by SettingPointData counts as an edit to be saved on destroy, and
		// the map is rebuilt to show it.
		mfEdited = true;
		setMarks();
	}

	/*===========================================================================================*
	 * ＢＲの受信処理
	 *===========================================================================================*/
	private class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
			// A full rebuild is the only response to a notification, so area-state markers follow
			// the service's latest state.
			setMarks();
	    }
	}

	/*=======================================================================================*
	 * ＢＲ登録
	 *=======================================================================================*/
	private void registerReceiver() {
		// Registered with the activity's context in onCreate and removed only in onDestroy, so
		// redraws also happen while the screen is stopped.
		mLocalBroadcastReceiver = new LocalBroadcastReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		// Each notification redraws the marks so their area state stays current.
		intentFilter.addAction(MyService.ACTION_NOTIFY);
		registerReceiver(mLocalBroadcastReceiver, intentFilter);
	}

	/*=======================================================================================*
	 * ＢＲ開放
	 *=======================================================================================*/
	private void unregisterReceiver() {
		// The null check and reset make a second call, or a call when registration never happened,
		// do nothing.
		if (mLocalBroadcastReceiver != null) {
			unregisterReceiver(mLocalBroadcastReceiver);
			mLocalBroadcastReceiver = null;
		}
	}

	/**
	 * drawActionCircle 動作範囲の描画
	 */
	private void drawActionCircle(final PositionList.Mark aMark)
	{
		// The mark's position is captured once, but the radius is worked out on every draw, so the
		// circle follows zoom changes and the mark's current check settings.
		final GeoPoint geoPoint = aMark.getGeoPoint();
		Overlay overlay = new Overlay() {
			@Override public void draw(Canvas canvas, MapView mapView, boolean shadow)
			{
				// MapView calls draw twice, once for the shadow pass; everything is drawn only in
				// the non-shadow pass.
				if (!shadow) {
					// Sets the map scale at this point: the real distance in metres of 0.01
					// degrees of longitude at the mark's latitude, compared with the pixels that
					// span covers. At latitude 35 that is about 912 m; if it spans 200 px, a 500 m
					// radius becomes 200 × 500 / 912 ≈ 110 px.
					double testLongitude = geoPoint.getLongitudeE6() / 1e6 + 0.01;
					float[] results = new float[1];
					Location.distanceBetween(
							geoPoint.getLatitudeE6() / 1e6, geoPoint.getLongitudeE6() / 1e6,
							geoPoint.getLatitudeE6() / 1e6, testLongitude, results);
					GeoPoint testGeoPoint = new GeoPoint( geoPoint.getLatitudeE6(), (int)(testLongitude * 1e6));
					Projection projection = mapView.getProjection();
					Point point = projection.toPixels(geoPoint, null);
					Point testPoint = projection.toPixels(testGeoPoint, null);
					int pixels = Math.abs(point.x - testPoint.x);
					float radius;
					float speed = 50;	// 時速
					if ( aMark.getCheckType() == Const.CheckType.DISTANCE ) {
						radius = aMark.getCheckLevelDistance();
					} else {
						// Time mode turns seconds into metres at the fixed 50 km/h, about 13.9
						// m/s, so a 60 s setting draws a circle of about 833 m.
						radius = aMark.getCheckLevelTime() * ( speed * 1000 ) / ( 60 * 60 );
					}
					float radiusPx = pixels * radius / results[0]; 
					// 設定位置(X, Y: ピクセル単位)
					Point pos = mapView.getProjection().toPixels(geoPoint, null);
					// 設定範囲の塗りつぶし
					Paint fillPaint = new Paint();
					// A low alpha keeps the filled area see-through, so the map and other circles
					// show underneath.
					fillPaint.setColor(Color.argb(30, 128, 128, 0));
					fillPaint.setAntiAlias(true); 
					fillPaint.setStyle(Paint.Style.FILL); 
					canvas.drawCircle(pos.x, pos.y, radiusPx, fillPaint);
					// 半径のテキスト
					String radiusStr;
					if ( aMark.getCheckType() == Const.CheckType.DISTANCE ) {
						radiusStr = Integer.toString((int)(radius)) + "m";
					} else {
						// In time mode the label gives the speed and seconds the radius is based
						// on, not the metres.
						radiusStr = Integer.toString((int)(speed)) + "km/h*" + Integer.toString( aMark.getCheckLevelTime() ) + "s";
					}
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setTextSize(30);
					paint.setAntiAlias(true);
					float halfTextWidth = paint.measureText(radiusStr) / 2;
					// Centres the label on the midpoint of the radius line drawn below, with its
					// baseline at the mark's height.
					canvas.drawText(radiusStr, pos.x + (radiusPx / 2 - halfTextWidth), pos.y, paint);
					int color;
					if ( aMark.getCheckType() == Const.CheckType.DISTANCE ) {
						// The outline and radius line are blue for distance checks and green for
						// time checks, at the same alpha.
						color = Color.argb(100, 0, 0, 128);
					} else {
						color = Color.argb(100, 0, 128, 0);
					}
					// 半径の線
					paint.setColor(color);
					paint.setStrokeWidth(3);
					canvas.drawLine(pos.x, pos.y, pos.x + radiusPx, pos.y, paint);
					// 設定範囲
					Paint strokePaint = new Paint();
					strokePaint.setColor(color);
					strokePaint.setAntiAlias(true);
					strokePaint.setStrokeWidth(3);
					strokePaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(pos.x, pos.y, radiusPx, strokePaint);
				}
			}
		};
		mMapView.getOverlays().add(overlay);
	}

	private void plotPos(GeoPoint gp)
	{
	}

	@Override
	public void onLocationChanged(Location location)
	{
		GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		if (AppData.getInstance().isDebugModel()) {
			plotPos(gp);
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
