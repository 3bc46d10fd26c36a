/*
 * Displays thumbnails of damage photos from a collection of ImageDTO that is fixed as an array
 * when the adapter is built. getView recycles views through a ViewHolder tag, decodes each image
 * and scales it to the configured size. A tap asks the listener to view the image and a long press
 * asks it to delete the image.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ibm.br.epod.R;
import com.ibm.fiat.epod.common.dto.ImageDTO;

import java.util.Collection;

public class DamageImageListAdapter extends BaseAdapter {
    private final Context context;
    private final ImageDTO[] images;
    private final OnListAdapterInteractionListener listener;

    private LayoutInflater inflater;
    private int thumbnailWidth, thumbnailHeight;

    public DamageImageListAdapter(Context context, Collection<ImageDTO> images, OnListAdapterInteractionListener listener, int thumbnailWidth, int thumbnailHeight) {
        this.context = context;
        // Copied once into an array, so later changes to the collection do not show; getCount and
        // getView index this array.
        this.images = images.toArray(new ImageDTO[]{});
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public Object getItem(int index) {
        // Returns the position rather than the ImageDTO.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_damage_image_list_content, null);

            holder = new ViewHolder();
            holder.imageview = (ImageView) view.findViewById(R.id.thumbImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position is written again on every bind, so a recycled view carries its new index.
        holder.id = index;
        holder.imageview.setId(index);

        final ImageDTO image = this.images[index];
        // The full image is decoded on every bind, then scaled and center-cropped to the thumbnail
        // size. Nothing is cached, so scrolling decodes again.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length), this.thumbnailWidth, this.thumbnailHeight);
        holder.imageview.setImageBitmap(bitmap);
        holder.imageview.setBackground(this.context.getDrawable(R.drawable.image_border));

        // Listeners are set again on every bind so they refer to the image at the current
        // position.
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onListAdapterInteractionView(image);
                }
            }
        });

        holder.imageview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press counts as handled only when a listener received the delete
                // request. With no listener it returns false.
                boolean longClickProcessed = false;

                if (listener != null) {
                    listener.onListAdapterInteractionDelete(image);
                    longClickProcessed = true;
                }

                return longClickProcessed;
            }
        });

        return view;
    }

    class ViewHolder {
        int id;
        ImageView imageview;
    }

    public interface OnListAdapterInteractionListener {
        void onListAdapterInteractionView(ImageDTO imageToView);
        void onListAdapterInteractionDelete(ImageDTO imageToDelete);
    }
}
