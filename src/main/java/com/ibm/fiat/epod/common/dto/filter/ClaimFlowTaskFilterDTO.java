/*
 * Holds two Integer id lists, claim flows and countries. The setters store the given lists
 * themselves, so null and empty stay distinct.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.List;

public class ClaimFlowTaskFilterDTO implements Serializable {

    private List<Integer> claimFlowsId;
    private List<Integer> countriesId;

    public List<Integer> getClaimFlowsId() {
        return this.claimFlowsId;
    }

    public List<Integer> getCountriesId() {
        return this.countriesId;
    }

    public void setClaimFlowsId(List<Integer> claimFlowsId) {
        this.claimFlowsId = claimFlowsId;
    }

    public void setCountriesId(List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

}
