/*
 * Lists the user's locations as single-choice radio rows in a RecyclerView and reports the chosen
 * one. The constructor copies the locations into an array and reads the current location id from
 * NavegacaoBusiness. Each bind fills its row and checks the radio button when the row's id equals
 * that id. Tapping the row or its radio button goes through checkedRdbButton, which unchecks the
 * previous button, updates the current id and notifies the fragment's listener.
 */
package com.ibm.br.epod.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.fragment.MyLocationFragment;
import com.ibm.br.epod.util.security.SecurityUser.Location;

import java.util.Collection;

/**
 * Adapter to populate the RecyclerView with Locations set by user.
 *
 * <br><br>
 * @see   {@link RecyclerView.Adapter}
 */
public class MyLocationListAdapter extends RecyclerView.Adapter<MyLocationListAdapter.ViewHolder> {

    /**
     * Snapshot of the constructor's collection; getItemCount and positions come from this array.
     */
    private final Location[] values;
    private final MyLocationFragment.OnListFragmentInteractionListener listener;
    /**
     * The radio button checked most recently, remembered so the next selection can uncheck it;
     * null until the first selection.
     */
    private RadioButton lastRdbChecked;
    /**
     * Id of the selected location, seeded from NavegacaoBusiness and replaced on each selection;
     * each bind compares its row's id against it.
     */
    private Long locationIdwhereIm;

    /**
     * Constructor
     * @param values Collection of Locations
     * @param listener OnListFragmentInteractionListener to manage the item list events.
     */
    public MyLocationListAdapter(final Collection<Location> values, final MyLocationFragment.OnListFragmentInteractionListener listener) {
        this.values = values.toArray(new Location[0]);
        this.listener = listener;
        this.locationIdwhereIm = NavegacaoBusiness.getLocationIdWhereIm();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_list_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemCount() > 0){
            final Location location = values[position];
            // A null entry skips binding for that position.
            if (location != null) {
                holder.id = location.getId();
                holder.item = location;
                holder.txtContent.setText(location.toString());
                // Both listeners read holder.item at tap time, so a recycled holder reports the
                // location it currently shows.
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

                // The selected row is checked through checkedRdbButton rather than setChecked, so
                // the listener is also called during a bind, not only on a tap. Other rows are
                // unchecked explicitly because a recycled holder may still be checked from its
                // previous location.
                if (location.getId().equals(locationIdwhereIm)) {
                    checkedRdbButton(holder.radioButton, location);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Select row on listof items of my locations.
     * @param newRdbChecked the RadioButton of selected Row.
     * @param nextValue the Selected depot.
     */
    private void checkedRdbButton(final RadioButton newRdbChecked, final Location nextValue) {
        // Unchecking the previous button first leaves one checked radio among the rows bound so
        // far.
        if (lastRdbChecked != null) {
            lastRdbChecked.setChecked(false);
        }
        newRdbChecked.setChecked(true);
        lastRdbChecked = newRdbChecked;
        locationIdwhereIm = nextValue.getId();
        if (listener != null) {
            // Both tap and bind paths pass true as the second argument.
            listener.onListFragmentInteraction(nextValue, true);
        }
    }

    /**
     * The Viewholder for My locations recyclerview.
     *
     * <br><br>
     * @see   {@link RecyclerView.ViewHolder}
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final RadioButton radioButton;
        private final TextView txtContent;
        private Long id;
        private Location item;

        /**
         * Constructor
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            this.txtContent = (TextView) view.findViewById(R.id.txtContent);
        }

        /**
         * Two holders are equal when they hold the same location id, or both have none; hashCode
         * uses the same id, so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ViewHolder that = (ViewHolder) o;
            return id != null ? id.equals(that.id) : that.id == null;
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }

    }
}
