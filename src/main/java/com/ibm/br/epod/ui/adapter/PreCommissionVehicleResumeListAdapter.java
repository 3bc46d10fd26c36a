/*
 * Shows one expandable row per vehicle in a pre-commission summary list. It is backed by an
 * ArrayAdapter plus a private copy of the full vehicle list that the text filter searches. On a
 * vehicle's first bind, getView inflates a row, caches it by vehicle id and merges in the matching
 * commission entry (parking space, yard, send flag, damage tracking id). It also asks the listener
 * for that vehicle's damage history, which feeds a nested DamageTrackingAdapter grid. Later binds
 * for the same id return the cached row unchanged, so expanded state and loaded images persist,
 * and clicks are forwarded to the caller's OnListAdapterInteractionListener.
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
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DamageTrackingAdapter's listener so that clicks on cells in each row's nested damage
 * grid come back here and are forwarded to this adapter's own listener.
 */
public class PreCommissionVehicleResumeListAdapter extends ArrayAdapter<VehicleDTO> implements DamageTrackingAdapter.OnListAdapterInteractionListener {
    private static final String TAG = PreCommissionVehicleResumeListAdapter.class.getCanonicalName();
    /**
     * Master copy of every vehicle given at construction. The filter always searches this list,
     * because publishResults clears the adapter's displayed list, which the ArrayAdapter
     * superclass holds as the caller's objects list.
     */
    private final List<VehicleDTO> vehicleList;
    /**
     * When true, rows start collapsed and their detail panel can be toggled. When false, the
     * detail panel is always visible and the toggle button container is hidden.
     */
    private final boolean shouldHideViews;
    private final PreCommissionVehicleResumeListAdapter.OnListAdapterInteractionListener listener;
    /**
     * One inflated row per vehicle id. It is built on the first getView for that id and returned
     * on every later call, so rows are never recycled through convertView.
     */
    private Map<String, View> myViews = new HashMap<>();
    /**
     * Row whose detail panel was opened last, closed automatically when another row is opened;
     * null when none is open.
     */
    private Holder lastHolderOpen;
    /**
     * Commission entries not yet merged into a row; an entry is removed from this caller-supplied
     * list once its vehicle's row is built.
     */
    private final List<CommissionVehicleDTO> commissionVehicles;
    private Filterable filter;

    /**
     * The objects list goes to the superclass as the displayed list and is also copied into
     * vehicleList, so filtering can shrink the displayed list without losing vehicles.
     */
    public PreCommissionVehicleResumeListAdapter(Context context, int resource, List<VehicleDTO> objects, List<CommissionVehicleDTO> commissionVehicles, OnListAdapterInteractionListener listener, boolean shouldHideViews) {
        super(context, resource, objects);
        this.vehicleList = new ArrayList<>(objects);
        this.commissionVehicles = commissionVehicles;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;
        this.filter = new Filterable();
    }

