/*
 * Shows the vehicles of a commission as expandable rows and lets the user filter them by text.
 * getView builds each row once per vehicle id and merges the matching commission record into the
 * vehicle and its Holder. It also loads the model image asynchronously and wires the buttons to
 * the OnListAdapterInteractionListener. Opening one row's detail panel closes the row kept in
 * lastHolderOpen. The Filterable inner class searches the full copy held in vehicleList and
 * replaces the items the adapter shows, and sort keeps that copy in the same order.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the listener of the nested damage grids, so a tap on a damage entry reaches
 * viewDamageTracking.
 */
public class CommissionVehicleResumeListAdapter extends ArrayAdapter<VehicleDTO> implements DamageTrackingAdapter.OnListAdapterInteractionListener {

    private static final String TAG = CommissionVehicleResumeListAdapter.class.getName();

    /**
     * Separate copy of the vehicles passed in. The list given to super is cleared and refilled by
     * the filter, so this copy is what every search runs against and what an empty search
     * restores.
     */
    private final List<VehicleDTO> vehicleList;
    /**
     * The caller's commission records, used directly. getView removes each record once it matches
     * a vehicle, so a record is applied to one row only.
     */
    private final List<CommissionVehicleDTO> commissionVehicles;
    private final OnListAdapterInteractionListener listener;
    /**
     * When true the detail panels start closed and can be toggled. When false they stay visible
     * and the toggle button container is hidden.
     */
    private final boolean shouldHideViews;
    /**
     * One inflated row per vehicle id. A row is built once and returned again on later calls,
     * whatever convertView the list passes.
     */
    private Map<String, View> myViews = new HashMap<>();
    /**
     * Row whose detail panel is open, so that opening another row can close it first; null when
     * none is open.
     */
    private Holder lastHolderOpen;

    private Filterable filter;

