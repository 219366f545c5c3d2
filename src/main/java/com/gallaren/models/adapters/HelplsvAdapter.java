/*
 * Feeds a list view with help entries, each a String array whose first element is the question and
 * second the answer. The list passed in is held by reference, and rows are inflated once and then
 * reused through convertView.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;

import java.util.ArrayList;

public class HelplsvAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String[]> oAString;
	LayoutInflater inflater;
	public HelplsvAdapter(Context context,ArrayList<String[]> oAString){
		this.context = context;
		this.oAString = oAString;
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return oAString.size();
	}

	@Override
	public Object getItem(int position) {
		return oAString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_wn_help,null);
		}
		TextView tv_issue = (TextView) convertView.findViewById(R.id.helpitem_tv_issue);
		TextView tv_answer = (TextView) convertView.findViewById(R.id.helpitem_tv_answer);
		// An entry with fewer than two elements throws ArrayIndexOutOfBoundsException at the reads
		// below.
		String[] oAStrings = oAString.get(position);
		tv_issue.setText(oAStrings[0]);
		tv_answer.setText(oAStrings[1]);
		return convertView; 
	}

}
