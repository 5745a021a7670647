package com.belnolio.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;

import java.util.ArrayList;

public class ListViewAdpter extends BaseAdapter {
	private ArrayList<MobileChecksum> arrayPerson;
	private LayoutInflater inflater;


	public ListViewAdpter(Context context, ArrayList<MobileChecksum> arrayPerson) {
		this.arrayPerson = arrayPerson;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return arrayPerson.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayPerson.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.duihuan_item, null);
			holder.txName = (TextView) convertView.findViewById(R.id.pos_one);
			holder.txAge = (TextView) convertView.findViewById(R.id.pos_two);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.txName.setText(arrayPerson.get(position).getStatus());
		holder.txAge.setText(String.valueOf(arrayPerson.get(position).getMessage()));

		return convertView;
	}

	public static class Holder {
		TextView txName;
		TextView txAge;
	}
}
