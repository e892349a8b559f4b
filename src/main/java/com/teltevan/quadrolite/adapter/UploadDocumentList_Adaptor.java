/*
 * Lists documents in a ListView by name, code and numeric ID. It uses the v2 row layout when theme
 * is "new" and the other layout for any other non-null value. getView inflates and looks up views
 * only for a fresh row and keeps them in a holder set as the view's tag. It rewrites all three
 * texts on every call, so recycled rows show the current record.
 */
package com.teltevan.quadrolite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.UploadDocumentList_Data;

import java.util.ArrayList;

public class UploadDocumentList_Adaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<UploadDocumentList_Data> uploadDocumentItems;
    /**
     * Must not be null, because getView calls equals on it directly whenever a row is inflated.
     */
    private String theme;

    public UploadDocumentList_Adaptor(Activity activity, ArrayList<UploadDocumentList_Data> uploadDocumentItems, String theme) {
        this.activity = activity;
        this.uploadDocumentItems = uploadDocumentItems;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return uploadDocumentItems.size();
    }

    @Override
    public Object getItem(int location) {
        return uploadDocumentItems.get(location);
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
        UploadDocumentListViewHolder holder;
        if (convertView == null) {
            // The theme matters only at inflation. A recycled row keeps the layout it was built
            // with, which still matches because only the constructor sets theme.
            if(theme.equals("new")){
                convertView = inflater.inflate(R.layout.dialog_uploaddocumentlist_item_v2, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.dialog_uploaddocumentlist_item, parent, false);
            }

            holder = new UploadDocumentListViewHolder();

            holder.txtDocumentName = (TextView) convertView.findViewById(R.id.txtDocumentName);
            holder.txtDocumentCode = (TextView) convertView.findViewById(R.id.txtDocumentCode);
            holder.txtDocumentID = (TextView) convertView.findViewById(R.id.txtDocumentID);
            convertView.setTag(holder);
        } else {
            holder = (UploadDocumentListViewHolder) convertView.getTag();
        }

        UploadDocumentList_Data data = uploadDocumentItems.get(position);

        holder.txtDocumentName.setText(data.getName());
        holder.txtDocumentCode.setText(data.getCode());
        // The ID is turned into text first, because setText with an int is read as a string
        // resource id.
        holder.txtDocumentID.setText(String.valueOf(data.getID()));

        return convertView;
    }

    /**
     * Holds the three text views of a document row, looked up once per inflated row.
     */
    static class UploadDocumentListViewHolder {
        TextView txtDocumentName, txtDocumentCode, txtDocumentID;
    }
}
