/*
 * Shows a list of vehicles for pre-commission, building one row view per vehicle the first time it
 * is requested and reusing that same view afterwards, keyed by vehicle id. Each row's state lives
 * in a Holder attached as the row's tag: whether the vehicle is sent to commission, which damage
 * record is marked, and its damage history. The first build seeds that state from the matching
 * commission record and from the listener. Button presses, the damage grid's callbacks and confirm
 * dialogs are passed to the listener, and most row refreshes follow the listener accepting a
 * change. A Filter narrows the displayed items by text while a private full copy of the list stays
 * intact, and a help walkthrough highlights the parts of one row.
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

public class PreCommissionVehicleListAdapter extends
		ArrayAdapter<VehicleDTO> implements DamageTrackingAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

	/**
	 * Callbacks to the screen hosting the list; changes to a vehicle's commission flag or damage
	 * records are reported through these methods rather than stored by the adapter.
	 */
	public static interface OnListAdapterInteractionListener {

		/**
		 * Called after each filter pass with the size of the full list, the number of items now
		 * displayed and the filtered list.
		 */
		public void notifyFilteredRecords(Integer totalRecords, Integer qtyDisplayedRecords, List<VehicleDTO> vehicles);

		public void viewInfo(String vehicleId, boolean readOnly);

		public void addDamageTracking(String vehicleId, Long damageTrackingId);

		/**
		 * Returns whether the change was accepted; on false the adapter puts the toggle back to
		 * its previous state.
		 */
		public boolean setSendToCommission(String vehicleId, boolean sendToCommission);

		/**
		 * Returns whether the record was removed; only on true does the row forget its marked
		 * damage.
		 */
		public boolean removeDamageTracking(Long damageTrackingId);

		public void viewDamageTracking(String vehicleId, Long damageTrackingId);

		public void setDamageTracking(String vehicleId, Long damageTrackingId);

		/**
		 * Called once per vehicle when its row is first built; the result is used with isEmpty and
		 * size, so it must not be null.
		 */
		public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId);

	}

	private static final String TAG = PreCommissionVehicleListAdapter.class.getName();

	/**
	 * Full, unfiltered copy of the vehicles; filtering always starts from it, because
	 * publishResults clears the list that ArrayAdapter holds.
	 */
	private final List<VehicleDTO> vehicles;

	/**
	 * One inflated row per vehicle id, filled in by getView and looked up again by
	 * callShowcaseView and the damage grid's long click.
	 */
	private Map<String, View> myViews = new HashMap<String, View>();
	private final OnListAdapterInteractionListener listener;
	/**
	 * Commission records not yet applied to a row; each one is removed from this list as soon as
	 * its vehicle's row is built.
	 */
	private final List<CommissionVehicleDTO> commissionVehicles;
	/**
	 * Row whose detail section is currently open, or null; used so that opening one row closes the
	 * previous one.
	 */
	private Holder lastHolderOpen;
	/**
	 * When true, the toggle is disabled and damage records can be viewed but not added or removed.
	 */
	private final boolean readOnly;

	/**
	 * Per-row state and widgets; equality and hash code depend only on the vehicle id.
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
		 * Starts false and is overwritten from the vehicle's commission record, if one matches,
		 * when the row is first built.
		 */
		private Boolean sendToCommission = Boolean.FALSE;
		/**
		 * Id of the damage record marked for this vehicle; null means no damage is marked.
		 */
		private Long damageTrackingId;
		/**
		 * Damage records the listener reports for this vehicle, shown in the row's grid.
		 */
		private List<DamageTrackingDTO> damageTrackingHistory;

		/**
		 * Looks up every child widget once, so later refreshes reuse these references instead of
		 * searching the view tree.
		 */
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
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Holder)) {
				return false;
			}
			Holder other = (Holder) obj;
			return vehicleId.equals(other.vehicleId);
		}

		@Override
		public int hashCode() {
			return vehicleId != null ? vehicleId.hashCode() : 0;
		}

		/**
		 * A vehicle counts as damaged only when a record is marked, however many entries its
		 * history holds.
		 */
		public boolean hasDamage() {
			return damageTrackingId != null;
		}
	}

	/**
	 * When true the detail section is collapsible and starts closed; when false it is always shown
	 * and the show/hide button's container is hidden.
	 */
	private final boolean shouldHideViews;

	public PreCommissionVehicleListAdapter(Context context, int resource,
			List<VehicleDTO> vehicles,
			List<CommissionVehicleDTO> commissionVehicles,
			OnListAdapterInteractionListener listener, boolean shouldHideViews,
			boolean readOnly) {
		// ArrayAdapter keeps and changes the list passed here, so the copy made on the next line
		// is what preserves the full set across filters.
		super(context, resource, vehicles);
		this.vehicles = new ArrayList<VehicleDTO>(vehicles);
		this.commissionVehicles = commissionVehicles;
		this.listener = listener;
		this.shouldHideViews = shouldHideViews;
		this.readOnly = readOnly;
		// Created once here so every getFilter call returns the same Filter instance.
		this.filter = new Filterable();
	}

	/**
	 * Sorts the full copy as well as the displayed items, so a later filter pass keeps the same
	 * order.
	 */
	@Override
	public void sort(Comparator<? super VehicleDTO> comparator) {
		Collections.sort(vehicles, comparator);
		super.sort(comparator);
	}

	/**
	 * convertView is ignored: a vehicle's row is inflated and wired only on its first request, and
	 * the cached view is returned afterwards, so each row keeps its own state while scrolling.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final VehicleDTO vehicle = getItem(position);
		Holder holder;

		if (!myViews.containsKey(vehicle.getId())) {
			View vehicleView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_pre_commissionvehicle_list_content, parent,
					false);
			myViews.put(vehicle.getId(), vehicleView);
			final Holder holder_ = holder = new Holder(vehicle.getId(),
					vehicleView);
			vehicleView.setTag(holder);

			// Applies the matching commission record: its parking space and yard are copied onto
			// the vehicle, the toggle is on unless the record's action is REMOVED, and its damage
			// record becomes the marked one. The loop stops right after removing the match, so the
			// changed list is not iterated further.
			if (commissionVehicles != null) {
				for (CommissionVehicleDTO commVehicle : commissionVehicles) {
					if (commVehicle.getVehicleId().equals(vehicle.getId())) {
						//Os dados do objeto já foram obtidos,
						//portanto o item é removido da lista.
						commissionVehicles.remove(commVehicle);
						vehicle.setParkingSpace(commVehicle.getParkingSpace());
						vehicle.setYardPhysical(commVehicle.getYardPhysical());
						holder_.sendToCommission = !CommissionVehicleActionEnum.REMOVED.equals(commVehicle.getAction());
						holder_.damageTrackingId = commVehicle.getDamageTrackingId();
						break;
					}
				}
			}
			// The history must be loaded here, before the grid adapter and the damage section's
			// visibility are set below.
			holder_.damageTrackingHistory = listener.getDamagesTrackingByVehicle(holder_.vehicleId);

			// The image arrives through the callback; on failure the empty-model drawable is shown
			// instead.
			VehicleBusiness.getInstance()
				.getImageFromSite(vehicle.getBrandId(), vehicle.getModel(), vehicle.getVersion(), vehicle.getSerie(), vehicle.getModelYear(), vehicle.getColorCode(), NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {

					@Override
					public void showLoading() {
						Log.d(TAG, "Loading vehicle image");
					}

					@Override
					public void doSuccess(Bitmap bitmap) {
						holder_.imgModelColor.setImageBitmap(bitmap);
					}

					@Override
					public void doError(Exception e) {
						holder_.imgModelColor.setImageResource(R.drawable.model_empty);
					}
			});
			holder_.txtDescription.setText(vehicle.getDescription());
			holder_.txtModelYear.setText(vehicle.getModelYear() != null ? String
					.valueOf(vehicle.getModelYear()) : null);
			holder_.txtVin.setText(vehicle.getId());
			holder_.txtColorDescription.setText(vehicle.getColorDescription());
			// Tapping the vehicle area opens or closes the detail only when details are
			// collapsible.
			holder_.containerVehicle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shouldHideViews) {
						showHideContainerDetail(holder_);
					}
				}
			});
			holder_.btnInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInfo(holder_);
				}
			});
			holder_.btnDamage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDamaged(holder_);
				}
			});
			// Returning !readOnly consumes the long press only when the list is editable.
			holder_.btnDamage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					removeDamaged(holder_);
					return !readOnly;
				}
			});
			setDamageTrackingHistoryAdapter(holder_);
			holder_.containerButtonShowHideDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHideContainerDetail(holder_);
				}
			});
			holder_.btnShowHideDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHideContainerDetail(holder_);
				}
			});
			// The toggle shows the state taken from the commission record; by the time
			// setSendToCommission runs, a click has already flipped it.
			holder_.tgbSendCommission.setChecked(holder_.sendToCommission.booleanValue());
			holder_.tgbSendCommission.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSendToCommission(holder_, holder_.tgbSendCommission.isChecked());
				}
			});
			holder_.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder_.hasDamage() ? R.string.label_yes : R.string.label_no));
			// The refresh helpers run after all state is seeded, so icons, labels and section
			// visibility match the holder.
			checkImageSendToCommission(holder_);
			checkImageDamaged(holder_);
			checkVisibilityContainerDetail(holder_);
			checkVisibilityContainerDamage(holder_);
			checkVisibilityContainerButtonShowHideDetail(holder_);
			checkReadOnly(holder_);
		} else {
			// Reused rows are returned as they are; their state is kept in the tag and is not read
			// again from the vehicle.
			holder = (Holder) myViews.get(vehicle.getId()).getTag();
		}
		return holder.view;
	}

	/**
	 * Uses the open row, otherwise the first displayed vehicle's row if it has been built; if
	 * neither exists no help is shown. The damage grid adapter is passed on only when the row has
	 * history, and a closed detail is opened first so the highlighted buttons are on screen. The
	 * details step is added only when details are collapsible.
	 */
	@Override
	public void callShowcaseView() {
		Holder holder = lastHolderOpen;
		//Sem item aberto, usa a view do primeiro veículo da lista
		String firstVehicleId = getCount() > 0 ? getItem(0).getId() : null;
		Holder holderToShowcaseView = holder != null ? holder : (firstVehicleId != null && myViews.containsKey(firstVehicleId) ? (Holder) myViews.get(firstVehicleId).getTag() : null);
		if (holderToShowcaseView != null) {
			DamageTrackingAdapter adapter = holderToShowcaseView.damageTrackingHistory.isEmpty() ? null
					: (DamageTrackingAdapter) holderToShowcaseView.rcvDamageTrackingList
							.getAdapter();
			if (holderToShowcaseView.containerDetail.getVisibility() != View.VISIBLE) {
				showHideContainerDetail(holderToShowcaseView);
			}
			ScreenHelp screenHelp = new ScreenHelp((Activity) getContext(),
					ApplicationResourceProvider.getContext().getString(
							R.string.label_close), adapter);
			screenHelp.setStyle(R.style.CustomShowcaseTheme3);
			screenHelp.addElement(new ShowcaseElement(new ViewTarget(
					holderToShowcaseView.imgModelColor),
					ApplicationResourceProvider.getContext().getString(
							R.string.label_vehicle),
					ApplicationResourceProvider.getContext().getString(
							R.string.help_commission_vehicle_content_vehicle),
					new ShowcaseElement.ShowcaseViewOval.Builder()
							.setWidthOftheScreenWidthSize().build()));
			screenHelp.addElement(new ShowcaseElement(new ViewTarget(
					holderToShowcaseView.btnDamage),
					ApplicationResourceProvider.getContext().getString(
							R.string.label_damage),
					ApplicationResourceProvider.getContext().getString(
							R.string.help_commission_vehicle_damage)));
			screenHelp.addElement(new ShowcaseElement(new ViewTarget(
					holderToShowcaseView.btnSendCommission),
					ApplicationResourceProvider.getContext().getString(
							R.string.label_commissioned),
					ApplicationResourceProvider.getContext().getString(
							R.string.help_commission_vehicle_commissioned)));
			if (shouldHideViews) {
				screenHelp.addElement(new ShowcaseElement(new ViewTarget(
						holderToShowcaseView.btnShowHideDetail),
						ApplicationResourceProvider.getContext().getString(
								R.string.label_details),
						ApplicationResourceProvider.getContext().getString(
								R.string.help_commission_vehicle_details)));
			}
			screenHelp.addElement(new ShowcaseElement(new ViewTarget(
					holderToShowcaseView.tgbSendCommission),
					ApplicationResourceProvider.getContext().getString(
							R.string.label_truck_accident),
					ApplicationResourceProvider.getContext().getString(
							R.string.help_commission_vehicle_truck_accident)));
			screenHelp.show();
		}
	}

	private void showInfo(Holder holder) {
		listener.viewInfo(holder.vehicleId, readOnly);
	}

	/**
	 * With a marked damage the button opens it; otherwise it asks to add one, but only when
	 * editable. The refresh calls redraw from the holder, which this method itself does not
	 * change.
	 */
	private void setDamaged(final Holder holder) {
		if (holder.hasDamage()) {
			listener.viewDamageTracking(holder.vehicleId, holder.damageTrackingId);
		} else {
			if (!readOnly) {
				listener.addDamageTracking(holder.vehicleId, holder.damageTrackingId);
			}
		}
		checkImageSendToCommission(holder);
		checkImageDamaged(holder);
		checkVisibilityContainerDamage(holder);
	}

	/**
	 * Only an editable row with a marked damage can drop it. After a confirmed, successful removal
	 * the row is redrawn and its grid is rebuilt with no marked entry.
	 */
	private void removeDamaged(final Holder holder) {
		if (!readOnly && holder.hasDamage()) {
			ScreenUtil.showConfirm(getContext(), getContext().getString(
					R.string.label_confirm), getContext().getString(
					R.string.message_choose_item),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								if (listener.removeDamageTracking(holder.damageTrackingId)) {
									holder.damageTrackingId = null;
									checkImageSendToCommission(holder);
									checkImageDamaged(holder);
									checkVisibilityContainerDamage(holder);
									setDamageTrackingHistoryAdapter(holder);
								}
							}
							dialog.dismiss();
						}
					}
			);
		}
	}

	/**
	 * The toggle has already changed when this runs; if the listener refuses, the toggle is set
	 * back to the holder's stored value and nothing else changes.
	 */
	private void setSendToCommission(Holder holder, boolean sendToCommission) {
		if (!listener.setSendToCommission(holder.vehicleId, sendToCommission)) {
			holder.tgbSendCommission.setChecked(holder.sendToCommission.booleanValue());
			return;
		}
		holder.tgbSendCommission.setChecked(sendToCommission);
		holder.sendToCommission = sendToCommission;
		checkImageSendToCommission(holder);
		checkImageDamaged(holder);
	}

	/**
	 * Rebuilds the grid from scratch each time. ids holds the marked damage id, if any, and the
	 * column count grows with the history size: 1 entry gives 1 column, 4 give 2, and 5 or more
	 * give 3.
	 */
	private void setDamageTrackingHistoryAdapter(Holder holder) {
		//Obtem o dano marcado.
		List<Long> ids = new ArrayList<Long>();
		if (holder.damageTrackingId != null) {
			ids.add(holder.damageTrackingId);
		}
		int spanCount = holder.damageTrackingHistory.size() < 2 ? 1
				: (holder.damageTrackingHistory.size() >= 5 ? 3 : 2);
		holder.rcvDamageTrackingList.setLayoutManager(new GridLayoutManager(
				getContext(), spanCount));
		holder.rcvDamageTrackingList.setAdapter(new DamageTrackingAdapter(
				getContext(), ids, holder.damageTrackingHistory, this, readOnly));
	}

	/**
	 * Closes an open row, or opens a closed one and then closes the previously open row by calling
	 * itself on it. For example, with A open, tapping B shows B; the nested call hides A and
	 * clears lastHolderOpen, and then B becomes lastHolderOpen. The button's tag records the open
	 * state read by checkVisibilityContainerDetail.
	 */
	private void showHideContainerDetail(Holder holder) {
		if (holder.containerDetail.getVisibility() == View.VISIBLE
				&& shouldHideViews) {
			holder.btnShowHideDetail.setTag(false);
			holder.btnShowHideDetail
					.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
			holder.containerDetail.setVisibility(View.GONE);
			lastHolderOpen = null;
		} else {
			holder.btnShowHideDetail.setTag(true);
			holder.btnShowHideDetail
					.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
			holder.containerDetail.setVisibility(View.VISIBLE);
			if (lastHolderOpen != null) {
				showHideContainerDetail(lastHolderOpen);
			}
			lastHolderOpen = holder;
		}
	}

	private void checkImageSendToCommission(Holder holder) {
		holder.btnSendCommission.setImageResource(holder.sendToCommission.booleanValue() ? R.drawable.but_ok_on
				: R.drawable.but_ok_nok);
	}

	private void checkImageDamaged(Holder holder) {
		holder.btnDamage.setImageResource(holder.hasDamage() ? R.drawable.but_nok_on
				: R.drawable.but_nok_off);
		holder.txtHasDamage.setText(ApplicationResourceProvider.getContext().getString(holder.hasDamage() ? R.string.label_yes : R.string.label_no));
	}

	/**
	 * A missing tag, as on a freshly inflated row, counts as closed, so collapsible details start
	 * hidden.
	 */
	private void checkVisibilityContainerDetail(Holder holder) {
		int visibility = View.GONE;
		if (!shouldHideViews) {
			visibility = View.VISIBLE;
		} else {
			Boolean tag = (Boolean) holder.btnShowHideDetail.getTag();
			if (tag == null) {
				tag = false;
			}
			if (tag) {
				visibility = View.VISIBLE;
			}
		}
		holder.containerDetail.setVisibility(visibility);
	}

	/**
	 * The damage section appears whenever the vehicle has any history, whether or not an entry is
	 * marked.
	 */
	private void checkVisibilityContainerDamage(Holder holder) {
		int visibility = View.GONE;
		if (!holder.damageTrackingHistory.isEmpty()) {
			visibility = View.VISIBLE;
		}
		holder.containerDamage.setVisibility(visibility);
	}

	private void checkVisibilityContainerButtonShowHideDetail(Holder holder) {
		int visibility = View.VISIBLE;
		if (!shouldHideViews) {
			visibility = View.GONE;
		}
		holder.containerButtonShowHideDetail.setVisibility(visibility);
	}

	/**
	 * In read-only mode the damage button stays enabled when a damage is marked, so the record can
	 * still be opened.
	 */
	private void checkReadOnly(Holder holder) {
		if (readOnly) {
			holder.tgbSendCommission.setEnabled(false);
			if (!holder.hasDamage()) {
				holder.btnDamage.setEnabled(false);
			}
		}
	}

	/**
	 * Tapping a grid entry always opens it, marked or not.
	 */
	@Override
	public void damageTrackingGridViewClick(DamageTrackingDTO damageTracking) {
		listener.viewDamageTracking(damageTracking.getVehicleId(), damageTracking.getId());
	}

	/**
	 * Relies on the vehicle's row having already been built by getView, since the holder comes
	 * from myViews. Long-pressing the marked entry offers to remove it; any other entry offers to
	 * mark it instead. On confirmation the holder is updated without waiting for a result, since
	 * setDamageTracking returns nothing.
	 */
	@Override
	public void damageTrackingGridViewLongClick(final DamageTrackingDTO damageTracking) {
		final Holder holder = (Holder) myViews.get(damageTracking.getVehicleId()).getTag();
		if (damageTracking.getId().equals(holder.damageTrackingId)) {
			ScreenUtil.showConfirm(getContext(), getContext().getString(
					R.string.label_confirm), getContext().getString(
					R.string.message_delete_item),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								if (listener.removeDamageTracking(damageTracking.getId())) {
									holder.damageTrackingId = null;
									checkImageSendToCommission(holder);
									checkImageDamaged(holder);
									checkVisibilityContainerDamage(holder);
									setDamageTrackingHistoryAdapter(holder);
								}
							}
							dialog.dismiss();
						}
					}
			);
		} else {
			ScreenUtil.showConfirm(getContext(), getContext().getString(
					R.string.label_confirm), getContext().getString(
					R.string.message_choose_item),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								listener.setDamageTracking(damageTracking.getVehicleId(), damageTracking.getId());
								holder.damageTrackingId = damageTracking.getId();
								checkImageSendToCommission(holder);
								checkImageDamaged(holder);
								checkVisibilityContainerDamage(holder);
								setDamageTrackingHistoryAdapter(holder);
							}
							dialog.dismiss();
						}
					}
			);
		}
	}

	//Reference to the filter instance
	private Filterable filter;

	/**
	 * @return the filter for the vehicle list
	 */
	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Filters from the full copy rather than from the displayed items, so widening a query brings
	 * vehicles back.
	 */
	public class Filterable extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();
			// The query is trimmed and lower-cased, so " ABC " searches for "abc"; a null or blank
			// query returns the whole list.
			String constraintString = constraint == null ? "" : constraint.toString().trim().toLowerCase();
			//results will be list of vehicles
			if (constraintString.isEmpty()) {
				oReturn.values = vehicles;
				oReturn.count = vehicles.size();
			} else {
				List<VehicleDTO> result = new ArrayList<VehicleDTO>();
				// A vehicle matches when the query is a substring of its id, description, color
				// code, color description, model year, parking space or yard. The else-if chain
				// adds each vehicle at most once.
				for (VehicleDTO dto : vehicles) {
					if (dto.getId().toLowerCase().contains(constraintString)) {
						result.add(dto);
					} else if ((dto.getDescription() != null) && dto.getDescription().toLowerCase().contains(constraintString)) {
						result.add(dto);
					} else if ((dto.getColorCode() != null) && dto.getColorCode().toLowerCase().contains(constraintString)) {
						result.add(dto);
					} else if ((dto.getColorDescription() != null) && dto.getColorDescription().toLowerCase().contains(constraintString)) {
						result.add(dto);
					} else if (dto.getModelYear() != null && dto.getModelYear().toString().contains(constraintString)) {
						result.add(dto);
					} else if ((dto.getParkingSpace() != null) && dto.getParkingSpace().toLowerCase().contains(constraintString)) {
						result.add(dto);
					} else if ((dto.getYardPhysical() != null) && dto.getYardPhysical().toLowerCase().contains(constraintString)) {
						result.add(dto);
					}
				}
				oReturn.values = result;
				oReturn.count = result.size();
			}
			return oReturn;
		}

		/**
		 * A non-empty result replaces the displayed items and redraws them; an empty one clears
		 * them and invalidates the list. In both cases the listener receives the full count, the
		 * shown count and the result list.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults result) {
			if (result.count > 0) {
				clear();
				addAll((List<VehicleDTO>) result.values);
				notifyDataSetChanged();
			} else {
				clear();
				notifyDataSetInvalidated();
			}
			listener.notifyFilteredRecords(vehicles.size(), result.count, (List<VehicleDTO>) result.values);
		}
	}
}