    public CommissionVehicleResumeListAdapter(Context context, int resource, List<VehicleDTO> vehicles, List<CommissionVehicleDTO> commissionVehicles, OnListAdapterInteractionListener listener, boolean shouldHideViews) {
        super(context, resource, vehicles);
        this.vehicleList = new ArrayList<>(vehicles);
        this.commissionVehicles = commissionVehicles;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;
        this.filter = new Filterable();
    }

    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        Collections.sort(this.vehicleList, comparator);
        super.sort(comparator);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are keyed by vehicle id, so every VehicleDTO needs a non-null id. Two items with
        // the same id would be given the same view.
        VehicleDTO vehicleDTO = getItem(position);
        Holder holder;
        if (!this.myViews.containsKey(vehicleDTO.getId())) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_commissionvehicle_resume_list_content, parent, false);
            this.myViews.put(vehicleDTO.getId(), convertView);

            holder = new Holder(vehicleDTO.getId(), convertView); // view holder pattern
            convertView.setTag(holder);

            // set info commission
            if (this.commissionVehicles != null) {
                // Looks for this vehicle's commission record by vehicle id. The first match is
                // removed and the loop breaks straight away, so the iterator is not advanced after
                // the list changes. The match also copies parking space and yard onto the vehicle,
                // and the filter searches both.
                for (CommissionVehicleDTO commissionVehicle : this.commissionVehicles) {
                    if (commissionVehicle.getVehicleId().equals(vehicleDTO.getId())) {
                        this.commissionVehicles.remove(commissionVehicle);

                        vehicleDTO.setParkingSpace(commissionVehicle.getParkingSpace());
                        vehicleDTO.setYardPhysical(commissionVehicle.getYardPhysical());

                        holder.removedCommission = CommissionVehicleActionEnum.REMOVED.equals(commissionVehicle.getAction());
                        holder.classificationId = commissionVehicle.getClassificationId();
                        holder.damageTrackingId = commissionVehicle.getDamageTrackingId();
                        // The damage history is fetched only when a commission record matched.
                        // Otherwise it stays the Holder's empty list, which hides the damage
                        // container and gives the grid one column.
                        holder.damageTrackingHistory = this.listener.getDamagesTrackingByVehicle(holder.vehicleId);
                        break;
                    }
                }
            }

            // The image may arrive after this method has returned. The callbacks hold this row's
            // Holder, so the bitmap lands on the right row, and an error falls back to the
            // model_empty drawable.
            VehicleBusiness.getInstance().getImageFromSite(vehicleDTO.getBrandId(), vehicleDTO.getModel(), vehicleDTO.getVersion(),
                vehicleDTO.getSerie(), vehicleDTO.getModelYear(), vehicleDTO.getColorCode(), NavegacaoBusiness.getUserLoggedIn().getId(),
                new CallbackWithLoading<Bitmap>() {
                    @Override
                    public void showLoading() {
                        Log.d(TAG, "Loading vehicle image");
                    }

                    @Override
                    public void doSuccess(Bitmap imgTarget) {
                        holder.imgModelColor.setImageBitmap(imgTarget);
                    }

                    @Override
                    public void doError(Exception e) {
                        holder.imgModelColor.setImageResource(R.drawable.model_empty);
                    }
                });

            holder.txtDescription.setText(vehicleDTO.getDescription());
            // A missing model year leaves the text view empty.
            holder.txtModelYear.setText(vehicleDTO.getModelYear() != null ? String.valueOf(vehicleDTO.getModelYear()) : null);
            holder.txtVin.setText(vehicleDTO.getId());
            holder.txtColorDescription.setText(vehicleDTO.getColorDescription());

            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the vehicle area toggles the detail only when panels are
                    // collapsible.
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    }
                }
            });


            holder.btnInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.viewInfo(holder.vehicleId, true);
                }
            });

            holder.btnDamage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Opens the damage tracking linked to this vehicle's commission. The id is
                        // null when the commission recorded no damage.
                        listener.viewDamageTracking(holder.vehicleId, holder.damageTrackingId);
                    }
                }
            });

            this.setDamageTrackingHistoryAdapter(holder);

            // The label text comes from the classification enum's internationalization key.
            // Without a classification the label is cleared.
            if (holder.classificationId != null) {
                ClaimClassificationEnum classification = ClaimClassificationEnum.findById(holder.classificationId);
                holder.txtClassification.setText(ApplicationResourceProvider.getString(classification.getKeyInternationalization()));
            } else {
                holder.txtClassification.setText("");
            }

            holder.containerButtonShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideContainerDetail(holder);
                }
            });

            holder.btnShowHideDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showHideContainerDetail(holder);
                }
            });

            holder.tgbRemovedCommission.setChecked(holder.removedCommission);

            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));

            // These run after every Holder field is set, because each one reads the merged
            // commission state.
            checkImageCommissioned(holder);
            checkImageDamaged(holder);

            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerDamage(holder);

            checkVisibilityContainerButtonShowHideDetail(holder);
        } else {
            // Already built: the cached row and its Holder are returned without rebinding, so the
            // merged data and the open or closed state stay as they were.
            holder = (Holder) this.myViews.get(vehicleDTO.getId()).getTag();
        }

        return holder.view;
    }

    /**
     * Fills the row's damage grid with the full history and marks the commission's own damage
     * tracking as bound. Columns grow with the history size: 0 or 1 entries give 1 column, 2 to 4
     * give 2, and 5 or more give 3. For example, 3 entries pass only the first check and give 2
     * columns.
     */
    private void setDamageTrackingHistoryAdapter(Holder holder) {
        ArrayList<Long> bindeds = new ArrayList<>();

        if (holder.damageTrackingId != null) {
            bindeds.add(holder.damageTrackingId);
        }

        int columnWidth = 1;
        if (holder.damageTrackingHistory.size() >= 2) {
            columnWidth++;
        }

        if (holder.damageTrackingHistory.size() >= 5) {
            columnWidth++;
        }

        holder.rcvDamageTrackingList.setLayoutManager(new GridLayoutManager(getContext(), columnWidth));
        holder.rcvDamageTrackingList.setAdapter(new DamageTrackingAdapter(getContext(), bindeds, holder.damageTrackingHistory, this, true));
    }

    /**
     * Toggles a row's detail panel and stores the state as a Boolean tag on btnShowHideDetail,
     * which checkVisibilityContainerDetail reads. When opening, a recursive call on lastHolderOpen
     * takes the closing branch and sets the field to null. The new row is then stored, so opening
     * a row closes the one opened before it.
     */
    private void showHideContainerDetail(Holder holder) {
        if (holder.containerDetail.getVisibility() == View.VISIBLE && shouldHideViews) {
            holder.btnShowHideDetail.setTag(false);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.containerDetail.setVisibility(View.GONE);
            this.lastHolderOpen = null;
        } else {
            holder.btnShowHideDetail.setTag(true);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            holder.containerDetail.setVisibility(View.VISIBLE);

            if (this.lastHolderOpen != null) {
                showHideContainerDetail(this.lastHolderOpen);
            }

            this.lastHolderOpen = holder;
        }
    }

    /**
     * A vehicle removed from the commission shows the ok/nok image. Otherwise the ok image is on
     * only when a classification was recorded.
     */
    private void checkImageCommissioned(Holder holder) {
        if (holder.removedCommission) {
            holder.btnCommissioned.setImageResource(R.drawable.but_ok_nok);
        } else {
            holder.btnCommissioned.setImageResource(holder.classificationId != null ? R.drawable.but_ok_on : R.drawable.but_ok_off);
        }
    }

    private void checkImageDamaged(Holder holder) {
        holder.btnDamage.setImageResource(holder.hasDamage() ? R.drawable.but_nok_on : R.drawable.but_nok_off);
    }

    /**
     * With collapsible panels a new row starts closed, because its toggle tag is still null.
     * Without them the detail is always visible.
     */
    private void checkVisibilityContainerDetail(Holder holder) {
        int visibility = View.VISIBLE;
        if (this.shouldHideViews) {
            Boolean isVisible = (Boolean) holder.btnShowHideDetail.getTag();
            visibility = isVisible != null && isVisible ? View.VISIBLE : View.GONE;
        }

        holder.containerDetail.setVisibility(visibility);
    }

    private void checkVisibilityContainerDamage(Holder holder) {
        int visibility = holder.damageTrackingHistory.isEmpty() ? View.GONE : View.VISIBLE;
        holder.containerDamage.setVisibility(visibility);
    }

    private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
        int visibility = this.shouldHideViews ? View.VISIBLE : View.GONE;
        holder.containerButtonShowHideDetail.setVisibility(visibility);
    }

    @Override
    public void damageTrackingGridViewClick(DamageTrackingDTO item) {
        this.listener.viewDamageTracking(item.getVehicleId(), item.getId());
    }

    @Override
    public void damageTrackingGridViewLongClick(DamageTrackingDTO item) {
        // not used
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public interface OnListAdapterInteractionListener {

        void viewInfo(String vehicleId, boolean readOnly);

        void viewDamageTracking(String vehicleId, Long damageTrackingId);

        List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId);
    }

    /**
     * Searches vehicleList rather than the adapter's current items, so narrowing and widening a
     * query both start from the full set.
     */
    public class Filterable extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or blank constraint returns the whole copy. Otherwise matching is a
            // case-insensitive substring test on the trimmed text.
            String str = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            if (str.isEmpty()) {
                results.values = CommissionVehicleResumeListAdapter.this.vehicleList;
                results.count = CommissionVehicleResumeListAdapter.this.vehicleList.size();
            } else {
                List<VehicleDTO> filtereds = new ArrayList<>();
                for (VehicleDTO item : CommissionVehicleResumeListAdapter.this.vehicleList) {
                    // A vehicle matches when the text appears in its id, description, color code,
                    // color description, model year, parking space or yard. For example, "2019"
                    // matches a model year of 2019 and also any id containing those digits.
                    // Parking space and yard come from the commission only once getView has built
                    // that vehicle's row. The id is read without a null check.
                    if (item.getId().toLowerCase().contains(str) ||
                        (item.getDescription() != null && item.getDescription().toLowerCase().contains(str)) ||
                        (item.getColorCode() != null && item.getColorCode().toLowerCase().contains(str)) ||
                        (item.getColorDescription() != null && item.getColorDescription().toLowerCase().contains(str)) ||
                        (item.getModelYear() != null && item.getModelYear().toString().contains(str)) ||
                        (item.getParkingSpace() != null && item.getParkingSpace().toLowerCase().contains(str)) ||
                        (item.getYardPhysical() != null && item.getYardPhysical().toLowerCase().contains(str))) {
                        filtereds.add(item);
                    }
                }

                results.values = filtereds;
                results.count = filtereds.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced with the results. With no results it is emptied and
            // the list is told its data is invalid. clear affects only the list passed to super,
            // so vehicleList keeps every vehicle.
            if (results.count > 0) {
                CommissionVehicleResumeListAdapter.this.clear();
                CommissionVehicleResumeListAdapter.this.addAll((List<VehicleDTO>) results.values);
                CommissionVehicleResumeListAdapter.this.notifyDataSetChanged();
            } else {
                CommissionVehicleResumeListAdapter.this.clear();
                CommissionVehicleResumeListAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds the row's view references plus the commission state merged in getView. It lives as
     * long as its cached row.
     */
    private class Holder {
        private final String vehicleId;
        private final View view;
        private final ImageView imgModelColor;
        private final TextView txtDescription;
        private final TextView txtModelYear;
        private final TextView txtVin;
        private final TextView txtColorDescription;
        private final ImageButton btnDamage;
        private final ImageButton btnInfo;
        private final ImageButton btnCommissioned;
        private final ToggleButton tgbRemovedCommission;
        private final TextView txtHasDamage;
        private final TextView txtClassification;
        private final RecyclerView rcvDamageTrackingList;
        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerDetail;
        private final LinearLayout containerDamage;
        private final LinearLayout containerButtonShowHideDetail;

        private Integer classificationId;
        private Long damageTrackingId;
        private List<DamageTrackingDTO> damageTrackingHistory = new ArrayList<>();
        /**
         * Starts as false, so setChecked and checkImageCommissioned read false rather than null
         * when no commission matched.
         */
        private Boolean removedCommission = false;

        public Holder(String vehicleId, View view) {
            this.vehicleId = vehicleId;
            this.view = view;
            this.imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
            this.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            this.txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
            this.txtVin = (TextView) view.findViewById(R.id.txtVin);
            this.txtColorDescription = (TextView) view.findViewById(R.id.txtColorDescription);
            this.btnDamage = (ImageButton) view.findViewById(R.id.btnDamage);
            this.btnInfo = (ImageButton) view.findViewById(R.id.btnInfo);
            this.btnCommissioned = (ImageButton) view.findViewById(R.id.btnCommissioned);
            this.tgbRemovedCommission = (ToggleButton) view.findViewById(R.id.tgbRemovedCommission);
            this.txtHasDamage = (TextView) view.findViewById(R.id.txtHasDamage);
            this.txtClassification = (TextView) view.findViewById(R.id.txtClassification);
            this.rcvDamageTrackingList = (RecyclerView) view.findViewById(R.id.item_damagetracking_list);
            this.btnShowHideDetail = (ImageButton) view.findViewById(R.id.btnShowHideDetail);
            this.containerVehicle = (LinearLayout) view.findViewById(R.id.containerVehicle);
            this.containerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);
            this.containerDamage = (LinearLayout) view.findViewById(R.id.containerDamage);
            this.containerButtonShowHideDetail = (LinearLayout) view.findViewById(R.id.containerButtonShowHideDetail);

        }

        /**
         * A row counts as damaged when its commission references a damage tracking record,
         * whatever the history list holds.
         */
        public boolean hasDamage() {
            return this.damageTrackingId != null;
        }

        /**
         * Counts the stored damage tracking items for this row's damage tracking id through the
         * DAO; 0 when there is none.
         */
        public long getAmountDamage() {
            return (this.hasDamage() && this.damageTrackingId != null) ? DamageTrackingItemDao.getInstance().countBy("damageTrackingId", this.damageTrackingId) : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Holder)) return false;

            Holder holder = (Holder) o;

            return this.vehicleId.equals(holder.vehicleId);
        }

        @Override
        public int hashCode() {
            return this.vehicleId != null ? this.vehicleId.hashCode() : 0;
        }
    }
}
