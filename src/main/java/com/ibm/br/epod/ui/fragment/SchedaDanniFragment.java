/*
 * Inflates the damage chart layout and registers a handler on its ImageMap. Tapping an area shows
 * that area's bubble and logs its id and the sender; tapping a bubble is only logged.
 */
package com.ibm.br.epod.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.view.ImageMap;

public class SchedaDanniFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheda_danni, container, false);
        ImageMap mImageMap = (ImageMap) view.findViewById(R.id.scheda_danni);
        // The handler is registered on every view creation, and each inflated view has its own
        // ImageMap.
        mImageMap.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id, ImageMap sender) {
                Log.d("onImageMapClicked", "Acessado");
                // Passes the tapped area id straight to the same ImageMap, so the bubble appears
                // over the area that was touched.
                sender.showBubble(id);
                Log.d("onImageMapClicked", String.valueOf(id));
                Log.d("onImageMapClicked", sender.toString());
            }

            @Override
            public void onBubbleClicked(int id) {
                Log.d("onBubbleClicked", "Acessado");
                Log.d("onBubbleClicked", String.valueOf(id));
            }
        });
        return view;
    }
}
