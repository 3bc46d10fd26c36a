/*
 * Shows a list of vehicles under audit, one row per vehicle, and sends each change a user makes to
 * the listener given to the constructor. A row is built once per vehicle id and cached, so its
 * note, damage toggle and open detail panel survive scrolling and filtering. Saved audit data
 * seeds a row's note and damage tracking id when the row is built, and a nested checklist list
 * reports item changes back through this adapter. The built-in filter narrows the displayed list
 * from a separate full copy and reports the counts to the listener. A guided help tour can
 * highlight the controls of one row.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.ui.fragment.ChecklistItemFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the checklist listener for every nested checklist list, forwarding its events to
 * the outer listener.
 */
public class AuditVehicleListAdapter extends ArrayAdapter<VehicleDTO> implements ChecklistItemFragment.OnListFragmentInteractionListener, ShowcaseViewHelp.Help {

    private static final String TAG = AuditVehicleListAdapter.class.getName();

    /**
     * Full, unfiltered copy of the vehicles. Filtering always reads from this copy, so clearing
     * the displayed list never loses vehicles.
     */
    private final List<VehicleDTO> vehicleList;
    /**
     * Saved audit entries still waiting to seed a row. Each one is removed once a row for its
     * vehicle is built.
     */
    private final List<AuditVehicleDTO> auditVehicles;
    private final List<ChecklistItemEnum> checklistItems;
    private final OnListAdapterInteractionListener listener;
    private final boolean shouldHideViews;
    /**
     * Row cache keyed by vehicle id. getView returns these views instead of reusing convertView,
     * so each vehicle keeps its own view and state.
     */
    private Map<String, View> myViews = new HashMap<>();
    /**
     * Row whose detail panel is open, or null when none is. It lets opening one panel close the
     * previous one, and it gives the help tour a row to start from.
     */
    private Holder lastHolderOpen;
    private Filterable filter;

    public AuditVehicleListAdapter(Context context, int resource, List<VehicleDTO> vehicleList, List<AuditVehicleDTO> auditVehicles, List<ChecklistItemEnum> checklistItems, OnListAdapterInteractionListener listener, boolean shouldHideViews) {
        super(context, resource, vehicleList);
        // Copied before any filtering so that the clear and addAll calls in publishResults change
        // only what is shown, not this master list.
        this.vehicleList = new ArrayList<>(vehicleList);
        this.auditVehicles = auditVehicles;
        this.checklistItems = checklistItems;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;
        this.filter = new Filterable();
    }

