/*
 * Backs a message list in which each row shows the id, sender, title, text, time and a status
 * icon, and it can be filtered by title. Two list references are kept: mStringFilterList holds the
 * full set given to the constructor, and messageItems holds the rows currently displayed. The
 * filter always searches the full set; publishResults swaps the displayed list and notifies the
 * view. getView turns each message's status string into a drawable looked up by name.
 */
package com.teltevan.quadrolite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.Message_Data;

import java.util.ArrayList;

public class Message_Adaptor extends BaseAdapter implements Filterable {

    private Activity activity;
    ValueFilter valueFilter;
    private ArrayList<Message_Data> messageItems;
    /**
     * Starts as the same list as messageItems. Only messageItems is replaced by publishResults, so
     * the full set survives any number of filter passes.
     */
    ArrayList<Message_Data> mStringFilterList;
    private LayoutInflater inflater;

    public Message_Adaptor(Activity activity, ArrayList<Message_Data> messageItems) {
        this.activity = activity;
        this.messageItems = messageItems;
        this.mStringFilterList=messageItems;
    }

    @Override
    public int getCount() {
        return messageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent's context is used to look up the status drawable in this app's resources.
        Context mContext = parent.getContext();

        MessageViewHolder messageViewHolder;

        if (inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null){
            convertView = inflater.inflate(R.layout.message_list_item, parent, false);
            messageViewHolder = new MessageViewHolder();
            messageViewHolder.txtMessageID  = (TextView) convertView.findViewById(R.id.txtMessageID);
            messageViewHolder.txtMessageSender = (TextView) convertView.findViewById(R.id.txtMessageSender);
            messageViewHolder.txtMessageTitle = (TextView) convertView.findViewById(R.id.txtMessageTitle);
            messageViewHolder.txtMessageText = (TextView) convertView.findViewById(R.id.txtMessageText);
            messageViewHolder.txtMessageDateTime = (TextView) convertView.findViewById(R.id.txtMessageDateTime);
            messageViewHolder.imgReadMessage  = (ImageView) convertView.findViewById(R.id.imgReadMessage);
            convertView.setTag(messageViewHolder);
        }else {
            messageViewHolder = (MessageViewHolder) convertView.getTag();
        }

        Message_Data data = messageItems.get(position);

        messageViewHolder.txtMessageID.setText(String.valueOf(data.getMessageID()));
        messageViewHolder.txtMessageSender.setText(dataNullControl(data.getMessageSender()));
        messageViewHolder.txtMessageTitle.setText(dataNullControl(data.getMessageTitle()));
        messageViewHolder.txtMessageText.setText(dataNullControl(data.getMessageText()));
        // The status string is used as a drawable name: a status s resolves drawable/s in this
        // package. getIdentifier returns 0 when no drawable has that name.
        final int resId = mContext.getResources().getIdentifier("drawable/"+data.getMessageStatus(), null, mContext.getPackageName());
        messageViewHolder.imgReadMessage.setImageResource(resId);
        messageViewHolder.txtMessageDateTime.setText(dataNullControl(data.getMessageDateTime()));

        return convertView;
    }

    static class MessageViewHolder {
        TextView txtMessageID;
        TextView txtMessageSender;
        TextView txtMessageTitle;
        TextView txtMessageText;
        TextView txtMessageDateTime;
        ImageView imgReadMessage;
    }

    /**
     * Only the literal text "null" becomes a single space; any other value, including a real null,
     * is passed through unchanged.
     */
    private static String dataNullControl(String data) {
        return "null".equals(data) ? " " : data;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first request and reused afterwards.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A non-empty constraint keeps messages whose title contains it, ignoring case. For
            // example, "inv" and the title "Invoice 12" are compared as "INV" and "INVOICE 12",
            // which matches. A null or empty constraint restores the full set.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Message_Data> filterList = new ArrayList<Message_Data>();
                for (int i = 0; i < mStringFilterList.size(); i++) {

                    // Titles in the full set must be non-null, because toUpperCase is called on
                    // each one.
                    if ((mStringFilterList.get(i).getMessageTitle().toUpperCase()).contains(constraint.toString().toUpperCase())) {

                        // Each match is copied into a new Message_Data, so the filtered list holds
                        // objects separate from those in the full set.
                        filterList.add(new Message_Data(mStringFilterList.get(i).getMessageID(),
                                mStringFilterList.get(i).getMessageSender(),
                                mStringFilterList.get(i).getMessageTitle(),
                                mStringFilterList.get(i).getMessageText(),
                                mStringFilterList.get(i).getMessageStatus(),
                                mStringFilterList.get(i).getMessageDateTime()));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework delivers results on the UI thread, so the displayed list is
            // swapped and redrawn there.
            messageItems = (ArrayList<Message_Data>) results.values;
            notifyDataSetChanged();
        }

    }
}
