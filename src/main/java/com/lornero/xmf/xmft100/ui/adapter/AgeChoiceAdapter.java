/*
 * Binds a list of strings to rows inflated from view_item_age_choice. Each row shows one string in
 * its TextView, and recycled rows reuse a holder kept in the view's tag.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

import java.util.List;

/*
 * adapter that shows a list of text items
 */
public final class AgeChoiceAdapter extends BaseAdapter {
	/**
	 * Keeps the row's TextView so that a recycled row skips findViewById.
	 */
	static final class AgeViewHolder {
		TextView textView;
	}

	private Context context;
	private List items;

	public AgeChoiceAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int position) {
		// The position is used as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AgeViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.view_item_age_choice, null);
			holder = new AgeViewHolder();
			holder.textView = (TextView) v.findViewById(R.id.tv_text);
			v.setTag(holder);
		} else {
			holder = (AgeViewHolder) v.getTag();
		}
		// Each item is cast to String, so the list must hold only strings or binding throws
		// ClassCastException.
		String text = (String) items.get(position);
		holder.textView.setText(text);
		return v;
	}
}
