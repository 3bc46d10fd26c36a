package com.ibm.br.epod.ui.sortable;

import com.ibm.br.epod.ui.activity.SortOptionsActivity;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

import java.util.Comparator;

/**
 * Orders vehicles by the VehicleDTO property named in the sort option (id, description,
 * colorDescription, modelYear, parkingSpace or yardPhysical), ascending or descending. Nulls come
 * first in ascending order. A null option, or an unknown field, keeps the order unchanged.
 */
public class VehicleSortable implements Comparator<VehicleDTO> {

    private final SortOptionsActivity.SortOption sortOption;

    public VehicleSortable(SortOptionsActivity.SortOption sortOption) {
        this.sortOption = sortOption;
    }

    @Override
    public int compare(VehicleDTO v1, VehicleDTO v2) {
        if (sortOption == null || sortOption.getField() == null) {
            return 0;
        }
        int result = compareValues(getValue(v1), getValue(v2));
        return sortOption.getAscending() ? result : -result;
    }

    private Comparable getValue(VehicleDTO vehicle) {
        if (vehicle == null) {
            return null;
        }
        switch (sortOption.getField()) {
            case "id":
                return vehicle.getId();
            case "description":
                return vehicle.getDescription();
            case "colorDescription":
                return vehicle.getColorDescription();
            case "modelYear":
                return vehicle.getModelYear();
            case "parkingSpace":
                return vehicle.getParkingSpace();
            case "yardPhysical":
                return vehicle.getYardPhysical();
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Comparable c1, Comparable c2) {
        if (c1 == c2) {
            return 0;
        }
        if (c1 == null) {
            return -1;
        }
        if (c2 == null) {
            return 1;
        }
        return c1.compareTo(c2);
    }
}
