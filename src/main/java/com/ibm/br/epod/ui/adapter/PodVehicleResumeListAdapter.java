/*
 * Shows the vehicles of a proof-of-delivery summary in a list. Each row has the vehicle's image,
 * its data, its delivery and damage state, an expandable detail area, and the list has a search
 * filter. getView builds each row once per vehicle id and caches it in myViews. While building, it
 * pulls the matching PODVehicleDTO out of podVehicleList into a Holder, requests the model image
 * from VehicleBusiness, fills texts and listeners, and sets initial visibility through the check
 * methods. Filterable matches the search text against the full vehicleList copy and replaces the
 * displayed items, while showHideContainerDetail keeps at most one detail area open when rows are
 * collapsible.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to populate the ListView with PODVehicles.
 *
 * <br><br>
 * @see   {@link ArrayAdapter}
 */
public class PodVehicleResumeListAdapter extends ArrayAdapter<VehicleDTO> {
    private static final String TAG = PodVehicleResumeListAdapter.class.getName();

    /**
     * Full copy kept apart from the list given to super, which the filter clears and refills.
     * Filtering reads from this copy, and it is locked while sorted or while copied for a query.
     */
    private final List<VehicleDTO> vehicleList;
    /**
     * Caller's list, modified here: each matched entry is removed when its row is first built. May
     * be null.
     */
    private final List<PODVehicleDTO> podVehicleList;

    private Filterable filter;
    /**
     * Holder whose detail area is currently expanded, or null when none is.
     */
    private Holder lastHolderOpen;
    /**
     * Row views keyed by vehicle id. getView ignores convertView and returns the same view for a
     * vehicle each time, so expansion state and loaded images survive scrolling and filtering.
     */
    private Map<String, View> myViews = new HashMap<>();
    /**
     * When true, rows start collapsed and can be toggled; when false the detail area is shown and
     * the toggle button's container is hidden.
     */
    private final boolean shouldHideViews;

    private final OnListAdapterInteractionListener listener;

