/*
 * Carries a family account: the primary member's contacts and id, wallet, status flags and device
 * token. toMap gives a map keyed by the field names, with both dates and every public field
 * included.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Family implements Serializable {

    @ServerTimestamp
    private Date dateCreated;

    @ServerTimestamp
    private Date lastPasswordUpdate;


    public String id;

    public String emailPrimaryMember;

    public String cellPhonePrimaryMember;

    public String landLinePrimaryMember;

    public String primaryMemberId;


    /**
     * The wallet is an int here, so it holds whole amounts only, unlike the double wallet on
     * doctors.
     */
    public int wallet;

    public String deviceToken,operation_by;

    public int status;
    public int verifyStatus;

    public boolean isDeleted;



    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastPasswordUpdate() {
        return lastPasswordUpdate;
    }

    public void setLastPasswordUpdate(Date lastPasswordUpdate) {
        this.lastPasswordUpdate = lastPasswordUpdate;
    }

    /**
     * Builds a new map on each call; status and verifyStatus default to 0, and isDeleted to false,
     * when never set.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> mResult = new HashMap<>();
        mResult.put("dateCreated", dateCreated);
        mResult.put("id", id);
        mResult.put("emailPrimaryMember", emailPrimaryMember);
        mResult.put("cellPhonePrimaryMember", cellPhonePrimaryMember);
        mResult.put("landLinePrimaryMember", landLinePrimaryMember);
        mResult.put("primaryMemberId", primaryMemberId);
        mResult.put("isDeleted", isDeleted);
        mResult.put("wallet", wallet);
        mResult.put("status", status);
        mResult.put("deviceToken", deviceToken);
        mResult.put("verifyStatus", verifyStatus);
        mResult.put("operation_by", operation_by);
        mResult.put("lastPasswordUpdate", lastPasswordUpdate);

        return mResult;
    }

}
