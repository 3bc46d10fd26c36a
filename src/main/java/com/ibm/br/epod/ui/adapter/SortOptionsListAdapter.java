/*
 * Binds an array of sort options to rows that each hold a radio button to pick the option, a
 * toggle for its direction and a label naming that direction. Only one radio button stays checked:
 * checkedRdbButton unchecks the last one it checked, checks the new one, remembers it and passes
 * the picked option to the listener. Flipping a toggle changes that option's ascending flag, and
 * on the picked row it reports the option again so the listener sees the new direction.
 */
package com.ibm.br.epod.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.activity.SortOptionsActivity.SortOption;

public class SortOptionsListAdapter
	extends RecyclerView.Adapter<SortOptionsListAdapter.ViewHolder> {

	private final SortOption[] values;
	private final OnListAdapterInteractionListener listener;
	/**
	 * The radio button most recently checked through checkedRdbButton; it is null until a row is
	 * picked, and it is used to clear the previous pick.
	 */
	private RadioButton lastRdbChecked;

	public SortOptionsListAdapter(SortOption[] values, OnListAdapterInteractionListener listener) {
		this.values = values;
		this.listener = listener;
	}

	@Override
	public SortOptionsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                            int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_sort_option_list_content, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SortOptionsListAdapter.ViewHolder holder, int position) {
		if (getItemCount() <= 0) {
			return;
		}

		// A null entry is skipped, so that row gets no values and no click listeners.
		final SortOption item = values[position];
		if (null == item) {
			return;
		}

		holder.sortOption = item;

		holder.rdbSort.setChecked(holder.sortOption.getChosen());
		holder.rdbSort.setText(holder.sortOption.getLabel());

		// The toggle is checked for descending order: ascending true leaves it unchecked and shows
		// the ascending label.
		holder.tgbAscending.setChecked(!holder.sortOption.getAscending());
		holder.txtOrder.setText(holder.sortOption.getAscending() ? R.string.label_order_asc : R.string.label_order_desc);

		holder.rdbSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkedRdbButton(holder);
			}
		});

		holder.tgbAscending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toggle has already flipped when this runs, so its new state gives the new
				// direction: going from unchecked to checked sets ascending to false and the label
				// to descending.
				holder.sortOption.setAscending(!holder.tgbAscending.isChecked());
				holder.txtOrder.setText(holder.sortOption.getAscending()
						? R.string.label_order_asc : R.string.label_order_desc);

				if (holder.rdbSort.isChecked()) {
					checkedRdbButton(holder);
				}
			}
		});

		// A row bound with its option already chosen becomes the single checked row, which also
		// reports that option to the listener during binding.
		if (holder.rdbSort.isChecked()) {
			checkedRdbButton(holder);
		}
	}

	@Override
	public int getItemCount() {
		return values.length;
	}

	private void checkedRdbButton(ViewHolder viewHolder) {

		if (null != lastRdbChecked) {
			lastRdbChecked.setChecked(false);
		}

		viewHolder.rdbSort.setChecked(true);
		lastRdbChecked = viewHolder.rdbSort;

		if (null != listener) {
			listener.notifyChosenSort(viewHolder.sortOption);
		}
	}

	public interface OnListAdapterInteractionListener {
		void notifyChosenSort(SortOption sortOption);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final RadioButton rdbSort;
		private final ToggleButton tgbAscending;
		private final TextView txtOrder;
		private SortOption sortOption;

		public ViewHolder(View view) {
			super(view);
			rdbSort = (RadioButton) view.findViewById(R.id.rdbSort);
			tgbAscending = (ToggleButton) view.findViewById(R.id.tgbAscending);
			txtOrder = (TextView) view.findViewById(R.id.txtOrder);
		}

		/**
		 * Holders compare and hash by their bound option, so two holders showing the same option
		 * are equal; hashCode gives 0 before any option is bound.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof ViewHolder)) return false;

			ViewHolder that = (ViewHolder) o;

			return sortOption.equals(that.sortOption);

		}

		@Override
		public int hashCode() {
			return sortOption != null ? sortOption.hashCode() : 0;
		}
	}
}
