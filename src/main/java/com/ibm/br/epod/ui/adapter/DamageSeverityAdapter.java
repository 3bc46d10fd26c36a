/*
 * Lists every DamageSeverityEnum value as a radio-button row, keeps at most one button checked,
 * and reports each pick to the listener. damageSeverityId first holds the preselected severity and
 * is overwritten by every later pick, so a rebound row matching it is checked again.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.fragment.DamageSeverityFragment;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.enums.DamageSeverityEnum;

public class DamageSeverityAdapter extends RecyclerView.Adapter<DamageSeverityAdapter.ViewHolder> {

	private final Context context;

	private final DamageSeverityEnum[] values;
	private final DamageSeverityFragment.OnListFragmentInteractionListener listener;
	/**
	 * The one button currently checked; it is unchecked before another is checked, so only a
	 * single severity looks selected.
	 */
	private RadioButton lastRdbChecked;
	private Integer damageSeverityId;

	public DamageSeverityAdapter(Context context, Integer damageSeverityId,
			DamageSeverityFragment.OnListFragmentInteractionListener listener) {
		this.values = DamageSeverityEnum.values();
		this.context = context;
		this.damageSeverityId = damageSeverityId;
		this.listener = listener;
	}

	@Override
	public DamageSeverityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_damageseverity_list_content, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DamageSeverityAdapter.ViewHolder holder, int position) {
		final DamageSeverityEnum dse = values[position];

		holder.id = dse.getId();
		holder.item = dse;

		// The row reads the id, a dash, then the localized name, so a severity with id 2 shows as
		// "2 - " followed by its translated label.
		holder.textView.setText(dse.getId() + " - " + ApplicationResourceProvider.getString(dse.getKeyInternationalization()));

		// Tapping the radio button or anywhere on the row goes through the same selection routine.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedRdbButton(holder.radioButton, holder.item);
			}
		});

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedRdbButton(holder.radioButton, holder.item);
			}
		});

		// Binding the row whose id equals the stored selection checks it, which also fires the
		// listener.
		if (dse.getId() == damageSeverityId)
			checkedRdbButton(holder.radioButton, dse);
	}

	@Override
	public int getItemCount() {
		return values.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private final View view;
		private final RadioButton radioButton;
		private final TextView textView;

		private Integer id;
		private DamageSeverityEnum item;

		public ViewHolder(View view) {
			super(view);
			this.view = view;
			this.radioButton = view.findViewById(R.id.radioButton);
			this.textView = (TextView) view.findViewById(R.id.content);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			ViewHolder viewHolder = (ViewHolder) o;
			return id != null ? id.equals(viewHolder.id) : viewHolder.id == null;
		}

		@Override
		public int hashCode() {
			return id != null ? id.hashCode() : 0;
		}

	}

	/**
	 * Unchecks the previous button, checks this one, records its id as the current selection, then
	 * tells the listener.
	 */
	private void checkedRdbButton(RadioButton radioButton, DamageSeverityEnum item) {
		if (lastRdbChecked != null)
			lastRdbChecked.setChecked(false);

		radioButton.setChecked(true);
		lastRdbChecked = radioButton;

		this.damageSeverityId = item.getId();

		if (null != listener) {
			listener.onListFragmentInteraction(item);
		}
	}
}
