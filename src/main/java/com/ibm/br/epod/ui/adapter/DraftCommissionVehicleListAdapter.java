/*
 * Shows vehicles as rows that a user can mark to be sent for commission and link to a damage
 * record, leaving every change to the listener passed in. getView builds each row once per vehicle
 * id and caches it, seeds its state from the matching commission entry, and loads the vehicle
 * image asynchronously; later calls return the cached row. Button handlers call the listener and,
 * when it reports success, update the row's Holder and re-run the check methods that derive icons,
 * texts and visibility from that Holder. When details can be hidden, lastHolderOpen keeps a single
 * detail panel open, and the help tour uses it to pick its row. The Filter searches a private copy
 * of the full list, so each query starts from every vehicle.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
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

public class DraftCommissionVehicleListAdapter extends ArrayAdapter<VehicleDTO> implements DamageTrackingAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    private static final String TAG = DraftCommissionVehicleListAdapter.class.getName();

    /**
     * Row whose detail panel was opened last, or null once it is collapsed;
     * showHideContainerDetail keeps it current and callShowcaseView reads it.
     */
    private Holder lastHolderOpen;
	/**
	 * Built rows keyed by vehicle id; a row is inflated once and returned as-is afterwards, so its
	 * Holder state survives scrolling and filtering.
	 */
	private Map<String, View> myViews = new HashMap<String, View>();

	private final boolean shouldHideViews;
    private final boolean readOnly;
	/**
	 * Full list kept apart from the adapter's displayed items, which the filter clears and
	 * refills; every search runs against this list.
	 */
	private final List<VehicleDTO> vehicles;
	/**
	 * Commission entries still waiting to be applied; getView removes each one as it seeds the
	 * matching row, so an entry seeds its row at most once.
	 */
	private final List<CommissionVehicleDTO> commissionVehicles;
	private final OnListAdapterInteractionListener listener;
	private Filterable filter;

	public DraftCommissionVehicleListAdapter(final Context context, final int textViewResourceId, final List<VehicleDTO> vehicles, final List<CommissionVehicleDTO> commissionVehicles, final OnListAdapterInteractionListener listener, final boolean shouldHideViews, final boolean readOnly) {
		super(context, textViewResourceId, vehicles);

		// Copied so that clear() and addAll() during filtering do not shrink the list that later
		// queries search.
		this.vehicles = new ArrayList<VehicleDTO>(vehicles);
		this.commissionVehicles = commissionVehicles;
		this.listener = listener;
		this.shouldHideViews = shouldHideViews;
        this.readOnly = readOnly;

		this.filter = new Filterable();
	}

	@Override
    public void sort(Comparator<? super VehicleDTO> comparator) {
		// Sorts the private copy as well as the displayed items, so a later filter returns results
		// in the same order as the list on screen.
		Collections.sort(this.vehicles, comparator);
        super.sort(comparator);
    }

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The vehicle id must be non-null: it is the cache key here and the filter calls
		// toLowerCase on it without a null check.
		final VehicleDTO vehicle = getItem(position);
		final Holder holder;
		// convertView is ignored; a row is built only when this vehicle has none cached, otherwise
		// the cached row is returned unchanged.
		if (!myViews.containsKey(vehicle.getId())) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_draft_commissionvehicle_list_content, parent, false);
            myViews.put(vehicle.getId(), convertView);

            holder = new Holder(vehicle.getId(), convertView);
            convertView.setTag(holder);

            //Se o veiculo estiver na lista de commission, envia para comissionar
            if (this.commissionVehicles != null)
                for (final CommissionVehicleDTO commissionVehicle : this.commissionVehicles) {
                    if (commissionVehicle.getVehicleId().equals(vehicle.getId())) {
                        this.commissionVehicles.remove(commissionVehicle);
                        vehicle.setParkingSpace(commissionVehicle.getParkingSpace());
                        vehicle.setYardPhysical(commissionVehicle.getYardPhysical());
                        // An entry with action REMOVED leaves the toggle off; any other action
                        // turns it on.
                        holder.sendToCommission = !CommissionVehicleActionEnum.REMOVED.equals(commissionVehicle.getAction());

                        holder.damageTrackingId = commissionVehicle.getDamageTrackingId();
                        // The damage history is fetched only for vehicles with a commission entry;
                        // other rows keep the empty list from Holder, so their damage container
                        // stays hidden.
                        holder.damageTrackingHistory = this.listener.getDamagesTrackingByVehicle(holder.vehicleId);

                        break;
                    }
                }

            // The image arrives through the callback and is written straight into this row's image
            // view; on error a placeholder image is shown instead.
            VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(), vehicle.getModel(), vehicle.getVersion(), vehicle.getSerie(), vehicle.getModelYear(), vehicle.getColorCode(), NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {

                @Override
                public void showLoading() {
                    Log.d(TAG, "Loading vehicle image");
                }

                @Override
                public void doSuccess(Bitmap result) {
                    holder.imgModelColor.setImageBitmap(result);
                }

                @Override
                public void doError(Exception e) {
                    holder.imgModelColor.setImageResource(R.drawable.model_empty);
                }

            });

            holder.txtDescription.setText(vehicle.getDescription());
            holder.txtModelYear.setText(vehicle.getModelYear() != null ? String.valueOf(vehicle.getModelYear()) : null);
            holder.txtVin.setText(vehicle.getId());
            holder.txtColorDescription.setText(vehicle.getColorDescription());

            holder.containerVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the vehicle area expands or collapses details only when details can
                    // be hidden; the arrow button below toggles in either mode.
                    if (DraftCommissionVehicleListAdapter.this.shouldHideViews)
                        showHideContainerDetail(holder);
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
            holder.btnDamage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // removeDamaged does nothing when read-only or when no damage is selected.
                    removeDamaged(holder);
                    // The long press counts as handled only when editing is allowed; in read-only
                    // mode it is reported as not handled.
                    return !DraftCommissionVehicleListAdapter.this.readOnly;
                }
            });
            // Built before the check calls because checkVisibilityContainerDamage and the help
            // tour rely on the history already loaded into the Holder.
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
            // Seeds the toggle from the commission entry; later taps go through
            // setSendToCommission, which can revert the toggle.
            holder.tgbSendCommission.setChecked(holder.sendToCommission);
            holder.tgbSendCommission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSendToCommission(holder, holder.tgbSendCommission.isChecked());
                }
            });
            holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));

            // Each check method derives one piece of the row's look from the Holder, so together
            // they render the row from its seeded state.
            checkImageSendToCommission(holder);
            checkImageDamaged(holder);
            checkVisibilityContainerDetail(holder);
            checkVisibilityContainerDamage(holder);
            checkVisibilityContainerButtonShowHideDetail(holder);
            // Runs last so that read-only mode disables controls after all other state has been
            // applied.
            checkReadOnly(holder);

        } else {
            holder = (Holder) myViews.get(vehicle.getId()).getTag();
        }
		return holder.view;
	}

    @Override
    public void callShowcaseView() {
        Holder holder;
        // Targets the row opened last; failing that, the first item, but only if its row has
        // already been built.
        if (this.lastHolderOpen == null) {
            //Recupera o primeiro registro
            if (getCount() > 0 && myViews.containsKey(getItem(0).getId()))
                holder = (Holder) myViews.get(getItem(0).getId()).getTag();
            else
                holder = null;
        } else
            holder = this.lastHolderOpen;

        if (holder == null)
            return;

        // The damage adapter is handed to the help only when this row has a damage history;
        // otherwise null is passed.
        final DamageTrackingAdapter damageTrackingAdapter = (holder.damageTrackingHistory.isEmpty() ? null : ((DamageTrackingAdapter) holder.rcvDamageTrackingList.getAdapter()));

        //Se o container de detalhes estiver fechado ele será aberto
        if (holder.containerDetail.getVisibility() != View.VISIBLE)
            showHideContainerDetail(holder);

        // getContext() must be an Activity here, so the adapter has to be created with an Activity
        // context.
        final ScreenHelp screenHelp = new ScreenHelp((Activity)getContext(), ApplicationResourceProvider.getContext().getString(R.string.label_close), damageTrackingAdapter);
        screenHelp.setStyle(R.style.CustomShowcaseTheme3);

        screenHelp.addElement(new ShowcaseElement(new ViewTarget(holder.imgModelColor)
                , ApplicationResourceProvider.getContext().getString(R.string.label_vehicle)
                , ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_content_vehicle)
                , new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(holder.btnDamage)
                , ApplicationResourceProvider.getContext().getString(R.string.label_damage)
                , ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_damage)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(holder.btnSendCommission)
                , ApplicationResourceProvider.getContext().getString(R.string.label_commissioned)
                , ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_commissioned)));
        // The details-button step is added only when that button is visible, giving five steps
        // instead of four.
        if (this.shouldHideViews)
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(holder.btnShowHideDetail)
                    , ApplicationResourceProvider.getContext().getString(R.string.label_details)
                    , ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_details)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(holder.tgbSendCommission)
                , ApplicationResourceProvider.getContext().getString(R.string.label_truck_accident)
                , ApplicationResourceProvider.getContext().getString(R.string.help_commission_vehicle_truck_accident)));
        screenHelp.show();
    }

    private void showInfo(final Holder holder) {
        this.listener.viewInfo(holder.vehicleId, this.readOnly);
    }

	private void setDamaged(final Holder holder) {
		//Se está com avaria mostra detalhes
		if (holder.hasDamage()) {
			this.listener.viewDamageTracking(holder.vehicleId, holder.damageTrackingId);
		} else {
            if (!this.readOnly)
                //Se não tiver avaria, inclui uma nova avaria
                this.listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
		}
		// Refreshes the icons and damage container from the Holder as it stands; the listener
		// calls above do not change the Holder.
		checkImageSendToCommission(holder);
		checkImageDamaged(holder);
		checkVisibilityContainerDamage(holder);
	}

	private void removeDamaged(final Holder holder) {
        //Se não tiver avaria, não tem nada a fazer
        if (this.readOnly || !holder.hasDamage())
            return;

		// The selected damage is cleared only after the user confirms with the positive button and
		// the listener reports success.
		ScreenUtil.showConfirm(this.getContext(), this.getContext().getString(R.string.label_confirm), this.getContext().getString(R.string.message_choose_item), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					if (listener.removeDamageTracking(holder.damageTrackingId)) {
						// Clearing the id makes hasDamage() false, which the refresh calls below
						// use to switch the icon and the yes/no text.
						holder.damageTrackingId = null;
						checkImageSendToCommission(holder);
						checkImageDamaged(holder);
						checkVisibilityContainerDamage(holder);
						// Rebuilt so the history grid no longer shows the removed damage as
						// selected.
						setDamageTrackingHistoryAdapter(holder);
					}
				}
				dialog.dismiss();
			}

		});
	}

	private void setSendToCommission(final Holder holder, final boolean status) {
		// The listener can veto the change; on success the Holder, toggle and icons follow the new
		// status.
		if (this.listener.setSendToCommission(holder.vehicleId, status)) {
			holder.tgbSendCommission.setChecked(status);
			holder.sendToCommission = status;
			checkImageSendToCommission(holder);
			checkImageDamaged(holder);
		} else {
			// On refusal the toggle, already flipped by the tap, is put back to the stored status.
			holder.tgbSendCommission.setChecked(holder.sendToCommission);
		}
	}

	private void setDamageTrackingHistoryAdapter(Holder holder) {
		// The grid marks as selected at most one damage, the one linked in the Holder.
		final List<Long> selectedDamageTrackingIds = new ArrayList<Long>();
		if (holder.damageTrackingId != null)
			selectedDamageTrackingIds.add(holder.damageTrackingId);

		// Columns grow with history size: 0 or 1 item gives 1 column, 2 to 4 give 2, and 5 or more
		// give 3; for example 4 items give 2 columns.
		int columnCount = (holder.damageTrackingHistory.size() < 2 ? 1 : (holder.damageTrackingHistory.size() >= 5 ? 3 : 2));
		holder.rcvDamageTrackingList.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
		// A new adapter is made on every call, so selection changes show after this method runs
		// again.
		holder.rcvDamageTrackingList.setAdapter(new DamageTrackingAdapter(getContext(), selectedDamageTrackingIds, holder.damageTrackingHistory, this, this.readOnly));
	}

	private void showHideContainerDetail(Holder holder) {
		// Collapses only when details can be hidden; otherwise the panel is opened.
		if (holder.containerDetail.getVisibility() == View.VISIBLE && this.shouldHideViews) {
			// The tag records the open state that checkVisibilityContainerDetail reads.
			holder.btnShowHideDetail.setTag(false);
			holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
			holder.containerDetail.setVisibility(View.GONE);
            lastHolderOpen = null;
		} else {
			holder.btnShowHideDetail.setTag(true);
			holder.btnShowHideDetail.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
			holder.containerDetail.setVisibility(View.VISIBLE);
			// With row A open, opening B calls this method on A, which collapses A and clears
			// lastHolderOpen; the assignment below then records B, so it must come after this
			// call.
			if (lastHolderOpen != null)
			    showHideContainerDetail(lastHolderOpen);
			lastHolderOpen = holder;
		}
	}

	private void checkImageSendToCommission(Holder holder) {
		holder.btnSendCommission.setImageResource(holder.sendToCommission ? R.drawable.but_ok_on : R.drawable.but_ok_nok);
	}

	private void checkImageDamaged(Holder holder) {
		holder.btnDamage.setImageResource((holder.hasDamage() ? R.drawable.but_nok_on : R.drawable.but_nok_off));
		holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));
	}

	private void checkVisibilityContainerDetail(Holder holder) {
		// A fresh row has no tag yet, so its details start hidden when hiding is allowed and
		// always shown when not.
		if (!this.shouldHideViews || Boolean.TRUE.equals(holder.btnShowHideDetail.getTag())) {
			holder.containerDetail.setVisibility(View.VISIBLE);
		} else {
			holder.containerDetail.setVisibility(View.GONE);
		}
	}

	private void checkVisibilityContainerDamage(Holder holder) {
		// Shown only when the vehicle has a damage history.
		holder.containerDamage.setVisibility((holder.damageTrackingHistory.isEmpty() ? View.GONE : View.VISIBLE));
	}

	private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
		holder.containerButtonShowHideDetail.setVisibility(this.shouldHideViews ? View.VISIBLE : View.GONE);
	}

    private void checkReadOnly(Holder holder) {
        if (!this.readOnly)
            return;

        // Read-only mode freezes the commission toggle.
        holder.tgbSendCommission.setEnabled(false);

        // The damage button stays enabled when a damage is selected, because a tap on it then only
        // opens that damage for viewing.
        if (!holder.hasDamage())
            holder.btnDamage.setEnabled(false);
    }

	@Override
	public void damageTrackingGridViewClick(DamageTrackingDTO damageTracking) {
		// A tap on a grid item opens that damage for viewing, whether or not it is the selected
		// one.
		this.listener.viewDamageTracking(damageTracking.getVehicleId(), damageTracking.getId());
	}

	@Override
	public void damageTrackingGridViewLongClick(final DamageTrackingDTO damageTracking) {
		// Finds the row through the cache by the damage's vehicle id.
		final Holder holder = ((Holder) this.myViews.get(damageTracking.getVehicleId()).getTag());

		// A long press on the currently selected damage offers to unlink it; on any other damage
		// it offers to link that one instead.
		if (damageTracking.getId().equals(holder.damageTrackingId)) {
			ScreenUtil.showConfirm(this.getContext(), this.getContext().getString(R.string.label_confirm), this.getContext().getString(R.string.message_delete_item), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						// On success the row loses its selection and is redrawn; on failure only a
						// short toast is shown.
						if (listener.removeDamageTracking(damageTracking.getId())) {
							holder.damageTrackingId = null;
							checkImageSendToCommission(holder);
							checkImageDamaged(holder);
							checkVisibilityContainerDamage(holder);
							setDamageTrackingHistoryAdapter(holder);
						} else {
							ScreenUtil.showToast(getContext(), "Fail", Toast.LENGTH_SHORT);
						}
					}
					dialog.dismiss();
				}

			});

		} else {
			ScreenUtil.showConfirm(this.getContext(), this.getContext().getString(R.string.label_confirm), this.getContext().getString(R.string.message_choose_item), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						// On success the pressed damage becomes the row's selection and the grid
						// is rebuilt to show it as selected.
						if (listener.setDamageTracking(damageTracking.getVehicleId(), damageTracking.getId())) {
							holder.damageTrackingId = damageTracking.getId();
							checkImageSendToCommission(holder);
							checkImageDamaged(holder);
							checkVisibilityContainerDamage(holder);
							setDamageTrackingHistoryAdapter(holder);
						} else {
							ScreenUtil.showToast(getContext(), "Fail", Toast.LENGTH_SHORT);
						}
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

	public class Filterable extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults results = new FilterResults();
			// The query is trimmed and lower-cased, so "  ABC " searches for "abc"; null counts as
			// empty.
			String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
			if (query.isEmpty()) {
				// An empty query gives back the whole private list.
				results.values = vehicles;
				results.count = vehicles.size();
			} else {
				final List<VehicleDTO> filteredVehicles = new ArrayList<VehicleDTO>();
				for (final VehicleDTO v : vehicles) {
					// Case-insensitive substring match over id, description, color code and
					// description, model year, parking space and yard; null fields are skipped.
					// For example, "2019" matches a model year of 2019 or any id containing
					// "2019".
					if (v.getId().toLowerCase().contains(query)
							|| (v.getDescription() != null && v.getDescription().toLowerCase().contains(query))
							|| (v.getColorCode() != null && v.getColorCode().toLowerCase().contains(query))
							|| (v.getColorDescription() != null && v.getColorDescription().toLowerCase().contains(query))
							|| (v.getModelYear() != null && v.getModelYear().toString().contains(query))
							|| (v.getParkingSpace() != null && v.getParkingSpace().toLowerCase().contains(query))
							|| (v.getYardPhysical() != null && v.getYardPhysical().toLowerCase().contains(query))) {
						filteredVehicles.add(v);
					}
				}
				results.values = filteredVehicles;
				results.count = filteredVehicles.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// An empty result clears the list and invalidates the data instead of only reporting a
			// change.
			if (results.count > 0) {
				clear();
				addAll((List<VehicleDTO>) results.values);
				notifyDataSetChanged();
			} else {
				clear();
				notifyDataSetInvalidated();
			}
			// Reports the full list size, the number of matches and the matching list, so the
			// caller can show something like "3 of 40".
			listener.notifyFilteredRecords(vehicles.size(), results.count, (List<VehicleDTO>) results.values);
		}

	}

	/**
	 * Holds one row's views together with its state: commission status, damage history and the
	 * selected damage id.
	 */
	private class Holder {

		private final View view;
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

		private final String vehicleId;
		/**
		 * Starts off and is overwritten only when a commission entry matches or the listener
		 * accepts a change.
		 */
		private Boolean sendToCommission = false;
		private List<DamageTrackingDTO> damageTrackingHistory = new ArrayList<DamageTrackingDTO>();
		/**
		 * Id of the damage linked to this vehicle, or null when none; hasDamage() and every icon
		 * depend on it.
		 */
		private Long damageTrackingId;

		public Holder(final String vehicleId, final View view) {
			this.vehicleId = vehicleId;
			this.view = view;
			this.imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
			this.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
			this.txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
			this.txtVin = (TextView) view.findViewById(R.id.txtVin);
			this.txtColorDescription = (TextView) view.findViewById(R.id.txtColorDescription);
			this.btnDamage = (ImageButton) view.findViewById(R.id.btnDamage);
			this.btnInfo = (ImageButton) view.findViewById(R.id.btnInfo);
			this.btnSendCommission = (ImageButton) view.findViewById(R.id.btnSendCommission);
			this.tgbSendCommission = (ToggleButton) view.findViewById(R.id.tgbSendCommission);
			this.txtHasDamage = (TextView) view.findViewById(R.id.txtHasDamage);
			this.rcvDamageTrackingList = (RecyclerView) view.findViewById(R.id.item_damagetracking_list);
			this.btnShowHideDetail = (ImageButton) view.findViewById(R.id.btnShowHideDetail);
			this.containerVehicle = (LinearLayout) view.findViewById(R.id.containerVehicle);
			this.containerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);
			this.containerDamage = (LinearLayout) view.findViewById(R.id.containerDamage);
			this.containerButtonShowHideDetail = (LinearLayout) view.findViewById(R.id.containerButtonShowHideDetail);
		}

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
			return this.damageTrackingId != null;
		}
	}

	/**
	 * Callbacks through which the adapter reads and changes data; the boolean ones decide whether
	 * the row updates its own state.
	 */
	public interface OnListAdapterInteractionListener {

		public void notifyFilteredRecords(final Integer recordsInList, final Integer recordsFiltered, final List<VehicleDTO> vehicles);

		public boolean setDamageTracking(final String vehicleId, final Long damageTrackingId);

		public boolean removeDamageTracking(final Long damageTrackingId);

		public void addDamageTracking(final String vehicleId, final Long damageTrackingId);

		public void viewDamageTracking(final String vehicleId, final Long damageTrackingId);

		public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId);

		public boolean setSendToCommission(final String vehicleId, final boolean status);

		public void viewInfo(String vehicleId, boolean readOnly);
	}

}
