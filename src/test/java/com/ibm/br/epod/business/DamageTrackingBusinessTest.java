/*
 * Checks that the front seats map to their own damage-part image resource and image-map name.
 */
package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ibm.br.epod.R;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DamageTrackingBusinessTest {

    @Test
    public void frontSeatsUseTheirOwnPartImageAndMap() {
        DamageTrackingBusiness business = DamageTrackingBusiness.getInstance();
        // The right seat maps to "part_x3_map". The left seat's drawable is checked as part_x4
        // through the resource id its Robolectric shadow was created from.
        assertEquals("part_x3_map", business.getMappingNameDamagePartImage(DamagePartEnum.FRONT_SEAT_RIGHT.getId()));
        assertEquals(R.drawable.part_x4, shadowOf(business.getDamagePartImage(DamagePartEnum.FRONT_SEAT_LEFT.getId())).getCreatedFromResId());
    }
}
