/*
 * Shows each shipping as a list row with its number, driver, plates, departure and forecast
 * arrival times, vehicle count, delivery location, and a status label with an icon. The
 * constructor picks a date-time format once, from the logged-in user's locale or from English when
 * nobody is authenticated. getView reuses recycled rows through a holder stored in the row's tag,
 * then binds the item at that position. Missing text values show a dash, and the status maps to
 * one of three label, color and icon combinations.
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
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class ShippingListAdapter extends ArrayAdapter<ShippingDTO> {

    private Context context;
    /**
     * Formats departure and forecast arrival dates; chosen once in the constructor and reused for
     * every row.
     */
    private DateFormat dateTimeFormat;

    public ShippingListAdapter(Context context, int resource, List<ShippingDTO> shippingList) {
        super(context, resource, shippingList);
        this.context = context;

        if(NavegacaoBusiness.isAuth()) {
            this.dateTimeFormat = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        } else {
            this.dateTimeFormat = DateUtil.getDateTimeFormat(Locale.ENGLISH);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row looks up its child views; a recycled row gets its holder back from the
        // tag. The binding below runs in both cases, so recycled rows never show stale content.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shipping_item, parent, false);
            holder = new Holder();

            holder.txtNumber = convertView.findViewById(R.id.txtNumber);
            holder.txtDriverName = convertView.findViewById(R.id.txtDriverName);
            holder.txtLicensePlate = convertView.findViewById(R.id.txtLicensePlate);
            holder.txtDepartureDate = convertView.findViewById(R.id.txtDepartureDate);
            holder.txtArrivalForecastDate = convertView.findViewById(R.id.txtArrivalForecastDate);
            holder.txtNumberOfVehiclesShipped = convertView.findViewById(R.id.txtNumberOfVehiclesShipped);
            holder.txtDeliveryLocation = convertView.findViewById(R.id.txtDeliveryLocation);
            holder.txtStatus = convertView.findViewById(R.id.txtStatus);
            holder.imgStatusImage = convertView.findViewById(R.id.imgStatusImage);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ShippingDTO shipping = getItem(position);

        holder.txtNumber.setText(shipping.getNumber());
        holder.txtDriverName.setText(shipping.getDriverName() != null ? shipping.getDriverName() : "-");

        // Joins the two plates with a bar, putting a dash in place of each null one; with both
        // null the text reads "- | -".
        String license = String.format("%s | %s", shipping.getLicensePlate() == null ? "-" : shipping.getLicensePlate(), shipping.getLicensePlateTractionVehicle() == null ? "-" : shipping.getLicensePlateTractionVehicle());
        holder.txtLicensePlate.setText(license);
        holder.txtDepartureDate.setText(shipping.getDepartureDate() != null ? this.dateTimeFormat.format(shipping.getDepartureDate()) : "-");
        holder.txtArrivalForecastDate.setText(shipping.getArrivalForecastDate() != null ? this.dateTimeFormat.format(shipping.getArrivalForecastDate()) : "-");
        holder.txtNumberOfVehiclesShipped.setText(String.valueOf(shipping.getNumberOfVehiclesShipped()));
        holder.txtDeliveryLocation.setText(shipping.getDeliveryLocationCode() + " - " + shipping.getDeliveryLocationName());

        // A null status counts as not started.
        if(shipping.getStatus() == null || shipping.getStatus().equals(StatusEnum.NOT_DONE)) {

            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pod_not_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusNotDone));
            // The icon is tinted with the same color as the status text.
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.statusNotDone)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_truck_black_48dp);

        }else if(shipping.getStatus() != null && shipping.getStatus().equals(StatusEnum.DONE)) {

            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pod_finalized));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusDone));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.statusDone)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_done_all_black_48dp);

        } else {

            // Any status other than null, NOT_DONE or DONE is shown as started, with the active
            // color.
            holder.txtStatus.setText(getContext().getResources().getString(R.string.label_pod_started));
            holder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusActive));
            holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.statusActive)));
            holder.imgStatusImage.setImageResource(R.drawable.ic_truck_black_48dp);
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
     */
    private static class Holder {
        private TextView txtNumber;
        private TextView txtDriverName;
        private TextView txtLicensePlate;
        private TextView txtDepartureDate;
        private TextView txtArrivalForecastDate;
        private TextView txtNumberOfVehiclesShipped;
        private TextView txtDeliveryLocation;
        private TextView txtStatus;
        private ImageView imgStatusImage;
    }
}
