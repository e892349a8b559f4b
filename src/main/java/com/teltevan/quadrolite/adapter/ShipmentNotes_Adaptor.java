/*
 * Shows shipment notes in a ListView with one text per row, alternating the text and background
 * colours between even and odd rows. getView inflates the note row only when nothing is recycled
 * and keeps its two views in a holder set as the view's tag. On each call it sets the note text
 * and picks the colour pair from the position's parity.
 */
package com.teltevan.quadrolite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.ShipmentNote_Data;

import java.util.ArrayList;

public class ShipmentNotes_Adaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private ArrayList<ShipmentNote_Data> Items;

    public ShipmentNotes_Adaptor(Activity activity, ArrayList<ShipmentNote_Data> items) {
        this.activity = activity;
        Items = items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created lazily from the activity on the first call, then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SelectLanguageViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dialog_shipmentnotes_list_item, parent, false);

            holder = new SelectLanguageViewHolder();

            holder.txtShipmentNote = (TextView) convertView.findViewById(R.id.txtShipmentNote);
            holder.baseLayout = (RelativeLayout) convertView.findViewById(R.id.baseLayout);
            convertView.setTag(holder);
        } else {
            holder = (SelectLanguageViewHolder) convertView.getTag();
        }

        ShipmentNote_Data data = Items.get(position);

        // The note text is set as given, without the "null" mapping the shipment adaptors use.
        holder.txtShipmentNote.setText(data.getShipmentNote());
        // Positions are never negative, so the remainder is 0 or 1 and one case always runs. Both
        // colours are set on every call, so a recycled row drops the other parity's colours.
        // Position 0 and the other even rows get the first pair, and rows 1, 3 and so on get the
        // second.
        switch (position % 2){
            case 0:
                holder.txtShipmentNote.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.ekol_grey));
                holder.baseLayout.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.white));
                break;
            case 1:
                holder.txtShipmentNote.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.ekol_turquaz));
                holder.baseLayout.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.material_blue_grey_50));
                break;

        }
        return convertView;
    }

    /**
     * Holds the note text and the row background that the parity colours are applied to.
     */
    static class SelectLanguageViewHolder {
        TextView txtShipmentNote;
        RelativeLayout baseLayout;
    }
}
