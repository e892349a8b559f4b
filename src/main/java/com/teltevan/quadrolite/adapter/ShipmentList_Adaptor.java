/*
 * Fills a ListView with one row per shipment, showing its number, date, vehicles, second driver,
 * loading and unloading counts, and its first loading and last unloading stops. getView inflates a
 * layout only when no row is recycled, and it looks the views up once into a ShipmentViewHolder
 * kept as the view's tag. On every call it re-colours the row by status and rewrites each field
 * from the record at that position. Missing values arrive as null or the text "null" and are shown
 * as a single space; dates are reshaped by dataNewDateFormat.
 */
package com.teltevan.quadrolite.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.ShipmentList_Data;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.Locale;

public class ShipmentList_Adaptor extends BaseAdapter {
    private Activity activity;
    /**
     * Created on the first getView call from the activity, then reused.
     */
    private LayoutInflater inflater;
    private ArrayList<ShipmentList_Data> shipmentItems;
    /**
     * Only "old" gives the old layout with the green/blue colours. Null or any other value gives
     * the v2 layout with the default colours. It is used both at inflation and at colouring, and
     * only the constructor sets it.
     */
    private String theme;

    public ShipmentList_Adaptor(Activity activity, ArrayList<ShipmentList_Data> shipmentItems, String theme) {
        this.activity = activity;
        this.shipmentItems = shipmentItems;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return shipmentItems.size();
    }

    @Override
    public Object getItem(int location) {
        return shipmentItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken from the parent for string lookups, while inflation goes through the activity.
        final Context context = parent.getContext();
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShipmentViewHolder holder;
        // A non-null convertView is a recycled row that already carries its holder as tag and
        // keeps the layout it was inflated with.
        if (convertView == null) {

            if(theme!=null && theme.equals("old")){
                //old
                convertView = inflater.inflate(R.layout.shipmentlist_list_item, parent, false);
            }else{
                //default
                convertView = inflater.inflate(R.layout.shipmentlist_list_item_v2, parent, false);
            }

            holder = new ShipmentViewHolder();

            holder.txtShipmentID = (TextView) convertView.findViewById(R.id.txtShipmentID);
            holder.txtShipment = (TextView) convertView.findViewById(R.id.txtShipment);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            holder.txtSecondDriver = (TextView) convertView.findViewById(R.id.txtSecondDriver);
            holder.txtTruckOrTrailer = (TextView) convertView.findViewById(R.id.txtTruckOrTrailer);
            holder.txtCountOfLoading = (TextView) convertView.findViewById(R.id.txtCountOfLoading);
            holder.txtCountOfUnloading = (TextView) convertView.findViewById(R.id.txtCountOfUnloading);
            holder.txtFirstLoadETA = (TextView) convertView.findViewById(R.id.txtFirstLoadETA);
            holder.txtFirstLoadCompany = (TextView) convertView.findViewById(R.id.txtFirstLoadCompany);
            holder.txtFirstLoadPostalCode = (TextView) convertView.findViewById(R.id.txtFirstLoadPostalCode);
            holder.txtFirstLoadCity = (TextView) convertView.findViewById(R.id.txtFirstLoadCity);
            holder.txtFirstLoadAdress = (TextView) convertView.findViewById(R.id.txtFirstLoadAdress);
            holder.txtLastUnloadETA = (TextView) convertView.findViewById(R.id.txtLastUnloadETA);
            holder.txtLastUnloadCompany = (TextView) convertView.findViewById(R.id.txtLastUnloadCompany);
            holder.txtLastUnloadPostalCode = (TextView) convertView.findViewById(R.id.txtLastUnloadPostalCode);
            holder.txtLastUnloadCity = (TextView) convertView.findViewById(R.id.txtLastUnloadCity);
            holder.txtLastUnloadAdress = (TextView) convertView.findViewById(R.id.txtLastUnloadAdress);
            holder.txtTrailerILUCode = (TextView) convertView.findViewById(R.id.txtILUCode);
            holder.expandableLayoutTest = (ExpandableLinearLayout) convertView.findViewById(R.id.expandableLayoutTest);
            holder.txtSecondDriverText = (TextView) convertView.findViewById(R.id.txtSecondDriverText);
            holder.textView14123 = (TextView) convertView.findViewById(R.id.textView14123);
            holder.relativelayoutshipmentlistitem = (RelativeLayout) convertView.findViewById(R.id.relativelayoutshipmentlistitem);
            holder.lineeritemx = (LinearLayout) convertView.findViewById(R.id.lineeritemx);
            // Records the layout's own pixel size before any row shrinks the text. A recycled row
            // that hid the second driver can then restore all three views to this size.
            holder.secondDriverTextSize = holder.txtSecondDriver.getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ShipmentViewHolder) convertView.getTag();
        }

