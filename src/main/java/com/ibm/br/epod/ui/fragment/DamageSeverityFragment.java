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
import com.ibm.br.epod.ui.adapter.DamageSeverityAdapter;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.enums.DamageSeverityEnum;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the OnListFragmentInteractionListener
 * interface.
 */
public class DamageSeverityFragment extends Fragment implements ShowcaseViewHelp.Help {
    /**
     * The key carries the full class name to avoid clashes in the Bundle.
     */
    private static final String ARG_DAMAGE_SEVERITY_ID = "com.ibm.br.epod.ui.fragment.DamageSeverityFragment.ARG_DAMAGE_SEVERITY_ID";
    private Integer damageSeverityId;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DamageSeverityFragment() {
    }

    /**
     * Creates a new instance of DamageSeverityFragment.
     * @param damageSeverityId id da gravidade do dano que deve estar selecionado na lista (nullable)
     */
    public static DamageSeverityFragment newInstance(Integer damageSeverityId) {
        // A null id means no row is preselected. It is stored as a Serializable so that null can
        // be passed.
        DamageSeverityFragment fragment = new DamageSeverityFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DAMAGE_SEVERITY_ID, damageSeverityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt reads back the Integer stored by putSerializable. A null or missing value
            // yields the default 0, so 0 also means "no selection". For example, newInstance(null)
            // gives null, and newInstance(2) gives 2.
            int aux = getArguments().getInt(ARG_DAMAGE_SEVERITY_ID, 0);
            damageSeverityId = aux == 0 ? null : aux;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_damageseverity_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // mListener is already set here, because onAttach runs before onCreateView. The
            // adapter receives the current selection and reports taps to the host.
            recyclerView.setAdapter(new DamageSeverityAdapter(context, damageSeverityId, mListener));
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
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_damage_severity), getString(R.string.help_damage_severity_introduction)));
        screenHelp.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DamageSeverityEnum item);
    }
}