    /**
     * Sorts the master copy with the same comparator as the displayed list, so later filter
     * results come out in the sorted order.
     */
    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        Collections.sort(this.vehicleList, comparator);
        super.sort(comparator);
    }

    /**
     * Rows are bound only on the first call for a vehicle id. Any convertView passed in is
     * replaced by the cached or newly inflated row, so each vehicle keeps its own view and state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VehicleDTO vehicle = getItem(position);
        Holder holder;
        if (!myViews.containsKey(vehicle.getId())) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pre_commissionvehicle_resume_list_content, parent, false);
            myViews.put(vehicle.getId(), convertView);
            holder = new Holder(vehicle.getId(), convertView);
            convertView.setTag(holder);

            // Final alias so the anonymous click listeners and the image callback below can reach
            // this row's holder.
            final Holder holder2 = holder;
            if (this.commissionVehicles != null) {
                for (CommissionVehicleDTO commissionVehicle : this.commissionVehicles) {
                    // The first entry for this vehicle is consumed: it is removed from the list
                    // and the loop breaks at once, so iteration never continues over the modified
                    // list.
                    if (commissionVehicle.getVehicleId().equals(vehicle.getId())) {
                        this.commissionVehicles.remove(commissionVehicle);
                        // Parking space and yard are copied onto the vehicle, which also makes
                        // them searchable by the filter.
                        vehicle.setParkingSpace(commissionVehicle.getParkingSpace());
                        vehicle.setYardPhysical(commissionVehicle.getYardPhysical());
                        // Any action other than REMOVED marks the vehicle as sent to commission.
                        holder.sendToCommission = !CommissionVehicleActionEnum.REMOVED.equals(commissionVehicle.getAction());
                        holder.damageTrackingId = commissionVehicle.getDamageTrackingId();
                        // Damage history is requested only for vehicles with a commission entry.
                        // Other vehicles keep the holder's empty list, which hides the damage
                        // container below.
                        holder.damageTrackingHistory = this.listener.getDamagesTrackingByVehicle(holder.vehicleId);
                        break;
                    }
                }
            }

            // Loads the image asynchronously from brand, model, version, series, model year and
            // color for the logged-in user. On success the bitmap fills this row's image; on error
            // a placeholder model image is shown.
            VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(), vehicle.getModel(), vehicle.getVersion(), vehicle.getSerie(), vehicle.getModelYear(),
                    vehicle.getColorCode(), NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {
                        @Override
                        public void showLoading() {
                            Log.d(TAG, "Loading vehicle image");
                        }

                        @Override
                        public void doSuccess(Bitmap imageBitmap) {
                            holder2.imgModelColor.setImageBitmap(imageBitmap);
                        }

                        @Override
                        public void doError(Exception ex) {
                            holder2.imgModelColor.setImageResource(R.drawable.model_empty);
                        }
                    });

            holder.txtDescription.setText(vehicle.getDescription());
            // Model year is optional; a null year leaves the text empty.
            holder.txtModelYear.setText(vehicle.getModelYear() != null ? String.valueOf(vehicle.getModelYear()) : null);
            holder.txtVin.setText(vehicle.getId());
            holder.txtColorDescription.setText(vehicle.getColorDescription());

            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the vehicle area toggles details only for collapsible rows.
                    if (shouldHideViews) {
                        showHideContainerDetail(holder2);
                    }
                }
            });

            holder.btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.viewInfo(holder2.vehicleId, true);
                }
            });

            holder.btnDamage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the commission's damage tracking id, which is null for vehicles
                    // without one.
                    if (listener != null)
                        listener.viewDamageTracking(holder2.vehicleId, holder2.damageTrackingId);
                }
            });

            // Must follow the commission merge above, because the grid reads damageTrackingId and
            // damageTrackingHistory from the holder.
            setDamageTrackingHistoryAdapter(holder);

            holder.containerButtonShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideContainerDetail(holder2);
                }
            });

            holder.btnShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideContainerDetail(holder2);
                }
            });

            // These state checks run after the commission merge has set sendToCommission and
            // damageTrackingId.
            holder.tgbSendCommission.setChecked(holder.sendToCommission);
            // Shows yes exactly when a damage tracking id came from the commission entry.
            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));
            checkImageSendToCommission(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerDamage(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);
        } else {
            // The cached row is returned as is, with no fields rebound, so it keeps the values set
            // on its first bind.
            convertView = this.myViews.get(vehicle.getId());
            holder = (Holder) convertView.getTag();
        }

        return holder.view;
    }

    /**
     * Builds the nested damage grid for one row, preselecting the commission's damage tracking id
     * when there is one.
     */
    private void setDamageTrackingHistoryAdapter(Holder holder) {
        ArrayList<Long> selectedDamage = new ArrayList<>();
        if (holder.damageTrackingId != null) {
            selectedDamage.add(holder.damageTrackingId);
        }

        // Columns grow with history size: 0 or 1 item gives 1 column, 2 to 4 items give 2, and 5
        // or more give 3. For example, 4 items lay out as 2 columns of 2 rows.
        int spanCount = holder.damageTrackingHistory.size() < 2 ? 1 : holder.damageTrackingHistory.size() >= 5 ? 3 : 2;
        holder.rcvDamageTrackingList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // This adapter is passed as the grid's listener, so cell clicks come back through
        // damageTrackingGridViewClick.
        DamageTrackingAdapter damageTrackingHistoryListAdapter = new DamageTrackingAdapter(getContext(), selectedDamage, holder.damageTrackingHistory, this, true);
        holder.rcvDamageTrackingList.setAdapter(damageTrackingHistoryListAdapter);
    }

    /**
     * Toggles a row's detail panel and records the open state as a Boolean tag on
     * btnShowHideDetail.
     */
    private void showHideContainerDetail(Holder holder) {
        // Collapsing happens only for collapsible rows whose panel is visible, and it clears
        // lastHolderOpen.
        if (holder.containerDetail.getVisibility() == View.VISIBLE && this.shouldHideViews) {
            holder.btnShowHideDetail.setTag(false);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.containerDetail.setVisibility(View.GONE);
            this.lastHolderOpen = null;
        } else {
            holder.btnShowHideDetail.setTag(true);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            holder.containerDetail.setVisibility(View.VISIBLE);
            // With collapsible rows the previously opened row is visible, so this recursive call
            // takes the collapse branch and closes it before this holder is recorded. For example,
            // with row A open, opening B first collapses A and then records B.
            if (this.lastHolderOpen != null) {
                showHideContainerDetail(this.lastHolderOpen);
            }

            this.lastHolderOpen = holder;
        }
    }

    private void checkImageSendToCommission(Holder holder) {
        holder.btnSendCommission.setImageResource(holder.sendToCommission ? R.drawable.but_ok_on : R.drawable.but_ok_nok);
    }

    private void checkImageDamaged(Holder holder) {
        holder.btnDamage.setImageResource(holder.hasDamage() ? R.drawable.but_nok_on : R.drawable.but_nok_off);
    }

    private void checkVisibilityContainerDetail(Holder holder) {
        int visibility = View.VISIBLE;
        if (this.shouldHideViews) {
            // On first bind the tag is still unset, so collapsible rows start collapsed.
            Boolean isShow = (Boolean) holder.btnShowHideDetail.getTag();
            visibility = isShow != null && isShow ? View.VISIBLE : View.GONE;
        }

        holder.containerDetail.setVisibility(visibility);
    }

    private void checkVisibilityContainerDamage(Holder holder) {
        // The damage container appears only when the row has damage history.
        int visibility = holder.damageTrackingHistory.isEmpty() ? View.GONE : View.VISIBLE;
        holder.containerDamage.setVisibility(visibility);
    }

    private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
        int visibility = this.shouldHideViews ? View.VISIBLE : View.GONE;
        holder.containerButtonShowHideDetail.setVisibility(visibility);

    }

    /**
     * Forwards a damage cell click using the damage record's own vehicle id and id.
     */
    @Override
    public void damageTrackingGridViewClick(DamageTrackingDTO damageTracking) {
        this.listener.viewDamageTracking(damageTracking.getVehicleId(), damageTracking.getId());
    }

    @Override
    public void damageTrackingGridViewLongClick(DamageTrackingDTO damageTracking) {

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Callbacks supplied by the hosting screen: navigation to info and damage tracking, plus the
     * damage history lookup used while building a row.
     */
    public interface OnListAdapterInteractionListener {
        void viewInfo(String vehicleId, boolean readOnly);

        void viewDamageTracking(String vehicleId, Long damageTrackingId);

        List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId);
    }

    /**
     * Holds view references and per-vehicle commission state for one cached row; the state fields
     * are filled during the first getView for that vehicle.
     */
    private class Holder {
        private final View view;
        private final String vehicleId;
        private final ImageView imgModelColor;
        private final TextView txtDescription;
        private final TextView txtModelYear;
        private final TextView txtVin;
        private final TextView txtColorDescription;
        private final ImageButton btnDamage;
        private final ImageButton btnInfo;
        private final ImageButton btnSendCommission;
        private final ToggleButton tgbSendCommission;
        private final TextView txtHasDamage;
        private final RecyclerView rcvDamageTrackingList;
        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerDetail;
        private final LinearLayout containerDamage;
        private final LinearLayout containerButtonShowHideDetail;
        /**
         * Stays false when the vehicle has no commission entry.
         */
        private Boolean sendToCommission = false;
        /**
         * Damage tracking id from the commission entry; its presence alone decides hasDamage.
         */
        private Long damageTrackingId;
        private List<DamageTrackingDTO> damageTrackingHistory = new ArrayList<>();


        public Holder(String vehicleId, View view) {
            this.vehicleId = vehicleId;
            this.view = view;
            this.imgModelColor = view.findViewById(R.id.imgModelColor);
            this.txtDescription = view.findViewById(R.id.txtDescription);
            this.txtModelYear = view.findViewById(R.id.txtModelYear);
            this.txtVin = view.findViewById(R.id.txtVin);
            this.txtColorDescription = view.findViewById(R.id.txtColorDescription);
            this.btnDamage = view.findViewById(R.id.btnDamage);
            this.btnInfo = view.findViewById(R.id.btnInfo);
            this.btnSendCommission = view.findViewById(R.id.btnSendCommission);
            this.tgbSendCommission = view.findViewById(R.id.tgbSendCommission);
            this.txtHasDamage = view.findViewById(R.id.txtHasDamage);
            this.rcvDamageTrackingList = view.findViewById(R.id.item_damagetracking_list);
            this.btnShowHideDetail = view.findViewById(R.id.btnShowHideDetail);
            this.containerVehicle = view.findViewById(R.id.containerVehicle);
            this.containerDetail = view.findViewById(R.id.containerDetail);
            this.containerDamage = view.findViewById(R.id.containerDamage);
            this.containerButtonShowHideDetail = view.findViewById(R.id.containerButtonShowHideDetail);
        }

        /**
         * Counts the damage items stored under this row's damage tracking id through the DAO, or
         * returns 0 when there is no damage tracking id.
         */
        public long getAmountDamage() {
            return hasDamage() && this.damageTrackingId != null ? DamageTrackingItemDao.getInstance().countBy("damageTrackingId", this.damageTrackingId) : 0;
        }

        /**
         * Holders compare and hash by vehicle id alone, matching how rows are keyed in myViews.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Holder)) return false;
            Holder that = (Holder) o;
            return this.vehicleId.equals(that.vehicleId);
        }

        @Override
        public int hashCode() {
            return this.vehicleId != null ? this.vehicleId.hashCode() : 0;
        }

        public boolean hasDamage() {
            return this.damageTrackingId != null;
        }
    }

    /**
     * Matches vehicles in the master list by case-insensitive substring.
     */
    public class Filterable extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterParameter) {
            FilterResults results = new FilterResults();
            // The constraint is trimmed and lowercased, and null becomes empty, so null or blank
            // input selects the whole master list.
            String filterPattern = filterParameter == null ? "" : filterParameter.toString().trim().toLowerCase();
            if (filterPattern.isEmpty()) {
                results.values = PreCommissionVehicleResumeListAdapter.this.vehicleList;
                results.count = PreCommissionVehicleResumeListAdapter.this.vehicleList.size();
            } else {
                List<VehicleDTO> filteredVehicles = new ArrayList<>();
                for (VehicleDTO vehicle : PreCommissionVehicleResumeListAdapter.this.vehicleList) {
                    // A vehicle matches when the pattern occurs in its lowercased id, description,
                    // color code, color description, parking space or yard, or in its model year
                    // as text. Optional fields are null-checked first. For example, the pattern
                    // "2020" matches a vehicle whose model year is 2020.
                    if (vehicle.getId().toLowerCase().contains(filterPattern) ||
                            (vehicle.getDescription() != null && vehicle.getDescription().toLowerCase().contains(filterPattern)) ||
                            (vehicle.getColorCode() != null && vehicle.getColorCode().toLowerCase().contains(filterPattern)) ||
                            (vehicle.getColorDescription() != null && vehicle.getColorDescription().toLowerCase().contains(filterPattern)) ||
                            (vehicle.getModelYear() != null && vehicle.getModelYear().toString().contains(filterPattern)) ||
                            (vehicle.getParkingSpace() != null && vehicle.getParkingSpace().toLowerCase().contains(filterPattern)) ||
                            (vehicle.getYardPhysical() != null && vehicle.getYardPhysical().toLowerCase().contains(filterPattern))) {
                        filteredVehicles.add(vehicle);
                    }
                }
                results.values = filteredVehicles;
                results.count = filteredVehicles.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Non-empty results replace the displayed list. An empty result clears it and
            // invalidates the data set instead of refreshing it.
            if (results.count > 0) {
                PreCommissionVehicleResumeListAdapter.this.clear();
                PreCommissionVehicleResumeListAdapter.this.addAll((List<VehicleDTO>) results.values);
                PreCommissionVehicleResumeListAdapter.this.notifyDataSetChanged();
            } else {
                PreCommissionVehicleResumeListAdapter.this.clear();
                PreCommissionVehicleResumeListAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
