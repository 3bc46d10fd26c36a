/*
 * Lets the user pick where on a damaged part the damage sits by tapping an area of an image map.
 * The factory packs the part id, the image key and any earlier position into the arguments, and
 * onCreate unpacks them. onCreateView wires the tap handler, and onResume loads the area map and
 * the drawable for the image key and then redisplays the current position. A tap stores the area's
 * name in damagePosition, shows it, and forwards it to the host activity, which onAttach requires
 * to implement OnFragmentInteractionListener.
 */
package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.view.ImageMap;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;

/**
 * Use the {@link DamagePositionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DamagePositionFragment extends Fragment implements ShowcaseViewHelp.Help {
    private static final String ARG_DAMAGE_PART_ID = "com.ibm.br.epod.ui.fragment.DamagePositionFragment.ARG_DAMAGE_PART_ID";
    private static final String ARG_DAMAGE_PART_IMAGE = "com.ibm.br.epod.ui.fragment.DamagePositionFragment.ARG_DAMAGE_PART_IMAGE";
    private static final String ARG_DAMAGE_POSITION = "com.ibm.br.epod.ui.fragment.DamagePositionFragment.ARG_DAMAGE_POSITION";

    private String damagePartId;
    private String damagePartImage;
    /**
     * Each tap overwrites this field, so a later onResume shows the latest choice rather than the
     * value first passed in the arguments.
     */
    private String damagePosition;
    private OnFragmentInteractionListener mListener;

    private TextView txtPosition;
    private ImageMap imgDamagePart;

    public DamagePositionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param damagePosition
     * @return A new instance of fragment DamagePositionFragment.
     */
    public static DamagePositionFragment newInstance(String damagePartId, String damagePartImage, String damagePosition) {
        // Any of the three values may be null; onCreate substitutes the part id when the image key
        // is null.
        DamagePositionFragment fragment = new DamagePositionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DAMAGE_PART_ID, damagePartId);
        args.putString(ARG_DAMAGE_PART_IMAGE, damagePartImage);
        args.putString(ARG_DAMAGE_POSITION, damagePosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            damagePartId = getArguments().getString(ARG_DAMAGE_PART_ID);
            // Bundle.getString with a default returns damagePartId both when the key is absent and
            // when null was stored, so a null image key passed to newInstance makes the part id
            // double as the image key.
            damagePartImage = getArguments().getString(ARG_DAMAGE_PART_IMAGE, damagePartId);
            damagePosition = getArguments().getString(ARG_DAMAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_damage_position, container, false);
        txtPosition = (TextView) view.findViewById(R.id.txtPosition);
        imgDamagePart = (ImageMap) view.findViewById(R.id.imgDamagePart);
        imgDamagePart.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id, ImageMap imageMap) {
                // The clicked area id is resolved to the area's name attribute, which is both the
                // text shown and the value handed to the host; for example, tapping an area named
                // A1 sets damagePosition and the label to A1.
                String position = imageMap.getAreaAttribute(id, "name");
                damagePosition = position;
                txtPosition.setText(position);
                imageMap.showBubble(position, id);
                // mListener is assigned in onAttach, which runs before onCreateView, so the host
                // receives each tap made while the fragment is attached.
                mListener.onFragmentInteraction(position);
            }

            @Override
            public void onBubbleClicked(int id) {
                // Bubble taps are only logged and change no state.
                Log.d("onBubbleClicked", "Acessado");
                Log.d("onBubbleClicked", String.valueOf(id));
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of on the
        // first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference releases the host activity once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the clickable-area map and the drawable are looked up through damagePartImage on
        // every resume.
        String mappingName = DamageTrackingBusiness.getInstance().getMappingNameDamagePartImage(damagePartImage);
        imgDamagePart.loadMap(mappingName);

        Drawable imgDrawable = DamageTrackingBusiness.getInstance().getDamagePartImage(damagePartImage);
        imgDamagePart.setImageDrawable(imgDrawable);

        // A null position leaves whatever text the label already shows.
        if (damagePosition != null) {
            txtPosition.setText(damagePosition);
        }
    }

    @Override
    public void callShowcaseView() {
        // Help for this screen is a single untargeted introduction with a close button.
        ScreenHelp screenHelp = new ScreenHelp(getActivity(), getString(R.string.label_close));
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_damage_position), getString(R.string.help_damage_position_introduction)));
        screenHelp.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String position);
    }
}
