/*
 * Shows a RecyclerView list of three fixed rows followed by AMap POI results, and lets the user
 * pick exactly one row. Row 0 is the hide-location choice, row 1 shows the city and row 2 shows
 * the area name and address, both from positionItem. Rows 3 and up map to locations at position -
 * 3. The selected position is kept in selectedIndex. A tap on any row stores that position,
 * redraws every row so the check mark moves, and passes the position to the registered
 * OnItemSelectListener.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.model.bean.PositionItem;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> implements View.OnClickListener {

    Context context;

    LayoutInflater inflater = null;

    /**
     * Held by reference and read directly on each bind. It must be non-null, because getItemCount
     * calls size() on it.
     */
    ArrayList<com.amap.api.services.core.PoiItem> locations = null;

    /**
     * Supplies the text for rows 1 and 2. When it is null, those rows get no new text.
     */
    PositionItem positionItem;

    /**
     * Adapter position of the checked row. It includes the three fixed rows and starts at 0, so
     * the hide-location row is checked at first.
     */
    int selectedIndex = 0;

    OnItemSelectListener listener = null;

    public LocationAdapter(Context context, ArrayList<com.amap.api.services.core.PoiItem> locations, PositionItem positionItem){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.positionItem = positionItem;
        this.locations = locations;
    }

    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View contentView = inflater.inflate(R.layout.item_location_point, null);
        LocationViewHolder detailViewHolder = new LocationViewHolder(contentView);
        // onBindViewHolder later replaces this listener, because holder.root is this same view.
        contentView.setOnClickListener(this);
        return detailViewHolder;
    }

    // Rows 0-2 are fixed entries (hide location, city, current place); the found locations follow
    public int getItemViewType(int position) {

        // The type equals the position for rows 0 to 2, and every later row is type 3. For
        // example, position 7 gives type 3.
        int type = 0;
        if (position == 0) {
            type = 0;
        } else if (position == 1) {
            type = 1;
        } else if(position==2){
            type=2;
        }else {
            type = 3;
        }
        return type;
    }

    public void onBindViewHolder(LocationViewHolder holder, int position) {

        // Each branch sets the visibility of all three text views, because a holder recycled from
        // another kind of row may still have them shown or hidden.
        if (getItemViewType(position) == 0) {
            holder.headerTitle.setVisibility(View.VISIBLE);
            holder.normalTitle.setVisibility(View.GONE);
            holder.normalDetailAddress.setVisibility(View.GONE);
            holder.headerTitle.setText(context.getString(R.string.not_display_location));
            holder.headerTitle.setTextColor(context.getResources().getColor(R.color.theme_color));
        }else if(getItemViewType(position)==1){
            holder.headerTitle.setVisibility(View.VISIBLE);
            holder.normalTitle.setVisibility(View.GONE);
            holder.normalDetailAddress.setVisibility(View.GONE);
            if(positionItem!=null){
                holder.headerTitle.setText(positionItem.getCity());
            }
            holder.headerTitle.setTextColor(context.getResources().getColor(R.color.text_black));
        }else if (getItemViewType(position) == 2) {
            holder.headerTitle.setVisibility(View.GONE);
            holder.normalTitle.setVisibility(View.VISIBLE);
            holder.normalDetailAddress.setVisibility(View.VISIBLE);
            if(positionItem!=null){
                holder.normalTitle.setText( positionItem.getAoiName()) ;
                holder.normalDetailAddress.setText(positionItem.getAddress());
            }
        } else {
            // The POI index is the position minus the three fixed rows. With 2 POIs there are 5
            // rows, and row 4 reads locations.get(1).
            com.amap.api.services.core.PoiItem location = locations.get(position - 3);
            holder.headerTitle.setVisibility(View.GONE);
            holder.normalTitle.setVisibility(View.VISIBLE);
            holder.normalDetailAddress.setVisibility(View.VISIBLE);
            holder.normalTitle.setText(location.getTitle()) ;
            holder.normalDetailAddress.setText(location.getSnippet());
        }
        if (selectedIndex == position) {
            holder.chooseImage.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE, not GONE, so the check image keeps its space and the row layout does not
            // shift.
            holder.chooseImage.setVisibility(View.INVISIBLE);
        }

        // A new listener is made on each bind so it captures this row's current position.
        LocationClickListener locationClickListener = new LocationClickListener(position);
        holder.root.setOnClickListener(locationClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    class LocationViewHolder extends RecyclerView.ViewHolder{
        View root;
        TextView headerTitle;
        TextView normalTitle;
        TextView normalDetailAddress;
        ImageView chooseImage;

        public LocationViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            headerTitle = (TextView) root.findViewById(R.id.header_title);
            normalTitle = (TextView) root.findViewById(R.id.normal_title);
            normalDetailAddress = (TextView) root.findViewById(R.id.normal_detail_address);
            chooseImage = (ImageView) root.findViewById(R.id.choose_img);

        }
    }


    class LocationClickListener implements View.OnClickListener{
        int position;
        public LocationClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectedIndex = position;
            // The whole list is redrawn so the previously checked row loses its mark.
            notifyDataSetChanged();
            if (listener != null) {
                // The value passed on counts the three fixed rows, so POI rows arrive as 3 and
                // higher.
                listener.onItemSelected(position);
            }
        }
    }

    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }
    public int getItemCount() {
        // The three fixed rows always exist, so an empty POI list still gives 3 rows.
        return locations.size() + 3;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
