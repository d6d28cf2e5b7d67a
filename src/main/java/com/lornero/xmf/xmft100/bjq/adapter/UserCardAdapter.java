package com.lornero.xmf.xmft100.bjq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师的卡列表：卡号（first）和角色（second），点一行打开修改卡的界面
 */
public class UserCardAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private List cards = new ArrayList();

	public UserCardAdapter(Context context, List cards) {
		this.context = context;
		setCards(cards);
	}

	public void setCards(List cards) {
		this.cards = new ArrayList(cards);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_card, parent, false);
			convertView.setOnClickListener(this);
		}
		StringPair card = (StringPair) cards.get(position);
		((TextView) convertView.findViewById(R.id.tv_card_id)).setText(card.getFirst());
		((TextView) convertView.findViewById(R.id.tv_role)).setText(CommonUtils.getRelationTitle(card.getSecond()));
		convertView.setTag(card);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		StringPair card = (StringPair) v.getTag();
		Intent intent = new Intent().setClassName(context, "com.lornero.xmf.xmft100.ui.UserUpdateCardActivity");
		intent.putExtra("cardId", card.getFirst());
		intent.putExtra("role", card.getSecond());
		context.startActivity(intent);
	}
}
