/*
 * Binds a list of shipment detail records to RecyclerView rows showing company, address, arrival
 * time, weight, volume, order count and status. onCreateViewHolder inflates one of two row layouts
 * and stores the parent's Context, which translateAction later needs to read string resources.
 * onBindViewHolder colours each row by its status, works out an Active or Passive label, writes
 * that label back into the record, and fills the text views through the static helpers. A row's
 * label can depend on the record just before it, so the order of the list matters.
 */
package com.teltevan.quadrolite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.ShipmentListDetails_Data;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.Locale;

public class ShipmentListDetails_Adaptor extends RecyclerView.Adapter<ShipmentListDetails_Adaptor.MyViewHolder> {

    /**
     * Held by reference, not copied. Rows read it directly, and onBindViewHolder writes each
     * record's Active/Passive label back into it.
     */
    private ArrayList<ShipmentListDetails_Data> shipmentDetailItems;
    /**
     * Set from the parent on each onCreateViewHolder call. RecyclerView creates a holder before
     * binding it, so translateAction finds this set by the first bind.
     */
    Context context;
    /**
     * Compared with "new" when a layout is inflated and with "old" when colours are chosen. "new"
     * gives the v2 layout with the default colours, and "old" gives the first layout with the
     * green/blue colours. Null or any other value gives the first layout with the default colours.
     */
    private String theme;
    public ShipmentListDetails_Adaptor(ArrayList<ShipmentListDetails_Data> shipmentDetailItems, String theme) {
        this.shipmentDetailItems = shipmentDetailItems;
        this.theme = theme;
    }