        // Both colours and every field below are set on each call, so nothing from the row's
        // earlier use shows through.
        ShipmentList_Data data = shipmentItems.get(position);
        //---------------------------------------------------------------------------------//Status check
        if(theme!=null && theme.equals("old")){
            //old
            //yeşil mavi
            if (data.getStatus() == 2) {
                // In either theme, status 2 takes the first colour and any other status takes the
                // second.
                holder.relativelayoutshipmentlistitem.setBackgroundColor(Color.rgb(100, 155, 115));
                holder.lineeritemx.setBackgroundColor(Color.rgb(100, 155, 115));
            } else {
                holder.relativelayoutshipmentlistitem.setBackgroundColor(Color.rgb(100, 111, 155));
                holder.lineeritemx.setBackgroundColor(Color.rgb(100, 111, 155));
            }
        }else{
            //default
            if (data.getStatus() == 2) {
                holder.relativelayoutshipmentlistitem.setBackgroundColor(Color.rgb(85, 85, 85));
                holder.lineeritemx.setBackgroundColor(Color.rgb(85, 85, 85));
            } else {
                holder.relativelayoutshipmentlistitem.setBackgroundColor(Color.rgb(1, 174, 239));
                holder.lineeritemx.setBackgroundColor(Color.rgb(1, 174, 239));
            }
        }
        //---------------------------------------------------------------------------------//Status check son

