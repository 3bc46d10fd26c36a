/*
 * Binds a list of commission records to list rows, showing each commission's date, vehicle count,
 * location and status. Rows are recycled through a view holder stored as the row's tag. Location
 * comes from the record itself or, when absent, from LocationDao by id. The status value picks the
 * status label, the colour of the label and the tint of the status icon.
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

public class PreCommissionListAdapter extends ArrayAdapter<CommissionDTO> {

  /**
   * Created once per adapter and reused for every row, so each bind only formats and never builds
   * a new formatter.
   */
  private SimpleDateFormat simpleDateFormat;

  public PreCommissionListAdapter(final Context context, final int resource, final List<CommissionDTO> objects) {
    super(context, resource, objects);

    // Dates are shown day first, then two-digit month, then four-digit year, separated by slashes.
    simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {

    final Holder holder;

    // A null convertView means no row can be recycled, so a new one is inflated and its child
    // views are looked up once.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_pre_commission_item, parent, false);

      holder = new Holder();

      holder.txtDateOfCommission = convertView.findViewById(R.id.txtDateOfCommission);
      holder.txtNumberOfCommissionVehicles = convertView.findViewById(R.id.txtNumberOfCommissionVehicles);
      holder.txtCommissionLocation = convertView.findViewById(R.id.txtCommissionLocation);
      holder.txtStatus = convertView.findViewById(R.id.txtStatus);
      holder.imgStatusImage = convertView.findViewById(R.id.imgStatusImage);

      // Keeping the holder in the tag lets recycled rows skip findViewById on later binds.
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    final CommissionDTO item = this.getItem(position);
    holder.txtDateOfCommission.setText(this.simpleDateFormat.format(item.getDateOfCommission()));
    // String.valueOf makes setText take the count as text; an int passed directly would be read as
    // a string resource id.
    holder.txtNumberOfCommissionVehicles.setText(String.valueOf(item.getNumberOfCommissionVehicles()));
    LocationDTO location = item.getLocation();
    // Records without an embedded location are resolved through LocationDao by their location id;
    // the cast is needed because get returns a broader type.
    if (location == null) {
      location = (LocationDTO) LocationDao.getInstance().get(item.getLocationId());
    }
    holder.txtCommissionLocation.setText(location.getCode() + " - " + location.getName());

    // The three statuses share one icon and differ only in label and colour, which is applied to
    // both the text and the icon tint.
    if (CommissionStatusEnum.PRE_COMMISSION.equals(item.getStatus())) {
      holder.txtStatus.setText(this.getContext().getResources().getString(R.string.label_pre_commission_not_started));
      holder.txtStatus.setTextColor(ContextCompat.getColor(this.getContext(),R.color.statusNotDone));
      holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(),R.color.statusNotDone)));
      holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
    } else if (CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(item.getStatus())) {
      holder.txtStatus.setText(this.getContext().getResources().getString(R.string.label_pre_commission_started));
      holder.txtStatus.setTextColor(ContextCompat.getColor(this.getContext(),R.color.statusActive));
      holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(),R.color.statusActive)));
      holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
    } else if (CommissionStatusEnum.COMPLETED_PRE_COMMISSION.equals(item.getStatus())) {
      holder.txtStatus.setText(this.getContext().getResources().getString(R.string.label_pre_commission_finalized));
      holder.txtStatus.setTextColor(ContextCompat.getColor(this.getContext(),R.color.statusDone));
      holder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(),R.color.statusDone)));
      holder.imgStatusImage.setImageResource(R.drawable.ic_add_circle_black_48dp);
    }

    return convertView;
  }

  /**
   * Caches a row's child views so rebinding a recycled row reuses them.
   */
  private static class Holder {
    private TextView txtDateOfCommission;
    private TextView txtNumberOfCommissionVehicles;
    private TextView txtCommissionLocation;
    private TextView txtStatus;
    private ImageView imgStatusImage;
  }
}
