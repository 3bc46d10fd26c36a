/*
 * Compresses the image at the first path argument off the main thread through
 * ImageUtil.compressImage; subclasses receive the bytes, or null without a path, in onPostExecute.
 */
package com.ibm.br.epod.util.image;

import android.os.AsyncTask;

public abstract class ImageCompressionAsyncTask extends AsyncTask<String, Void, byte[]> {
    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] doInBackground(String... params) {
        if (params.length == 0 || params[0] == null) {
            return null;
        }
        return ImageUtil.compressImage(params[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected abstract void onPostExecute(byte[] result);
}
