/*
 * Holds one task of a claim flow as mutable properties: its parent flow, code, name,
 * internationalization key, ordination, status, email list, extra message and a send flag, plus
 * creation and update data. Both the embedded objects and their separate id fields are kept, and
 * nothing here keeps them in step.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.ClaimStatusEnum;

import java.util.Date;
import java.util.List;

public class ClaimFlowTaskDTO  extends DTOBase {

    /**
     * The claimFlow object and claimFlowId are set independently; setting one never updates the
     * other, so code that reads one must not assume the other matches.
     */
    private ClaimFlowDTO claimFlow;
    private Integer claimFlowId;
    private String code;
    private Date dateCreated;
    /**
     * Stored and returned as the caller's own List, not a copy, so edits on either side show in
     * this DTO; null until set.
     */
    private List<String> emails;
    private Integer id;
    private String keyInternationalization;
    private Date lastUpdated;
    private String messageAdditional;
    private String name;
    private Integer ordination;
    private Boolean sendEmailOwnerClaim;
    private ClaimStatusEnum status;
    private Integer userCreatedId;
    private Integer userUpdatedId;
    /**
     * A boxed Integer with no logic here; this class neither checks nor increments it.
     */
    private Integer versionRecord;

    /**
     * Full user objects kept alongside userCreatedId and userUpdatedId; each form may be null
     * independently of the other.
     */
    private UserDTO userCreated;
    private UserDTO userUpdated;

    public ClaimFlowDTO getClaimFlow() {
        return claimFlow;
    }

    public Integer getClaimFlowId() {
        return claimFlowId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored Date object itself, so mutating it changes this task's creation time.
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    public List<String> getEmails() {
        return emails;
    }


    public Integer getId() {
        return id;
    }

    public String getKeyInternationalization() {
        return keyInternationalization;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getMessageAdditional() {
        return messageAdditional;
    }

    public String getName() {
        return name;
    }

    public Integer getOrdination() {
        return ordination;
    }

    public Boolean getSendEmailOwnerClaim() {
        return sendEmailOwnerClaim;
    }

    public ClaimStatusEnum getStatus() {
        return status;
    }

    public UserDTO getUserCreated() {
        return userCreated;
    }

    public Integer getUserCreatedId() {
        return userCreatedId;
    }

    public UserDTO getUserUpdated() {
        return userUpdated;
    }

    public Integer getUserUpdatedId() {
        return userUpdatedId;
    }

    public Integer getVersionRecord() {
        return versionRecord;
    }

    public void setClaimFlow(ClaimFlowDTO claimFlow) {
        this.claimFlow = claimFlow;
    }

    public void setClaimFlowId(Integer claimFlowId) {
        this.claimFlowId = claimFlowId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }


    public void setId(Integer id) {
        this.id = id;
    }

    public void setKeyInternationalization(String keyInternationalization) {
        this.keyInternationalization = keyInternationalization;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMessageAdditional(String messageAdditional) {
        this.messageAdditional = messageAdditional;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdination(Integer ordination) {
        this.ordination = ordination;
    }

    public void setSendEmailOwnerClaim(Boolean sendEmailOwnerClaim) {
        this.sendEmailOwnerClaim = sendEmailOwnerClaim;
    }

    public void setStatus(ClaimStatusEnum status) {
        this.status = status;
    }

    public void setUserCreated(UserDTO userCreated) {
        this.userCreated = userCreated;
    }

    public void setUserCreatedId(Integer userCreatedId) {
        this.userCreatedId = userCreatedId;
    }

    public void setUserUpdated(UserDTO userUpdated) {
        this.userUpdated = userUpdated;
    }

    public void setUserUpdatedId(Integer userUpdatedId) {
        this.userUpdatedId = userUpdatedId;
    }

    public void setVersionRecord(Integer versionRecord) {
        this.versionRecord = versionRecord;
    }
}
