/*
 * Shows a fixed array of checklist items as rows with a toggle and a translated label, and keeps a
 * caller-supplied set of checked item ids in step with what the user taps. Binding reads that set
 * to draw each toggle. Taps on the toggle or the label add or remove the id, then report the
 * change to the listener along with the vehicle id. The item PIC_OTHER_NON_CONFORMITIES opens a
 * note dialog instead and changes state only when a dialog button is pressed. When images are
 * enabled, a long press on a label opens a dialog with that item's pictures.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.fragment.ChecklistItemFragment;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.util.LinkedHashSet;

public class ChecklistItemAdapter extends RecyclerView.Adapter<ChecklistItemAdapter.ViewHolder> {

    private static final String TAG = ChecklistItemAdapter.class.getName();

    private final Context context;
    private final ChecklistItemEnum[] values;
    private final ChecklistItemFragment.OnListFragmentInteractionListener listener;
    private final String vehicleId;
    /**
     * Read when each holder is built: when false, no long-press listener is attached to the label
     * at all.
     */
    private final boolean hasImagesToShow;
    //Guarda os ids para mostrar como checado
    private LinkedHashSet<Integer> itemsIdChecked;

    /**
     * The checked-id set is held by reference, not copied, so every add or remove made here is
     * seen by whoever passed it in; being a LinkedHashSet, it keeps ids in the order they were
     * checked.
     */
    public ChecklistItemAdapter(Context context, String vehicleId, ChecklistItemEnum[] values,
                                LinkedHashSet<Integer> itemsIdChecked, boolean hasImagesToShow,
                                ChecklistItemFragment.OnListFragmentInteractionListener listener) {
        this.context = context;
        this.vehicleId = vehicleId;
        this.values = values;
        this.itemsIdChecked = itemsIdChecked;
        this.hasImagesToShow = hasImagesToShow;
        this.listener = listener;
    }

    @Override
    public ChecklistItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checklistitem_list_content, parent, false);
        return new ChecklistItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChecklistItemAdapter.ViewHolder holder, int position) {
        final ChecklistItemEnum it = values[position];
        // The holder stores the id and item because the click handlers read them at click time; a
        // recycled holder therefore acts on whichever row it was last bound to.
        holder.id = it.getId();
        holder.item = it;
        holder.textView.setText(ApplicationResourceProvider.getString(it.getKeyInternationalization()));
        //Verifica se já está como checado
        holder.toggleButton.setChecked(itemsIdChecked.contains(it.getId()));
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Viewholder com os dados de um item de checklist
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ToggleButton toggleButton;
        private final TextView textView;
        private ChecklistItemEnum item;
        private Integer id;
        private String note;

        public ViewHolder(View view) {
            super(view);
            toggleButton = view.findViewById(R.id.toggleButton);
            textView = view.findViewById(R.id.content);
            // A ToggleButton flips its own checked state before its click listener runs, so this
            // path passes false and uses the state already on screen.
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(false);
                }
            });
            // The label does not toggle anything itself, so passing true makes onItemSelected flip
            // the button by hand, giving a label tap the same effect as a toggle tap.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(true);
                }
            });
            if (hasImagesToShow) {
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemShowImage();
                        // Returning true consumes the long press, so the label's click listener
                        // does not also fire and toggle the item.
                        return true;
                    }
                });
            }
        }

        /**
         * Routes a tap. The note item goes through a dialog; every other item is toggled at once,
         * recorded in the shared set and reported to the listener with a null note.
         */
        private void onItemSelected(boolean invertedStatus) {
            if (item.equals(ChecklistItemEnum.PIC_OTHER_NON_CONFORMITIES)) {
                // The tap may already have flipped the toggle; this restores the state stored in
                // the set, so nothing changes unless a dialog button is pressed, and closing
                // through the close icon leaves the item as it was.
                toggleButton.setChecked(itemsIdChecked.contains(item.getId()));
                //Exibe a anotação para o item Outros
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_checklist_note);
                TextView edtNote = dialog.findViewById(R.id.dialog_edtNote);
                // Pre-filled with the note last saved on this holder, which is null the first
                // time.
                edtNote.setText(note);
                Button btnCheckPlant = dialog.findViewById(R.id.dialog_btnCheck);
                btnCheckPlant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming always checks the item, whatever its previous state, and
                        // saves the typed text as its note.
                        toggleButton.setChecked(true);
                        TextView edtNote = dialog.findViewById(R.id.dialog_edtNote);
                        note = edtNote.getText().toString();
                        putOrRemoveItem(item.getId(), toggleButton.isChecked());
                        if (listener != null) {
                            listener.itemChecklistSelected(vehicleId, item, toggleButton.isChecked(), note);
                        }
                        dialog.dismiss();
                    }
                });
                Button btnUncheckPlant = dialog.findViewById(R.id.dialog_btnUncheck);
                btnUncheckPlant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecking drops the note, so the listener receives false together with
                        // a null note.
                        toggleButton.setChecked(false);
                        note = null;
                        putOrRemoveItem(item.getId(), toggleButton.isChecked());
                        if (listener != null) {
                            listener.itemChecklistSelected(vehicleId, item, toggleButton.isChecked(), note);
                        }
                        dialog.dismiss();
                    }
                });
                ImageView btnClose = dialog.findViewById(R.id.dialog_btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Example: the item is unchecked and the label is tapped; toggle() makes it
                // checked, the id is added to the set and the listener gets true. A tap on the
                // toggle itself skips this flip because the button has already changed.
                if (invertedStatus) {
                    toggleButton.toggle();
                }
                putOrRemoveItem(item.getId(), toggleButton.isChecked());
                if (listener != null) {
                    listener.itemChecklistSelected(vehicleId, item, toggleButton.isChecked(), null);
                }
            }
        }

        /**
         * Looks up two drawables by names built from the item id; id 12, for example, gives
         * checkli_12 and checkli_real_12. A name that throws NotFoundException is logged and left
         * null. The dialog opens only if at least one image exists, and the view for a missing
         * image is hidden.
         */
        private void onItemShowImage() {
            Drawable linedFrame = null;
            try {
                linedFrame = ApplicationResourceProvider.getDrawable(String.format("checkli_%d", item.getId()));
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, e.getMessage());
            }

            Drawable doorFrame = null;
            try {
                doorFrame = ApplicationResourceProvider.getDrawable(String.format("checkli_real_%d", item.getId()));
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, e.getMessage());
            }

            if (linedFrame != null || doorFrame != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater mInflater = LayoutInflater.from(context);
                View body = mInflater.inflate(R.layout.dialog_checklist_image, null);
                if (linedFrame != null) {
                    ImageView imgLinedFrame = body.findViewById(R.id.imgCheckListItem);
                    imgLinedFrame.setImageDrawable(linedFrame);
                } else {
                    body.findViewById(R.id.imgCheckListItem).setVisibility(View.GONE);
                }

                if (doorFrame != null) {
                    ImageView imgDoorFrame = body.findViewById(R.id.imgCheckListItemDetail);
                    imgDoorFrame.setImageDrawable(doorFrame);
                } else {
                    body.findViewById(R.id.imgCheckListItemDetail).setVisibility(View.GONE);
                }
                builder.setView(body);
                builder.show();
            }
        }

        /**
         * Keeps the shared set matching the toggle; the set ignores adding an id it already holds
         * and removing one it does not hold.
         */
        private void putOrRemoveItem(Integer i, boolean add) {
            if (add) {
                itemsIdChecked.add(i);
            } else {
                itemsIdChecked.remove(i);
            }
        }

        /**
         * Two holders are equal when they carry the same item id, or when neither has an id yet;
         * hashCode uses the same field, so the two methods stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ViewHolder that = (ViewHolder) o;
            return id != null ? id.equals(that.id) : that.id == null;
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
