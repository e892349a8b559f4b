/*
 * Supplies country name and dialling-code rows to a spinner. Each position fills the two text
 * views of one row layout, and recycled rows reuse a view holder stored in the view's tag. The
 * inflater is fetched lazily from the activity on the first getView call.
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
import com.teltevan.quadrolite.model.CountryCodeSpinner_Data;

import java.util.ArrayList;

public class CountryCodeSpinner_Adaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as given, not copied, so the caller's later changes show up
     * after notifyDataSetChanged.
     */
    private ArrayList<CountryCodeSpinner_Data> CountryCodeItems;

    public CountryCodeSpinner_Adaptor(Activity activity, ArrayList<CountryCodeSpinner_Data> countryItems) {
        this.activity = activity;
        this.CountryCodeItems = countryItems;
    }

    @Override
    public int getCount() {
        return CountryCodeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return CountryCodeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryCodeSpinnerViewHolder countryCodeSpinnerViewHolder;

        if (inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A holder is created only for a newly inflated row. A recycled row already carries its
        // holder in the tag, which avoids repeating the findViewById lookups.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.countrycode_spinner_item, parent, false);
            countryCodeSpinnerViewHolder = new CountryCodeSpinnerViewHolder();
            countryCodeSpinnerViewHolder.txtCountryName = (TextView) convertView.findViewById(R.id.txtCountryName);
            countryCodeSpinnerViewHolder.txtCountryCode = (TextView) convertView.findViewById(R.id.txtCountryCode);
            convertView.setTag(countryCodeSpinnerViewHolder);
        }else {
            countryCodeSpinnerViewHolder = (CountryCodeSpinnerViewHolder) convertView.getTag();
        }

        // Both text views are set on every call, so a recycled row never keeps the texts of its
        // previous position.
        CountryCodeSpinner_Data data = CountryCodeItems.get(position);

        countryCodeSpinnerViewHolder.txtCountryName.setText(data.getCountryName());
        countryCodeSpinnerViewHolder.txtCountryCode.setText(data.getCountryCode());

        return convertView;
    }

    /**
     * Caches the two text views of one row layout.
     */
    static class CountryCodeSpinnerViewHolder {
        TextView txtCountryName;
        TextView txtCountryCode;
    }
}
