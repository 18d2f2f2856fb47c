/*
 * Renders history entries as rows: time and action, the entry text, then distance and speed, with
 * an action icon. In release mode only the first getReferenceableHistoryCount entries are shown in
 * full. The row at that position shows a charge message, and every later row shows a dash. The
 * date format, the prefix text and the release flag are fixed in the constructor, while the count
 * is read again for each row.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class AdapterHistoryList extends ArrayAdapter<HistoryList.History> implements Const{
	  
	private int mTextViewResourceId = 0;
    private LinkedList<HistoryList.History> mItems;
    private LayoutInflater inflater;
    /**
     * Produces 24-hour time followed by month and day, with no year.
     */
    private SimpleDateFormat mSdf = null;
    private Context mContext = null;
    /**
     * A prefix placed before both the distance and the speed figures.
     */
    private String mAboutStr = null;
    /**
     * Read once, so a later change to the debug setting does not affect an adapter that already
     * exists.
     */
    private boolean mfRelease= true;

    public AdapterHistoryList(Context context, int textViewResourceId, LinkedList<HistoryList.History> items) {
            super(context, textViewResourceId, items);
            mItems=items;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTextViewResourceId=textViewResourceId;
            mSdf = new SimpleDateFormat("HH:mm MM/dd");
            mContext = context;
            mAboutStr=mContext.getString(R.string.text_about);
            mfRelease=AppData.getInstance().isReleaseModel();
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                try{
                    if (convertView == null) {
                    	view = inflater.inflate(mTextViewResourceId, null);
                    } else {
                    	view = convertView;
                    }

                    final TextView tv1=(TextView)view.findViewById(R.id.IDTextViewListItem1);
                    final TextView tv2=(TextView)view.findViewById(R.id.IDTextViewListItem2);
                    final TextView tv3=(TextView)view.findViewById(R.id.IDTextViewListItem3);
                    final ImageView iv=(ImageView)view.findViewById(R.id.IDImageViewListItem);
                    
                    // With a limit of 5, rows 0 to 4 show entries, row 5 shows the charge text and
                    // rows 6 onward show "-". Outside release mode every row takes the last
                    // branch.
                    if (mfRelease && position==AppData.getInstance().getReferenceableHistoryCount()){
                   		tv1.setText("");
                   		tv2.setText(mContext.getString(R.string.activity_history_text_charge));
                   		tv3.setText("");
                     }else if (mfRelease && position>AppData.getInstance().getReferenceableHistoryCount()){
                    	tv1.setText("");
                   		tv2.setText("-");
                   		tv3.setText("");
                    }else{
	                    final Date date = new Date(mItems.get(position).getTime());
	                    final String time=mSdf.format(date);
                    	final String act=Utility.getActionString(mContext, mItems.get(position).getAction());
                    	final String text=mItems.get(position).getText();
                    	// Measures between the entry's two stored points; the int cast drops the
                    	// fraction, so 12.9 is shown as 12m.
                    	final ClacDistance cd=new ClacDistance(mItems.get(position).getGeoPointPos(), mItems.get(position).getGeoPointReal());
        	    	 	int d=(int)cd.getDistance();

                    	final String distance=mAboutStr+Integer.toString(d)+"m";
                    	// Utility converts the stored speed before it gets the km/h suffix, and
                    	// returns an int.
                    	final String speed=mAboutStr+Integer.toString(Utility.cnvMPerSec2KmPerHour(mItems.get(position).getSpeed()))+"km/h";
                    	 	
                        tv1.setText(time+" "+act);
                        tv2.setText(text);
                        tv3.setText(distance+", "+speed);

                    	final int ic=Utility.cnvActionToIcon2(mItems.get(position).getAction());
                      	
                       	// A result of -1 means this action has no icon, so the image is hidden
                       	// rather than left showing a recycled row's icon.
                       	if (ic != -1){
                       		iv.setImageDrawable(mContext.getResources().getDrawable(ic));
                       		iv.setVisibility(View.VISIBLE);
                        }else{
                            iv.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception ex){
                		// Any failure is printed and the row is returned as far as it was filled.
                		// If inflating failed, view is still null and null is returned.
                		ex.printStackTrace();
                }
                return view;
        }
}