    /**
     * Sorts the master copy as well, so later filter results come out in the same order as the
     * displayed list.
     */
    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        Collections.sort(vehicleList, comparator);
        super.sort(comparator);
    }

    /**
     * Builds a row the first time its vehicle is shown and returns the cached view after that. All
     * listeners capture the row's holder, so later clicks act on that vehicle's state.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        final Holder holder;
        final VehicleDTO item = getItem(position);
        if (!myViews.containsKey(item.getId())) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.item_auditvehicle_list_content, parent, false);
            myViews.put(item.getId(), view);
            holder = new Holder(item.getId(), view);
            view.setTag(holder);
            // Takes the first audit entry for this vehicle and removes it from the list. The loop
            // exits right after the removal, so the iterator is never advanced past the change. If
            // the row were built again, the entry would already be gone.
            if (auditVehicles != null) {
                for (AuditVehicleDTO auditVehicle : auditVehicles) {
                    if (auditVehicle.getVehicleId().equals(item.getId())) {
                        auditVehicles.remove(auditVehicle);
                        holder.note = auditVehicle.getNote();
                        holder.damageTrackingId = auditVehicle.getDamageTrackingId();
                        break;
                    }
                }
            }

            // Loads the picture asynchronously. The callback sets the bitmap on success, or the
            // empty-model drawable on error.
            VehicleBusiness.getInstance().getImageFromSite(item.getBrandId(), item.getModel(), item.getVersion(), item.getSerie(), item.getModelYear(), item.getColorCode(), NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {
                @Override
                public void doSuccess(Bitmap data) {
                    holder.imgModelColor.setImageBitmap(data);
                }

                @Override
                public void doError(Exception e) {
                    holder.imgModelColor.setImageResource(R.drawable.model_empty);
                }

                @Override
                public void showLoading() {
                    Log.d(TAG, "Loading vehicle image");
                }
            });

            holder.txtDescription.setText(item.getDescription());
            // A null model year gives a null text rather than the string "null".
            holder.txtModelYear.setText(item.getModelYear() != null ? String.valueOf(item.getModelYear()) : null);
            holder.txtVin.setText(item.getId());
            holder.txtColorDescription.setText(item.getColorDescription());
            // Tapping the vehicle area opens or closes the detail panel only when panels are
            // collapsible.
            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    }
                }
            });

            // Opens a note dialog prefilled with the row's current note. Only Confirm saves the
            // note to the holder and the listener; the close icon drops the edit.
            holder.btnNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_audit_vehicle_note);
                    EditText edtNote = dialog.findViewById(R.id.dialog_edtNote);
                    edtNote.setText(holder.note);

                    Button btnConfirm = dialog.findViewById(R.id.dialog_btnConfirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the text back from the dialog at confirm time, so the saved
                            // value is whatever is in the field at that moment.
                            TextView edtNote = dialog.findViewById(R.id.dialog_edtNote);
                            holder.note = edtNote.getText().toString();
                            listener.setNote(holder.vehicleId, holder.note);
                            dialog.dismiss();
                        }
                    });

                    ImageView btnClose = dialog.findViewById(R.id.dialog_btnClose);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            // When panels are collapsible, a tap toggles the detail panel. Otherwise it flips the
            // toggle, which runs setDamaged through the checked-change listener.
            holder.btnDamage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    } else {
                        holder.tgbDamage.setChecked(!holder.tgbDamage.isChecked());
                    }
                }
            });

            // A long press asks whether the vehicle is damaged. Yes and No set the toggle
            // directly. CompoundButton notifies its listener only on a real change, so answering
            // Yes on an already checked toggle sends nothing.
            holder.btnDamage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_confirm);

                    TextView dialogTxtTitle = dialog.findViewById(R.id.dialogConfirm_txtTitle);
                    dialogTxtTitle.setText(ApplicationResourceProvider.getContext().getString(R.string.label_damage));

                    TextView dialgTxtMessage = dialog.findViewById(R.id.dialogConfirm_txtMessage);
                    dialgTxtMessage.setText(ApplicationResourceProvider.getContext().getString(R.string.label_ask_has_damage));

                    Button btnYes = dialog.findViewById(R.id.dialogConfirm_btnYes);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.tgbDamage.setChecked(true);
                            dialog.dismiss();
                        }
                    });

                    Button btnNo = dialog.findViewById(R.id.dialogConfirm_btnNo);
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.tgbDamage.setChecked(false);
                            dialog.dismiss();
                        }
                    });

                    ImageView btnClose = dialog.findViewById(R.id.dialogConfirm_btnClose);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            });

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

            // The initial state is set before the listener is attached, so building a row never
            // calls addDamageTracking or removeDamageTracking.
            holder.tgbDamage.setChecked(holder.hasDamage());

            holder.tgbDamage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    setDamaged(holder, checked);
                }
            });

            // The count is taken once, when the row is built, from the tracking id known at that
            // time.
            holder.txtAmountDamage.setText(String.valueOf(holder.getAmountDamage()));
            // The tracking button is shown only for vehicles that already had a tracking id when
            // the row was built.
            holder.btnDamageTracking.setVisibility(holder.hasDamage() ? View.VISIBLE : View.GONE);
            holder.btnDamageTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
                    }
                }
            });

            // These checks set the icon and the three containers to match the initial toggle
            // state, the collapse mode and whether any checklist items exist.
            checkImageDamaged(holder);
            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerChecklist(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);
        } else {
            view = myViews.get(item.getId());
            holder = (Holder) view.getTag();
        }

        return holder.view;
    }

    /**
     * Called by the nested checklist adapters, which receive this adapter as their listener in the
     * Holder constructor.
     */
    @Override
    public void itemChecklistSelected(String vehicleId, ChecklistItemEnum item, boolean checked, String note) {
        listener.setChecklistItem(vehicleId, item, checked, note);
    }

    /**
     * Picks a row for the help tour: the last opened row, or else the first displayed vehicle, but
     * only if its row has already been built. Nothing is shown if there is no such row.
     */
    @Override
    public void callShowcaseView() {

        Holder holder;

        if (lastHolderOpen == null) {
            if (getCount() > 0 && getItem(0) != null && myViews.containsKey(getItem(0).getId())) {
                holder = (Holder) myViews.get(getItem(0).getId()).getTag();
            } else {
                holder = null;
            }
        } else {
            holder = lastHolderOpen;
        }

        if (holder != null) {

            // Opens the panel first so that the targets inside it are visible when they are
            // highlighted.
            if (holder.containerDetail.getVisibility() != View.VISIBLE) {
                showHideContainerDetail(holder);
            }

            // The adapter's context is cast to Activity, so the adapter must be created with an
            // Activity context for the tour to work.
            ScreenHelp screenHelp = new ScreenHelp((Activity) getContext(), ApplicationResourceProvider.getContext().getString(R.string.label_close));
            screenHelp.setStyle(R.style.CustomShowcaseTheme3);

            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(holder.imgModelColor),
                    ApplicationResourceProvider.getContext().getString(R.string.label_vehicle),
                    ApplicationResourceProvider.getContext().getString(R.string.help_audit_content_vehicle),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()
            ));

            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(holder.btnDamage),
                    ApplicationResourceProvider.getContext().getString(R.string.label_damage),
                    ApplicationResourceProvider.getContext().getString(R.string.help_audit_button_damage)
            ));

            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(holder.btnNote),
                    ApplicationResourceProvider.getContext().getString(R.string.label_note),
                    ApplicationResourceProvider.getContext().getString(R.string.help_audit_button_note)
            ));

            // The details step is added only in collapsible mode, since otherwise the show/hide
            // container is hidden.
            if (shouldHideViews) {
                screenHelp.addElement(new ShowcaseElement(
                        new ViewTarget(holder.btnShowHideDetail),
                        ApplicationResourceProvider.getContext().getString(R.string.label_details),
                        ApplicationResourceProvider.getContext().getString(R.string.help_audit_button_details)
                ));
            }

            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(holder.tgbDamage),
                    ApplicationResourceProvider.getContext().getString(R.string.label_damage),
                    ApplicationResourceProvider.getContext().getString(R.string.help_audit_toogle_damage)
            ));

            screenHelp.show();
        }
    }

    /**
     * Gives an empty array when no checklist items were supplied.
     * checkVisibilityContainerChecklist then hides the checklist container.
     */
    private ChecklistItemEnum[] getChecklistItems() {
        if (checklistItems != null) {
            return checklistItems.toArray(new ChecklistItemEnum[0]);
        } else {
            return new ChecklistItemEnum[0];
        }
    }

    /**
     * Asks the listener which checklist items are already set for this vehicle. This runs while a
     * holder is being built, so the listener must be non-null by then.
     */
    private LinkedHashSet<Integer> getChecklistItemsByVehicleId(String vehicleId) {
        return listener.getChecklistItemIds(vehicleId);
    }

    /**
     * Called whenever the toggle changes. Checked asks the listener to add tracking using the
     * row's current id, which may be null; unchecked asks it to remove tracking by that id. In
     * both cases the damage icon is then refreshed.
     */
    private void setDamaged(Holder holder, boolean checked) {
        if (checked) {
            // Add
            listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
        } else {
            // Remove
            listener.removeDamageTracking(holder.damageTrackingId);
        }

        checkImageDamaged(holder);
    }

    /**
     * The Boolean tag on the arrow button records whether the panel is open.
     * checkVisibilityContainerDetail reads it back. The close branch runs only when panels are
     * collapsible.
     */
    private void showHideContainerDetail(Holder holder) {
        if (holder.containerDetail.getVisibility() == View.VISIBLE && shouldHideViews) {
            holder.btnShowHideDetail.setTag(false);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.containerDetail.setVisibility(View.GONE);
            lastHolderOpen = null;
        } else {
            holder.btnShowHideDetail.setTag(true);
            holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            holder.containerDetail.setVisibility(View.VISIBLE);

            // Only one detail container stays open at a time
            if (lastHolderOpen != null) {
                showHideContainerDetail(lastHolderOpen);
            }

            lastHolderOpen = holder;
        }
    }

    /**
     * The icon follows the toggle: the on image when damaged, the off image otherwise.
     */
    private void checkImageDamaged(Holder holder) {
        boolean checked = holder.tgbDamage.isChecked();
        holder.btnDamage.setImageResource(checked ? R.drawable.but_nok_on : R.drawable.but_nok_off);
    }

    /**
     * In fixed mode the panel is always visible. In collapsible mode it is visible only if the
     * arrow tag is TRUE; a new row has no tag yet, so it starts collapsed.
     */
    private void checkVisibilityContainerDetail(Holder holder) {
        int visibility = View.VISIBLE;

        if (shouldHideViews) {
            Boolean tag = (Boolean) holder.btnShowHideDetail.getTag();
            if (tag != null && tag) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        }

        holder.containerDetail.setVisibility(visibility);
    }

    /**
     * The show/hide control exists only in collapsible mode.
     */
    private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
        int visibility;

        if (shouldHideViews) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        holder.containerButtonShowHideDetail.setVisibility(visibility);
    }

    /**
     * The checklist container is hidden when there are no checklist items to show.
     */
    private void checkVisibilityContainerChecklist(Holder holder) {
        int visibility;

        if (getChecklistItems().length > 0) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        holder.containerChecklist.setVisibility(visibility);
    }

    /**
     * Always returns the same Filterable instance, which is created in the constructor.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Callbacks through which the adapter reports every row change and filter result to its host.
     */
    public interface OnListAdapterInteractionListener {
        boolean setNote(String vehicleId, String note);

        boolean setChecklistItem(String vehicleId, ChecklistItemEnum checklistItem, boolean checked, String note);

        void addDamageTracking(String vehicleId, Long damageTrackingId);

        void removeDamageTracking(Long damageTrackingId);

        LinkedHashSet<Integer> getChecklistItemIds(String vehicleId);

        /**
         * Receives the size of the master list, the number of matches and the matching vehicles
         * after each filter pass.
         */
        void notifyFilteredRecords(Integer totalRecords, Integer filteredRecords, List<VehicleDTO> filteredVehicles);
    }

    /**
     * Filters on the master copy and then replaces the displayed list with the matches.
     */
    public class Filterable extends Filter {

        /**
         * Filter runs this off the main thread, so it only reads vehicleList and builds a new
         * result list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            String filter;
            // A null constraint is treated like an empty one, and matching ignores case and
            // surrounding spaces.
            if (constraint == null) {
                filter = "";
            } else {
                filter = constraint.toString().trim().toLowerCase();
            }

            // An empty filter returns the whole master list.
            if (filter.isEmpty()) {
                results.values = vehicleList;
                results.count = vehicleList.size();
            } else {
                List<VehicleDTO> filteredList = new ArrayList<>();
                for (VehicleDTO item : vehicleList) {
                    // A vehicle matches if its id, description, color code, color description or
                    // model year contains the text. Example: "2019" matches a vehicle with model
                    // year 2019 and also any id that contains 2019. The id is not null-checked,
                    // unlike the other fields.
                    if (item.getId().toLowerCase().contains(filter) ||
                            (item.getDescription() != null && item.getDescription().toLowerCase().contains(filter)) ||
                            (item.getColorCode() != null && item.getColorCode().toLowerCase().contains(filter)) ||
                            (item.getColorDescription() != null && item.getColorDescription().toLowerCase().contains(filter)) ||
                            (item.getModelYear() != null && item.getModelYear().toString().contains(filter))
                    ) {
                        filteredList.add(item);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // With matches, the displayed list is replaced and refreshed. With none, it is emptied
            // and the data is marked invalid.
            if (results.count > 0) {
                clear();
                addAll((List<VehicleDTO>) results.values);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetInvalidated();
            }

            // Example: 50 vehicles, of which 3 match "red", gives notifyFilteredRecords(50, 3,
            // those 3). With no matches, the list passed is empty, not null.
            listener.notifyFilteredRecords(vehicleList.size(), results.count, (List<VehicleDTO>) results.values);
        }
    }

    /**
     * Holds one row's views and its audit state. The note and tracking id start from the saved
     * audit entry and change only through the note dialog.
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
        private final ImageButton btnNote;
        private final ToggleButton tgbDamage;
        private final TextView txtAmountDamage;
        private final ImageButton btnDamageTracking;
        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerDetail;
        private final LinearLayout containerChecklist;
        private final LinearLayout containerButtonShowHideDetail;
        private String note;
        private Long damageTrackingId;

        public Holder(String vehicleId, View view) {
            this.vehicleId = vehicleId;
            this.view = view;
            this.imgModelColor = view.findViewById(R.id.imgModelColor);
            this.txtDescription = view.findViewById(R.id.txtDescription);
            this.txtModelYear = view.findViewById(R.id.txtModelYear);
            this.txtVin = view.findViewById(R.id.txtVin);
            this.txtColorDescription = view.findViewById(R.id.txtColorDescription);
            this.btnDamage = view.findViewById(R.id.btnDamage);
            this.btnNote = view.findViewById(R.id.btnNote);
            this.tgbDamage = view.findViewById(R.id.tgbDamage);
            this.txtAmountDamage = view.findViewById(R.id.txtAmountDamage);
            this.btnDamageTracking = view.findViewById(R.id.btnDamageTracking);
            this.btnShowHideDetail = view.findViewById(R.id.btnShowHideDetail);
            this.containerVehicle = view.findViewById(R.id.containerVehicle);
            this.containerDetail = view.findViewById(R.id.containerDetail);
            this.containerChecklist = view.findViewById(R.id.containerChecklist);
            this.containerButtonShowHideDetail = view.findViewById(R.id.containerButtonShowHideDetail);

            // Each row gets its own checklist adapter for its vehicle. It starts from the items
            // already set for that vehicle, takes the shared item list, and reports changes back
            // through this adapter.
            RecyclerView rvChecklistItems = view.findViewById(R.id.listChecklistItem);
            rvChecklistItems.setLayoutManager(new LinearLayoutManager(getContext()));
            rvChecklistItems.setAdapter(new ChecklistItemAdapter(getContext(), vehicleId, getChecklistItems(), getChecklistItemsByVehicleId(vehicleId), false, AuditVehicleListAdapter.this));
        }

        public boolean hasDamage() {
            return damageTrackingId != null;
        }

        /**
         * Counts the stored damage tracking items that have this row's tracking id. The result is
         * 0 when the row has no id.
         */
        public long getAmountDamage() {
            if (hasDamage() && damageTrackingId != null) {
                return DamageTrackingItemDao.getInstance().countBy("damageTrackingId", damageTrackingId);
            } else {
                return 0;
            }
        }

        /**
         * Two holders are equal when they belong to the same vehicle id. hashCode treats a null id
         * as 0, so it stays consistent with this.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Holder)) return false;
            Holder holder = (Holder) obj;
            return this.vehicleId.equals(holder.vehicleId);
        }

        @Override
        public int hashCode() {
            return this.vehicleId != null ? this.vehicleId.hashCode() : 0;
        }
    }
}
