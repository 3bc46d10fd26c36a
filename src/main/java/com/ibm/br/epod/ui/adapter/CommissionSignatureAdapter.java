/*
 * Lists commission signatures, each row showing the signer's username and the signing date and
 * time formatted for the app's current locale. Taps and long presses on a row go to an
 * OnListAdapterInteractionListener along with the signature bound to that row. The holder bound at
 * position 0 is kept for the showcase help contract.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;

import java.text.DateFormat;
import java.util.Collection;

public class CommissionSignatureAdapter extends RecyclerView.Adapter<CommissionSignatureAdapter.ViewHolder> implements ShowcaseViewHelp.Help {

    private final Context context;
    private final CommissionSignatureDTO[] values;
    private final OnListAdapterInteractionListener listener;
    /**
     * Holder last bound at position 0; it is replaced each time that position is bound again.
     */
    private ViewHolder holderHelp;

    public CommissionSignatureAdapter(Context context, Collection<CommissionSignatureDTO> values,
                                      OnListAdapterInteractionListener listener) {
        this.context = context;
        // Copied into an array at construction, in the collection's iteration order, so later
        // changes to the collection do not reach the list.
        this.values = values.toArray(new CommissionSignatureDTO[0]);
        this.listener = listener;
    }

    @Override
    public CommissionSignatureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_commission_signature_list_content, parent, false);
        return new CommissionSignatureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommissionSignatureAdapter.ViewHolder holder, int position) {
        holder.commissionSignature = values[position];
        holder.txtUsername.setText(holder.commissionSignature.getUsername());
        // The format is fetched on every bind, so a locale change shows up as rows are bound
        // again.
        DateFormat format = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        holder.txtDateSigned.setText(format.format(holder.commissionSignature.getDateSigned()));

        // Listeners are reattached on each bind and read holder.commissionSignature only when
        // fired, so a recycled row reports the signature it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.userItemViewClick(holder.commissionSignature);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.userItemViewLongClick(holder.commissionSignature);
                    return true;
                }
                // With no listener the long press is not consumed and falls through to the view's
                // default handling.
                return false;
            }
        });
        if (position == 0) {
            //Atribui um holder para exemplo
            holderHelp = holder;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    //Método do contrato
    @Override
    public void callShowcaseView() {
    }

    /**
     * Callbacks for a tap and a long press on a signature row; both receive that row's DTO.
     */
    public interface OnListAdapterInteractionListener {
        void userItemViewClick(CommissionSignatureDTO item);

        void userItemViewLongClick(CommissionSignatureDTO item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtUsername;
        private final TextView txtDateSigned;
        private CommissionSignatureDTO commissionSignature;

        public ViewHolder(View view) {
            super(view);
            txtUsername = view.findViewById(R.id.txtUsername);
            txtDateSigned = view.findViewById(R.id.txtDateSigned);
        }

        /**
         * Appends the username shown in the row to the default text, so log output identifies the
         * row.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + txtUsername.getText() + "'";
        }
    }
}
