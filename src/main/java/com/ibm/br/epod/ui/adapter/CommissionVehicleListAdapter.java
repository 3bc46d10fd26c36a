/*
 * Turns a list of vehicles into expandable rows for a commissioning screen. Each row shows the
 * vehicle's data and image and lets the user mark it removed, pick a claim classification, and
 * attach, view or detach a damage tracking record. getView inflates each vehicle's row once, keyed
 * by vehicle id in myViews, and keeps that row's state in a Holder. Every user action goes through
 * OnListAdapterInteractionListener, after which the check* methods redraw icons and visibility
 * from the Holder. Filterable searches a private full copy of the vehicles and replaces the
 * displayed items, and callShowcaseView runs a help overlay over one built row.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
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
import java.util.Objects;

/**
 * Implements DamageTrackingAdapter's listener so that clicks in each row's damage grid come back
 * here, where the row's Holder can be found by vehicle id.
 */
public class CommissionVehicleListAdapter extends ArrayAdapter<VehicleDTO> implements DamageTrackingAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    private static final String TAG = CommissionVehicleListAdapter.class.getName();

    /**
     * Full, unfiltered copy of the vehicles. The adapter's own displayed list is cleared and
     * refilled by filtering, but this one is only ever reordered, so clearing the filter can bring
     * every vehicle back.
     */
    private final List<VehicleDTO> vehicles;
    /**
     * Classification options. Each one becomes a radio button, in list order, in every row.
     */
    private final List<ClaimClassificationEnum> classificationList;
    /**
     * Saved commission entries, stored as passed, so getView's removal of each matched entry also
     * shows in any other holder of this list. An entry is consumed the first time its vehicle's
     * row is built.
     */
    private final List<CommissionVehicleDTO> commissionVehicles;
    private final OnListAdapterInteractionListener listener;
    /**
     * One inflated row per vehicle id, never evicted. Because of this, convertView is never
     * reused, and rows keep their state when scrolled out of view.
     */
    private Map<String, View> myViews = new HashMap<>();
    /**
     * Row whose detail container was last expanded through showHideContainerDetail, or null once
     * it is collapsed.
     */
    private Holder lastHolderOpen;
    private Filterable filter;

    /**
     * When true, row details start collapsed and the show/hide button is shown; when false,
     * details are always visible and the button is hidden.
     */
    private final boolean shouldHideViews;
    /**
     * When true, the classification buttons, the removed toggle and adding or removing damage are
     * all disabled, but existing damage can still be viewed.
     */
    private final boolean readOnly;

    public CommissionVehicleListAdapter(Context context,
                                        int resource,
                                        List<VehicleDTO> vehicles,
                                        List<CommissionVehicleDTO> commissionVehicles,
                                        List<ClaimClassificationEnum> classificationList,
                                        OnListAdapterInteractionListener listener,
                                        boolean shouldHideViews,
                                        boolean readOnly) {
        // The ArrayAdapter works on the passed list, while this.vehicles below is a separate copy
        // that filtering never shrinks.
        super(context, resource, vehicles);
        this.vehicles = new ArrayList<>(vehicles);
        this.commissionVehicles = commissionVehicles;
        this.classificationList = classificationList;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;
        this.readOnly = readOnly;
        this.filter = new Filterable();
    }

    /**
     * Sorts the full copy with the same comparator as the displayed items, so a later empty filter
     * restores vehicles in the same order the user last saw.
     */
    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        Collections.sort(this.vehicles, comparator);
        super.sort(comparator);
    }

    /**
     * Builds a row only the first time a vehicle id is requested and returns the cached view
     * afterwards. Later calls do no rebinding, so a row always reflects its Holder's current
     * state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VehicleDTO vehicleDTO = getItem(position);

        Holder holder;
        // Keyed by vehicle id, not by position, so filtering or sorting does not mix up rows; two
        // items with the same id would share one view.
        if (!myViews.containsKey(vehicleDTO.getId())) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_commissionvehicle_list_content, parent, false);
            myViews.put(vehicleDTO.getId(), view);

            holder = new Holder(vehicleDTO.getId(), view);
            view.setTag(holder);

            // Finds this vehicle's saved commission entry, if any, and loads its values into the
            // DTO and the Holder. Without a match the Holder keeps its defaults: not removed,
            // unclassified, no damage and an empty history.
            if (Objects.nonNull(commissionVehicles)) {
                for (CommissionVehicleDTO cvdto : commissionVehicles) {
                    if (cvdto.getVehicleId().equals(vehicleDTO.getId())) {
                        // Removing from the list being iterated is only possible because the loop
                        // breaks right after, before the iterator advances again.
                        commissionVehicles.remove(cvdto);

                        // Copying parking space and yard onto the DTO is what lets Filterable
                        // match on those fields.
                        vehicleDTO.setParkingSpace(cvdto.getParkingSpace());
                        vehicleDTO.setYardPhysical(cvdto.getYardPhysical());

                        holder.removedCommission = CommissionVehicleActionEnum.REMOVED.equals(cvdto.getAction());
                        holder.classificationId = cvdto.getClassificationId();
                        holder.damageTrackingId = cvdto.getDamageTrackingId();
                        // History is fetched only when a commission entry matched, so vehicles
                        // without an entry never show the damage container.
                        holder.damageTrackingHistory = this.listener.getDamagesTrackingByVehicle(holder.vehicleId);
                        break;
                    }
                }
            }

            // Loads the model image asynchronously. The callback captures this row's Holder, so
            // the result lands in the right row even if the list has been scrolled; on error a
            // placeholder is shown.
            VehicleBusiness.getInstance().getImageFromSite(vehicleDTO.getBrandId(),
                    vehicleDTO.getModel(),
                    vehicleDTO.getVersion(),
                    vehicleDTO.getSerie(),
                    vehicleDTO.getModelYear(),
                    vehicleDTO.getColorCode(),
                    NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {

                        @Override
                        public void showLoading() {
                            Log.d(TAG, "Loading vehicle image");
                        }

                        @Override
                        public void doSuccess(Bitmap bitmap) {
                            holder.imgModelColor.setImageBitmap(bitmap);
                        }

                        @Override
                        public void doError(Exception e) {
                            holder.imgModelColor.setImageResource(R.drawable.model_empty);
                        }
                    });

            holder.txtDescription.setText(vehicleDTO.getDescription());
            holder.txtModelYear.setText(vehicleDTO.getModelYear() != null ? String.valueOf(vehicleDTO.getModelYear()) : null);
            holder.txtVin.setText(vehicleDTO.getId());
            holder.txtColorDescription.setText(vehicleDTO.getColorDescription());

            // Tapping the vehicle block toggles details only for collapsible rows, whereas the
            // dedicated show/hide controls below always toggle.
            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    }
                }
            });

            holder.btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfo(holder);
                }
            });

            holder.btnDamage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDamaged(holder);
                }

            });

            // Returns !readOnly so that a long press is not consumed in read-only mode;
            // removeDamaged itself also does nothing then.
            holder.btnDamage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    removeDamaged(holder);
                    return !readOnly;
                }

            });

            // Builds the damage grid before the visibility checks below, which depend on the same
            // history list.
            setDamageTrackingHistoryAdapter(holder);

            holder.containerButtonShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideContainerDetail(holder);
                }
            });

            holder.btnShowHideDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideContainerDetail(holder);
                }
            });

            holder.tgbRemovedCommission.setChecked(holder.removedCommission);
            holder.tgbRemovedCommission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, the ToggleButton has already flipped, so
                    // isChecked() is the value the user is asking for.
                    setRemovedCommission(holder, holder.tgbRemovedCommission.isChecked());
                }

            });

            // Creates the radio buttons only if the group is empty. Each button's id is the
            // resource identifier of its classification key, which is how setClassification and
            // the preselection below map ids back to enums.
            if (holder.rdgClassification.getChildCount() == 0) {
                RadioButton rdbClassification;

                for (ClaimClassificationEnum e : this.classificationList) {
                    rdbClassification = new RadioButton(getContext());
                    rdbClassification.setEnabled(!this.readOnly);
                    rdbClassification.setId(ApplicationResourceProvider.getIdentifier(e.getKeyInternationalization()));
                    rdbClassification.setText(ApplicationResourceProvider.getString(e.getKeyInternationalization()));

                    rdbClassification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setClassification(holder, view.getId());
                        }
                    });
                    holder.rdgClassification.addView(rdbClassification);
                }

            }

            // Checks the saved classification by finding the button through the same identifier
            // that was used as its id.
            if (holder.classificationId != null) {
                int identifier = ApplicationResourceProvider.getIdentifier(ClaimClassificationEnum.findById(holder.classificationId).getKeyInternationalization());
                RadioButton rdbClassification = holder.view.findViewById(identifier);
                rdbClassification.setChecked(true);
            }

            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));

            // Refresh order matters: icons, damage text and container visibility all read the
            // Holder state set above, and checkReadOnly runs last to disable what was just
            // configured.
            checkImageCommissioned(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerDamage(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);
            checkReadOnly(holder);
        } else {
            holder = (Holder) myViews.get(vehicleDTO.getId()).getTag();
        }

        return holder.view;
    }

    /**
     * Targets the last expanded row, or failing that the first item's row if it has already been
     * built. Nothing is shown when neither exists.
     */
    @Override
    public void callShowcaseView() {

        Holder _holder = this.lastHolderOpen;
        DamageTrackingAdapter adapter = null;

        if (Objects.isNull(_holder) && getCount() > 0 && myViews.containsKey(getItem(0).getId())) {
            _holder = (Holder) myViews.get(getItem(0).getId()).getTag();
        }

        if (Objects.nonNull(_holder)) {

            // The damage grid's adapter is handed to the help screen only when there is history to
            // show; otherwise null is passed.
            if (!_holder.damageTrackingHistory.isEmpty()) {
                adapter = (DamageTrackingAdapter) _holder.rcvDamageTrackingList.getAdapter();
            }

            // Expands the row first so that the detail targets, such as the classification group,
            // are laid out and visible to the overlay.
            if (_holder.containerDetail.getVisibility() != View.VISIBLE) {
                this.showHideContainerDetail(_holder);
            }

            ScreenHelp help = new ScreenHelp((Activity) this.getContext(),
                    ApplicationResourceProvider.getContext().getString(R.string.label_close), adapter);

            help.setStyle(R.style.CustomShowcaseTheme3);

            help.addElement(new ShowcaseElement(new ViewTarget(_holder.imgModelColor),
                    ApplicationResourceProvider.getContext().getString(R.string.label_vehicle),
                    ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_content_vehicle),
                    new ShowcaseElement.ShowcaseViewOval.Builder()
                            .setWidthOftheScreenWidthSize()
                            .build()));

            help.addElement(new ShowcaseElement(new ViewTarget(_holder.btnDamage),
                    ApplicationResourceProvider.getContext().getString(R.string.label_damage),
                    ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_damage)));

            help.addElement(new ShowcaseElement(new ViewTarget(_holder.btnCommissioned),
                    ApplicationResourceProvider.getContext().getString(R.string.label_commissioned),
                    ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_commissioned)));

            if (shouldHideViews) {
                help.addElement(new ShowcaseElement(new ViewTarget(_holder.btnShowHideDetail),
                        ApplicationResourceProvider.getContext().getString(R.string.label_details),
                        ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_details)));
            }

            // The oval is sized from the radio group's current measured width and height, which
            // are nonzero only once the group has been laid out.
            help.addElement(new ShowcaseElement(new ViewTarget(_holder.rdgClassification),
                    ApplicationResourceProvider.getContext().getString(R.string.label_classification),
                    ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_radio_classification),
                    new ShowcaseElement.ShowcaseViewOval.Builder()
                            .setWidth(_holder.rdgClassification.getWidth())
                            .setHeight(_holder.rdgClassification.getHeight())
                            .build()));

            help.show();

        }

    }

    private void showInfo(Holder holder) {
        listener.viewInfo(holder.vehicleId, readOnly);
    }

    /**
     * With a current damage record, opens it, which works even in read-only mode; without one,
     * asks the listener to create one unless the row is read-only. The Holder's damage id is not
     * changed here, so the icons are redrawn from the existing state.
     */
    private void setDamaged(Holder holder) {
        if (holder.hasDamage()) {

            listener.viewDamageTracking(holder.vehicleId, holder.damageTrackingId);

        } else {

            if (!readOnly) {
                listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
            }

        }

        checkImageCommissioned(holder);
        checkImageDamaged(holder);
        checkVisibilityContainerDamage(holder);
    }

    /**
     * Only a row that is editable and has a current damage record gets the confirm dialog. The
     * Holder is cleared and the grid rebuilt only if the listener reports that the removal
     * succeeded.
     */
    private void removeDamaged(final Holder holder) {

        if (!readOnly && holder.hasDamage()) {
            ScreenUtil.showConfirm(getContext(),
                    getContext().getString(R.string.label_confirm),
                    getContext().getString(R.string.message_choose_item),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                final boolean result = listener.removeDamageTracking(holder.damageTrackingId);
                                if (result) {
                                    holder.damageTrackingId = null;
                                    checkImageCommissioned(holder);
                                    checkImageDamaged(holder);
                                    checkVisibilityContainerDamage(holder);
                                    setDamageTrackingHistoryAdapter(holder);
                                }
                            }

                            dialog.dismiss();
                        }
                    });

        }

    }

    /**
     * The Holder and UI change only when the listener accepts the value. Marking a vehicle removed
     * hides the classification section and switches the commissioned icon to its removed state.
     */
    private void setRemovedCommission(Holder holder, boolean value) {

        if (listener.setRemovedCommission(holder.vehicleId, value)) {
            holder.tgbRemovedCommission.setChecked(value);
            holder.removedCommission = value;
            showHideContainerDetailClassification(holder);

            checkImageCommissioned(holder);
            checkImageDamaged(holder);
        }
    }

    /**
     * Passes the current damage id as a zero- or one-element list next to the full history.
     * Columns scale with history size: 0–1 records give 1 column, 2–4 give 2, and 5 or more give
     * 3; for example, 3 records give a 2-column grid.
     */
    private void setDamageTrackingHistoryAdapter(Holder holder) {
        List<Long> damageTracking = new ArrayList<>();

        if (holder.damageTrackingId != null) {
            damageTracking.add(holder.damageTrackingId);
        }

        int colNumber = (holder.damageTrackingHistory.size() < 2) ? 1 : ((holder.damageTrackingHistory.size() < 5) ? 2 : 3);

        holder.rcvDamageTrackingList.setLayoutManager(new GridLayoutManager(getContext(), colNumber));
        holder.rcvDamageTrackingList.setAdapter(new DamageTrackingAdapter(getContext(), damageTracking, holder.damageTrackingHistory, this, this.readOnly));
    }

    /**
     * The button's tag records the open state for checkVisibilityContainerDetail. For collapsible
     * rows, opening one row first collapses the previously opened row through the recursive call,
     * whose visible branch resets lastHolderOpen, and then records this row.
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

            if (Objects.nonNull(this.lastHolderOpen)) {
                showHideContainerDetail(this.lastHolderOpen);
            }

            this.lastHolderOpen = holder;
        }
    }

    /**
     * Maps the clicked button's id back to a classification by comparing resource identifiers; an
     * id with no match changes nothing. The listener's boolean result is not checked, so the
     * Holder is updated either way.
     */
    private void setClassification(Holder holder, int viewId) {
        ClaimClassificationEnum claimClassificationEnum = null;
        for (ClaimClassificationEnum c : this.classificationList) {
            if (ApplicationResourceProvider.getIdentifier(c.getKeyInternationalization()) == viewId) {
                claimClassificationEnum = c;
                break;
            }
        }

        if (Objects.nonNull(claimClassificationEnum)) {
            holder.classificationId = claimClassificationEnum.getId();

            listener.setClassification(holder.vehicleId, claimClassificationEnum.getId());

            checkImageDamaged(holder);
            checkImageCommissioned(holder);
        }

    }

    private void showHideContainerDetailClassification(Holder holder) {
        // A removed vehicle hides the classification choices, since they apply only to
        // commissioned vehicles.
        int _visible = holder.removedCommission ? View.GONE : View.VISIBLE;
        holder.containerClassification.setVisibility(_visible);
    }

    /**
     * Three icon states: removed, commissioned with a classification, and not yet classified.
     * Removed takes priority over classification.
     */
    private void checkImageCommissioned(Holder holder) {
        if (holder.removedCommission) {
            holder.btnCommissioned.setImageResource(R.drawable.but_ok_nok);
        } else {
            holder.btnCommissioned.setImageResource((holder.classificationId != null) ? R.drawable.but_ok_on : R.drawable.but_ok_off);
        }
    }

    /**
     * Keeps the damage icon and the yes/no text in step with hasDamage().
     */
    private void checkImageDamaged(Holder holder) {
        holder.btnDamage.setImageResource(holder.hasDamage() ? R.drawable.but_nok_on : R.drawable.but_nok_off);
        holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));
    }

    /**
     * For collapsible rows, details are visible only when the button tag is true; a new row has no
     * tag, so it starts collapsed.
     */
    private void checkVisibilityContainerDetail(Holder holder) {

        int _default = View.VISIBLE;

        if (shouldHideViews) {
            Boolean auxHolderOpen = (Boolean) holder.btnShowHideDetail.getTag();
            _default = View.GONE;

            if (Objects.nonNull(auxHolderOpen) && auxHolderOpen) {
                _default = View.VISIBLE;
            }
        }

        holder.containerDetail.setVisibility(_default);

    }

    private void checkVisibilityContainerDamage(Holder holder) {
        // Depends on the history, not on the current damage id, so the grid stays visible after
        // the current record is removed.
        int visible = (holder.damageTrackingHistory.isEmpty()) ? View.GONE : View.VISIBLE;
        holder.containerDamage.setVisibility(visible);
    }

    private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
        int _default = (shouldHideViews) ? View.VISIBLE : View.GONE;
        holder.containerButtonShowHideDetail.setVisibility(_default);
    }

    /**
     * The radio buttons themselves were already disabled at creation. The damage button stays
     * enabled when a record exists so that it can still be opened for viewing.
     */
    private void checkReadOnly(Holder holder) {

        if (this.readOnly) {
            holder.tgbRemovedCommission.setEnabled(false);
            holder.rdgClassification.setEnabled(false);

            if (!holder.hasDamage()) {
                holder.btnDamage.setEnabled(false);
            }

        }
    }

    /**
     * A normal tap on any history record opens it for that record's vehicle.
     */
    @Override
    public void damageTrackingGridViewClick(DamageTrackingDTO damageTrackingDTO) {
        listener.viewDamageTracking(damageTrackingDTO.getVehicleId(), damageTrackingDTO.getId());
    }

    /**
     * Finds the row by the record's vehicle id, which needs that row to have been built.
     * Long-pressing the current record offers to detach it, and long-pressing any other record
     * offers to make it the current one.
     */
    @Override
    public void damageTrackingGridViewLongClick(final DamageTrackingDTO damageTrackingDTO) {

        final Holder holder = (Holder) myViews.get(damageTrackingDTO.getVehicleId()).getTag();

        if (damageTrackingDTO.getId().equals(holder.damageTrackingId)) {

            ScreenUtil.showConfirm(getContext(),
                    getContext().getString(R.string.label_confirm),
                    getContext().getString(R.string.message_delete_item),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (DialogInterface.BUTTON_POSITIVE == which) {

                                // The detach is applied to the Holder only when the listener
                                // reports success.
                                final boolean result = listener.removeDamageTracking(damageTrackingDTO.getId());

                                if (result) {
                                    holder.damageTrackingId = null;
                                    checkImageCommissioned(holder);
                                    checkImageDamaged(holder);
                                    checkVisibilityContainerDamage(holder);
                                    setDamageTrackingHistoryAdapter(holder);
                                }

                            }

                            dialog.dismiss();
                        }
                    });

        } else {

            ScreenUtil.showConfirm(getContext(),
                    getContext().getString(R.string.label_confirm),
                    getContext().getString(R.string.message_choose_item),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // Selection has no success result, so the Holder takes the new id
                                // unconditionally and the grid is rebuilt to highlight it.
                                listener.setDamageTracking(damageTrackingDTO.getVehicleId(), damageTrackingDTO.getId());

                                holder.damageTrackingId = damageTrackingDTO.getId();
                                checkImageCommissioned(holder);
                                checkImageDamaged(holder);
                                checkVisibilityContainerDamage(holder);
                                setDamageTrackingHistoryAdapter(holder);
                            }

                            dialog.dismiss();
                        }
                    });

        }

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Per-row view references plus the editable commission state that the check* methods render.
     * Identity is the vehicle id.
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
        private final RadioGroup rdgClassification;
        private final TextView txtHasDamage;
        private final RecyclerView rcvDamageTrackingList;
        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerDetail;
        private final LinearLayout containerClassification;
        private final LinearLayout containerDamage;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerButtonShowHideDetail;

        /**
         * Current damage record for the vehicle; null means no damage, which is what hasDamage()
         * tests.
         */
        private Long damageTrackingId;
        private Integer classificationId;
        private Boolean removedCommission = false;
        /**
         * All damage records known for the vehicle, shown in the grid; this is separate from which
         * one is current.
         */
        private List<DamageTrackingDTO> damageTrackingHistory = new ArrayList<>();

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
            this.rdgClassification = (RadioGroup) view.findViewById(R.id.rdgClassification);
            this.txtHasDamage = (TextView) view.findViewById(R.id.txtHasDamage);
            this.rcvDamageTrackingList = (RecyclerView) view.findViewById(R.id.item_damagetracking_list);
            this.btnShowHideDetail = (ImageButton) view.findViewById(R.id.btnShowHideDetail);
            this.containerVehicle = (LinearLayout) view.findViewById(R.id.containerVehicle);
            this.containerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);
            this.containerClassification = (LinearLayout) view.findViewById(R.id.containerClassification);
            this.containerDamage = (LinearLayout) view.findViewById(R.id.containerDamage);
            this.containerButtonShowHideDetail = (LinearLayout) view.findViewById(R.id.containerButtonShowHideDetail);
        }

        /**
         * Counts the stored damage items belonging to the current damage record, or returns 0 when
         * there is none.
         */
        public long getAmountDamage() {
            return hasDamage() && Objects.nonNull(damageTrackingId) ? DamageTrackingItemDao.getInstance().countBy("damageTrackingId", this.damageTrackingId) : 0;
        }

        /**
         * Equality and hash use only the vehicle id, which matches how rows are cached in myViews.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Holder)) return false;
            Holder holder = (Holder) o;
            return this.vehicleId.equals(holder.vehicleId);
        }

        @Override
        public int hashCode() {
            return Objects.nonNull(this.vehicleId) ? this.vehicleId.hashCode() : 0;
        }

        public boolean hasDamage() {
            return damageTrackingId != null;
        }
    }

    /**
     * Case-insensitive substring search over the id, description, color code and description,
     * model year, parking space and yard, skipping null fields. For example, "abc" matches the id
     * "9BDABC123". A null or blank constraint returns the full list.
     */
    public class Filterable extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Trimmed and lowercased once here, so that each field only needs to be lowercased
            // before the contains check.
            String filterBy = (Objects.isNull(constraint)) ? "" : constraint.toString().trim().toLowerCase();

            if (filterBy.isEmpty()) {
                results.values = vehicles;
                results.count = vehicles.size();
            } else {
                List<VehicleDTO> filteredVehicles = new ArrayList<>();

                for (VehicleDTO vehicleDTO : vehicles) {
                    if (vehicleDTO.getId().toLowerCase().contains(filterBy) ||
                            (Objects.nonNull(vehicleDTO.getDescription()) ? vehicleDTO.getDescription().toLowerCase().contains(filterBy) : false) ||
                            (Objects.nonNull(vehicleDTO.getColorCode()) ? vehicleDTO.getColorCode().toLowerCase().contains(filterBy) : false) ||
                            (Objects.nonNull(vehicleDTO.getColorDescription()) ? vehicleDTO.getColorDescription().toLowerCase().contains(filterBy) : false) ||
                            (Objects.nonNull(vehicleDTO.getModelYear()) ? vehicleDTO.getModelYear().toString().contains(filterBy) : false) ||
                            (Objects.nonNull(vehicleDTO.getParkingSpace()) ? vehicleDTO.getParkingSpace().toLowerCase().contains(filterBy) : false) ||
                            (Objects.nonNull(vehicleDTO.getYardPhysical()) ? vehicleDTO.getYardPhysical().toLowerCase().contains(filterBy) : false)) {

                        filteredVehicles.add(vehicleDTO);
                    }
                }

                results.values = filteredVehicles;
                results.count = filteredVehicles.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // An empty result clears the rows and invalidates the list instead of just notifying a
            // change.
            if (results.count > 0) {
                clear();

                addAll((List<VehicleDTO>) results.values);

                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetInvalidated();
            }

            // Reports the full vehicle count, the match count and the matched list, so the host
            // can show, for example, "3 of 40".
            listener.notifyFilteredRecords(vehicles.size(), results.count, (List<VehicleDTO>) results.values);

        }

    }

    /**
     * Callbacks the adapter needs from its host. The boolean methods let the host refuse a change,
     * in which case the row's state is left as it was (setClassification's result is not checked).
     */
    public interface OnListAdapterInteractionListener {

        void viewInfo(String vehicleId, boolean readOnly);
        void addDamageTracking(String vehicleId, Long damageTrackingId);
        void viewDamageTracking(String vehicleId, Long currentDamageTrackingId);
        boolean removeDamageTracking(Long damageTrackingId);
        void setDamageTracking(String vehicleId, Long damageTrackingId);
        boolean setRemovedCommission(String vehicleId, boolean value);
        boolean setClassification(String vehicleId, Integer id);
        List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId);
        void notifyFilteredRecords(Integer totalRecords, Integer totalRemains, List<VehicleDTO> vehicles);
    }

}