    /**
     * Looks each view up once per inflated row, so both row layouts need these ids. A missing id
     * leaves its field null, and the first setText on it throws inside onBindViewHolder's catch,
     * which ends that row's binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtShipmentDetailsID, txtCount, txtAction, txtCompany, txtETADate, txtCountry, txtPostalCode, txtCity, txtAddress, txtGrossWeight, txtVolume, txtLDM, txtOrderCount, txtActiveOrPassive, txtstate;
        LinearLayout lineerLayaoutshipmentDetailsBorder, lineerLayaoutshipmentDetailsTitle;
        ExpandableLinearLayout expandableLayoutTest;

        public MyViewHolder(View view) {
            super(view);
            txtShipmentDetailsID = (TextView) view.findViewById(R.id.txtShipmentDetailsID);
            txtCount = (TextView) view.findViewById(R.id.txtCount);
            txtAction = (TextView) view.findViewById(R.id.txtAction);
            txtCompany = (TextView) view.findViewById(R.id.txtCompany);
            txtETADate = (TextView) view.findViewById(R.id.txtETADate);
            txtCountry = (TextView) view.findViewById(R.id.txtCountry);
            txtPostalCode = (TextView) view.findViewById(R.id.txtPostalCode);
            txtCity = (TextView) view.findViewById(R.id.txtCity);
            txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            txtGrossWeight = (TextView) view.findViewById(R.id.txtGrossWeight);
            txtVolume = (TextView) view.findViewById(R.id.txtVolume);
            txtLDM = (TextView) view.findViewById(R.id.txtLDM);
            txtOrderCount = (TextView) view.findViewById(R.id.txtOrderCount);
            lineerLayaoutshipmentDetailsBorder = (LinearLayout) view.findViewById(R.id.lineerLayoutShipmentDetailsBorder);
            lineerLayaoutshipmentDetailsTitle = (LinearLayout) view.findViewById(R.id.lineerLayaoutshipmentDetailsTitle);
            expandableLayoutTest = (ExpandableLinearLayout) view.findViewById(R.id.expandableLayoutTest);
            txtActiveOrPassive = (TextView) view.findViewById(R.id.txtActiveOrPassive);
            txtstate = (TextView) view.findViewById(R.id.txtState);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The null check comes first, so a null theme falls through to the first layout instead of
        // throwing.
        if(theme!=null && theme.equals("new")){
            //new
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shipmentlistdetails_list_item_v2, parent, false);
        }else{
            //old yeşil mavi
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shipmentlistdetails_list_item, parent, false);
        }
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }


    /**
     * Every path below sets both background colours and the label, so a recycled holder never
     * keeps the colours of the row it showed before.
     */
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception here, such as one from a short date string, is caught and dropped. Views
        // not yet set then keep the text from this holder's previous row.
        try {
            final ShipmentListDetails_Data currentData = shipmentDetailItems.get(position);
            if(theme!=null && theme.equals("old")){
                //old
                //---------------------------------------------------------------------------------//Active ve Passive Kontrol
                if (position > 0) {
                    // Only rows after the first have an earlier record to look back at.
                    ShipmentListDetails_Data previousData = shipmentDetailItems.get(position - 1);
                    // Status 3 marks the row Active with the first colour pair. Any other status
                    // uses the second pair and takes its label from the status of the record
                    // before it.
                    if (currentData.getStatus() == 3) {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(100, 155, 115));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(100, 155, 115));
                        currentData.setActiveorPassive("Active");
                    } else {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(100, 111, 155));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(100, 111, 155));
                        // Statuses 1, 3, 1, 1 at positions 0 to 3 give Active (first row), Active,
                        // Active (follows a 3), then Passive.
                        if (previousData.getStatus() == 3) {
                            currentData.setActiveorPassive("Active");
                        } else {
                            currentData.setActiveorPassive("Passive");
                        }
                    }
                } else {
                    // Reached only for position 0, which has no earlier record, so the first row
                    // is labelled Active whatever its status.
                    if (currentData.getStatus() == 3) {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(100, 155, 115));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(100, 155, 115));
                        currentData.setActiveorPassive("Active");
                    } else {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(100, 111, 155));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(100, 111, 155));
                        if (position == 0){
                            currentData.setActiveorPassive("Active");
                        }else{
                            currentData.setActiveorPassive("Passive");
                        }
                    }
                }

            }else{
                //default
                //---------------------------------------------------------------------------------//Active ve Passive Kontrol
                if (position > 0) {
                    // Same label rules as the "old" branch; only the two colours differ.
                    ShipmentListDetails_Data previousData = shipmentDetailItems.get(position - 1);
                    if (currentData.getStatus() == 3) {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(85, 85, 85));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(85, 85, 85));
                        currentData.setActiveorPassive("Active");
                    } else {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(1, 174, 239));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(1, 174, 239));
                        if (previousData.getStatus() == 3) {
                            currentData.setActiveorPassive("Active");
                        } else {
                            currentData.setActiveorPassive("Passive");
                        }
                    }
                } else {
                    if (currentData.getStatus() == 3) {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(85, 85, 85));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(85, 85, 85));
                        currentData.setActiveorPassive("Active");
                    } else {
                        holder.lineerLayaoutshipmentDetailsBorder.setBackgroundColor(Color.rgb(1, 174, 239));
                        holder.lineerLayaoutshipmentDetailsTitle.setBackgroundColor(Color.rgb(1, 174, 239));
                        if (position == 0){
                            currentData.setActiveorPassive("Active");
                        }else{
                            currentData.setActiveorPassive("Passive");
                        }
                    }
                }
            }


            
            //---------------------------------------------------------------------------------//Data  set value
            holder.txtShipmentDetailsID.setText(String.valueOf(currentData.getShipmentDetailsID()));
            // A 1-based row number taken from the position, not a stored count.
            holder.txtCount.setText(String.valueOf(position + 1));
            // dataNullControl runs first, so the text "null" becomes " " before translation. A
            // real null passes through both helpers as null and shows as empty.
            holder.txtAction.setText(translateAction(dataNullControl(currentData.getAction())));
            holder.txtCompany.setText(dataNullControl(currentData.getCompany()));
            // The ETA goes through the fixed-position date helper, which throws on a string
            // shorter than 16 characters; the catch then ends this row's binding.
            holder.txtETADate.setText(dataNewDateFormat(currentData.getETADate()));
            holder.txtCountry.setText(dataNullControl(currentData.getCountry()));
            holder.txtPostalCode.setText(dataNullControl(currentData.getPostalCode()));
            // Names longer than 15 characters become the first 14 plus "..". A 20-character city
            // shows as 16 characters, and one of exactly 15 is shown whole. A null city shows
            // blank.
            if(currentData.getCity() != null && currentData.getCity().length() > 15) {
                holder.txtCity.setText(dataNullControl(currentData.getCity().substring(0,14) + ".."));
            } else {
                holder.txtCity.setText(dataNullControl(currentData.getCity()));
            }
            holder.txtAddress.setText(dataNullControl(currentData.getAddress()));
            holder.txtGrossWeight.setText(dataNullControl(currentData.getGrossWeight()));
            holder.txtVolume.setText(dataNullControl(currentData.getVolume()));
            holder.txtLDM.setText(dataNullControl(currentData.getLDM()));
            holder.txtOrderCount.setText(dataNullControl(currentData.getOrderCount()));
            // Shows the label worked out above for this record.
            holder.txtActiveOrPassive.setText(dataNullControl(currentData.getActiveorPassive()));
            // The raw numeric status, the same value the colour and label rules compare with 3.
            holder.txtstate.setText(String.valueOf(currentData.getStatus()));
            //---------------------------------------------------------------------------------//Data  set value son
        } catch (Exception ex) {

        }
    }

    /**
     * Counts the shared list directly, so the caller must notify the adapter after changing that
     * list.
     */
    public int getItemCount() {
        return shipmentDetailItems.size();
    }


    /**
     * Cuts fixed positions out of a string laid out as yyyy-MM-dd?HH:mm. The separators at indexes
     * 4, 7, 10 and 13 are skipped, and anything from index 16 on is dropped. With a Hungarian
     * default locale the result is yyyy-MM-dd HH:mm; otherwise it is dd.MM.yyyy HH:mm. Null or the
     * text "null" gives a single space, and a shorter string throws
     * StringIndexOutOfBoundsException.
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
     * Any action other than LOADING or UNLOADING, null included, is returned unchanged. context
     * must already be set.
     */
    private String translateAction(String action){
        String val = action;

        if("LOADING".equals(action)){
            // Looked up through context on each call, so the label follows the current resource
            // language.
            val = context.getResources().getString(R.string.Loading);
        }else if("UNLOADING".equals(action)){
            val = context.getResources().getString(R.string.Unloading);
        }

        return val;
    }

    /**
     * Maps only the text "null" to a single space. An actual null comes back as null, which
     * TextView.setText shows as empty. ShipmentList_Adaptor's copy maps both to a space.
     */
    private static String dataNullControl(String val) {
        String value;
        if ("null".equals(val)) {
            value = " ";
        } else {
            value = val;
        }
        return value;
    }
}
