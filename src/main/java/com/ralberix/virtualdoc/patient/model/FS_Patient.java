/*
 * Carries one patient's identity, contact and address details, plus links to a family and its
 * primary member. toMap builds a map keyed by the field names that covers every field, dateCreated
 * included, in a form Firestore can write.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Patient implements Serializable {

    // Basic Information
    public String id, primaryMemberId;
    @ServerTimestamp
    private Date dateCreated;


    public String fullName,dob;
    /**
     * Gender is an int here, not the boolean used on doctors.
     */
    public int gender;
    public String imageURL,operation_by;

    public String nationality;
    public String cnic,passportNo;

    public String MRNo;

    public int mrNoStatus;
    public String howDidYouGetApp,relationwithSubscriber;

    public String email,cellPhone,landLine,province;

    public String currentAddress,currentCity,currentCountry;
    /**
     * Nothing copies the current address into the permanent one when this is true; toMap writes
     * both sets exactly as held.
     */
    public boolean isPermanatAddressSame;
    public String permanatAddress,permanatCity,permanatCountry;

    /**
     * The family and primary member ids are plain strings; nothing here checks that they point at
     * an existing record.
     */
    public String familyId;

    public String motherName;

    /**
     * These explicit defaults equal Java's own, so a new patient is written as not primary, not
     * deleted and with verifyStatus 0.
     */
    public boolean isPrimaryMember=false,isDeleted=false;

    public int verifyStatus=0;


    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> mResult = new HashMap<>();
        mResult.put("dateCreated", dateCreated);
        mResult.put("id", id);
        mResult.put("fullName", fullName);
        mResult.put("dob", dob);
        mResult.put("gender", gender);
        mResult.put("nationality", nationality);
        mResult.put("cnic", cnic);
        mResult.put("passportNo", passportNo);
        mResult.put("isPrimaryMember", isPrimaryMember);
        mResult.put("motherName", motherName);
        mResult.put("relationwithSubscriber", relationwithSubscriber);

        mResult.put("MRNo", MRNo);
        mResult.put("mrNoStatus", mrNoStatus);
        mResult.put("howDidYouGetApp", howDidYouGetApp);

        mResult.put("email", email);
        mResult.put("cellPhone", cellPhone);
        mResult.put("landLine", landLine);

        mResult.put("province", province);

        mResult.put("currentAddress", currentAddress);
        mResult.put("currentCity", currentCity);
        mResult.put("currentCountry", currentCountry);
        mResult.put("isPermanatAddressSame", isPermanatAddressSame);
        mResult.put("permanatAddress", permanatAddress);
        mResult.put("permanatCity", permanatCity);
        mResult.put("permanatCountry", permanatCountry);

        mResult.put("isDeleted", isDeleted);
        mResult.put("verifyStatus", verifyStatus);
        mResult.put("imageURL", imageURL);

        mResult.put("familyId", familyId);
        mResult.put("primaryMemberId", primaryMemberId);

        mResult.put("operation_by", operation_by);


        return mResult;
    }

}
