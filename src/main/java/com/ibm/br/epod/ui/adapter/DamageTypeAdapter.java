package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.fragment.DamageTypeFragment;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;

/**
 * Adapter class of the <code>RecyclerView</code> for the view that lists the types of damages.
 */
public class DamageTypeAdapter extends RecyclerView.Adapter<DamageTypeAdapter.ViewHolder>{
    private final DamageTypeFragment.OnListFragmentInteractionListener listener;
    private final DamageTypeEnum[] values;
    /**
     * The radio buttons sit in separate rows, not in one RadioGroup. This field tracks the checked
     * one, so only one stays checked.
     */
    private RadioButton lastRdbChecked;
    private final Context context;
    private String damageTypeId;

    public DamageTypeAdapter(Context context, String damageTypeId, DamageTypeFragment.OnListFragmentInteractionListener listener) {
        // Lists every DamageTypeEnum constant, in the enum's declaration order.
        this.values = DamageTypeEnum.values();
        this.context = context;
        this.damageTypeId = damageTypeId;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Create a new view.
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_damagetype_list_content, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.item = values[position];
        // Sets the id that equals and hashCode compare.
        holder.id = holder.item.getId();
        holder.textView.setText(holder.item.getId() + " - " + ApplicationResourceProvider.getString(holder.item.getKeyInternationalization()));

        // Set action to choice a damage type when the RadioButton is clicked.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedRdbButton(holder.radioButton, holder.item);
            }
        });

        // Set action to choice a damage type when the item view is clicked.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedRdbButton(holder.radioButton, holder.item);
            }
        });

        // Verify if the damage is selected.
        if (holder.item.getId().equals(damageTypeId)) {
            // Restoring the selection goes through the click path, so binding the selected row
            // also calls the listener, as a tap would.
            checkedRdbButton(holder.radioButton, holder.item);
        } else {
            holder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Method to be called when a RadioButton is selected, this method check this RadioButton and invoke the interaction
     * listener.
     * @param radioButton a <code>RadioButton</code> that contains the RadioButton selected.
     * @param item a <code>DamageTypeEnum</code> that contains the damage type enumeration.
     */
    private void checkedRdbButton(RadioButton radioButton, DamageTypeEnum item) {
        // Set uncheck the last RadioButton that was checked.
        if (lastRdbChecked != null) {
            // Unchecks the previous row's button, so only one type looks selected.
            lastRdbChecked.setChecked(false);
        }

        // Set check to the RadioButton selected, hold this RadioButton to the next click and invoke the interaction listener.
        radioButton.setChecked(true);
        lastRdbChecked = radioButton;
        // Remembers the choice, so the row is checked again when it is rebound after scrolling.
        this.damageTypeId = item.getId();
        if (null != listener) {
            listener.onListFragmentInteraction(item);
        }
    }

    /**
     * ViewHolder class of the <code>RecyclerView</code> for the view that list the types of damages.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView textView;
        private final RadioButton radioButton;
        private String id;
        private DamageTypeEnum item;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            textView = (TextView) view.findViewById(R.id.content);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj){
                return true;
            }
            if (obj == null || this.getClass() != obj.getClass()){
                return false;
            }
            // Two holders are equal when their damage type ids match; two holders with null ids
            // are also equal.
            return id != null ? id.equals(((ViewHolder) obj).id) : ((ViewHolder) obj).id == null;
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