        //---------------------------------------------------------------------------------//Data  set value
        holder.txtShipmentID.setText(String.valueOf(data.getShipmentID()));
        holder.txtShipment.setText(String.valueOf(data.getShipment()));
        holder.txtDate.setText(dataNewDateFormat(data.getDate()));
        holder.txtSecondDriver.setText(dataNullControl(data.getSecondDriver()));
        // " " is exactly what dataNullControl returns for null or "null". With no second driver,
        // the value, its label and textView14123 are emptied, set to text size 1 and hidden.
        // INVISIBLE keeps their space, and the size 1 makes that space small. A row with a second
        // driver shows all three again, as it may be recycled from a row without one.
        if(holder.txtSecondDriver.getText().equals(" ")) {
            holder.txtSecondDriver.setText("");
            holder.txtSecondDriver.setTextSize(1);
            holder.txtSecondDriver.setVisibility(View.INVISIBLE);
            holder.txtSecondDriverText.setText("");
            holder.txtSecondDriverText.setTextSize(1);
            holder.txtSecondDriverText.setVisibility(View.INVISIBLE);
            holder.textView14123.setText("");
            holder.textView14123.setTextSize(1);
            holder.textView14123.setVisibility(View.INVISIBLE);
        } else {
            holder.txtSecondDriver.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.secondDriverTextSize);
            holder.txtSecondDriver.setVisibility(View.VISIBLE);
            holder.txtSecondDriverText.setText(R.string.Driver_Name);
            holder.txtSecondDriverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.secondDriverTextSize);
            holder.txtSecondDriverText.setVisibility(View.VISIBLE);
            holder.textView14123.setText(":");
            holder.textView14123.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.secondDriverTextSize);
            holder.textView14123.setVisibility(View.VISIBLE);
        }
        // Truck and trailer share one view as "truck / trailer". With no truck, the text is a
        // space, " / " and the trailer.
        holder.txtTruckOrTrailer.setText(dataNullControl(data.getTruck()) + " / " + dataNullControl(data.getTrailer()));
        // Each count follows its localised label and " : ", so a count of 3 ends in " : 3".
        holder.txtCountOfLoading.setText(context.getResources().getString(R.string.Count_of_Loading) + " : " + String.valueOf(data.getCountOfLoading()));
        holder.txtCountOfUnloading.setText(context.getResources().getString(R.string.Count_of_Unloading) + " : " + String.valueOf(data.getCountOfUnloading()));
        // The ETAs use the same fixed-position date helper as the row date, so each must be null,
        // "null" or at least 16 characters long. There is no catch here, so a shorter string
        // throws out of getView.
        holder.txtFirstLoadETA.setText(dataNewDateFormat(data.getFirstETA()));
        holder.txtFirstLoadCompany.setText(dataNullControl(data.getFirstCompany()));
        holder.txtFirstLoadPostalCode.setText(dataNullControl(data.getFirstCountryPostalCode()));
        holder.txtFirstLoadCity.setText(dataNullControl(data.getFirstCity()));
        holder.txtFirstLoadAdress.setText(dataNullControl(data.getFirstAddress()));
        holder.txtLastUnloadETA.setText(dataNewDateFormat(data.getLastETA()));
        holder.txtLastUnloadCompany.setText(dataNullControl(data.getLastCompany()));
        holder.txtLastUnloadPostalCode.setText(dataNullControl(data.getLastCountryPostalCode()));
        holder.txtLastUnloadCity.setText(dataNullControl(data.getLastCity()));
        holder.txtLastUnloadAdress.setText(dataNullControl(data.getLastAddress()));
        holder.txtTrailerILUCode.setText(dataNullControl(data.getTrailerILUCode()));
        //---------------------------------------------------------------------------------//Data  set value son
        return convertView;
    }

    /**
     * Filled once per inflated row and stored as its tag. secondDriverTextSize is in pixels, as
     * getTextSize returns it.
     */
    static class ShipmentViewHolder {
        TextView txtShipmentID, txtShipment, txtDate, txtSecondDriver, txtTruckOrTrailer, txtCountOfLoading, txtCountOfUnloading,
                txtFirstLoadETA, txtFirstLoadCompany, txtFirstLoadPostalCode, txtFirstLoadCity, txtFirstLoadAdress,
                txtLastUnloadETA, txtLastUnloadCompany, txtLastUnloadPostalCode, txtLastUnloadCity, txtLastUnloadAdress, txtTrailerILUCode, txtSecondDriverText, textView14123;
        ExpandableLinearLayout expandableLayoutTest;
        RelativeLayout relativelayoutshipmentlistitem;
        LinearLayout lineeritemx;
        float secondDriverTextSize;
    }

    /**
     * Slices indexes 0-4, 5-7, 8-10, 11-13 and 14-16 into year, month, day, hour and minute. It
     * gives yyyy-MM-dd HH:mm under a Hungarian default locale and dd.MM.yyyy HH:mm otherwise. Null
     * or "null" gives a single space.
     */
    private static String dataNewDateFormat(String val) {
        Locale locale = Locale.getDefault();
        String shortDate;
        if (!"null".equals(val) && val != null) {
            if (locale.getLanguage().equals("hu")) {
                shortDate = val.substring(0, 4) + "-" + val.substring(5, 7) + "-" + val.substring(8, 10) + " " + val.substring(11, 13) + ":" + val.substring(14, 16);
            } else {
                shortDate = val.substring(8, 10) + "." + val.substring(5, 7) + "." + val.substring(0, 4) + " " + val.substring(11, 13) + ":" + val.substring(14, 16);
            }
        } else {
            shortDate = " ";
        }
        return shortDate;
    }

    /**
     * Maps both null and the text "null" to a single space. The second-driver check in getView
     * relies on exactly this value.
     */
    private static String dataNullControl(String val) {
        String value;
        if ("null".equals(val) || val == null) {
            value = " ";
        } else {
            value = val;
        }
        return value;
    }
}
