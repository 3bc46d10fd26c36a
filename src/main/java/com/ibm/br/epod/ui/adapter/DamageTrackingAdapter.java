/*
 * Shows damage-tracking records as list rows, hiding each optional field when its value is missing
 * and highlighting rows whose ids are in the given highlight list. Row taps always go to the
 * listener, and long presses do so only when the adapter is not read-only. The holder bound at
 * position 0 is kept in holderHelp so callShowcaseView can point the help overlay at the first
 * row.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DamageTrackingAdapter extends RecyclerView.Adapter<DamageTrackingAdapter.ViewHolder> implements ShowcaseViewHelp.Help {

	private final Context context;

	private final DamageTrackingDTO[] values;
	private final OnListAdapterInteractionListener listener;
	private boolean readOnly;

	/*
	 * Control highlights item;
	 */
	private final List<Long> highlights;

	private ViewHolder holderHelp;

	public DamageTrackingAdapter(Context context, List<Long> highlights, Collection<DamageTrackingDTO> values,
			OnListAdapterInteractionListener listener, boolean readOnly) {
		this.context = context;
		// The highlight ids are copied into a new list, so later changes to the caller's list do
		// not change which rows are highlighted.
		this.highlights = new ArrayList<>(highlights);
		// The records are taken as a fixed array, whose order sets the row positions.
		this.values = values.toArray(new DamageTrackingDTO[0]);
		this.listener = listener;
		this.readOnly = readOnly;
	}

	@Override
	public DamageTrackingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_damagetracking_list_content, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DamageTrackingAdapter.ViewHolder holder, int position) {
		holder.damageTracking = values[position];

		// Each field's visibility is set in both branches because a recycled holder keeps whatever
		// visibility its previous row left.
		if (holder.damageTracking.getServiceId() != null) {
			holder.txtId.setVisibility(View.VISIBLE);
			holder.txtId.setText(
					context.getString(R.string.label_scheda_number) + ": " + holder.damageTracking.getServiceId());
		} else
			holder.txtId.setVisibility(View.GONE);

		// A source of UNDEFINED counts as no source, and the line is hidden.
		if (holder.damageTracking.getSource() != null && !DamageTrackingSourceEnum.UNDEFINED.equals(holder.damageTracking.getSource())) {
			holder.txtSource.setVisibility(View.VISIBLE);
			holder.txtSource.setText(context.getString(R.string.label_source)
					+ ": "
					+ ApplicationResourceProvider.getString(holder.damageTracking.getSource().getValue()));
		} else
			holder.txtSource.setVisibility(View.GONE);

		if (holder.damageTracking.getOccurredWhen() != null) {
			holder.txtOccurredWhen.setVisibility(View.VISIBLE);
			// The date and time format follows the locale currently selected in the app.
			DateFormat dateFormat = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
			holder.txtOccurredWhen.setText(dateFormat.format(holder.damageTracking.getOccurredWhen()));
		} else
			holder.txtOccurredWhen.setVisibility(View.GONE);

		// The location is looked up by the record's location id, and the line is hidden when the
		// lookup returns null.
		LocationDTO locationDTO = (LocationDTO) LocationDao.getInstance().get(holder.damageTracking.getLocationId());
		if (locationDTO != null) {
			holder.txtLocation.setVisibility(View.VISIBLE);
			holder.txtLocation.setText(locationDTO.getCode() + " - " + locationDTO.getName());
		} else
			holder.txtLocation.setVisibility(View.GONE);

		// The sector and user values are written into their views, but both views are always
		// hidden.
		holder.txtSector.setText(String.valueOf(holder.damageTracking.getSectorCreatedId()));
		holder.txtSector.setVisibility(View.GONE);

		holder.txtUser.setText(String.valueOf(holder.damageTracking.getUserCreatedId()));
		holder.txtUser.setVisibility(View.GONE);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.damageTrackingGridViewClick(holder.damageTracking);
			}
		});

		// readOnly is fixed for the adapter, so either every row gets a long-click handler or none
		// does.
		if (!readOnly) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (listener != null) {
						listener.damageTrackingGridViewLongClick(holder.damageTracking);
						// Returning true consumes the long press; false lets it go on being
						// handled when there is no listener.
						return true;
					}

					return false;
				}
			});
		}

		// Runs on every bind so a recycled row drops or gains the highlight to match its current
		// record.
		checkItemHighlights(holder);

		// Records the holder for the first row, for use by callShowcaseView.
		if (position == 0)
			holderHelp = holder;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemCount() {
		return values.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private DamageTrackingDTO damageTracking;
		private final TextView txtId;
		private final TextView txtSource;
		private final TextView txtOccurredWhen;
		private final TextView txtLocation;
		private final TextView txtSector;
		private final TextView txtUser;
		private final Drawable defaultBackground;

		public ViewHolder(View view) {
			super(view);
			// The view's background at creation is kept so checkItemHighlights can restore it on
			// rows that are not highlighted.
			defaultBackground = view.getBackground();
			txtId = (TextView) view.findViewById(R.id.txtId);
			txtSource = (TextView) view.findViewById(R.id.txtSource);
			txtOccurredWhen = (TextView) view.findViewById(R.id.txtOccurredWhen);
			txtLocation = (TextView) view.findViewById(R.id.txtLocation);
			txtSector = (TextView) view.findViewById(R.id.txtSector);
			txtUser = (TextView) view.findViewById(R.id.txtUser);
		}

		@Override
		public String toString() {
			return super.toString() + " '" + txtId.getText() + "'";
		}
	}

	@Override
	public void callShowcaseView() {
		// A holder kept from position 0 may since have been recycled for another row, so its
		// current adapter position is checked again before the overlay targets it.
		if (getItemCount() > 0 && holderHelp != null && holderHelp.getAdapterPosition() == 0) {
			ScreenHelp help = new ScreenHelp((Activity) context,
					ApplicationResourceProvider.getContext().getString(R.string.label_close));
			help.setStyle(R.style.CustomShowcaseTheme3);
			help.addElement(new ShowcaseElement(new ViewTarget(holderHelp.itemView),
					ApplicationResourceProvider.getContext().getString(R.string.label_damage_tracking),
					ApplicationResourceProvider.getContext().getString(R.string.help_damage_tracking_history_view)));
			help.show();
		}
	}

	public interface OnListAdapterInteractionListener {
		void damageTrackingGridViewClick(DamageTrackingDTO item);

		void damageTrackingGridViewLongClick(DamageTrackingDTO item);
	}

	private void checkItemHighlights(ViewHolder holder) {
		// The lookup uses List.contains, so it compares the record id by equals against each
		// highlight id.
		if (highlights.contains(holder.damageTracking.getId()))
			holder.itemView.setBackgroundResource(R.drawable.box_sumary_highlights);
		else
			holder.itemView.setBackground(holder.defaultBackground);
	}
}
