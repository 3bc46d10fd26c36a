/*
 * Shows one row per vehicle for recording proof of delivery: whether the vehicle was delivered
 * (with an optional note), why it was not, whether it was damaged, and which checklist items
 * apply. getView inflates each vehicle's row once, caches it by vehicle id and keeps the row's
 * state in a Holder, seeded from the matching saved PODVehicleDTO. User actions go through
 * setDelivered, setDamaged and setIssueReason. Each asks the OnListAdapterInteractionListener to
 * record the change, then refreshes the row's icons and sections. The inner Filterable searches a
 * private copy of the full vehicle list and replaces the adapter's contents with the matches, and
 * callShowcaseView runs a help overlay over one expanded row.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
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
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the listener for each row's nested checklist adapter and as the screen's help
 * provider, so checklist changes and help requests both come back through this adapter.
 */
public class PodVehicleListAdapter extends ArrayAdapter<VehicleDTO> implements ChecklistItemFragment.OnListFragmentInteractionListener, ShowcaseViewHelp.Help {

    private static final String TAG = PodVehicleListAdapter.class.getName();

    /**
     * When true, each row's detail section starts collapsed and is toggled by the vehicle area,
     * the damage button or the arrow. When false, details are always shown and the arrow container
     * is hidden.
     */
    private final boolean shouldHideViews;
    /**
     * Row view per vehicle id. Entries are never removed, so a vehicle keeps the same view,
     * listeners and Holder state for the adapter's whole life, including after a filter hides the
     * row and later brings it back.
     */
    private Map<String, View> myViews = new HashMap<String, View>();
    /**
     * Unfiltered source searched by every filter pass. The displayed list is cleared and refilled
     * by publishResults, so only this copy still holds vehicles that the current filter hides.
     */
    private final List<VehicleDTO> vehicleList;
    /**
     * Saved per-vehicle states, held as the same list the caller passed in. getView removes each
     * entry once it has been applied to a new row, so the list shrinks as rows are first shown.
     */
    private final List<PODVehicleDTO> podVehicleList;
    /**
     * Reasons offered as radio buttons in every row, in list order.
     */
    private final List<IssueReasonEnum> issueReasonList;
    private final List<ChecklistItemEnum> checklistItemList;
    /**
     * Receives every change made in a row; its setDelivered answer decides whether the row's UI
     * follows the change.
     */
    private final OnListAdapterInteractionListener listener;
    /**
     * Passed unchanged to each row's ChecklistItemAdapter.
     */
    private final boolean hasImagesToShowCLI;
    private Filterable filter;

    /**
     * Holder whose detail section is currently expanded, or null. Used to collapse the previous
     * row when another opens, and chosen first as the showcase target.
     */
    private Holder lastHolderOpen;

    /**
     * Callbacks through which rows report and persist changes. The boolean returned by
     * setDelivered gates the UI updates in setDelivered and setDamaged; the other boolean results
     * are not read here. getChecklistItemIds supplies the already-set checklist items when a row's
     * checklist adapter is built.
     */
    public interface OnListAdapterInteractionListener {
        boolean setChecklistItem(final String vehicleId, final ChecklistItemEnum checklistItem, final boolean checked, String description);
        boolean setDelivered(final String vehicleId, boolean delivered, final String note);
        void setIssueReason(final String vehicleId, final IssueReasonEnum issueReason);
        boolean setSendToCommission(final String vehicleId, final boolean sendToCommission);
        void addDamageTracking (final String vehicleId, Long damageTrackingId);
        void removeDamageTracking (Long damageTrackingId);
        /**
         * Called after every filter pass with the size of the full list, the number of matches and
         * the matching vehicles.
         */
        void notifyFilteredRecords (final Integer total, final Integer totalSelected, final List<VehicleDTO> selected);
        LinkedHashSet<Integer> getChecklistItemIds(final String vehicleId);
    }

