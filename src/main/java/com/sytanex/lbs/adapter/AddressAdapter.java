/*
 * Binds a list of map search places to the rows of the address dialog, each row showing the
 * place's address and its name. The adapter reads the caller's list directly, so a change to that
 * list shows once the list view is told that the data changed.
 */
package com.sytanex.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.sytanex.lbs.core.R;

import java.util.ArrayList;

/**
 * Rows of places for the address dialog: the address and the place's name.
 */
public class AddressAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<MKPoiInfo> list;

	public AddressAdapter(Context context, ArrayList<MKPoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only a null convertView is
		// inflated. Both texts are still set every time, since a reused row would otherwise show
		// its old place.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_address_item,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.report_item_address))
				.setText(list.get(position).address);
		((TextView) convertView.findViewById(R.id.report_item_poi))
				.setText(list.get(position).name);
		return convertView;
	}
}
