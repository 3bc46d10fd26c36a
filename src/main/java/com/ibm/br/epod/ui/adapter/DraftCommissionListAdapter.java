/*
 * Shows draft commissions in a list through an ArrayAdapter, one row per CommissionDTO with its
 * date, vehicle count, location and a fixed draft status. getView reuses recycled rows by storing
 * a Holder in the row's tag, so views are looked up only when a row is first inflated. When a
 * commission has no location object, the location is loaded from LocationDao by the commission's
 * location id.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter class for the list of drafts of commissions.
 */
public class DraftCommissionListAdapter extends ArrayAdapter<CommissionDTO> {
    /**
     * One formatter per adapter, writing a two-digit day and month and a four-digit year separated
     * by slashes.
     */
    private SimpleDateFormat simpleDateFormat;

    public DraftCommissionListAdapter(Context context, int viewResourceId, List<CommissionDTO> objects) {
        super(context, viewResourceId, objects);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A null convertView means there is no recycled row, so a new one is inflated; passing
        // false leaves adding it to the parent to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_draft_commission_item, parent, false);

            holder = new Holder();
            holder.txtDateOfCommission = (TextView)convertView.findViewById(R.id.txtDateOfCommission);
            holder.txtNumberOfCommissionVehicles = (TextView)convertView.findViewById(R.id.txtNumberOfCommissionVehicles);
            holder.txtCommissionLocation = (TextView)convertView.findViewById(R.id.txtCommissionLocation);
            holder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);
            holder.imgStatusImage = (ImageView)convertView.findViewById(R.id.imgStatusImage);

            convertView.setTag(holder);
        } else {
            // A recycled row already holds its Holder in the tag set when it was created.
            holder = (Holder) convertView.getTag();
        }

        CommissionDTO commission = getItem(position);

        holder.txtDateOfCommission.setText(simpleDateFormat.format(commission.getDateOfCommission()));

        holder.txtNumberOfCommissionVehicles.setText(String.valueOf(commission.getNumberOfCommissionVehicles()));

        LocationDTO location = commission.getLocation();
        if (location == null) {
            // Used when the commission carries only the id of its location.
            location = (LocationDTO)LocationDao.getInstance().get(commission.getLocationId());
        }
        holder.txtCommissionLocation.setText(location.getCode() + " - " + location.getName());

        // Every row shows the same draft label in the not-done status colour, since this adapter
        // lists only drafts.
        holder.txtStatus.setText(getContext().getResources().getString(R.string.label_draft_commission));
        holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusNotDone));

        return convertView;
    }

    /**
     * Caches the row's views; stored as the row's tag and read back when the row is reused.
     */
    private static class Holder {
        private TextView txtDateOfCommission;
        private TextView txtNumberOfCommissionVehicles;
        private TextView txtCommissionLocation;
        private TextView txtStatus;
        private ImageView imgStatusImage;
    }
}
