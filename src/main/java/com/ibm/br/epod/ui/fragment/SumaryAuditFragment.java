/*
 * Inflates the audit summary layout and makes its box open AuditMenuActivity through ActivityUtil.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.activity.AuditMenuActivity;
import com.ibm.br.epod.util.ActivityUtil;

public class SumaryAuditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sumary_audit, container, false);

        LinearLayout mBox = (LinearLayout) view.findViewById(R.id.boxSumaryAudit);
        // The activity is read when the box is clicked, not when the view is created.
        mBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startNewActivity(getActivity(), AuditMenuActivity.class, true);
            }
        });

        return view;
    }
}
