/*
 * Shows dashboard rows in a RecyclerView, each row built from an ItemAdapter that carries an id
 * and eight optional display strings. The constructor copies the given collection into an array
 * once, and getItemCount and onBindViewHolder both read from that array. onCreateViewHolder
 * inflates the row layout, and ViewHolder looks up the row's views a single time so each bind only
 * sets text. A field whose value is null has its view hidden, so one layout can show rows with
 * different sets of fields.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;

import java.util.Collection;

public class DashboardListItemAdapter extends RecyclerView.Adapter<DashboardListItemAdapter.ViewHolder> {
    private final ItemAdapter[] values;
    private final Context context;

    public DashboardListItemAdapter(Context context, Collection<ItemAdapter> items) {
        this.context = context;
        // The array is a snapshot taken here, so later additions or removals on the passed
        // collection do not change the list; a new adapter is needed to show them.
        this.values = items.toArray(new ItemAdapter[0]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dashboard_list_content, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position always comes from RecyclerView, so it lies between 0 and values.length - 1
        // as reported by getItemCount.
        final ItemAdapter item = values[position];
        holder.item = item;

        holder.txtType.setText(item.getType());
        // Visibility is set on every bind, in both directions, because holders are reused. Without
        // resetting to VISIBLE, a holder that first showed a row with a null type would keep the
        // type hidden when rebound to a row that has one.
        holder.txtType.setVisibility(item.getType() == null ? View.GONE : View.VISIBLE);

        holder.txtTypeValue.setText(item.getTypeValue());
        holder.txtTypeValue.setVisibility(item.getTypeValue() == null ? View.GONE : View.VISIBLE);

        holder.txtItem.setText(item.getItem());
        holder.txtItem.setVisibility(item.getItem() == null ? View.GONE : View.VISIBLE);

        holder.txtItemValue.setText(item.getItemValue());
        holder.txtItemValue.setVisibility(item.getItemValue() == null ? View.GONE : View.VISIBLE);

        holder.txtOther.setText(item.getOther());
        holder.txtOther.setVisibility(item.getOther() == null ? View.GONE : View.VISIBLE);

        holder.txtOtherValue.setText(item.getOtherValue());
        holder.txtOtherValue.setVisibility(item.getOtherValue() == null ? View.GONE : View.VISIBLE);

        holder.txtStatus.setText(item.getStatus());
        holder.txtStatus.setVisibility(item.getStatus() == null ? View.GONE : View.VISIBLE);

        holder.txtWhen.setText(item.getWhen());
        // The id is not shown anywhere in the row.
        holder.txtWhen.setVisibility(item.getWhen() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Plain value holder for one dashboard row; all fields are fixed in the constructor and have
     * no setters. Each string field is paired with a view of the same name in ViewHolder, and null
     * means that view is hidden.
     */
    public static class ItemAdapter {
        private Long id;
        private String type;
        private String typeValue;
        private String item;
        private String itemValue;
        private String other;
        private String otherValue;
        private String status;
        private String when;

        public ItemAdapter(Long id, String type, String typeValue, String item, String itemValue, String other, String otherValue, String status, String when) {
            this.id = id;
            this.type = type;
            this.typeValue = typeValue;
            this.item = item;
            this.itemValue = itemValue;
            this.other = other;
            this.otherValue = otherValue;
            this.status = status;
            this.when = when;
        }

        public Long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public String getItem() {
            return item;
        }

        public String getItemValue() {
            return itemValue;
        }

        public String getOther() {
            return other;
        }

        public String getOtherValue() {
            return otherValue;
        }

        public String getStatus() {
            return status;
        }

        public String getWhen() {
            return when;
        }
    }

    /**
     * ViewHolder class of the <code>RecyclerView</code> for the view that lists the dashboard items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtType;
        private final TextView txtTypeValue;
        private final TextView txtItem;
        private final TextView txtItemValue;
        private final LinearLayout containerOther;
        private final TextView txtOther;
        private final TextView txtOtherValue;
        private final TextView txtStatus;
        private final TextView txtWhen;
        /**
         * The row currently bound to this holder; it is replaced on each call to onBindViewHolder.
         */
        private ItemAdapter item;

        public ViewHolder(View view) {
            super(view);
            txtType = (TextView)view.findViewById(R.id.txtType);
            txtTypeValue = (TextView)view.findViewById(R.id.txtTypeValue);
            txtItem = (TextView)view.findViewById(R.id.txtItem);
            txtItemValue = (TextView)view.findViewById(R.id.txtItemValue);
            containerOther = (LinearLayout)view.findViewById(R.id.containerOther);
            txtOther = (TextView)view.findViewById(R.id.txtOther);
            txtOtherValue = (TextView)view.findViewById(R.id.txtOtherValue);
            txtStatus = (TextView)view.findViewById(R.id.txtStatus);
            txtWhen = (TextView)view.findViewById(R.id.txtWhen);
        }
    }
}
