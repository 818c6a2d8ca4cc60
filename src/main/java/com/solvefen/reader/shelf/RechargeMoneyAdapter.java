/*
 * Binds recharge option cells. Each cell shows the price, the money amount plus any virtual bonus,
 * and, only when virtual is positive, a rotated tag whose value is the bonus converted at the
 * option's own price rate. Views are cached in a holder on first inflation and rebound when the
 * cell is reused.
 */
package com.solvefen.reader.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseListAdapter;
import com.solvefen.reader.domain.RechargeMoneyDomain;
import com.solvefen.reader.widget.RotateTextView;

import java.util.List;

public class RechargeMoneyAdapter extends BaseListAdapter<RechargeMoneyDomain> {

    public RechargeMoneyAdapter(Context context, List<RechargeMoneyDomain> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (convertView == null) {
            holder = new RechargeViewHolder();
            convertView = View.inflate(context, R.layout.item_recharge_grid_item, null);
            holder.payMoneyText = (TextView) convertView.findViewById(R.id.pay_money_textview);
            holder.payGiveText = (TextView) convertView.findViewById(R.id.pay_give_textview);
            holder.payTagView = (RotateTextView) convertView.findViewById(R.id.pay_money_tag);
            holder.payTagLayout = (RelativeLayout) convertView.findViewById(R.id.pay_money_tag_layout);
            holder.payRoot = (RelativeLayout) convertView.findViewById(R.id.pay_root);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        holder.payTagView.setDegrees(40);

        RechargeMoneyDomain payCenterItem = items.get(position);
        holder.payMoneyText.setText(payCenterItem.price + "元");

        if (payCenterItem.virtual > 0) {
            holder.payGiveText.setText(payCenterItem.money + "钻石+" + payCenterItem.virtual + "钻石");
            holder.payTagLayout.setVisibility(View.VISIBLE);
            // The bonus value is virtual divided by money times price, computed in double and
            // truncated: price 50, money 5000 and virtual 1000 give 1000/5000*50 = 10.
            holder.payTagView.setText("赠\n" + (int) ((double) payCenterItem.virtual / (double) payCenterItem.money * payCenterItem.price) + "元");
        } else {
            holder.payGiveText.setText(payCenterItem.money + "钻石");
            // Hidden explicitly because a recycled cell may still show a previous option's tag.
            holder.payTagLayout.setVisibility(View.GONE);
        }

        holder.payRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rect_blue_803399ff_round));
        return convertView;
    }

}
