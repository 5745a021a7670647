/*
 * Adapts a list of MobileChecksum records to rows of the duihuan_item layout, putting each
 * record's status in pos_one and its message in pos_two. Each row view is inflated once and then
 * recycled. A Holder is stored as the view's tag so the child lookups are not repeated.
 */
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
	private ArrayList<MobileChecksum> records;
	private LayoutInflater inflater;


	public ListViewAdpter(Context context, ArrayList<MobileChecksum> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id equals the row position, so the third row has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.duihuan_item, null);
			holder.txStatus = (TextView) convertView.findViewById(R.id.pos_one);
			holder.txMessage = (TextView) convertView.findViewById(R.id.pos_two);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries the Holder set in the branch above, so only the two
			// texts below need resetting.
			holder = (Holder) convertView.getTag();
		}

		holder.txStatus.setText(records.get(position).getStatus());
		holder.txMessage.setText(String.valueOf(records.get(position).getMessage()));

		return convertView;
	}

	public static class Holder {
		TextView txStatus;
		TextView txMessage;
	}
}
