/*
 * RecyclerView adapter for order detail rows. Each holder caches thirteen text views and one
 * checkbox image, and every bind fills them from one OrderList_Data. The theme string chosen at
 * construction decides which row layout is inflated. Null fields are shown as a single space, and
 * the semicolon-separated document list is shown with spaces instead.
 */
package com.teltevan.quadrolite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.OrderList_Data;

import java.util.ArrayList;

public class OrderList_Adaptor extends RecyclerView.Adapter<OrderList_Adaptor.MyViewHolder> {

    private ArrayList<OrderList_Data> orderDetailItems;
    /**
     * Fixed for the adapter's lifetime, so all holders use the same row layout.
     */
    private String theme;

    public OrderList_Adaptor(ArrayList<OrderList_Data> orderDetailItems, String theme) {
        this.orderDetailItems = orderDetailItems;
        this.theme = theme;
    }

    /**
     * All views are looked up once when the holder is created, so binding does no lookups. Both
     * row layouts therefore need every id used here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderDetailsID;
        TextView txtCustomerOrderNr;
        TextView txtOrderCode;
        TextView txtQuantity;
        TextView txtPackageType;
        TextView txtGrossWeight;
        TextView txtVolume;
        TextView txtLdm;
        TextView txtSenderCompanyName;
        TextView txtConsigneeCompanyName;
        TextView txtCheckStatus;
        TextView txtAddedDocuments;
        ImageView imgCheckbox;
        TextView txtEkaerNr;

        public MyViewHolder(View view) {
            super(view);
            txtOrderDetailsID = (TextView) view.findViewById(R.id.txtOrderDetailsID);
            txtCustomerOrderNr = (TextView) view.findViewById(R.id.txtCustomerOrderNr);
            txtOrderCode = (TextView) view.findViewById(R.id.txtOrderCode);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            txtPackageType = (TextView) view.findViewById(R.id.txtPackageType);
            txtGrossWeight = (TextView) view.findViewById(R.id.txtGrossWeight);
            txtVolume = (TextView) view.findViewById(R.id.txtVolume);
            txtLdm = (TextView) view.findViewById(R.id.txtLdm);
            txtSenderCompanyName  = (TextView) view.findViewById(R.id.txtSenderCompanyName);
            txtConsigneeCompanyName = (TextView) view.findViewById(R.id.txtConsigneeCompanyName);
            txtCheckStatus = (TextView) view.findViewById(R.id.txtCheckStatus);
            txtAddedDocuments = (TextView) view.findViewById(R.id.txtAddedDocuments);
            imgCheckbox = (ImageView) view.findViewById(R.id.imgCheckbox);
            txtEkaerNr = (TextView) view.findViewById(R.id.txtEkaerNr);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;


        // Only the exact, case-sensitive value "old" selects the older layout; null or any other
        // value selects the v2 layout.
        if(theme!=null && theme.equals("old")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.orderlist_list_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.orderlist_list_item_v2, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every field is set on each bind because holders are reused; a field left unset would
        // keep the values of a previously shown order.
        OrderList_Data data = orderDetailItems.get(position);

        holder.txtOrderDetailsID.setText(String.valueOf(data.getOrderDetailsID()));
        holder.txtCustomerOrderNr.setText(dataNullControl(data.getCustomerOrderNr()));
        holder.txtOrderCode.setText(dataNullControl(data.getOrderCode()));
        holder.txtQuantity.setText(dataNullControl(data.getQuantity()));
        holder.txtPackageType.setText(dataNullControl(data.getPackageType()));
        holder.txtGrossWeight.setText(dataNullControl(data.getGrossWeight()));
        holder.txtVolume.setText(dataNullControl(data.getVolume()));
        holder.txtLdm.setText(dataNullControl(data.getLdm()));
        holder.txtSenderCompanyName.setText(dataNullControl(data.getSenderCompanyName()));
        holder.txtConsigneeCompanyName.setText(dataNullControl(data.getConsigneeCompanyName()));
        holder.txtCheckStatus.setText(dataNullControl(data.getChecked()));
        holder.txtAddedDocuments.setText(dataListNullControl(data.getAddedDocuments()));
        // getImgChecked() is passed directly as a drawable resource id.
        holder.imgCheckbox.setImageResource(data.getImgChecked());
        holder.txtEkaerNr.setText(dataNullControl(data.getEkaerNr()));

    }

    @Override
    public int getItemCount() {
        return orderDetailItems.size();
    }

    /**
     * Joins the documents with spaces, e.g. "A;B;C" becomes "A B C"; null becomes a single space.
     */
    private String dataListNullControl(String data) {
        return (data != null) ? data.replace(";", " ") : " ";
    }

    /**
     * Null becomes a single space; every other value, empty strings included, is shown unchanged.
     */
    private static String dataNullControl(String data) {
        return (data == null) ? " " : data;
    }
}
