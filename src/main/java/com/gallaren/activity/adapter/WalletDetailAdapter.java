/*
 * Lists wallet transactions in a RecyclerView, each row showing the transaction type text, a
 * formatted date and the signed amount. Gains and zero are shown with a plus sign in the theme
 * color, and losses are shown in red with their own minus sign.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.WalletDetail;

import java.util.ArrayList;
import java.util.Date;

public class WalletDetailAdapter extends RecyclerView.Adapter {
	Context context;
	ArrayList<WalletDetail> details = new ArrayList<WalletDetail>();
	LayoutInflater inflater = null;
	
	public WalletDetailAdapter(Context context, ArrayList<WalletDetail> details) {
		this.context = context;
		this.details = details;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemHolder((ViewHolder) holder, position);
	}
	
	public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root's XML layout params are not applied against the
		// RecyclerView.
		View view = inflater.inflate(R.layout.item_wallet_detail, null);
		return new ViewHolder(view);	
	}

	public void bindItemHolder(ViewHolder holder, int position) {
		Logger.debug("onBindViewHolder position:"+position);
		
		WalletDetail detail = details.get(position);
		holder.title.setText(detail.getTxt_type());
		// Stays null if parsing throws; the exception is printed and the row is still bound, with
		// formatDate given the null date.
		Date showingDate = null;
		try {
			showingDate = DateUtils.parseDate(detail.getCtime().getDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.date.setText(DateUtils.formatDate(showingDate));

		// Zero counts as a gain, so 0 shows as "+0" and 30 as "+30", while -5 shows as "-5"
		// because String.valueOf already adds the minus sign.
		if (detail.getChange() >= 0) {
			holder.amount.setTextColor(context.getResources().getColor(R.color.theme_color));
			holder.amount.setText("+" + String.valueOf(detail.getChange()));
		} else {
			holder.amount.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.amount.setText(String.valueOf(detail.getChange()));
		}
	}
	
	@Override
	public int getItemCount() {
		return details.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		TextView title;
		TextView date;
		TextView amount;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			title = (TextView) itemView.findViewById(R.id.detail_title);
			date = (TextView) itemView.findViewById(R.id.detail_date);
			amount = (TextView) itemView.findViewById(R.id.detail_amount);
		}
	}
}
