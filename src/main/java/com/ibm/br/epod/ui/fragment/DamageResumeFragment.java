/*
 * Shows a read-only summary of one damage tracking item and its photos, filled entirely from the
 * host activity. onCreateView only looks up the views. Each onResume asks the host, through
 * OnFragmentInteractionListener, for the item and its images, turns enum ids into "id - localized
 * label" text, and shows or hides the other-description line, the fixed row and the image grid.
 * The grid's adapter reports taps back to this fragment, which opens the tapped image in an
 * external viewer. callShowcaseView builds a guided tour over the same views and skips those that
 * onResume hid.
 */
package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.adapter.ImageListAdapter;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;
import com.ibm.fiat.epod.common.enums.DamageSeverityEnum;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;

import java.util.Collection;

/**
 * A fragment showing a summary of a damage tracking item.
 * <p/>
 * Activities containing this fragment MUST implement the OnFragmentInteractionListener
 * interface.
 */
public class DamageResumeFragment extends Fragment implements ImageListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {
    /**
     * Passed as both thumbnail dimensions to every ImageListAdapter created in onResume.
     */
    private static final int THUMBNAIL_WIDTH = 340;
    private static final int THUMBNAIL_HEIGHT = 340;
    private TextView txtDamagePart;
    private TextView txtDamagePartOther;
    private TextView txtNote;
    private TextView txtDamageType;
    private TextView txtDamagePosition;
    private TextView txtDamageSeverity;
    private LinearLayout containerFixed;
    private TextView txtFixed;
    private GridView grdImage;
    /**
     * The host activity, set in onAttach; it supplies the item and the images on each resume.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DamageResumeFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DamageResumeFragment.
     */
    public static DamageResumeFragment newInstance() {
        // No arguments are stored; the data is read from the host on each onResume, so a recreated
        // fragment picks up whatever the host holds at that time.
        return new DamageResumeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_damage_resume, container, false);

