/*
 * Shows one row per photo type, matching each row to at most one supplied image and showing either
 * that image's thumbnail or a sample drawable, while taps on the row go to the listener. Each row
 * is built once, on the first getView call for its position, and cached in myViews, so later calls
 * return the same view and never use convertView. The images collection is shared and consumed: a
 * matched image is removed from it, so no other row can claim it. callShowcaseView reads the
 * cached row at position 0, so the help overlay appears only after that row has been built.
 */
package com.ibm.br.epod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DamageImagePartnerAdapter extends ArrayAdapter<PhotoTypeEnum> implements ShowcaseViewHelp.Help {

	private final Context context;

	private int thumbnailWidth;

	private int thumbnailHeight;
	private final boolean canRemove;
	private final Collection<ImageDTO> images;
	private final OnListAdapterInteractionListener listener;
	/**
	 * Built rows keyed by list position; a position's entry is written once and then returned on
	 * every later getView call for that position.
	 */
	private Map<Integer, View> myViews = new HashMap<>();

	public DamageImagePartnerAdapter(Context context, int resource, PhotoTypeEnum[] values, Collection<ImageDTO> images,
			int thumbnailWidth, int thumbnailHeight, boolean canRemove, OnListAdapterInteractionListener listener) {
		super(context, resource, values);
		this.context = context;
		this.images = images;
		this.thumbnailWidth = thumbnailWidth;
		this.thumbnailHeight = thumbnailHeight;
		this.canRemove = canRemove;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		PhotoTypeEnum photoType = getItem(position);

		// All setup below runs only on the first request for a position; later requests just read
		// the Holder stored as the cached view's tag.
		if (!myViews.containsKey(position)) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.item_damage_image_partner_content, parent, false);
			myViews.put(position, convertView);

			holder = new Holder(photoType, convertView);
			convertView.setTag(holder);

			// Check if there is already a photo of this type
			if (images != null) {
				// The first image whose photo type equals this row's type wins, and later images
				// of the same type are left in the collection.
				for (ImageDTO i : images) {
					if (photoType.equals(i.getPhotoType())) {
						// The loop breaks right after this removal, so iteration does not go on
						// over the modified collection.
						images.remove(i);
						holder.image = i;

						holder.imgCheck.setImageResource(R.drawable.but_ok_on);

						// The full stored bytes are decoded and then scaled and cropped to the
						// width and height passed to the constructor.
						Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeByteArray(i.getImage(), 0, i.getImage().length), thumbnailWidth, thumbnailHeight);
						holder.imgDamageImage.setImageBitmap(ThumbImage);
						holder.imgDamageImage.setBackground(context.getDrawable(R.drawable.image_border));

						// Event Click Image
						holder.imgDamageImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null)
									listener.onListAdapterInteractionView(holder.image);
							}
						});

						// In remove mode a row that already has a photo hides its camera button,
						// and the delete button shows only for photo types flagged as
						// damage-tracking items.
						if (canRemove) {
							holder.btnCamera.setVisibility(View.GONE);

							holder.btnDelete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (listener != null)
										listener.onListAdapterInteractionDelete(holder.image);
								}
							});
							holder.btnDelete.setVisibility(photoType.getIsDamageTrackingItem() ? View.VISIBLE : View.GONE);
						}
						break;
					}
				}
			}

			String description = ApplicationResourceProvider.getString(photoType.getKeyInternationalization());
			// The same internationalization key gives both the label text and a drawable used as
			// the sample picture for this type.
			int resource = ApplicationResourceProvider.getIdentifierDrawable(holder.photoType.getKeyInternationalization());

			// The sample drawable fills the slot only when no image matched; otherwise the
			// thumbnail set above stays.
			if (holder.image == null)
				holder.imgDamageImage.setImageResource(resource);

			holder.imgDamageImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.onListAdapterInteractionViewSample(description, resource);
						// indicate the event was consumed and should not propagate further
						return true;
					}
					return false;
				}
			});

			holder.txtPhotoType.setText(description);

			// Event Click Camera
			holder.btnCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// holder.image is null here when no image of this type was found, so the
					// listener must handle a take-photo request with no existing image.
					if (listener != null)
						listener.onListAdapterInteractionTakePhoto(holder.photoType, holder.image);
				}
			});
		} else
			holder = (Holder) myViews.get(position).getTag();

		return holder.view;
	}

	@Override
	public void callShowcaseView() {
		Holder holder = null;
		// If row 0 has not been built yet, holder stays null and no help is shown.
		if (myViews.containsKey(0))
			holder = (Holder) (myViews.get(0)).getTag();
		if (holder != null) {
			// The cast requires the adapter to have been constructed with an Activity as its
			// context.
			ScreenHelp help = new ScreenHelp((Activity) context,
					ApplicationResourceProvider.getContext().getString(R.string.label_close));
			help.setStyle(R.style.CustomShowcaseTheme3);
			help.addElement(new ShowcaseElement(new ViewTarget(holder.imgCheck),
					ApplicationResourceProvider.getContext().getString(R.string.label_check),
					ApplicationResourceProvider.getContext().getString(R.string.help_damage_image_check)));
			help.addElement(new ShowcaseElement(new ViewTarget(holder.imgDamageImage),
					ApplicationResourceProvider.getContext().getString(R.string.label_damage_image),
					ApplicationResourceProvider.getContext().getString(R.string.help_damage_image_photo)));
			help.addElement(new ShowcaseElement(new ViewTarget(holder.txtPhotoType),
					ApplicationResourceProvider.getContext().getString(R.string.label_type),
					ApplicationResourceProvider.getContext().getString(R.string.help_damage_image_type),
					new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
			help.addElement(new ShowcaseElement(new ViewTarget(holder.btnCamera),
					ApplicationResourceProvider.getContext().getString(R.string.label_take_photo),
					ApplicationResourceProvider.getContext().getString(R.string.help_damage_image_take_photo)));
			// The delete step is added only in remove mode, matching the only case in which
			// getView sets up the delete button.
			if (canRemove)
				help.addElement(new ShowcaseElement(new ViewTarget(holder.btnDelete),
						ApplicationResourceProvider.getContext().getString(R.string.label_delete),
						ApplicationResourceProvider.getContext().getString(R.string.help_damage_image_remove_photo)));
			help.show();
		}
	}

	public interface OnListAdapterInteractionListener {

		void onListAdapterInteractionTakePhoto(PhotoTypeEnum photoType, ImageDTO image);

		void onListAdapterInteractionViewSample(String description, int image);

		void onListAdapterInteractionView(ImageDTO image);

		void onListAdapterInteractionDelete(ImageDTO image);
	}

	/**
	 * Holds the row's views and its current image; equality and hash depend only on the photo
	 * type.
	 */
	private class Holder {
		private ImageDTO image;

		private PhotoTypeEnum photoType;

		private final View view;

		private final ImageView imgCheck;
		private final ImageView imgDamageImage;
		private final TextView txtPhotoType;
		private final ImageButton btnCamera;
		private final ImageButton btnDelete;

		public Holder(PhotoTypeEnum photoType, View view) {
			this.photoType = photoType;
			this.view = view;
			this.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
			this.imgDamageImage = (ImageView) view.findViewById(R.id.imgDamageImage);
			this.txtPhotoType = (TextView) view.findViewById(R.id.txtPhotoType);
			this.btnCamera = (ImageButton) view.findViewById(R.id.btnCamera);
			this.btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);

		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof Holder))
				return false;

			Holder holderRHS = (Holder) o;
			return (this.photoType.equals(holderRHS.photoType));
		}

		@Override
		public int hashCode() {
			return (photoType != null) ? photoType.hashCode() : 0;
		}
	}
}
