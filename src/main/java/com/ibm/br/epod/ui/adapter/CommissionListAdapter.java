/*
 * Fills one list row per commission with its date, vehicle count, location, and a status label and
 * icon. Rows are reused through a Holder kept in the view's tag, so child views are looked up only
 * when a row is first inflated. The location comes from the DTO when present, otherwise from a
 * lookup by location id through the shared LocationDao.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommissionListAdapter extends ArrayAdapter<CommissionDTO> {

    /**
     * One formatter per adapter, reused for every row; the pattern writes the day and month as two
     * digits and the year as four.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public CommissionListAdapter(Context context, int resource, List<CommissionDTO> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are cached in a Holder; otherwise the Holder cached in the tag is reused.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_commission_item, parent, false);
            holder = new Holder();
            holder.txtDateOfCommission = v.findViewById(R.id.txtDateOfCommission);
            holder.txtNumberOfCommissionVehicles = v.findViewById(R.id.txtNumberOfCommissionVehicles);
            holder.txtCommissionLocation = v.findViewById(R.id.txtCommissionLocation);
            holder.txtStatus = v.findViewById(R.id.txtStatus);
            holder.imgStatusImage = v.findViewById(R.id.imgStatusImage);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // getItem reads from the list given to the constructor; the date is formatted with no null
        // check, so every DTO shown must carry a commission date.
        CommissionDTO commissionDTO = getItem(position);
        holder.txtDateOfCommission.setText(simpleDateFormat.format(commissionDTO.getDateOfCommission()));
        holder.txtNumberOfCommissionVehicles.setText(String.valueOf(commissionDTO.getNumberOfCommissionVehicles()));
        // A location already attached to the DTO wins; otherwise the id is resolved through
        // LocationDao and cast, so that lookup has to return a LocationDTO. A code ABC with the
        // name Plant, for example, is shown as "ABC - Plant".
        LocationDTO locationDTO = commissionDTO.getLocation() != null
                ? commissionDTO.getLocation()
                : (LocationDTO) LocationDao.getInstance().get(commissionDTO.getLocationId());
        holder.txtCommissionLocation.setText(locationDTO.getCode() + " - " + locationDTO.getName());

        // Constant-first equals makes a null status fall to the last branch instead of throwing. Every
        // branch sets or clears the status text and icon, so a reused row is fully overwritten; a new
        // status needs its own complete branch. The colour follows the stage: not started,
        // started, completed.
        if (CommissionStatusEnum.PRE_COMMISSION.equals(commissionDTO.getStatus())) {
            // Both not-started stages use statusNotDone for the text and the icon tint; only the
            // label string tells pre-commission apart from commission.
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pre_commission_not_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusNotDone));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusNotDone)));
            // All six states set the same icon, so only its tint tells them apart on screen.
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else if (CommissionStatusEnum.COMMISSION.equals(commissionDTO.getStatus())) {
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_commission_not_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusNotDone));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusNotDone)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else if (CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commissionDTO.getStatus())) {
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pre_commission_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusActive));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusActive)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else if (CommissionStatusEnum.STARTED_COMMISSION.equals(commissionDTO.getStatus())) {
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_commission_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusActive));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusActive)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else if (CommissionStatusEnum.COMPLETED_PRE_COMMISSION.equals(commissionDTO.getStatus())) {
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pre_commission_finalized));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusDone));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusDone)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else if (CommissionStatusEnum.COMPLETED_COMMISSION.equals(commissionDTO.getStatus())) {
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_commission_finalized));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusDone));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusDone)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
        } else {
            // An unknown or null status empties the text and removes the icon but leaves the
            // previous text colour and tint in place; with no text and no image, they show
            // nothing.
            holder.txtStatus.setText("");
            holder.imgStatusImage.setImageDrawable(null);
        }
        return v;
    }

    /**
     * View cache stored in each row's tag; its fields are set once at inflation and read on every
     * later bind of that row.
     */
    private static class Holder {
        private TextView txtDateOfCommission;
        private TextView txtNumberOfCommissionVehicles;
        private TextView txtCommissionLocation;
        private TextView txtStatus;
        private ImageView imgStatusImage;
    }
}
