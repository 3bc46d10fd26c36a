package com.ibm.br.epod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.adapter.DamageTypeAdapter;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the OnListFragmentInteractionListener
 * interface.
 */
public class DamageTypeFragment extends Fragment implements ShowcaseViewHelp.Help {
    /**
     * The key carries the full class name to avoid clashes in the Bundle.
     */
    private static final String ARG_DAMAGE_TYPE_ID = "com.ibm.br.epod.ui.fragment.DamageTypeFragment.ARG_DAMAGE_TYPE_ID";
    private String damageTypeId;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DamageTypeFragment() {
    }

    /**
     * Creates a new instance of DamageTypeFragment.
     * @param damageTypeId id do tipo de dano que deve estar selecionado na lista (nullable)
     */
    public static DamageTypeFragment newInstance(String damageTypeId) {
        // A null id is stored as-is and means no row is preselected.
        DamageTypeFragment fragment = new DamageTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DAMAGE_TYPE_ID, damageTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null when the key is missing or holds null. Both cases mean "no
            // selection".
            damageTypeId = getArguments().getString(ARG_DAMAGE_TYPE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_damagetype_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // mListener is already set here, because onAttach runs before onCreateView. The
            // adapter receives the current type id and reports taps to the host.
            recyclerView.setAdapter(new DamageTypeAdapter(getContext(), damageTypeId, mListener));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails as soon as it attaches.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep the activity alive.
        mListener = null;
    }

    @Override
    public void callShowcaseView() {
        ScreenHelp screenHelp = new ScreenHelp(getActivity(), getString(R.string.label_close));
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_damage_type), getString(R.string.help_damage_type_introduction)));
        screenHelp.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DamageTypeEnum item);
    }
}
