package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;
import com.ibm.fiat.epod.common.enums.DamageSeverityEnum;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;

import java.util.Collection;

/**
 * Adapter class of the <code>RecyclerView</code> for the view that list the <code>DamageTrackingItem</code> service.
 */
public class DamageTrackingItemAdapter extends RecyclerView.Adapter<DamageTrackingItemAdapter.ViewHolder>
        implements ImageListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    /**
     * May be null; the click handlers check it first, so taps on View or Delete then do nothing.
     */
    private final OnListAdapterInteractionListener listener;
    private final Context context;
    private final DamageTrackingItemDTO[] values;
    private final DamageTrackingDTO damageTracking;
    private boolean readOnly;
    private ViewHolder holderHelp;

    public DamageTrackingItemAdapter(Context context, DamageTrackingDTO damageTracking, Collection<DamageTrackingItemDTO> items, OnListAdapterInteractionListener listener, boolean readOnly) {
        this.context = context;
        this.damageTracking = damageTracking;
        // Copies the collection into an array once, so later changes to the collection don't show
        // until a new adapter is built.
        this.values = items.toArray(new DamageTrackingItemDTO[0]);
        this.listener = listener;
        this.readOnly = readOnly;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Create a new view.
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_damagetrackingitem_list_content, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listeners read mItem when tapped, not when bound, so a recycled holder reports
        // the item it currently shows.
        holder.mItem = values[position];
        // Show the damage part
        DamagePartEnum dpe = DamagePartEnum.findById(holder.mItem.getDamagePartId());
        if (dpe != null){
            holder.txtDamagePart.setText(dpe.getId() + " - " + ApplicationResourceProvider.getString(dpe.getKeyInternationalization()));
            Drawable drawable = DamageTrackingBusiness.getInstance().getDamagePartImage(dpe.getId());
            holder.imgDamagePart.setImageDrawable(drawable);
        }
        else {
            // Holders are recycled, so the text and image are cleared here; otherwise a row with
            // an unknown part would keep the previous row's part.
            holder.txtDamagePart.setText("");
            holder.imgDamagePart.setImageDrawable(null);
        }

        // Show the damage type
        DamageTypeEnum dte = DamageTypeEnum.findById(holder.mItem.getDamageTypeId());
        holder.txtDamageType.setText(dte == null ? "" : dte.getId() + " - " + ApplicationResourceProvider.getString(dte.getKeyInternationalization()));

        // Show the damage position
        holder.txtDamagePosition.setText(holder.mItem.getDamagePosition() == null ? "" : holder.mItem.getDamagePosition());

        // Show the damage severity
        DamageSeverityEnum dse = DamageSeverityEnum.findById(holder.mItem.getDamageSeverityId());
        holder.txtDamageSeverity.setText(dse == null ? "" : dse.getId() + " - " + ApplicationResourceProvider.getString(dse.getKeyInternationalization()));

        // Setting the button for view the image of the damage.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListAdapterInteractionView(holder.mItem);
                }
            }
        });

        // Setting the button for delete the damage.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListAdapterInteractionRemove(holder.mItem);
                }
            }
        });


        // Read-only flag of the adapter
        if (!readOnly) {
            // Read-only flag of the damage tracking
            if(damageTracking != null && damageTracking.getReadOnly()) {
                // The adapter is editable, but this damage tracking record is read-only, so Delete
                // is hidden.
                holder.btnDelete.setVisibility(View.GONE);
            }
        } else {
            // A read-only adapter hides Delete on every row, whatever the record's own flag says.
            holder.btnDelete.setVisibility(View.GONE);
        }


        // Keeps the holder of the first row so callShowcaseView can point the help at its buttons.
        // It stays null until row 0 has been bound.
        if (position == 0) {
            holderHelp = holder;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the default RecyclerView id (NO_ID), so stable ids are not used by this adapter.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Method to perform an action when the image of the damage is clicked.
     * @param image a <code>ImageDTO image</code> that contains the damage image to show.
     */
    @Override
    public void onListAdapterInteractionView(ImageDTO image) {
        String contentType = "image/*";
        String action = Intent.ACTION_VIEW;
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setDataAndType(ImageUtil.getImageUri(image), contentType);
        context.startActivity(intent);
    }

    @Override
    public void callShowcaseView() {
        // With no rows, or while row 0 is not bound, there is no button to point the help at, so no help is shown.
        if (getItemCount() > 0 && holderHelp != null && holderHelp.getAdapterPosition() == 0) {
            // The cast requires the adapter to be built with an Activity context.
            ScreenHelp sh = new ScreenHelp((Activity) context, ApplicationResourceProvider.getContext().getString(R.string.label_close));
            sh.setStyle(R.style.CustomShowcaseTheme3);
            sh.addElement(new ShowcaseElement(new ViewTarget(holderHelp.btnView),
                    ApplicationResourceProvider.getContext().getString(R.string.label_view),
                    ApplicationResourceProvider.getContext().getString(R.string.help_damage_tracking_button_view_damage)));
            sh.addElement(new ShowcaseElement(new ViewTarget(holderHelp.btnDelete),
                    ApplicationResourceProvider.getContext().getString(R.string.label_delete),
                    ApplicationResourceProvider.getContext().getString(R.string.help_damage_tracking_button_delete_damage)));
            sh.show();
        }
    }

    /**
     * Interface of the <code>RecyclerView</code> for the view that list the <code>DamageTrackingItem</code> service.
     */
    public interface OnListAdapterInteractionListener {
        /**
         * Method to perform an action when the view button is clicked.
         * @param item a <code>DamageTrackingItemDTO item</code> that contains the damage item to perform an action.
         */
        void onListAdapterInteractionView(DamageTrackingItemDTO item);

        /**
         * Method to perform an action when the delete button is clicked.
         * @param item a <code>DamageTrackingItemDTO item</code> that contains the damage item to perform an action.
         */
        void onListAdapterInteractionRemove(DamageTrackingItemDTO item);
    }

    /**
     * ViewHolder class of the <code>RecyclerView</code> for the view that list the <code>DamageTrackingItem</code> service.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDamagePart;
        private final ImageView imgDamagePart;
        private final TextView txtDamageType;
        private final TextView txtDamagePosition;
        private final TextView txtDamageSeverity;
        private final ImageButton btnView;
        private final ImageButton btnDelete;
        private DamageTrackingItemDTO mItem;

        public ViewHolder(View view) {
            super(view);
            imgDamagePart = (ImageView) view.findViewById(R.id.imgDamagePart);
            txtDamagePart = (TextView) view.findViewById(R.id.txtDamagePart);
            txtDamageType = (TextView) view.findViewById(R.id.txtDamageType);
            txtDamagePosition = (TextView) view.findViewById(R.id.txtDamagePosition);
            txtDamageSeverity = (TextView) view.findViewById(R.id.txtDamageSeverity);
            btnView = (ImageButton) view.findViewById(R.id.btnView);
            btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
        }

        @Override
        public String toString() {
            // Used for debugging only. It joins the four shown texts, separated by quote marks.
            return super.toString() + " '" + txtDamagePart.getText() + "'" + txtDamageType.getText() + "'"
                    + txtDamagePosition.getText() + "'" + txtDamageSeverity.getText() + "'";
        }
    }
}
