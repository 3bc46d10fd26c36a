package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.adapter.SortOptionsListAdapter;

import java.io.Serializable;

/**
 * Lets the user choose one of the sort options sent by the caller (request code 11) and its
 * direction. Apply returns RESULT_OK with the chosen option (null when none is chosen) under
 * EXTRA_SORT_OPTION_CHOSEN; Back returns RESULT_CANCELED, and the callers then drop their sort.
 */
public class SortOptionsActivity extends AppCompatActivity implements SortOptionsListAdapter.OnListAdapterInteractionListener {

    /** SortOption[] with the options to list. */
    public static final String EXTRA_SORT_OPTIONS = "com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS";
    /** SortOption chosen before (may be null) and, in the result, the one chosen now. */
    public static final String EXTRA_SORT_OPTION_CHOSEN = "com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN";

    private SortOption sortOptionChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_options);
        setTitle(getString(R.string.title_activity_sort_options));

        SortOption[] sortOptions = (SortOption[]) getIntent().getSerializableExtra(EXTRA_SORT_OPTIONS);
        SortOption lastSortOption = (SortOption) getIntent().getSerializableExtra(EXTRA_SORT_OPTION_CHOSEN);

        // The previous choice is shown selected, with the direction it had. The adapter reports
        // it again through notifyChosenSort when its row is bound.
        if (lastSortOption != null) {
            for (SortOption sortOption : sortOptions) {
                if (sortOption.equals(lastSortOption)) {
                    sortOption.setAscending(lastSortOption.getAscending());
                    sortOption.setChosen(true);
                    sortOptionChosen = sortOption;
                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcvSortOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SortOptionsListAdapter(sortOptions, this));

        // The result is returned only here, because the adapter also notifies while binding.
        Button btnApplySort = (Button) findViewById(R.id.btnApplySort);
        btnApplySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SORT_OPTION_CHOSEN, sortOptionChosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void notifyChosenSort(SortOption sortOption) {
        this.sortOptionChosen = sortOption;
    }

    /**
     * A sort option: the VehicleDTO property to sort by (field), its direction and the label shown.
     * Two options are equal when their fields are equal.
     */
    public static class SortOption implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String field;
        private boolean ascending;
        private final String label;
        private boolean chosen;

        public SortOption(String field, boolean ascending, String label) {
            this.field = field;
            this.ascending = ascending;
            this.label = label;
        }

        public String getField() {
            return field;
        }

        public boolean getAscending() {
            return ascending;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        public String getLabel() {
            return label;
        }

        public boolean getChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SortOption that = (SortOption) o;
            return field != null ? field.equals(that.field) : that.field == null;
        }

        @Override
        public int hashCode() {
            return field != null ? field.hashCode() : 0;
        }
    }
}
