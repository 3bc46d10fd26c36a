/*
 * Opens the sort screen with two options and VIN preselected, picks Model year, flips its
 * direction and applies. The option that comes back is given to VehicleSortable to sort three
 * vehicles by model year.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.ui.activity.SortOptionsActivity.SortOption;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortOptionsActivityTest {

    @Test
    public void theChosenOptionAndDirectionComeBackAndSortTheVehicles() throws Exception {
        // Both options start ascending. Because 2026 sorts first at the end, the click on
        // tgbAscending must have made Model year descending.
        SortOption[] options = {new SortOption("id", true, "VIN"), new SortOption("modelYear", true, "Model year")};
        Activity sort = AppHost.open(new Intent(AppHost.app(), SortOptionsActivity.class)
                .putExtra(SortOptionsActivity.EXTRA_SORT_OPTIONS, options)
                .putExtra(SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN, new SortOption("id", true, "VIN")));
        RecyclerView list = sort.findViewById(R.id.rcvSortOptions);
        View modelYear = list.getChildAt(1);
        modelYear.findViewById(R.id.rdbSort).performClick();
        modelYear.findViewById(R.id.tgbAscending).performClick();
        // Selecting Model year clears VIN, so the radio buttons act as one choice across the rows.
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.rdbSort)).isChecked());
        sort.findViewById(R.id.btnApplySort).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        SortOption chosen = (SortOption) shadowOf(sort).getResultIntent().getSerializableExtra(SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN);
        List<VehicleDTO> vehicles = new ArrayList<>();
        // With years 2025, null and 2026, the descending sort gives 2026, 2025, null. A missing
        // year therefore ends last in this direction.
        for (Integer year : new Integer[]{2025, null, 2026}) {
            VehicleDTO vehicle = new VehicleDTO();
            vehicle.setModelYear(year);
            vehicles.add(vehicle);
        }
        vehicles.sort(new VehicleSortable(chosen));
        assertEquals(Integer.valueOf(2026), vehicles.get(0).getModelYear());
        assertEquals(null, vehicles.get(2).getModelYear());
    }
}
