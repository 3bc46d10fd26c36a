/*
 * Stores shipment headers in the shipping table, mapping ShippingDTO to and from ContentValues
 * with dates and status held as strings. The queries filter by a set of delivery locations. Each
 * one builds an IN clause with one placeholder per id and passes the ids as string arguments in
 * the same order. Callers can get the full rows, a map from shipping id to status, or counts of
 * shipments in the ACTIVE or NOT_DONE status. One shared instance is reached through getInstance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;

import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingDao extends BaseDao<ShippingDTO, String> {

    /**
     * Created once at class load. getInstance hands out this single object, since the constructor
     * is private.
     */
    private static final ShippingDao INSTANCE = new ShippingDao();

    private ShippingDao() {
        super();
    }

    /**
     * Column keys must stay in step with objectToContentValues. driverId and
     * numberOfVehiclesShipped are read as Integer and the location ids as Long, and each one is
     * null when the column is empty.
     */
    @Override
    protected ShippingDTO contentValuesToObject(ContentValues contentValues) {
        if (contentValues == null) return null;
        ShippingDTO result = new ShippingDTO();
        result.setId(contentValues.getAsString("id"));
        result.setNumber(contentValues.getAsString("number"));
        result.setLicensePlate(contentValues.getAsString("licensePlate"));
        result.setLicensePlateTractionVehicle(contentValues.getAsString("licensePlateTractionVehicle"));
        result.setDepartureDate(getDateTimeFromString(contentValues.getAsString("departureDate")));
        result.setArrivalForecastDate(getDateTimeFromString(contentValues.getAsString("arrivalForecastDate")));
        result.setShippingLocationId(contentValues.getAsLong("shippingLocationId"));
        result.setDeliveryLocationId(contentValues.getAsLong("deliveryLocationId"));
        result.setDeliveryLocationCode(contentValues.getAsString("deliveryLocationCode"));
        result.setDeliveryLocationName(contentValues.getAsString("deliveryLocationName"));
        result.setDriverId(contentValues.getAsInteger("driverId"));
        result.setDriverName(contentValues.getAsString("driverName"));
        result.setDriverUsername(contentValues.getAsString("driverUsername"));
        result.setDriverSignatureCode(contentValues.getAsString("driverSignatureCode"));
        result.setStatus(getStatusEnumFromString(contentValues.getAsString("status")));
        result.setNumberOfVehiclesShipped(contentValues.getAsInteger("numberOfVehiclesShipped"));
        return result;
    }

    /**
     * The inverse of contentValuesToObject. The string id is put as given, and status and dates
     * pass through the inherited converters.
     */
    @Override
    protected ContentValues objectToContentValues(ShippingDTO shipping) {
        if (shipping == null) return null;
        ContentValues result = new ContentValues();
        result.put("id", shipping.getId());
        result.put("number", shipping.getNumber());
        result.put("licensePlate", shipping.getLicensePlate());
        result.put("licensePlateTractionVehicle", shipping.getLicensePlateTractionVehicle());
        result.put("departureDate", getStringFromDateTime(shipping.getDepartureDate()));
        result.put("arrivalForecastDate", getStringFromDateTime(shipping.getArrivalForecastDate()));
        result.put("shippingLocationId", shipping.getShippingLocationId());
        result.put("deliveryLocationId", shipping.getDeliveryLocationId());
        result.put("deliveryLocationCode", shipping.getDeliveryLocationCode());
        result.put("deliveryLocationName", shipping.getDeliveryLocationName());
        result.put("driverId", shipping.getDriverId());
        result.put("driverName", shipping.getDriverName());
        result.put("driverUsername", shipping.getDriverUsername());
        result.put("driverSignatureCode", shipping.getDriverSignatureCode());
        result.put("status", getStringFromStatusEnum(shipping.getStatus()));
        result.put("numberOfVehiclesShipped", shipping.getNumberOfVehiclesShipped());
        return result;
    }

    /**
     * A null or empty collection returns an empty list without touching the database.
     */
    public List<ShippingDTO> listShippingByDeliveryLocation(Collection<Long> listDeliveryLocationIds) {
        if (listDeliveryLocationIds == null || listDeliveryLocationIds.isEmpty()) return Collections.emptyList();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * ");
        query.append("FROM shipping ");
        query.append("WHERE shipping.deliveryLocationId IN (");
        List<String> params = new ArrayList<>();
        int count = 0;
        // count++ > 0 puts a comma before every placeholder except the first. For ids 10, 20 and
        // 30 this gives IN (?,?,?) with the arguments "10", "20" and "30".
        for (Long deliveryLocationId : listDeliveryLocationIds) {
            query.append(count++ > 0 ? "," : "").append("?");
            params.add(deliveryLocationId.toString());
        }
        query.append(")");
        // The inherited contentToObjectOfList turns the result rows into DTOs.
        return contentToObjectOfList(executeQuery(query.toString(), params.toArray(new String[]{})));
    }

    /**
     * Only id and status are selected, which keeps the rows small. Rows with a null status are
     * left out of the map. A non-null status must exactly match a StatusEnum constant name, or
     * valueOf throws IllegalArgumentException.
     */
    public Map<String, StatusEnum> getStatusShippingByDeliveryLocation(Collection<Long> listDeliveryLocationIds) {
        if (listDeliveryLocationIds == null || listDeliveryLocationIds.isEmpty()) return Collections.emptyMap();
        Map<String, StatusEnum> map = new HashMap<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT shipping.id, shipping.status ");
        query.append("FROM shipping ");
        query.append("WHERE shipping.deliveryLocationId IN (");
        List<String> params = new ArrayList<>();
        int count = 0;
        for (Long deliveryLocationId : listDeliveryLocationIds) {
            query.append(count++ > 0 ? "," : "").append("?");
            params.add(deliveryLocationId.toString());
        }
        query.append(")");
        List<ContentValues> listContentValues = executeQuery(query.toString(), params.toArray(new String[]{}));
        for (ContentValues contentValues : listContentValues) {
            String shippingId = contentValues.getAsString("id");
            String status = contentValues.getAsString("status");
            if (status != null) map.put(shippingId, StatusEnum.valueOf(status));
        }
        return map;
    }

    /**
     * The status argument is added first because its placeholder comes before the IN list;
     * placeholders bind in order. For ids 5 and 9 the arguments are ACTIVE.toString(), "5" and
     * "9".
     */
    public long getNumShippingActive(Collection<Long> listDeliveryLocationIds) {
        if (listDeliveryLocationIds == null || listDeliveryLocationIds.isEmpty()) return 0;
        StringBuilder query = new StringBuilder();
        query.append("SELECT count(*) AS count ");
        query.append("FROM shipping ");
        query.append("WHERE shipping.status = ? AND shipping.deliveryLocationId IN (");
        List<String> params = new ArrayList<>();
        params.add(StatusEnum.ACTIVE.toString());
        int count = 0;
        for (Long deliveryLocationId : listDeliveryLocationIds) {
            query.append(count++ > 0 ? "," : "").append("?");
            params.add(deliveryLocationId.toString());
        }
        query.append(")");
        List<ContentValues> listContentValues = executeQuery(query.toString(), params.toArray(new String[]{}));
        // count(*) with no GROUP BY always returns exactly one row, so get(0) is there even when
        // nothing matches, and the result is then 0.
        ContentValues contentValues = listContentValues.get(0);
        return contentValues.getAsLong("count");
    }

    /**
     * Same shape as getNumShippingActive, but it counts rows whose status equals
     * NOT_DONE.toString(). An empty or null collection gives 0 without a query.
     */
    public long getNumShippingNotDone(Collection<Long> listDeliveryLocationIds) {
        if (listDeliveryLocationIds == null || listDeliveryLocationIds.isEmpty()) return 0;
        StringBuilder query = new StringBuilder();
        query.append("SELECT count(*) AS count ");
        query.append("FROM shipping ");
        query.append("WHERE shipping.status = ? AND shipping.deliveryLocationId IN (");
        List<String> params = new ArrayList<>();
        params.add(StatusEnum.NOT_DONE.toString());
        int count = 0;
        for (Long deliveryLocationId : listDeliveryLocationIds) {
            query.append(count++ > 0 ? "," : "").append("?");
            params.add(deliveryLocationId.toString());
        }
        query.append(")");
        List<ContentValues> listContentValues = executeQuery(query.toString(), params.toArray(new String[]{}));
        ContentValues contentValues = listContentValues.get(0);
        return contentValues.getAsLong("count");
    }

    public static ShippingDao getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "shipping";
    }

    /**
     * The key is a String column, which matches the String id type that this DAO declares to
     * BaseDao.
     */
    @Override
    public String getIdName() {
        return "id";
    }

}
