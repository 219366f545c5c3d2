/*
 * Shows top-up tiers in a RecyclerView as tappable tiles, with exactly one highlighted as the
 * current choice. Tapping a tile stores its position in selectedPosition and redraws every row, so
 * the tapped tile gets the green border and theme-colored text while all others get the gray
 * style; callers read the choice back through getSelectedPosition.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.TopupLevel;

import java.util.ArrayList;

public class TopupLevelAdapter extends RecyclerView.Adapter {
	Context context;
	ArrayList<TopupLevel> levels = new ArrayList<TopupLevel>();
	LayoutInflater inflater = null;
	/**
	 * Starts at 0, so the first tier is preselected before any tap.
	 */
	int selectedPosition = 0;
	
	public TopupLevelAdapter(Context context, ArrayList<TopupLevel> levels) {
		this.context = context;
		this.levels = levels;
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
		// Inflated with a null parent, so the layout params of the item's XML root are not applied
		// against the RecyclerView.
		View view = inflater.inflate(R.layout.item_topup_level, null);
		return new ViewHolder(view);	
	}

	public void bindItemHolder(ViewHolder holder, int position) {
		Logger.debug("onBindViewHolder position:"+position);
		
		TopupLevel level = levels.get(position);
		// Both branches set the background and both text colors, so a recycled holder never keeps
		// the highlight of the row it showed before.
		if (selectedPosition == position) {
			holder.layout.setBackground(context.getResources().getDrawable(R.drawable.rectangle_cornor_greenborder_button_normal));
			holder.amount.setTextColor(context.getResources().getColor(R.color.theme_color));
			holder.rmb.setTextColor(context.getResources().getColor(R.color.theme_color));
		} else {
			holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_cornor_grayborder_button_normal));
			holder.amount.setTextColor(context.getResources().getColor(R.color.topup_text_color));
			holder.rmb.setTextColor(context.getResources().getColor(R.color.topup_text_color));
		}
		
		// Amount and price are shown from the tier with fixed unit suffixes, and the price is
		// wrapped in parentheses.
		holder.amount.setText(level.getNb() + "牛币");
		holder.rmb.setText("(" + level.getRmb() + "元)");
		
		// A new listener per bind keeps a recycled tile tied to the position it now shows.
		ItemClickListener listener = new ItemClickListener(position);
		holder.layout.setOnClickListener(listener);
	}
	
	class ItemClickListener implements View.OnClickListener {
		int position;
		
		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// notifyDataSetChanged rebinds all rows, so the old tile loses its highlight in the
			// same pass that gives it to the new one.
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemCount() {
		return levels.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		RelativeLayout layout;
		TextView amount;
		TextView rmb;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			layout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
			amount = (TextView) itemView.findViewById(R.id.topup_amount);
			rmb = (TextView) itemView.findViewById(R.id.topup_rmb);
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
