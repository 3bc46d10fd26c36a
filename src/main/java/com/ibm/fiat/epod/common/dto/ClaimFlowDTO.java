package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 *
 * DTO de ClaimFlow (Tipo de Claim principal)
 */
public class ClaimFlowDTO extends DTOBase {

    /**
     * The country object and countryId are set independently, and neither setter updates the
     * other. They can disagree, or one can be null while the other is not.
     */
    private CountryDTO country; //país
    private Integer countryId; //id do país
    private Integer id; //id do tipo de claim
    private String keyInternationalization; //key de internacionalização
    private String name; //nome

    /**
     *
     * @return País
     */
    public CountryDTO getCountry() {
        return country;
    }

    /**
     *
     * @return id do país
     */
    public Integer getCountryId() {
        return countryId;
    }

    /**
     *
     * @return id do tipo de claim (claim)
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @return chave de internacionalização
     */
    public String getKeyInternationalization() {
        return keyInternationalization;
    }

    /**
     *
     * @return nome
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param country país
     */
    public void setCountry(CountryDTO country) {
        // Only stores the reference. countryId is not derived from it.
        this.country = country;
    }

    /**
     *
     * @param countryId id do país
     */
    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    /**
     *
     * @param id id do tipo de claim(claim)
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @param keyInternationalization chave de internacionalização
     */
    public void setKeyInternationalization(String keyInternationalization) {
        this.keyInternationalization = keyInternationalization;
    }

    /**
     *
     * @param name nome
     */
    public void setName(String name) {
        this.name = name;
    }
}
