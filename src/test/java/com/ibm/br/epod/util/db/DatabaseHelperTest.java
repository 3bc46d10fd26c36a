/*
 * Reads sqlite_master from the helper's writable database to check that every table named in
 * TableStructure exists. It then saves a shipment through ShippingDao and reads it back by id.
 */
package com.ibm.br.epod.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsEveryTableAndADaoReadsBackWhatItSaved() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // containsAll is used instead of equality because the database can hold tables beyond
        // TableStructure's keys, such as the android_metadata table that Android adds.
        assertTrue(tables.containsAll(TableStructure.TABLE_STRUCTURE.keySet()));

        ShippingDTO shipping = new ShippingDTO();
        shipping.setId("SHP-1");
        shipping.setNumber("0042");
        shipping.setStatus(StatusEnum.NOT_DONE);
        // 5,000,000,007 is above the int maximum of 2,147,483,647, so reading back the same value
        // shows the location id is kept as a long.
        shipping.setDeliveryLocationId(5_000_000_007L);
        shipping.setNumberOfVehiclesShipped(3);
        ShippingDao.getInstance().save(shipping);

        ShippingDTO read = ShippingDao.getInstance().get("SHP-1");
        assertEquals("0042", read.getNumber());
        assertEquals(StatusEnum.NOT_DONE, read.getStatus());
        assertEquals(Long.valueOf(5_000_000_007L), read.getDeliveryLocationId());
        assertEquals(Integer.valueOf(3), read.getNumberOfVehiclesShipped());
    }
}
