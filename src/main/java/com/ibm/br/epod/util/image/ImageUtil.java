/*
 * Static bitmap helpers: file save and load, MediaStore insertion, naming and titling, and
 * compressImage. compressImage reads only the dimensions, fits them within 800 by 800 keeping the
 * aspect ratio, and decodes with a subsampling chosen by calculateInSampleSize. It then draws the
 * result scaled into a bitmap of the target size, rotates it by the EXIF orientation and returns
 * JPEG bytes at quality 85.
 */
package com.ibm.br.epod.util.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.dto.ImageDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil {

	private static final String TAG = ImageUtil.class.getName();
	public static final String TYPE = "image/jpeg";
	
	/**
	 * Image absolute max width and height
	 */
	private static final float MAX_WIDTH = 800.0f;
	private static final float MAX_HEIGHT = 800.0f;

	private ImageUtil() {
		super();
	}

	/**
	 * Persist a byte array image into specific file.
	 * 
	 * @param imageByteArray
	 * @param dest
	 * @param format
	 * @param quality
	 * @return
	 * @throws IOException
	 */
	public static Bitmap saveBitmap(
	        byte[] imageByteArray, 
	        File dest, 
	        CompressFormat format, 
	        int quality)
			throws IOException {
	    // The stream is closed even if compress throws; the decoded bitmap is returned.
	    Bitmap bmp = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        FileOutputStream out = new FileOutputStream(dest);
        try {
            bmp.compress(format, quality, out);
        } finally {
            out.close();
        }
        
		return bmp;
	}

	/**
	 * Load a bitmap from a file.
	 * 
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap loadBitmap(File file) throws FileNotFoundException {
        // BitmapFactory returns null for a file that is not a decodable image; a close failure is
        // only logged.
        InputStream inputStreamBitmap = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(inputStreamBitmap);
        } finally {
            try {
                inputStreamBitmap.close();
            } catch (IOException exception) {
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
	}
	
	public static Uri getImageUri(ImageDTO imageDto) {
	    // The decoded bitmap is inserted with the title from title() and the DTO name as
	    // description, and the returned content URI string is parsed.
	    Bitmap bitmap = BitmapFactory.decodeByteArray(
	            imageDto.getImage(),
                0,
                imageDto.getImage().length);
	    
	    String str = MediaStore.Images.Media.insertImage(
	            ApplicationResourceProvider.getContext().getContentResolver(),
                bitmap,
                title(imageDto),
                imageDto.getName());
	    
	    return Uri.parse(str);
	}
	
	/**
	 * Create a unique image name.
	 * 
	 * @return
	 */
	public static String createImageName() {
	    return createImageName(null);
	}

	/**
	 * Create a unique image name.
	 * 
     * @param imgType
     * @return
     */
	public synchronized static String createImageName(String imgType) {
        // The name embeds the current milliseconds: 12345 with type png gives epod_12345.png, and
        // a null type gives jpg.
        return String.format(
                "epod_%d.%s",
                System.currentTimeMillis(),
                imgType == null ? "jpg" : imgType);
	}
	
	/**
	 * A model color id wins, then a damage tracking id (Damage with an item id, Scheda without),
	 * then a pod with both ids; otherwise null.
	 */
	public static String title(ImageDTO imageDto) {
       String title = null;
        if (imageDto != null) {
            if (imageDto.getModelColorId() != null) {
                title = "Model image";
            } else if (imageDto.getDamageTrackingId() != null) {
                if (imageDto.getDamageTrackingItemId() != null) {
                    title = "Damage image";
                } else {
                    title = "Scheda image";
                }
            } else if (imageDto.getPodId() != null && imageDto.getPodVehicleId() != null) {
                title = "Pod image";
            }
        }
        
        return title;
    }
	
	/**
	 * Compress a image based on file path.
	 * 
	 * @param filePath
	 *            An image file path.
	 * @return compressed image.
	 */
	public static byte[] compressImage(String filePath) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The decoder allocates no pixels and returns null, but fills outWidth and outHeight.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

		int imageOriginalHeight = bmpFactoryOptions.outHeight;
		int imageOriginalWidth = bmpFactoryOptions.outWidth;
		float imgRatio = (float) imageOriginalWidth
				/ (float) imageOriginalHeight;

		int imageHeight = imageOriginalHeight;
		int imageWidth = imageOriginalWidth;
		// The larger side goes to 800 and the other scales with it: 1600x1200 becomes 800x600,
		// 600x1200 becomes 400x800, and 1000x1000 becomes 800x800.
		if (imageOriginalHeight > MAX_HEIGHT || imageOriginalWidth > MAX_WIDTH) {
			imageHeight = (int) MAX_HEIGHT;
			imageWidth = (int) MAX_WIDTH;
			if (imgRatio < 1) {
				imageWidth = (int) (MAX_HEIGHT / imageOriginalHeight * imageOriginalWidth);
			} else if (imgRatio > 1) {
				imageHeight = (int) (MAX_WIDTH / imageOriginalWidth * imageOriginalHeight);
			} else {
				imageHeight = (int) MAX_HEIGHT;
				imageWidth = (int) MAX_WIDTH;
			}
		}

		// Determine how much to scale down the image
		int sampleSize = calculateInSampleSize(bmpFactoryOptions, imageWidth,
				imageHeight);

		// Decode the image file into a Bitmap sized to fill the view
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmpFactoryOptions.inDither = false;
		// After this decode outWidth and outHeight hold the subsampled size, which the ratios
		// below use.
		bmpFactoryOptions.inSampleSize = sampleSize;
		bmpFactoryOptions.inPurgeable = true;
		bmpFactoryOptions.inInputShareable = true;
		bmpFactoryOptions.inTempStorage = new byte[16 * 1024];

		try {
			bmp = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
		} catch (OutOfMemoryError exception) {
			Log.e(TAG, exception.getMessage(), exception);
			// Rethrown after logging, so callers see the error, not a null result.
			throw exception;
		}

		Bitmap scaledBitmap = null;
		try {
			scaledBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception) {
			Log.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// 1600x1200 with sample size 2 decodes to about 800x600, giving ratios near 1 for an
		// 800x600 target.
		float ratioX = imageWidth / (float) bmpFactoryOptions.outWidth;
		float ratioY = imageHeight / (float) bmpFactoryOptions.outHeight;
		float middleX = imageWidth / 2.0f;
		float middleY = imageHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// The bitmap is centred on the target's middle and scaled about that point, so it fills
		// the target.
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2,
				middleY - bmp.getHeight() / 2, paint);

		// check the rotation of the image and display it properly
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientationExif = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);
			
			Matrix matrix = new Matrix();			
			// Only these three values rotate (90, 180 or 270 degrees, swapping width and height
			// for 90 and 270); any other value, including a missing tag's 0, keeps the identity
			// matrix.
			if (orientationExif == 6) {
				matrix.postRotate(90);
			} else if (orientationExif == 3) {
				matrix.postRotate(180);
			} else if (orientationExif == 8) {
				matrix.postRotate(270);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
					true);

		} catch (IOException exception) {
			// Without readable EXIF data the unrotated bitmap is kept.
			Log.e(TAG, exception.getMessage(), exception);
		}

		// compress the byte array and return
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

		return out.toByteArray();
	}

	/**
	 * Starts from the smaller rounded ratio, then raises it until the subsampled pixel count is at
	 * most twice the target's: 4000x3000 to 800x600 gives 5, as 12,000,000 / 25 = 480,000 is
	 * within 960,000.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height
					/ (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		final float totalPixels = (float) width * height;
		final float totalReqPixelsByP2 = (float) reqWidth * reqHeight * 2.0f;
		// For an image with pixels, a 0 left by rounding makes the quotient infinite, so the loop
		// raises it to at least 1.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsByP2) {
			inSampleSize++;
		}

		return inSampleSize;
	}

}