    /**
     * super receives the caller's list, which becomes the displayed list; the adapter also keeps
     * its own copy for filtering.
     */
    public PodVehicleListAdapter(Context context, int resource, List<VehicleDTO> vehicleList, List<PODVehicleDTO> podVehicleList, List<IssueReasonEnum> issueReasonList, List<ChecklistItemEnum> checklistItemList, final boolean hasImagesToShowCLI, final OnListAdapterInteractionListener listener, final boolean shouldHideViews) {
        super(context, resource, vehicleList);

        // Copied because ArrayAdapter works directly on the list given to super, and
        // publishResults clears that list. Without this copy, one filter pass would lose the
        // vehicles it did not match.
        this.vehicleList = new ArrayList<>(vehicleList);
        this.podVehicleList = podVehicleList;
        this.issueReasonList = issueReasonList;
        this.checklistItemList = checklistItemList;
        this.hasImagesToShowCLI = hasImagesToShowCLI;
        this.listener = listener;
        this.shouldHideViews = shouldHideViews;
        this.filter = new Filterable();
    }

    /**
     * Sorts the unfiltered copy with the same comparator as the displayed list. Clearing the
     * filter later then brings vehicles back in sorted order rather than in their original order.
     */
    @Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
        Collections.sort(vehicleList, comparator);
        super.sort(comparator);
    }

    /**
     * Ignores convertView. Each vehicle gets its own row the first time it is shown, and that
     * cached row is returned on every later call, so state held in views and Holders is never
     * rebound or lost on scrolling. The first call does all the binding: restore saved state,
     * start the image download, fill the texts, wire the listeners, build the issue-reason radios,
     * and apply the initial icons and visibilities.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        VehicleDTO vehicle = getItem(position);
        final Holder holder;

        if (!myViews.containsKey(vehicle.getId())) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v = inflater.inflate(R.layout.item_podvehicle_list_content, parent, false);

            myViews.put(vehicle.getId(), v);

            holder = new Holder(vehicle.getId(), false, v);
            v.setTag(holder);

            // Restores the saved state of this vehicle and consumes it from the pending list
            if (podVehicleList != null) {
                // Only the first entry with this vehicle id is applied. The break right after
                // remove is required, because continuing a for-each over most java.util lists
                // after a remove throws ConcurrentModificationException.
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

            final Holder holder2 = holder;
            // Loads the model picture asynchronously from the brand, model, version, series, year
            // and color together with the logged-in user's id, so a logged-in user must exist
            // here. On failure the row shows the empty-model placeholder instead.
            VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(),
                    vehicle.getModel(),
                    vehicle.getVersion(),
                    vehicle.getSerie(),
                    vehicle.getModelYear(),
                    vehicle.getColorCode(),
                    NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {
                @Override
                public void showLoading() {
                    Log.d(TAG, "Loading vehicle image");
                }

                @Override
                public void doSuccess(Bitmap returnValue) {
                    holder2.imgModelColor.setImageBitmap(returnValue);
                }

                @Override
                public void doError(Exception e) {
                    holder2.imgModelColor.setImageResource(R.drawable.model_empty);
                }
            });

            holder.txtDescription.setText(vehicle.getDescription());
            // A null model year leaves the text empty rather than showing the word null.
            holder.txtModelYear.setText(vehicle.getModelYear() != null ? String.valueOf(vehicle.getModelYear()) : null);
            holder.txtVin.setText(vehicle.getId());
            holder.txtColorDescription.setText(vehicle.getColorDescription());

            // Tapping the vehicle area only expands or collapses details in collapsible mode;
            // otherwise the tap does nothing.
            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    }
                }
            });

            // A tap toggles delivery by asking for the opposite of the toggle's current state; for
            // example, an unchecked toggle leads to setDelivered(holder, true).
            holder.btnDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDelivered(holder, !holder.tgbDelivered.isChecked());
                }
            });
            // A long press opens a note dialog. Either of its buttons stores the typed note in the
            // Holder before calling setDelivered, so the listener receives the new note together
            // with the chosen state. Closing with the X discards the typed text.
            holder.btnDelivered.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Dialog dialog = new Dialog(PodVehicleListAdapter.this.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_pod_vehicle_note);

                    EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
                    edtNote.setText(holder.note);

                    Button btnDelivered = (Button) dialog.findViewById(R.id.dialog_btnDelivered);
                    btnDelivered.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView edtNote = (TextView) dialog.findViewById(R.id.dialog_edtNote);
                            holder.note = edtNote.getText().toString();

                            setDelivered(holder, true);
                            dialog.dismiss();
                        }
                    });

                    Button btnNotDelivered = (Button) dialog.findViewById(R.id.dialog_btnNotDelivered);
                    btnNotDelivered.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView edtNote = (TextView) dialog.findViewById(R.id.dialog_edtNote);
                            holder.note = edtNote.getText().toString();

                            setDelivered(holder, false);
                            dialog.dismiss();
                        }
                    });

                    ImageView imgClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return true;
                }
            });

            // In collapsible mode this button toggles the details. Otherwise it flips the damage
            // toggle, whose change listener then runs setDamaged.
            holder.btnDamage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouldHideViews) {
                        showHideContainerDetail(holder);
                    } else {
                        holder.tgbDamage.setChecked(!holder.tgbDamage.isChecked());
                    }
                }
            });
            // A long press asks whether there is damage. Yes or No sets the damage toggle, and
            // setDamaged runs only if that actually changes the toggle's state, since a
            // checked-change listener is not called for an unchanged value.
            holder.btnDamage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Dialog dialog = new Dialog(PodVehicleListAdapter.this.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_confirm);

                    TextView txtTitle = (TextView) dialog.findViewById(R.id.dialogConfirm_txtTitle);
                    txtTitle.setText(ApplicationResourceProvider.getContext().getString(R.string.label_damage));

                    TextView txtMessage = (TextView) dialog.findViewById(R.id.dialogConfirm_txtMessage);
                    txtMessage.setText(ApplicationResourceProvider.getContext().getString(R.string.label_ask_has_damage));

                    Button btnYes = (Button) dialog.findViewById(R.id.dialogConfirm_btnYes);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.tgbDamage.setChecked(true);
                            dialog.dismiss();
                        }
                    });

                    Button btnNo = (Button) dialog.findViewById(R.id.dialogConfirm_btnNo);
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.tgbDamage.setChecked(false);
                            dialog.dismiss();
                        }
                    });

                    ImageView imgClose = (ImageView) dialog.findViewById(R.id.dialogConfirm_btnClose);
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return true;
                }
            });

            // The arrow container and the arrow itself both toggle the detail section.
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

            // A freshly inflated group has no children, so the radios are added once per row, one
            // for each reason in issueReasonList. Each radio's id is the resource identifier of
            // the reason's internationalization key, which setIssueReason later maps back to the
            // enum.
            if (holder.rdgIssueReason.getChildCount() == 0) {
                for (IssueReasonEnum issueReason : issueReasonList) {
                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setId(ApplicationResourceProvider.getIdentifier(issueReason.getKeyInternationalization()));
                    radioButton.setText(ApplicationResourceProvider.getString(issueReason.getKeyInternationalization()));

                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIssueReason(holder, v.getId());
                        }
                    });

                    holder.rdgIssueReason.addView(radioButton);
                }
            }

            // Re-checks the restored reason by finding its radio through the same key-derived id.
            // The restored reason therefore has to be one of issueReasonList, since only those
            // radios exist in the group.
            if (holder.issueReason != null) {
                int id = ApplicationResourceProvider.getIdentifier(holder.issueReason.getKeyInternationalization());
                RadioButton rdbIssueReason = (RadioButton) holder.view.findViewById(id);
                rdbIssueReason.setChecked(true);
            }

            // Uses a click listener rather than a checked-change listener. Setting the restored
            // state here, and the programmatic setChecked calls elsewhere, therefore never call
            // setDelivered; only user taps do, and they pass the toggle's new state.
            holder.tgbDelivered.setChecked(holder.delivered);
            holder.tgbDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDelivered(holder, holder.tgbDelivered.isChecked());
                }
            });

            // The initial state is set before the change listener is attached, so restoring it
            // does not call setDamaged. Later setChecked calls from the damage dialog, the damage
            // button or setIssueReason do go through setDamaged.
            holder.tgbDamage.setChecked(holder.hasDamage());
            holder.tgbDamage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setDamaged(holder, isChecked);
                }
            });

            // The damage summary is derived from damageTrackingId. It shows yes or no, the number
            // of tracking items stored for that id, and the tracking button, but only when an id
            // exists.
            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));
            holder.txtAmountDamage.setText(String.valueOf(holder.getAmountDamage()));
            holder.btnDamageTracking.setVisibility(holder.hasDamage() ? View.VISIBLE : View.GONE);
            holder.btnDamageTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands over the vehicle and its current tracking id, which is null when
                        // no damage tracking exists yet.
                        listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
                    }
                }
            });

            // Icons and section visibilities are derived from the toggles and Holder state set
            // above, so these calls must come after them.
            checkImageDelivered(holder);
            checkImageDamaged(holder);


            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerIssueReason(holder);
            checkVisibilityContainerDamage(holder);
            checkVisibilityContainerChecklist(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);
        } else {
            // Cached row: returned as is, without rebinding.
            holder = (PodVehicleListAdapter.Holder) (myViews.get(vehicle.getId())).getTag();
        }
        return holder.view;
    }


    /**
     * Forwards a checklist change from a row's nested ChecklistItemAdapter to the screen listener;
     * the listener's boolean result is not used.
     */
    @Override
    public void itemChecklistSelected(String vehicleId, ChecklistItemEnum checklistItem, boolean isChecked, String note) {
        listener.setChecklistItem(vehicleId, checklistItem, isChecked, note);
    }

    @Override
    public void callShowcaseView() {
        Holder currentHolder = lastHolderOpen;
        if (currentHolder == null) {
            currentHolder = getCount() > 0 && getItem(0) != null && myViews.containsKey(getItem(0).getId()) ? (Holder) (myViews.get(getItem(0).getId())).getTag() : null;
        }
        if (currentHolder != null) {
            if (currentHolder.containerDetail.getVisibility() != View.VISIBLE) {
                showHideContainerDetail(currentHolder);
            }

            final ScreenHelp help = new ScreenHelp((Activity) getContext(), ApplicationResourceProvider.getContext().getString(R.string.label_close));
            help.setStyle(R.style.CustomShowcaseTheme3);

            ShowcaseElement e1 = new ShowcaseElement(new ViewTarget(currentHolder.imgModelColor),
                    ApplicationResourceProvider.getContext().getString(R.string.label_vehicle),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_content_vehicle),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build());
            help.addElement(e1);

            ShowcaseElement e2 = new ShowcaseElement(new ViewTarget(currentHolder.btnDamage),
                    ApplicationResourceProvider.getContext().getString(R.string.label_damage),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_button_damage));
            help.addElement(e2);

            ShowcaseElement e3 = new ShowcaseElement(new ViewTarget(currentHolder.btnDelivered),
                    ApplicationResourceProvider.getContext().getString(R.string.label_delivered),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_button_delivered));
            help.addElement(e3);

            if (shouldHideViews) {
                ShowcaseElement e4 = new ShowcaseElement(new ViewTarget(currentHolder.btnShowHideDetail),
                        ApplicationResourceProvider.getContext().getString(R.string.label_details),
                        ApplicationResourceProvider.getContext().getString(R.string.help_pod_button_details));
                help.addElement(e4);
            }

            ShowcaseElement e6 = new ShowcaseElement(new ViewTarget(currentHolder.tgbDelivered),
                    ApplicationResourceProvider.getContext().getString(R.string.label_delivered),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_toogle_delivered));
            help.addElement(e6);

            // The highlight takes the radio group's width and height at the moment of the call; a
            // group not yet laid out reports 0 for both.
            ShowcaseElement e7 = new ShowcaseElement(new ViewTarget(currentHolder.rdgIssueReason),
                    ApplicationResourceProvider.getContext().getString(R.string.label_issue_reason),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_radio_issue_reason),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(currentHolder.rdgIssueReason.getWidth()).setHeight(currentHolder.rdgIssueReason.getHeight()).build());
            help.addElement(e7);

            ShowcaseElement e5 = new ShowcaseElement(new ViewTarget(currentHolder.tgbDamage),
                    ApplicationResourceProvider.getContext().getString(R.string.label_damage),
                    ApplicationResourceProvider.getContext().getString(R.string.help_pod_toogle_damage));
            help.addElement(e5);

            help.show();
        }
    }

    /**
     * Returns the checklist items as a new array, which is empty when no list was given.
     */
    private ChecklistItemEnum[] getChecklistItems() {
        return checklistItemList != null ? checklistItemList.toArray(new ChecklistItemEnum[0]) : new ChecklistItemEnum[0];
    }

    /**
     * Called from Holder's constructor, so the listener must be set before any row is created.
     */
    private LinkedHashSet<Integer> getChecklistItemsByVehicleId(String vehicleId) {
        return listener.getChecklistItemIds(vehicleId);
    }

    /**
     * Records a damage change. It first re-sends the row's current delivered state and note
     * through listener.setDelivered and continues only when that returns true. It then adds or
     * removes damage tracking for the Holder's id and refreshes the icons and the damage section.
     */
    private void setDamaged(final Holder holder, final boolean hasDamage) {
        if (listener.setDelivered(holder.vehicleId, holder.tgbDelivered.isChecked(), holder.note)) {
            if (hasDamage) {
                listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
            } else {
                listener.removeDamageTracking(holder.damageTrackingId);
            }

            checkImageDelivered(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerDamage(holder);
        }
    }

    /**
     * Records the delivered flag through the listener and, only if the listener accepts, mirrors
     * it into the toggle and the Holder. Delivering clears any issue reason; marking as not
     * delivered offers the send-to-commission dialog. Example: with reason DAMAGED_VEHICLE set,
     * delivered=true makes issueReason null, clears the radios, switches the button to the on
     * image and hides the issue-reason section.
     */
    private void setDelivered(final Holder holder, final boolean delivered) {
        if (listener.setDelivered(holder.vehicleId, delivered, holder.note)) {
            holder.tgbDelivered.setChecked(delivered);
            holder.delivered = delivered;

            if (delivered) {
                holder.issueReason = null;
                holder.rdgIssueReason.clearCheck();
            } else {
                setSendToCommissionDialog(holder);
            }

            checkImageDelivered(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerIssueReason(holder);
        }
    }

    /**
     * Collapses the row only when its details are visible and the mode is collapsible; any other
     * call expands it. The arrow's Boolean tag records the expanded state for
     * checkVisibilityContainerDetail, and the arrow icon points up while the row is open.
     */
    private void showHideContainerDetail(final Holder holder) {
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
                // In collapsible mode this recursive call collapses the previously open row and
                // clears lastHolderOpen, after which this row is stored.
                showHideContainerDetail(lastHolderOpen);
            }
            lastHolderOpen = holder;
        }
    }

    /**
     * Maps a radio id back to its reason by comparing it with the identifier of every
     * IssueReasonEnum key; an id with no match is ignored. A matched reason is stored and sent to
     * the listener. The delivered toggle is then unchecked without calling setDelivered, since
     * setChecked does not fire the toggle's click listener. The refreshed icon shows the not-ok
     * image, because the row is now unchecked with a reason.
     */
    private void setIssueReason(final Holder holder, final int value) {
        IssueReasonEnum issueReason = null;
        for (IssueReasonEnum reason : IssueReasonEnum.values()) {
            int val = ApplicationResourceProvider.getIdentifier(reason.getKeyInternationalization());
            if (val == value) {
                issueReason = reason;
                break;
            }
        }

        if (issueReason != null) {
            holder.issueReason = issueReason;

            listener.setIssueReason(holder.vehicleId, issueReason);
            holder.tgbDelivered.setChecked(false);

            checkImageDamaged(holder);
            checkImageDelivered(holder);

            // Choosing the damaged-vehicle reason also checks the damage toggle, which runs
            // setDamaged through its change listener when the toggle was off.
            if (IssueReasonEnum.DAMAGED_VEHICLE.equals(issueReason)) {
                holder.tgbDamage.setChecked(true);
            }
        }
    }

    /**
     * Shown only to users with the M_CAN_SEND_TO_COMMISSION permission. The close icon is hidden,
     * leaving Yes and No as the dialog's only buttons, and each reports the choice to the
     * listener.
     */
    private void setSendToCommissionDialog(final Holder holder) {
        if (NavegacaoBusiness.hasPermission("M_CAN_SEND_TO_COMMISSION")) {
            final String vehicleId = holder.vehicleId;
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirm);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.dialogConfirm_txtTitle);
            txtTitle.setText(ApplicationResourceProvider.getContext().getString(R.string.warning_dialog_title));

            TextView txtMessage = (TextView) dialog.findViewById(R.id.dialogConfirm_txtMessage);
            txtMessage.setText(ApplicationResourceProvider.getContext().getString(R.string.message_confirm_send_to_commission));

            Button btnYes = (Button) dialog.findViewById(R.id.dialogConfirm_btnYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setSendToCommission(vehicleId, true);
                    dialog.dismiss();
                }
            });

            Button btnNo = (Button) dialog.findViewById(R.id.dialogConfirm_btnNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setSendToCommission(vehicleId, false);
                    dialog.dismiss();
                }
            });

            ImageView imgClose = (ImageView) dialog.findViewById(R.id.dialogConfirm_btnClose);
            imgClose.setVisibility(View.GONE);

            dialog.show();
        }
    }

    /**
     * Chooses one of three delivery icons: on when the toggle is checked, not-ok when it is
     * unchecked with an issue reason, and off when it is unchecked with no reason.
     */
    private void checkImageDelivered(final Holder holder) {
        if (holder.tgbDelivered.isChecked()) {
            holder.btnDelivered.setImageResource(R.drawable.but_ok_on);
        } else {
            holder.btnDelivered.setImageResource(holder.issueReason != null ? R.drawable.but_ok_nok : R.drawable.but_ok_off);
        }
    }

    /**
     * The damage button image mirrors the damage toggle.
     */
    private void checkImageDamaged(final Holder holder) {
        boolean checked = holder.tgbDamage.isChecked();
        holder.btnDamage.setImageResource(checked ? R.drawable.but_nok_on : R.drawable.but_nok_off);
    }

    /**
     * Details are always visible unless the mode is collapsible, in which case the arrow's Boolean
     * tag decides. A row that was never expanded has a null tag and starts collapsed.
     */
    private void checkVisibilityContainerDetail(final Holder holder) {
        int visibility = View.VISIBLE;
        if (shouldHideViews) {
            Boolean isVisible = (Boolean) holder.btnShowHideDetail.getTag();
            if (isVisible == null || !isVisible) {
                visibility = View.GONE;
            }
        }
        holder.containerDetail.setVisibility(visibility);
    }

    /**
     * Issue reasons only apply to vehicles that were not delivered, so the section hides while the
     * delivered toggle is checked.
     */
    private void checkVisibilityContainerIssueReason(final Holder holder) {
        int visibility = View.VISIBLE;
        if (holder.tgbDelivered.isChecked()) {
            visibility = View.GONE;
        }
        holder.containerIssueReason.setVisibility(visibility);
    }

    /**
     * The section follows the damage toggle, not hasDamage, so it can appear before a tracking id
     * exists.
     */
    private void checkVisibilityContainerDamage(final Holder holder) {
        int visibility = View.GONE;
        if (holder.tgbDamage.isChecked()) {
            visibility = View.VISIBLE;
        }
        holder.containerDamage.setVisibility(visibility);
    }

    /**
     * The arrow is only needed in collapsible mode.
     */
    private void checkVisibilityContainerButtonShowHideDetail(final Holder holder) {
        int visibility = View.VISIBLE;
        if (!shouldHideViews) {
            visibility = View.GONE;
        }
        holder.containerButtonShowHideDetail.setVisibility(visibility);
    }

    /**
     * Hides the checklist section when no checklist items were supplied.
     */
    private void checkVisibilityContainerChecklist(final Holder holder) {
        int visibility = View.GONE;
        if (getChecklistItems().length > 0) {
            visibility = View.VISIBLE;
        }
        holder.containerChecklist.setVisibility(visibility);
    }

    /**
     * Per-row view references plus the row's delivery state. One Holder exists per vehicle and is
     * stored as the tag of that vehicle's cached row view.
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
        private final ImageButton btnDelivered;
        private final ToggleButton tgbDelivered;
        private final ToggleButton tgbDamage;
        private final RadioGroup rdgIssueReason;
        private final TextView txtHasDamage;
        private final TextView txtAmountDamage;
        private final ImageButton btnDamageTracking;
        private final ImageButton btnShowHideDetail;
        private final LinearLayout containerVehicle;
        private final LinearLayout containerDetail;
        private final LinearLayout containerIssueReason;
        private final LinearLayout containerDamage;
        private final LinearLayout containerChecklist;
        private final LinearLayout containerButtonShowHideDetail;

        private boolean delivered;
        private String note;
        private IssueReasonEnum issueReason;
        /**
         * A non-null id is what hasDamage and getAmountDamage treat as damage being recorded; it
         * is set only from a saved PODVehicleDTO.
         */
        private Long damageTrackingId;

        /**
         * Looks up every child view once and builds the nested checklist list, whose adapter
         * reports changes back to this outer adapter's itemChecklistSelected.
         */
        public Holder(String vehicleId, boolean delivered, View convertView) {
            this.vehicleId = vehicleId;
            this.delivered = delivered;

            this.view = convertView;
            this.imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
            this.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            this.txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
            this.txtVin = (TextView) view.findViewById(R.id.txtVin);
            this.txtColorDescription = (TextView) view.findViewById(R.id.txtColorDescription);
            this.btnDamage = (ImageButton) view.findViewById(R.id.btnDamage);
            this.btnDelivered = (ImageButton) view.findViewById(R.id.btnDelivered);
            this.tgbDelivered = (ToggleButton) view.findViewById(R.id.tgbDelivered);
            this.tgbDamage = (ToggleButton) view.findViewById(R.id.tgbDamage);
            this.rdgIssueReason = (RadioGroup) view.findViewById(R.id.rdgIssueReason);
            this.txtHasDamage = (TextView) view.findViewById(R.id.txtHasDamage);
            this.txtAmountDamage = (TextView) view.findViewById(R.id.txtAmountDamage);
            this.btnDamageTracking = (ImageButton) view.findViewById(R.id.btnDamageTracking);
            this.btnShowHideDetail = (ImageButton) view.findViewById(R.id.btnShowHideDetail);
            this.containerVehicle = (LinearLayout) view.findViewById(R.id.containerVehicle);
            this.containerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);
            this.containerIssueReason = (LinearLayout) view.findViewById(R.id.containerIssueReason);
            this.containerDamage = (LinearLayout) view.findViewById(R.id.containerDamage);
            this.containerChecklist = (LinearLayout) view.findViewById(R.id.containerChecklist);
            this.containerButtonShowHideDetail = (LinearLayout) view.findViewById(R.id.containerButtonShowHideDetail);


            RecyclerView listChecklistItem = (RecyclerView) view.findViewById(R.id.listChecklistItem);
            listChecklistItem.setLayoutManager(new LinearLayoutManager(getContext()));
            listChecklistItem.setAdapter(new ChecklistItemAdapter(getContext(), vehicleId, getChecklistItems(), getChecklistItemsByVehicleId(vehicleId), hasImagesToShowCLI, PodVehicleListAdapter.this));
        }

        /**
         * Counts the stored damage tracking items whose damageTrackingId equals this row's id,
         * returning 0 when none is set; it queries the DAO on each call.
         */
        public long getAmountDamage() {
            return hasDamage() && damageTrackingId != null ? DamageTrackingItemDao.getInstance().countBy("damageTrackingId", damageTrackingId) : 0L;
        }

        /**
         * Identity is the vehicle id alone, matching how rows are keyed in myViews.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Holder)) return false;
            Holder holder = (Holder) o;
            return vehicleId.equals(holder.vehicleId);
        }

        @Override
        public int hashCode() {
            return vehicleId != null ? vehicleId.hashCode() : 0;
        }

        public boolean hasDamage() {
            return damageTrackingId != null;
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * As with android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * on the UI thread.
     */
    public class Filterable extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new Filter.FilterResults();

            String query;
            if (constraint == null) {
                query = "";
            } else {
                query = constraint.toString().trim().toLowerCase();
            }

            if (query.isEmpty()) {
                results.values = vehicleList;
                results.count = vehicleList.size();
            } else {
                List<VehicleDTO> filtered = new ArrayList<>();
                for (VehicleDTO vehicle : vehicleList) {
                    if (vehicle.getId().toLowerCase().contains(query) ||
                            (vehicle.getDescription() != null && vehicle.getDescription().toLowerCase().contains(query)) ||
                            (vehicle.getColorCode() != null && vehicle.getColorCode().toLowerCase().contains(query)) ||
                            (vehicle.getColorDescription() != null && vehicle.getColorDescription().toLowerCase().contains(query)) ||
                            (vehicle.getModelYear() != null && vehicle.getModelYear().toString().contains(query))) {

                        filtered.add(vehicle);
                    }
                }

                results.values = filtered;
                results.count = filtered.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count > 0) {
                clear();
                addAll((List) results.values);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetInvalidated();
            }

            listener.notifyFilteredRecords(vehicleList.size(), results.count, (List)results.values);
        }

    }
}
