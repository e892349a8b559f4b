/*
 * Supplies the rows of a language selection dialog, each showing a flag image, the language name
 * and its code. It follows the same pattern as the other list adapters: the inflater is fetched
 * lazily from the activity, and each row's view holder is stored in the view's tag for reuse.
 */
package com.teltevan.quadrolite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.SelectLanguage_Data;

import java.util.ArrayList;

public class SelectLanguage_Adaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept as given, so its size and contents drive getCount and getView
     * directly.
     */
    private ArrayList<SelectLanguage_Data> LanguageItems;

    public SelectLanguage_Adaptor(Activity activity, ArrayList<SelectLanguage_Data> languageItems) {
        this.activity = activity;
        this.LanguageItems = languageItems;
    }

    @Override
    public int getCount() {
        return LanguageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return LanguageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SelectLanguageViewHolder selectLanguageViewHolder;

        if (inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters; the adapter view adds the row itself.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.dialog_select_language_item, parent, false);
            selectLanguageViewHolder = new SelectLanguageViewHolder();
            selectLanguageViewHolder.imgSelectLanguageFlag = (ImageView) convertView.findViewById(R.id.imgSelectLanguageFlag);
            selectLanguageViewHolder.txtSelectLanguageName = (TextView) convertView.findViewById(R.id.txtSelectLanguageName);
            selectLanguageViewHolder.txtSelectLanguageCode = (TextView) convertView.findViewById(R.id.txtSelectLanguageCode);
            convertView.setTag(selectLanguageViewHolder);
        }else {
            selectLanguageViewHolder = (SelectLanguageViewHolder) convertView.getTag();
        }

        SelectLanguage_Data data = LanguageItems.get(position);

        // getLanguageImageCode() is used as a drawable resource id, so it must hold a valid one.
        selectLanguageViewHolder.imgSelectLanguageFlag.setImageResource(data.getLanguageImageCode());
        selectLanguageViewHolder.txtSelectLanguageName.setText(data.getLanguageName());
        selectLanguageViewHolder.txtSelectLanguageCode.setText(data.getLanguageCode());

        return convertView;
    }

    /**
     * Caches the flag image and the two text views of one dialog row.
     */
    static class SelectLanguageViewHolder {
        ImageView imgSelectLanguageFlag;
        TextView txtSelectLanguageName;
        TextView txtSelectLanguageCode;
    }
}