    /**
     * Constructor
     *
     * @param context          context
     * @param textViewResId    textViewResId
     * @param vehicleList         list of VehicleDTO entities.
     * @param podVehicleList      list of PODVehicleDTO entities.
     */
    public PodVehicleResumeListAdapter(final Context context, final int textViewResId, final List<VehicleDTO> vehicleList,
                                       final List<PODVehicleDTO> podVehicleList, final OnListAdapterInteractionListener listener, final boolean shouldHideViews) {
        super(context, textViewResId, vehicleList);
        this.vehicleList = new ArrayList<>(vehicleList);
        this.podVehicleList = podVehicleList;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;

        filter = new Filterable();
    }

    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        // Locks the same object performFiltering locks, since Filter runs performFiltering on a
        // worker thread. Sorting the copy keeps later filter results in the new order, and
        // super.sort reorders the rows shown now.
        synchronized (vehicleList) {
            Collections.sort(vehicleList, comparator);
        }
        super.sort(comparator);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VehicleDTO vehicle = getItem(position);
        Holder holder;
        // Only a vehicle without a cached row gets the setup below; getView does not rebind it
        // afterwards, so later changes to its data are not shown.
        if(!myViews.containsKey(vehicle.getId())) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_podvehicle_resume_list_content, parent, false);
            myViews.put(vehicle.getId(), rowView);

            holder = new Holder(vehicle.getId(), false, rowView);
            rowView.setTag(holder);
            
            final Holder holderFinal = holder;

            if (podVehicleList != null) {
                // Takes the first PODVehicleDTO for this vehicle; breaking right after remove
                // keeps the for-each loop from advancing its iterator over the modified list. A
                // vehicle with no match keeps delivered false and no damage tracking id.
                for (PODVehicleDTO podVehicle : podVehicleList) {
                    if (podVehicle.getVehicleId().equals(vehicle.getId())) {
                        podVehicleList.remove(podVehicle);
                        holder.delivered = podVehicle.getDelivered();
                        holder.note = podVehicle.getNote();
                        holder.issueReason = podVehicle.getIssueReason();
                        holder.damageTrackingId = podVehicle.getDamageTrackingId();
                        break;
                    }
                }
            }

            // The callback writes straight into holderFinal without a position check because this
            // row view belongs to one vehicle and is not handed to another.
            VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(), vehicle.getModel(), vehicle.getVersion(),
                    vehicle.getSerie(),
                    vehicle.getModelYear(), vehicle.getColorCode(),
                    NavegacaoBusiness.getUserLoggedIn().getId(),
                    new CallbackWithLoading<Bitmap>() {
                        @Override
                        public void showLoading() {
                            Log.d(TAG, "Loading vehicle image");
                        }

                        @Override
                        public void doSuccess(final Bitmap bitmap) {
                            holderFinal.imgModelColor.setImageBitmap(bitmap);
                        }

                        @Override
                        public void doError(final Exception e) {
                            holderFinal.imgModelColor.setImageResource(R.drawable.model_empty);
                        }
                    });

            holder.txtDescription.setText(vehicle.getDescription());
            // A missing model year gives setText(null), which leaves the field empty.
            holder.txtModelYear.setText(vehicle.getModelYear() != null ? String.valueOf(vehicle.getModelYear()) : null);
            holder.txtVin.setText(vehicle.getId());
            holder.txtColorDescription.setText(vehicle.getColorDescription());

            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the vehicle area toggles only when rows are collapsible. The arrow
                    // button and its container toggle unconditionally, but that container is
                    // hidden when rows are not collapsible.
                    if (shouldHideViews) {
                        showHideContainerDetail(holderFinal);
                    }
                }
            });

            holder.containerButtonShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideContainerDetail(holderFinal);
                }
            });

            /** when click on the button, show or hide the detail container */
            holder.btnShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showHideContainerDetail(holderFinal);
                }
            });

            if (holder.issueReason != null) {
                // Shown as the localized question label, a space, then the reason's text looked up
                // by its internationalization key; rows without a reason keep the layout's text.
                holder.txtIssueReason.setText(getContext().getString(R.string.label_ask_issue_reason) + " " + ApplicationResourceProvider.getString(holder.issueReason.getKeyInternationalization()));
            }

            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));

            holder.txtAmountDamage.setText(String.valueOf(holder.getAmountDamage()));
            // The damage-tracking button appears only when a damage tracking id exists, and it
            // passes both ids to the listener.
            holder.btnDamageTracking.setVisibility(holder.hasDamage() ? View.VISIBLE : View.GONE);
            holder.btnDamageTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.viewDamageTracking(holderFinal.vehicleId, holderFinal.damageTrackingId);
                    }
                }
            });

            // Sets the initial state from the holder's data. checkVisibilityContainerDetail reads
            // the arrow's tag, which is still unset here, so a new collapsible row starts
            // collapsed.
            checkImageDelivered(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerIssueReason(holder);
            checkVisibilityContainerDamage(holder);
            checkVisibilityContainerChecklist(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);

        } else{
            View rowView = myViews.get(vehicle.getId());
            holder = (Holder) rowView.getTag();
        }

        return holder.view;
    }

    private List<String> getChecklistItemsByVehicleId(String vehicleId){
        // listener is used here without a null check. Holder's constructor and
        // checkVisibilityContainerChecklist both call this method, so building any row needs a
        // non-null listener that returns a non-null list.
        return listener.getChecklistItems(vehicleId);
    }

    /**
     * Show or Hide the detail of the Row, and we open just one Row of the ListView
     * @param holder the current holder.
     */
    private void showHideContainerDetail(final Holder holder) {
        // Example with collapsible rows: row A is open and row B is tapped. B takes the else
        // branch and expands, then the recursive call finds A visible and collapses it, setting
        // lastHolderOpen to null, and finally lastHolderOpen becomes B. Tapping B again collapses
        // it.
        if (holder.containerDetail.getVisibility() == View.VISIBLE && shouldHideViews){
            holder.btnShowHideDetail.setTag(false);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.containerDetail.setVisibility(View.GONE);
            lastHolderOpen = null;
        }else {
            // The arrow button's tag records the expanded state for
            // checkVisibilityContainerDetail.
            holder.btnShowHideDetail.setTag(true);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            holder.containerDetail.setVisibility(View.VISIBLE);

            if (lastHolderOpen != null) {
                showHideContainerDetail(lastHolderOpen);
            }
            lastHolderOpen = holder;
        }
    }

    /**
     * Change button delivered according with the delivered status.
     * @param holder the current holder.
     */
    private void checkImageDelivered(final Holder holder) {
        final boolean delivered = holder.delivered;
        holder.btnDelivered.setImageResource(delivered ? R.drawable.but_ok_on : R.drawable.but_ok_nok);
    }

    /**
     * Change button damage according with the damage status.
     * @param holder the current holder.
     */
    private void checkImageDamaged(final Holder holder) {
        final boolean hasDamage = holder.hasDamage();
        holder.btnDamage.setImageResource(hasDamage ? R.drawable.but_nok_on : R.drawable.but_nok_off);
    }

    /**
     * Manage the visibility of container detail of each row of the list
     * @param holder the current holder.
     */
    private void checkVisibilityContainerDetail(final Holder holder){
        int visible = View.VISIBLE;
        if (shouldHideViews) {
            final Boolean showDetail = (Boolean) holder.btnShowHideDetail.getTag();
            // A null tag counts as collapsed.
            visible = (showDetail == null || !showDetail) ? View.GONE : View.VISIBLE;
        }
        holder.containerDetail.setVisibility(visible);
    }

    /**
     * Show or Hide the issue reason.
     * @param holder the current holder.
     */
    private void checkVisibilityContainerIssueReason(final Holder holder){
        // The issue reason section shows only for undelivered vehicles.
        final int visible = (holder.delivered) ? View.GONE : View.VISIBLE;
        holder.containerIssueReason.setVisibility(visible);
    }

    /**
     * Show or Hide the Damage.
     * @param holder the current holder.
     */
    private void checkVisibilityContainerDamage(final Holder holder){
        // Damage details show only when a damage tracking id exists.
        final int visible = holder.hasDamage() ? View.VISIBLE : View.GONE;
        holder.containerDamage.setVisibility(visible);
    }

    /**
     * Show or Hide the container of Show/Hide Detail button.
     * @param holder the current holder.
     */
    private void checkVisibilityContainerButtonShowHideDetail(final Holder holder){
        // The toggle button is offered only when rows are collapsible.
        final int visible = shouldHideViews ? View.VISIBLE : View.GONE;
        holder.containerButtonShowHideDetail.setVisibility(visible);
    }

    /**
     * Show or Hide Checlist.
     * @param holder the current holder.
     */
    private void checkVisibilityContainerChecklist(final Holder holder){
        // Asks the listener again for this vehicle's checklist; an empty list hides the section.
        final boolean haveCheckList = !getChecklistItemsByVehicleId(holder.vehicleId).isEmpty();
        final int visible = haveCheckList ? View.VISIBLE : View.GONE;
        holder.containerChecklist.setVisibility(visible);
    }

    @Override
    public Filter getFilter(){
        return filter;
    }

    /**
     * Holder item of the ListView
     *
     */
    private class Holder{
        private final View view;
        private final String vehicleId;
        private boolean delivered;
        private IssueReasonEnum issueReason;
        private Long damageTrackingId;
        private String note;

        private final ImageView imgModelColor;
        private final TextView txtDescription;
        private final TextView txtModelYear;
        private final TextView txtVin;
        private final TextView txtColorDescription;
        private final ImageButton btnDamage;
        private final ImageButton btnDelivered;

        private final TextView txtIssueReason;
        private final TextView txtHasDamage;
        private final TextView txtAmountDamage;
        private final ImageButton btnDamageTracking;
        private final ListView listChecklistItem;

        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerDetail;
        private final LinearLayout containerIssueReason;
        private final LinearLayout containerDamage;
        private final LinearLayout containerChecklist;
        private final LinearLayout containerButtonShowHideDetail;

        /**
         * Constructor
         * @param vehicleId the vehicle ID
         * @param delivered if it is delivered, <code>true</code>, or <code>false</code> when not delivered.
         * @param view the current View
         */
        public Holder(final String vehicleId, boolean delivered, final View view) {
            super();

            this.vehicleId = vehicleId;
            this.delivered = delivered;
            this.view = view;

            imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
            txtVin = (TextView) view.findViewById(R.id.txtVin);
            txtColorDescription = (TextView) view.findViewById(R.id.txtColorDescription);
            btnDamage = (ImageButton) view.findViewById(R.id.btnDamage);
            btnDelivered = (ImageButton) view.findViewById(R.id.btnDelivered);

            txtIssueReason = (TextView) view.findViewById(R.id.txtIssueReason);
            txtHasDamage = (TextView) view.findViewById(R.id.txtHasDamage);
            txtAmountDamage = (TextView) view.findViewById(R.id.txtAmountDamage);
            btnDamageTracking = (ImageButton) view.findViewById(R.id.btnDamageTracking);
            listChecklistItem = (ListView) view.findViewById(R.id.listChecklistItem);

            btnShowHideDetail = (ImageButton) view.findViewById(R.id.btnShowHideDetail);
            containerVehicle = (LinearLayout) view.findViewById(R.id.containerVehicle);
            containerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);
            containerIssueReason = (LinearLayout) view.findViewById(R.id.containerIssueReason);
            containerDamage = (LinearLayout) view.findViewById(R.id.containerDamage);
            containerChecklist = (LinearLayout) view.findViewById(R.id.containerChecklist);
            containerButtonShowHideDetail = (LinearLayout) view.findViewById(R.id.containerButtonShowHideDetail);

            // Fills the row's checklist ListView once, from the listener's items for this vehicle.
            List<String> checkList = getChecklistItemsByVehicleId(vehicleId);

            listChecklistItem.setAdapter(new ArrayAdapter<String>( getContext(), android.R.layout.simple_list_item_1, checkList ));

        }

        /**
         * @return how much item has in the vehicle marked as damage.  in this.damageTrackingId
         */
        public long getAmountDamage() {
            // Counts the DamageTrackingItem records whose damageTrackingId field equals this
            // holder's id, or returns 0 when there is no id.
            return hasDamage() && this.damageTrackingId != null ?
                    DamageTrackingItemDao.getInstance().countBy("damageTrackingId", damageTrackingId) : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Holders compare by vehicle id only.
            if (!(o instanceof Holder)) return false;

            Holder holder = (Holder) o;

            return vehicleId.equals(holder.vehicleId);
        }

        @Override
        public int hashCode() {
            return vehicleId != null ? vehicleId.hashCode() : 0;
        }

        /**
         * @return if the VehicleId has damages, <code>true</code> or <code>false</code> when doesn't.
         */
        public boolean hasDamage() {
            return this.damageTrackingId != null;
        }
    }

    /**
     * Filter of Vehicles based on the search string.
     *
     */
    public class Filterable extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults(); // Holds the results
            // Trims and lowercases the query, so " Red " becomes "red" and matches a color
            // description such as "Dark Red". Null and blank queries apply no filter.
            String query = (constraint == null) ? "" :constraint.toString().trim().toLowerCase();
            if (query.isEmpty()) {
                // An empty query publishes the full copy itself, whose elements publishResults
                // then adds to the displayed list.
                results.values = vehicleList;
                results.count = vehicleList.size();
            } else {
                final List<VehicleDTO> filteredVehicles = new ArrayList<>();
                final List<VehicleDTO> snapshot;
                // Copies under the lock so a concurrent sort cannot reorder the list during the
                // loop.
                synchronized (vehicleList) {
                    snapshot = new ArrayList<>(vehicleList);
                }
                // The vehicle id is matched without a null check, while the other text fields are
                // matched only when present. The model year matches on its decimal digits, so
                // "201" matches 2019.
                for (VehicleDTO vehicle : snapshot) {
                    // Perform comparison on all fields
                    if (vehicle.getId().toLowerCase().contains(query) ||
                            (vehicle.getDescription() != null && vehicle.getDescription().toLowerCase().contains(query)) ||
                            (vehicle.getColorCode() != null && vehicle.getColorCode().toLowerCase().contains(query)) ||
                            (vehicle.getColorDescription() != null && vehicle.getColorDescription().toLowerCase().contains(query)) ||
                            (vehicle.getModelYear() != null && vehicle.getModelYear().toString().contains(query))) {
                        filteredVehicles.add(vehicle);
                    }
                }

                results.values = filteredVehicles;
                results.count = filteredVehicles.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence cSeq, FilterResults fResults) {
            // clear and addAll change the list passed to the constructor. With no matches the list
            // is emptied and notifyDataSetInvalidated is used instead.
            if (fResults.count > 0 ) {
                clear();
                addAll((List<VehicleDTO>) fResults.values);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Listener to manage the events of each Row received.
     */
    public interface OnListAdapterInteractionListener {
        /**
         * when click on the damage tracking, we need to call the manager.
         * @param vehicleId the vehicleId to view detail
         */
        void viewDamageTracking(String vehicleId, Long damageTrackingId);

        /**
         * Must return a non-null list; an empty list hides the row's checklist section.
         */
        List<String> getChecklistItems(String vehicleId);
    }
}
