/*
 * Shows one row per list element using the scanbarcode_list_item layout, with the barcode number
 * and scan status texts of each element. The row views are recycled by RecyclerView, and each bind
 * only sets the two texts.
 */
package com.teltevan.quadrolite.inactive;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.model.ScanBarcode_Data;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the barcode tabs of ScanBarcode. The list is kept by reference, so
 * ScanBarcode refills it in place and sets the adapter again.
 */
public class ScanBarcode_Adapter extends RecyclerView.Adapter<ScanBarcode_Adapter.MyViewHolder> {

    /**
     * Holds the caller's list object itself, so elements added or changed in it appear once the
     * RecyclerView is told to redraw.
     */
    private ArrayList<ScanBarcode_Data> barcodeItems;

    public ScanBarcode_Adapter(ArrayList<ScanBarcode_Data> barcodeItems) {
        this.barcodeItems = barcodeItems;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBarcodeNo;
        TextView txtScanStatus;

        public MyViewHolder(View view) {
            super(view);
            // The two views are looked up once per holder, so binding a recycled row does no
            // searching.
            txtBarcodeNo = (TextView) view.findViewById(R.id.txtBarcodeNo);
            txtScanStatus = (TextView) view.findViewById(R.id.txtScanStatus);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scanbarcode_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ScanBarcode_Data data = barcodeItems.get(position);
        holder.txtBarcodeNo.setText(data.getBarcodeNo());
        holder.txtScanStatus.setText(data.getScanStatus());
    }

    @Override
    public int getItemCount() {
        // Read from the list on each call, so the count follows changes the caller makes in place.
        return barcodeItems.size();
    }
}
