/*
 * Maps rows of the commissionSignature table to CommissionSignatureDTO objects and back, and
 * deletes every signature of a commission. Date-time and coordinate fields are stored as text
 * through BaseDao helpers, and the class is reached only through its shared instance.
 */
package com.ibm.br.epod.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;

public class CommissionSignatureDao extends
        BaseDao<CommissionSignatureDTO, Long> {

    private static final String TAG = CommissionSignatureDao.class.getName();

    private final static CommissionSignatureDao INSTANCE = new CommissionSignatureDao();

    private CommissionSignatureDao() {
    }

    /**
     * Null input yields null. dateSigned is parsed as date-time text and latitude and longitude as
     * decimal text, the reverse of objectToContentValues.
     */
    @Override
    protected CommissionSignatureDTO contentValuesToObject(ContentValues values) {

        if (values == null) {
            return null;
        }

        CommissionSignatureDTO signature = new CommissionSignatureDTO();

        signature.setId(
                values.getAsLong(
                        "id"));

        signature.setCommissionId(
                values.getAsLong(
                        "commissionId"));

        signature.setUserSignedId(
                values.getAsInteger(
                        "userSignedId"));

        signature.setUsername(
                values.getAsString(
                        "username"));

        signature.setSectorSignedId(
                values.getAsInteger(
                        "sectorSignedId"));

        signature.setDateSigned(
                getDateTimeFromString(
                        values.getAsString(
                                "dateSigned")));

        signature.setLatitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "latitude")));

        signature.setLongitude(
                getBigDecimalFromString(
                        values.getAsString(
                                "longitude")));

        return signature;
    }

    /**
     * Writes every column that contentValuesToObject reads, under the same keys, so a new column
     * has to be added to both methods.
     */
    @Override
    protected ContentValues objectToContentValues(CommissionSignatureDTO signature) {

        if (signature == null) {
            return null;
        }

        ContentValues signatureValues = new ContentValues();

        signatureValues.put(
                "id",
                signature.getId());

        signatureValues.put(
                "commissionId",
                signature.getCommissionId());

        signatureValues.put(
                "userSignedId",
                signature.getUserSignedId());

        signatureValues.put(
                "username",
                signature.getUsername());

        signatureValues.put(
                "sectorSignedId",
                signature.getSectorSignedId());

        signatureValues.put(
                "dateSigned",
                getStringFromDateTime(signature.getDateSigned()));

        signatureValues.put(
                "latitude",
                getStringFromBigDecimal(signature.getLatitude()));

        signatureValues.put(
                "longitude",
                getStringFromBigDecimal(signature.getLongitude()));

        return signatureValues;
    }

    /**
     * Deletes every signature row whose commissionId matches, using its own writable connection,
     * which it closes before returning. Returns the number of rows removed, 0 when none match. The
     * id is bound as text through String.valueOf.
     */
    public int deleteByCommissionId(Long commissionId) {
        SQLiteDatabase dbw = getWritableDatabase();
        int rowsAffected = dbw.delete(
                getTableName(),
                " commissionId = ? ",
                new String[]{String.valueOf(commissionId)});

        dbw.close();

        return rowsAffected;
    }

    @Override
    public String getIdName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "commissionSignature";
    }

    public static CommissionSignatureDao getInstance() {
        return INSTANCE;
    }
}
