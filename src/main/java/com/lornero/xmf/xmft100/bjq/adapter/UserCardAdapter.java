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
import com.lornero.xmf.xmft100.ui.UserUpdateCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送卡列表：卡号和角色，点击一行进入修改/解绑
 */
public final class UserCardAdapter extends BaseAdapter {

    private final Context context;
    private final List<StringPair> cards = new ArrayList<StringPair>();

    public UserCardAdapter(Context context, List<StringPair> cards) {
        this.context = context;
        this.cards.addAll(cards);
    }

    public final void setCards(List<StringPair> list) {
        cards.clear();
        cards.addAll(list);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return cards.size();
    }

    public final Object getItem(int position) {
        return cards.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_user_card, null);
        }
        final StringPair card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.tv_viuc_card)).setText(card.getFirst());
        ((TextView) convertView.findViewById(R.id.tv_viuc_role)).setText(CommonUtils.getRelationTitle(card.getSecond()));
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, UserUpdateCardActivity.class);
                intent.putExtra("cardId", card.getFirst());
                intent.putExtra("role", card.getSecond());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
