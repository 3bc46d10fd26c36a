/*
 * Shows the damage photos of the host activity in a list, built from the photo types and images
 * the host supplies, and lets the user view a sample, take, replace, open or delete a photo. The
 * host must implement OnFragmentInteractionListener, which onAttach enforces; it stores the
 * photos, and setupImageList rebuilds the adapter from it after each stored or deleted photo. A
 * capture goes through setupCameraIntentHelper, which keeps the photo type and the replaced image
 * in fields and builds a CameraIntentHelper. onActivityResult hands the camera result to that
 * helper, and onSaveInstanceState with onActivityCreated rebuild it after recreation, so the
 * returned photo is still stored under the right type.
 */
package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.activity.ImageViewActivity;
import com.ibm.br.epod.ui.adapter.DamageImagePartnerAdapter;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.image.ImageCompressionAsyncTask;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;

import de.ecotastic.android.camerautil.CameraIntentHelper;
import de.ecotastic.android.camerautil.CameraIntentHelperCallback;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the adapter's listener so each row's actions call back into this fragment, and Help
 * so the screen's help overlay can be opened from here.
 */
public class DamageImageFragment extends ListFragment
        implements DamageImagePartnerAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    private static final String TAG = DamageImageFragment.class.getName();

    /**
     * Thumbnail width, passed with the height to the adapter in setupImageList, so each row asks
     * for a 160 by 160 thumbnail.
     */
    private static final int THUMBNAIL_WIDTH = 160;

    private static final int THUMBNAIL_HEIGHT = 160;

    /**
     * STATE_PHOTO_TYPE is written only while a helper exists, so its presence tells
     * onActivityCreated that a capture must be rebuilt.
     */
    private static final String STATE_PHOTO_TYPE = "com.ibm.br.epod.ui.fragment.DamageImageFragment.STATE_PHOTO_TYPE";
    /**
     * Only the id of the replaced image is saved; the DTO is loaded again from ImageDao on
     * restore.
     */
    private static final String STATE_IMAGE_OLD_ID = "com.ibm.br.epod.ui.fragment.DamageImageFragment.STATE_IMAGE_OLD_ID";

    /**
     * Host activity, set in onAttach and cleared in onDetach; setupImageList and the photo
     * callbacks call it, so they rely on the fragment being attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Null until a capture starts or is restored; each new capture replaces the previous helper.
     */
    private CameraIntentHelper cameraIntentHelper;

    /** The photo type and the replaced image of the capture the helper is for. */
    private PhotoTypeEnum photoType;
    private ImageDTO imageOld;

    public DamageImageFragment() {
    }

    public static DamageImageFragment newInstance() {
        return new DamageImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_damage_image, container, false);
        // onAttach runs before onCreateView, so mListener is already set when the list is first
        // built here.
        setupImageList();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing on attach means later code can call mListener without checking the host's
            // type.
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
     * Camera Helper Methods
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cameraIntentHelper stays null until a capture has been started or restored in this
        // instance. Before that, no camera state is saved or restored.
        if (null != cameraIntentHelper) {
            cameraIntentHelper.onSaveInstanceState(outState);
            outState.putSerializable(STATE_PHOTO_TYPE, photoType);
            if (imageOld != null) {
                // With no replaced image the key stays absent, which onActivityCreated reads as a
                // new photo rather than a replacement.
                outState.putLong(STATE_IMAGE_OLD_ID, imageOld.getId());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A capture started before the fragment was rebuilt gets its helper back, so its photo is
        // still taken in when the camera returns.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PHOTO_TYPE)) {
            // The replaced image is looked up by its saved id; without the id it stays null, so
            // the photo is stored as a new one.
            ImageDTO image = savedInstanceState.containsKey(STATE_IMAGE_OLD_ID) ? (ImageDTO) ImageDao.getInstance().get(savedInstanceState.getLong(STATE_IMAGE_OLD_ID)) : null;
            // start is false because the camera was already launched before recreation; starting
            // it here would open a second capture.
            setupCameraIntentHelper((PhotoTypeEnum) savedInstanceState.getSerializable(STATE_PHOTO_TYPE), image, false);
        }
        if (null != cameraIntentHelper) {
            // Runs after the rebuild above, so the new helper reads its own saved state from the
            // same bundle.
            cameraIntentHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != cameraIntentHelper) {
            // Every result is passed on; this method checks no request code itself.
            cameraIntentHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Partner Adapter Methods
     */

    @Override
    public void onListAdapterInteractionViewSample(String label, int resource) {
        // Opens ImageViewActivity with the row's label and the resource id of its sample image.
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.ImageViewActivity.EXTRA_LABEL", label);
        intent.putExtra("com.ibm.br.epod.ui.activity.ImageViewActivity.EXTRA_RESOURCE", resource);
        startActivity(intent);
    }

    @Override
    public void onListAdapterInteractionTakePhoto(final PhotoTypeEnum photoType, final ImageDTO imageOld) {
        // An existing image is only replaced after confirmation: the positive button starts the
        // camera, and any other button just closes the dialog.
        if (imageOld != null) {
            ScreenUtil.showConfirm(getActivity(), getString(R.string.label_confirm),
                    getString(R.string.message_update_item), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                setupCameraIntentHelper(photoType, imageOld, true);
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            // No image yet for this type, so the capture starts at once as a new photo.
            setupCameraIntentHelper(photoType, null, true);
        }
    }

    @Override
    public void onListAdapterInteractionView(ImageDTO image) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The stored file is opened as JPEG by whatever app handles ACTION_VIEW, using the URI
        // that ImageUtil builds for the image.
        intent.setDataAndType(ImageUtil.getImageUri(image), "image/jpeg");
        startActivity(intent);
    }

    @Override
    public void onListAdapterInteractionDelete(final ImageDTO image) {
        ScreenUtil.showConfirm(getActivity(), getString(R.string.label_confirm),
                getString(R.string.message_delete_item), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            // The host removes the photo first, then the list is rebuilt from the
                            // host's updated images so the row disappears.
                            mListener.removePhoto(image);
                            setupImageList();
                        }
                        dialog.dismiss();
                    }

                });
    }

    /*
     * Supporting Methods
     */

    private void setupCameraIntentHelper(final PhotoTypeEnum photoType, final ImageDTO imageOld, boolean start) {
        // The fields are set before the helper is built so onSaveInstanceState can persist them.
        // The callback below uses the final parameters instead. With start false, only the helper
        // is rebuilt and no camera is launched.
        cameraIntentHelper = null;
        this.photoType = photoType;
        this.imageOld = imageOld;
        // Each helper gets a fresh file name from ImageUtil.createImageName.
        cameraIntentHelper = new CameraIntentHelper(getActivity(), this, ImageUtil.createImageName(),
                new CameraIntentHelperCallback() {

                    @Override
                    public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees) {
                        final File imgFile = new File(photoUri.getPath());
                        // If the file is missing, nothing is stored and no message is shown;
                        // otherwise the file is compressed off the main thread and the bytes
                        // arrive in onPostExecute on the main thread.
                        if (imgFile.exists()) {
                            new ImageCompressionAsyncTask() {
                                @Override
                                protected void onPostExecute(byte[] bytes) {
                                    try {
                                        String imageName = imgFile.getName();
                                        // A replaced image goes to updatePhoto and keeps its own
                                        // type; a new photo goes to takePhoto with the type chosen
                                        // in the row.
                                        if (imageOld != null) {
                                            mListener.updatePhoto(imageOld, bytes, imgFile.getName());
                                        } else {
                                            mListener.takePhoto(bytes, imageName, photoType);
                                        }
                                        setupImageList();
                                    } catch (Exception e) {
                                        Log.d(TAG, e.getMessage(), e);
                                        ScreenUtil.showToastCenter(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }.execute(imgFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onSdCardNotMounted() {
                        // Device fields are lowercased with Locale.ENGLISH so the text does not
                        // depend on the device locale, giving a message such as "<error>
                        // [manufacturer=x, model=y, buildType=user, buildDevice=z, buildId=w]".
                        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
                        String buildType = Build.TYPE.toLowerCase(Locale.ENGLISH);
                        String buildDevice = Build.DEVICE.toLowerCase(Locale.ENGLISH);
                        String buildId = Build.ID.toLowerCase(Locale.ENGLISH);
                        String message = String
                                .format("%s [manufacturer=%s, model=%s, buildType=%s, buildDevice=%s, buildId=%s]",
                                        getString(R.string.error_sd_card_not_mounted),
                                        manufacturer, model, buildType, buildDevice, buildId);
                        ScreenUtil.showToastCenter(getActivity(), message, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onCanceled() {
                        ScreenUtil.showToastCenter(getActivity(), getString(R.string.warning_camera_intent_canceled),
                                Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onCouldNotTakePhoto() {
                        ScreenUtil.showToastCenter(getActivity(), getString(R.string.error_could_not_take_photo),
                                Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onPhotoUriNotFound() {
                        // Builds the same device description as onSdCardNotMounted, with the
                        // "photo URI not found" warning in front.
                        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
                        String buildType = Build.TYPE.toLowerCase(Locale.ENGLISH);
                        String buildDevice = Build.DEVICE.toLowerCase(Locale.ENGLISH);
                        String buildId = Build.ID.toLowerCase(Locale.ENGLISH);
                        String message = String
                                .format("%s [manufacturer=%s, model=%s, buildType=%s, buildDevice=%s, buildId=%s]",
                                        getString(R.string.warning_camera_intent_photo_uri_not_found),
                                        manufacturer, model, buildType, buildDevice, buildId);
                        ScreenUtil.showToastCenter(getActivity(), message, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void logException(Exception e) {
                        // The toast uses the application context.
                        ScreenUtil.showToastCenter(getActivity().getApplicationContext(),
                                getString(R.string.error_sth_went_wrong), Toast.LENGTH_LONG);
                        // String.valueOf keeps the log line valid when the exception has no
                        // message.
                        Log.d(TAG, String.valueOf(e.getMessage()), e);
                    }

                    @Override
                    public void deletePhotoWithUri(Uri photoUri) {
                    }
                });
        // Only a capture the user asked for launches the camera; a restored helper only waits for
        // the result.
        if (start) {
            cameraIntentHelper.startCameraIntent();
        }
    }

    private void setupImageList() {
        // A new adapter is built on each call, so the list always reflects the host's current
        // types and images.
        PhotoTypeEnum[] photoTypes = mListener.getPhotoTypes();
        DamageImagePartnerAdapter adapter = new DamageImagePartnerAdapter(getActivity(), android.R.id.list,
                photoTypes, mListener.getImages(), THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, false, this);
        setListAdapter(adapter);
    }

    @Override
    public void callShowcaseView() {
        // The adapter is null before the list has been set up; ScreenHelp receives it either way.
        DamageImagePartnerAdapter adapter = getListAdapter() != null ? ((DamageImagePartnerAdapter) getListAdapter())
                : null;
        ScreenHelp help = new ScreenHelp(getActivity(), getString(R.string.label_close), adapter);
        help.addElement(new ShowcaseElement(getString(R.string.label_damage_image),
                getString(R.string.help_damage_image_introduction)));
        help.show();
    }

    /**
     * Contract the host activity implements; it owns storage of the photos and supplies the types
     * and images the list shows.
     */
    public interface OnFragmentInteractionListener {

        void takePhoto(byte[] byteArray, String imageName, PhotoTypeEnum photoType);

        void updatePhoto(ImageDTO image, byte[] byteArray, String imageName);

        Collection<ImageDTO> getImages();

        void removePhoto(ImageDTO image);

        PhotoTypeEnum[] getPhotoTypes();
    }
}
