/*
 * Shows audit shipping records in a list, keeps one built row per audit id, filters by free text
 * and can show a help overlay on the first row. getView inflates and fills a row only the first
 * time an id is seen, caches it in myViews and returns the cached view on later calls. Rows that
 * are not completed forward their id to the listener on click and on long click. Filterable always
 * searches the snapshot taken at construction, replaces the adapter's current contents with the
 * matches and reports the counts to the listener.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.AuditDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditShippingOpenAdapter extends ArrayAdapter<AuditDTO> implements ShowcaseViewHelp.Help {

	/**
	 * Tag declaration for Java Class (used for logging purposes).
	 * <p/>
	 * EN: "AuditShippingOpenAdapter"
	 * PT-BR: "AuditShippingOpenAdapter"
	 */
	private static final String TAG = AuditShippingOpenAdapter.class.getName();

	private final OnListAdapterInteractionListener listener;

	/**
	 * Snapshot of the records passed at construction; every filter pass starts from this list,
	 * never from the adapter's current contents.
	 */
	private final List<AuditDTO> auditList;

	// Views already built, keyed by audit id.
	private Map<Long, View> myViews = new HashMap<>();

	private Filterable filter;

	/**
	 * Constructor of AuditShippingOpenAdapter.
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 * @param listener
	 */
	public AuditShippingOpenAdapter(Context context, int textViewResourceId, List<AuditDTO> objects, OnListAdapterInteractionListener listener) {
		super(context, textViewResourceId, objects);

		// A separate copy is needed because publishResults calls clear() on the adapter's own
		// backing list, and the filter must still see every record afterwards.
		this.auditList = new ArrayList<>(objects);
		this.listener = listener;

		filter = new Filterable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AuditDTO auditVisualizar = getItem(position);

		Holder viewHolder = null;
		// The row is looked up by audit id and convertView is ignored. As a result, each row's
		// text, status and click handlers are fixed when the row is first built, and cached rows
		// are never removed.
		if (myViews.containsKey(auditVisualizar.getId())) {
			convertView = myViews.get(auditVisualizar.getId());
			viewHolder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_audit_shipping_open_content, parent, false);
			myViews.put((auditVisualizar.getId()), convertView);
			viewHolder = new Holder(auditVisualizar, convertView);
			convertView.setTag(viewHolder);

			// For example, an id of 42 is shown as "#42".
			viewHolder.txtId.setText("#" + auditVisualizar.getId());
			viewHolder.txtFrota.setText(auditVisualizar.getFrota());
			viewHolder.txtTravel.setText(auditVisualizar.getTravel());
			// Null numeric fields are shown as "-" rather than left blank.
			viewHolder.txtFreightHeight.setText(auditVisualizar.getFreightHeight() != null ? String.valueOf(auditVisualizar.getFreightHeight()) : "-");
			viewHolder.txtStrapsPoorCondition.setText(auditVisualizar.getStrapsPoorCondition() != null ? String.valueOf(auditVisualizar.getStrapsPoorCondition()) : "-");
			String loadCompositionLabel = "";
			if (auditVisualizar.getLoadComposition() != null) {
				// A null load composition leaves the field empty. True and false are shown as the
				// yes and no labels, looked up by resource name.
				loadCompositionLabel = ApplicationResourceProvider.getString(auditVisualizar.getLoadComposition() ? "label_yes" : "label_no");
			}
			viewHolder.txtLoadComposition.setText(loadCompositionLabel);
			// Counts the vehicle rows whose auditId equals this audit's id; the query runs once,
			// when the row is first built.
			long vehicle_count = AuditVehicleDao.getInstance().countBy("auditId", auditVisualizar.getId());
			viewHolder.txtNumberOfVehiclesShipped.setText(String.valueOf(vehicle_count));

			// Completed audits show the finalized label with the done colour and done-all icon;
			// all others show the started label with the active colour and truck icon. The icon
			// tint uses the same colour as the text.
			if ((auditVisualizar.getCompleted())) {
				viewHolder.txtStatus.setText(getContext().getResources().getString(R.string.label_pod_finalized));
				viewHolder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusDone));
				viewHolder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusDone)));
				viewHolder.imgStatusImage.setImageResource(R.drawable.ic_done_all_black_48dp);
			} else {
				viewHolder.txtStatus.setText(getContext().getResources().getString(R.string.label_pod_started));
				viewHolder.txtStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusActive));
				viewHolder.imgStatusImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.statusActive)));
				viewHolder.imgStatusImage.setImageResource(R.drawable.ic_truck_black_48dp);
			}

			final Holder holder = viewHolder;

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Completed audits ignore taps. The flag is read from the Holder, so it
					// reflects the audit's state when the row was built.
					if (!holder.completed) {
						listener.selectAuditShipping(holder.id);
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!holder.completed) {
						listener.removeAuditShipping(holder.id);
					}
					// The long click is consumed even for completed rows, so a plain click does
					// not also fire.
					return true;
				}
			});
		}
		return viewHolder.view;
	}

	@Override
	public void callShowcaseView() {
		Holder holder = null;
		// The overlay is shown only if the first item's row has already been built by getView;
		// otherwise nothing happens.
		if (getCount() > 0 && getItem(0) != null && myViews.containsKey(getItem(0).getId())) {
			holder = (Holder) myViews.get(getItem(0).getId()).getTag();
		}

		if (holder != null) {
			// The cast requires the adapter to have been created with an Activity as its context.
			ScreenHelp screenHelp = new ScreenHelp((Activity) getContext(), ApplicationResourceProvider.getContext().getString(R.string.label_close));
			screenHelp.setStyle(R.style.CustomShowcaseTheme3);

			screenHelp.addElement(new ShowcaseElement(
					new ViewTarget(holder.view),
					ApplicationResourceProvider.getContext().getString(R.string.label_audit_shipping),
					ApplicationResourceProvider.getContext().getString(R.string.help_audit_shipping_open_view_or_remove),
					new ShowcaseElement.ShowcaseViewOval.Builder()
							.setWidthOftheScreenWidthSize()
							.build()
			));

			screenHelp.show();
		}
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}

	public class Filterable extends Filter {

		/**
		 * Performs the filtering operation.
		 *
		 * @param constraint The constraint used to filter the data.
		 * @return The results of the filtering operation.
		 */
		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			Filter.FilterResults results = new Filter.FilterResults();
			// A null constraint behaves like an empty one; input is trimmed and lower-cased, so "
			// AB " becomes "ab".
			String term = (constraint == null ? "" : constraint.toString().trim().toLowerCase());

			ArrayList<AuditDTO> filterList;

			if (term.isEmpty()) {
				// An empty term returns the snapshot itself. The cast holds because the
				// constructor always builds auditList as an ArrayList.
				filterList = (ArrayList<AuditDTO>) auditList;

				results.values = filterList;
				results.count = filterList.size();
			} else {
				filterList = new ArrayList<AuditDTO>();

				for (AuditDTO item : auditList) {
					// Fleet and travel are matched as case-insensitive substrings. The two numeric
					// fields are matched against their toString text, so a value whose text is 12
					// matches the term 2.
					if (
							(item.getFrota() != null && item.getFrota().toLowerCase().contains(term))
									|| (item.getTravel() != null && item.getTravel().toLowerCase().contains(term))
									|| (item.getFreightHeight() != null && item.getFreightHeight().toString().contains(term))
									|| (item.getStrapsPoorCondition() != null && item.getStrapsPoorCondition().toString().contains(term))
					) {

						filterList.add(item);
					}
				}

				results.values = filterList;
				results.count = filterList.size();
			}

			return results;
		}

		/**
		 * Publish the results of the filtering operation to the UI.
		 *
		 * @param constraint
		 * @param results
		 */
		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// When there are matches, the adapter's list is replaced with them. When there are
			// none, it is emptied and invalidated. In both cases the listener then receives the
			// snapshot size, the match count and the matched list.
			if (results.count > 0) {

				// apply filtered list
				AuditShippingOpenAdapter.this.clear();
				AuditShippingOpenAdapter.this.addAll((List<AuditDTO>) results.values);
				AuditShippingOpenAdapter.this.notifyDataSetChanged();
			} else {
				AuditShippingOpenAdapter.this.clear();
				AuditShippingOpenAdapter.this.notifyDataSetInvalidated();
			}

			// notify listener
			listener.notifyFilteredRecords(auditList.size(), results.count, (List<AuditDTO>) results.values);
		}

	}

	/**
	 * Callbacks to the hosting screen. Selection and removal arrive only for audits that were not
	 * completed when their row was built.
	 */
	public interface OnListAdapterInteractionListener {
		/**
		 * Called when an open audit shipping is selected.
		 *
		 * @param id
		 */
		void selectAuditShipping(Long id);

		/**
		 * Called when an open audit shipping is long pressed to be removed.
		 *
		 * @param id
		 */
		void removeAuditShipping(Long id);

		/**
		 * totalRecords is the size of the construction-time snapshot; filteredRecords is the
		 * number of matches from the last filter pass.
		 */
		void notifyFilteredRecords(Integer totalRecords, Integer filteredRecords, List<AuditDTO> auditList);
	}

	/**
	 * Holds a row's views together with the audit id and completed flag captured when the row was
	 * built; the row's click handlers read those two values.
	 */
	private class Holder {
		private final Long id;

		private final boolean completed;

		private final View view;

		private final TextView txtId;

		private final TextView txtFrota;

		private final TextView txtTravel;

		private final TextView txtFreightHeight;

		private final TextView txtStrapsPoorCondition;

		private final TextView txtLoadComposition;

		private final TextView txtNumberOfVehiclesShipped;

		private final TextView txtStatus;

		private final ImageView imgStatusImage;

		public Holder(AuditDTO entity, View view) {
			super();
			this.id = entity.getId();
			this.completed = entity.getCompleted();
			this.view = view;
			this.txtId = (TextView) view.findViewById(R.id.txtId);
			this.txtFrota = (TextView) view.findViewById(R.id.txtFrota);
			this.txtTravel = (TextView) view.findViewById(R.id.txtTravel);
			this.txtFreightHeight = (TextView) view.findViewById(R.id.txtFreightHeight);
			this.txtStrapsPoorCondition = (TextView) view.findViewById(R.id.txtStrapsPoorCondition);
			this.txtLoadComposition = (TextView) view.findViewById(R.id.txtLoadComposition);
			this.txtNumberOfVehiclesShipped = (TextView) view.findViewById(R.id.txtNumberOfVehiclesShipped);
			this.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
			this.imgStatusImage = (ImageView) view.findViewById(R.id.imgStatusImage);
		}


		/**
		 * Indicates whether some other object is "equal to" this one.
		 *
		 * @param other
		 * @return
		 */
		@Override
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof Holder)) return false;
			Holder other_ = (Holder) other;
			// Two holders are equal when their audit ids are equal; hashCode below uses the same
			// id and returns 0 for a null id.
			return this.id.equals(other_.id);
		}

		/**
		 * Returns a hash code value for the object.
		 *
		 * @return
		 */
		@Override
		public int hashCode() {
			return (id != null ? id.hashCode() : 0);
		}
	}
}
