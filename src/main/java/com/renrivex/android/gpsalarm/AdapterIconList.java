/*
 * Fills each list row with an IconList item's drawable and title. convertView is reused when it is
 * given. If inflating fails, null is returned. Failures while binding are printed, and the row is
 * returned as far as it was filled.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterIconList extends ArrayAdapter<IconList> implements Const{
	  
	private int mTextViewResourceId = 0;
    private ArrayList<IconList> mItems;
    private LayoutInflater inflater;

    public AdapterIconList(Context context, int textViewResourceId, ArrayList<IconList> items) {
            super(context, textViewResourceId, items);
            mItems=items;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mTextViewResourceId=textViewResourceId;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                try{

                        if (convertView == null) {
                                view = inflater.inflate(mTextViewResourceId, null);
                            
                        } else {
                                view = convertView;
                        }
                }catch(Exception ex){
                		ex.printStackTrace();
                		return null;
                }

                try{
                        final ImageView iv=(ImageView)view.findViewById(R.id.IDImageViewListItem);
                        // The image is set even when the title turns out to be null.
                        iv.setImageDrawable(mItems.get(position).getDrawable());
                	
                        String item = mItems.get(position).getTitle();
                        // A null title leaves whatever text the recycled row held before.
                        if (item != null) {
                            TextView title = (TextView)view.findViewById(R.id.IDTextViewListItem);
                            title.setText(item);
                        }
                }catch(Exception ex){
                		ex.printStackTrace();
                }
                return view;
        }
 }