        // The views are kept in fields because onResume fills them and callShowcaseView reads
        // their visibility and width, which the lifecycle lets them do only after onCreateView.
        txtDamagePart = (TextView) view.findViewById(R.id.txtDamagePart);
        txtDamagePartOther = (TextView) view.findViewById(R.id.txtDamagePartOther);
        txtNote = (TextView) view.findViewById(R.id.txtNote);
        txtDamageType = (TextView) view.findViewById(R.id.txtDamageType);
        txtDamagePosition = (TextView) view.findViewById(R.id.txtDamagePosition);
        txtDamageSeverity = (TextView) view.findViewById(R.id.txtDamageSeverity);
        containerFixed = (LinearLayout) view.findViewById(R.id.containerFixed);
        txtFixed = (TextView) view.findViewById(R.id.txtFixed);
        grdImage = (GridView) view.findViewById(R.id.grdImage);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of on the
        // first resume.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null item leaves every text field as it was, but the image grid below is still
        // refreshed.
        DamageTrackingItemDTO dto = mListener.getDamageTrackingItem();
        if (dto != null) {
            // A null lookup result shows an empty string; otherwise an id of 12 whose label
            // resolves to Hood is shown as "12 - Hood". The same pattern is used for type and
            // severity.
            DamagePartEnum damagePartEnum = DamagePartEnum.findById(dto.getDamagePartId());
            txtDamagePart.setText(damagePartEnum == null ? "" : (damagePartEnum.getId() + " - " + ApplicationResourceProvider.getString(damagePartEnum.getKeyInternationalization())));
            txtDamagePartOther.setText(dto.getDescriptionToOther());
            // Only null hides the line; an empty description keeps it visible but blank.
            txtDamagePartOther.setVisibility(dto.getDescriptionToOther() ==  null ? View.GONE : View.VISIBLE);
            txtNote.setText(dto.getNote());

            DamageTypeEnum damageTypeEnum = DamageTypeEnum.findById(dto.getDamageTypeId());
            txtDamageType.setText(damageTypeEnum == null ? "" : (damageTypeEnum.getId() + " - " + ApplicationResourceProvider.getString(damageTypeEnum.getKeyInternationalization())));

            // A null position is shown as empty text.
            txtDamagePosition.setText(dto.getDamagePosition() == null ? "" : dto.getDamagePosition());

            DamageSeverityEnum damageSeverityEnum = DamageSeverityEnum.findById(dto.getDamageSeverityId());
            txtDamageSeverity.setText(damageSeverityEnum == null ? "" : (damageSeverityEnum.getId() + " - " + ApplicationResourceProvider.getString(damageSeverityEnum.getKeyInternationalization())));

            txtFixed.setText(getString(dto.getFixed() ? R.string.label_yes : R.string.label_no));

            // The row's visibility depends only on the user holding the M_DAMAGE_TRACKING_FIXED
            // permission, not on the flag's value, and it also decides whether the tour includes
            // the fixed step.
            containerFixed.setVisibility(NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING_FIXED") ? View.VISIBLE : View.GONE);
        }

        // A new adapter is built on every resume; a null or empty collection hides the grid, which
        // also drops it from the tour.
        Collection<ImageDTO> values = mListener.getImages();
        if (values != null && !values.isEmpty()) {
            // Passing this fragment as the listener routes thumbnail taps to
            // onListAdapterInteractionView.
            ImageListAdapter adapter = new ImageListAdapter(getActivity(), values, this, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
            grdImage.setAdapter(adapter);
            grdImage.setVisibility(View.VISIBLE);
        } else {
            grdImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListAdapterInteractionView(ImageDTO item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(ImageUtil.getImageUri(item), "image/*");
        startActivity(intent);
    }

    @Override
    public void callShowcaseView() {
        // Steps appear in the order they are added: introduction, part, other description, fixed,
        // type, position, severity, images.
        ScreenHelp screenHelp = new ScreenHelp(getActivity(), getString(R.string.label_close));
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_damage_resume), getString(R.string.help_damage_resume_introduction)));

        // Oval widths come from getWidth, which is the laid-out width, so the ovals fit the views
        // only once they have been measured.
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtDamagePart), getString(R.string.label_damage_part), getString(R.string.help_damage_resume_txt_damage_part) , new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(txtDamagePart.getWidth()).build()));
        // Optional steps check the same visibility that onResume set, so the tour skips views that
        // are hidden.
        if (txtDamagePartOther.getVisibility() == View.VISIBLE) {
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtDamagePartOther), getString(R.string.label_other) , getString(R.string.help_damage_resume_txt_damage_part_other) , new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(txtDamagePartOther.getWidth()).build()));
        }
        if (containerFixed.getVisibility() == View.VISIBLE) {
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtFixed), getString(R.string.label_fixed), getString(R.string.help_damage_resume_txt_fixed)));
        }
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtDamageType), getString(R.string.label_damage_type), getString(R.string.help_damage_resume_txt_damage_type) , new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(txtDamageType.getWidth()).build()));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtDamagePosition), getString(R.string.label_damage_position), getString(R.string.help_damage_resume_txt_damage_position)));
        screenHelp.addElement(new ShowcaseElement(new ViewTarget(txtDamageSeverity), getString(R.string.label_damage_severity), getString(R.string.help_damage_resume_txt_damage_severity) , new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(txtDamageSeverity.getWidth()).build()));

        if (grdImage.getVisibility() == View.VISIBLE) {
            // The image step uses an oval as wide as the screen instead of the grid's own width.
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(grdImage), getString(R.string.label_image), getString(R.string.help_damage_resume_grd_damage_image)
                    , new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        screenHelp.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * May return null, in which case the summary fields are left untouched.
         */
        DamageTrackingItemDTO getDamageTrackingItem();

        /**
         * May return null or an empty collection, either of which hides the image grid.
         */
        Collection<ImageDTO> getImages();
    }
}
