/*
 * Shows a fixed set of ImageDTO entries as thumbnails in a list view. The constructor copies the
 * collection into an array and takes the thumbnail size. getView inflates a row or reuses one
 * through the ViewHolder stored in its tag, then asks DamageTrackingBusiness for the bitmap of
 * that row's image. On success the callback center-crops the bitmap to the configured size and
 * makes it clickable, handing the ImageDTO to the optional listener; on error it shows a
 * placeholder. Both paths add a border.
 */
package com.ibm.br.epod.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.ImageDTO;

import java.util.Collection;

/**
 * Adapter to populate a list with damage images as thumbnails.
 *
 * <br><br>
 * @see   {@link android.widget.BaseAdapter}
 */
public class ImageListAdapter extends BaseAdapter {
    private static final String TAG = ImageListAdapter.class.getName();

    /**
     * toArray returns a new array, so later changes to the caller's collection do not change
     * getCount or which image a position shows.
     */
    private final ImageDTO[] images;
    private final Context context;

    private LayoutInflater mInflater;

    /**
     * Pixel size handed to ThumbnailUtils.extractThumbnail, which scales and center-crops each
     * loaded bitmap to exactly these dimensions.
     */
    private int thumbnailHeight;
    private int thumbnailWidth;

    /**
     * May be null, in which case taps on thumbnails do nothing.
     */
    private final OnListAdapterInteractionListener listener;

    /**
     * Constructor
     * @param context context
     * @param images collection of images DTO
     * @param listener OnListAdapterInteractionListener.
     */
    public ImageListAdapter(final Context context, final Collection<ImageDTO> images, final OnListAdapterInteractionListener listener, final int thumbnailWidth, final int thumbnailHeight) {
        this.context = context;

        this.images = images.toArray(new ImageDTO[0]);
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.listener = listener;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than the ImageDTO at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_list_content, null);

            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Records the position this row now shows. For example, a row bound to position 3 and then
        // rebound to 10 holds 10, so a late callback for 3 sees the mismatch and leaves the row
        // alone.
        holder.id = position;
        holder.imageview.setId(position);

        final ImageDTO image = images[position];
        final ViewHolder holderFinal = holder;

        // The image is requested again on every bind, reused rows included; both callbacks write
        // to the holder captured for this bind only while it is still bound to this position.
        DamageTrackingBusiness.getInstance().getImage(image, new CallbackWithLoading<Bitmap>() {
            @Override
            public void showLoading() {
                Log.d(TAG, "Loading damage image");
            }

            @Override
            public void doSuccess(final Bitmap bitmap) {
                if (holderFinal.id != position) {
                    return;
                }
                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight);
                holderFinal.imageview.setImageBitmap(ThumbImage);
                // The click listener is attached only once the bitmap has arrived, so a thumbnail
                // becomes tappable only after loading succeeds.
                holderFinal.imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onListAdapterInteractionView(image);
                        }
                    }
                });

                holderFinal.imageview.setBackground(context.getDrawable(R.drawable.image_border));
            }

            @Override
            public void doError(final Exception e) {
                if (holderFinal.id != position) {
                    return;
                }
                // On failure the row shows the placeholder drawable with the same border as a
                // loaded thumbnail.
                holderFinal.imageview.setImageResource(R.drawable.model_empty);
                holderFinal.imageview.setBackground(context.getDrawable(R.drawable.image_border));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageview;
        int id;
    }

    public interface OnListAdapterInteractionListener {
        void onListAdapterInteractionView(ImageDTO imageDTO);
    }

}
