/*
 * Carries a doctor's profile, wallet, rating and charges; toMap gives a map that includes every
 * field, keyed by the field names.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Doctor implements Serializable {

    @ServerTimestamp
    private Date createdOn;

    private Date updatedOn;

    // Basic Information
    public String id;
    public String fullName;

    public String phone;
    public String imageURL;
    /**
     * Here gender is a boolean, unlike the int used for patients, and wallet and rating are
     * doubles.
     */
    public boolean isDeleted,gender;
    public int status;
    public double wallet,rating;
    public String password;

    public String email,degree,info,deviceToken,specialities,operation_by;


    /**
     * Charges map names to whole numbers; toMap stores this same map object, not a copy.
     */
    public Map<String, Integer> charges;




    public Date getCreatedOn() {
        return createdOn;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Builds a fresh map on each call; unset strings and dates go in as null, and primitives as 0
     * or false.
     */
    public Map<String, Object> toMap()
    {
        HashMap<String, Object> mResult = new HashMap<>();
        mResult.put("createdOn", createdOn);
        mResult.put("updatedOn", updatedOn);
        mResult.put("id", id);
        mResult.put("fullName", fullName);
        mResult.put("phone", phone);
        mResult.put("imageURL", imageURL);
        mResult.put("isDeleted", isDeleted);

        mResult.put("wallet", wallet);
        mResult.put("password", password);

        mResult.put("status", status);
        mResult.put("gender", gender);
        mResult.put("email", email);
        mResult.put("info", info);
        mResult.put("degree", degree);
        mResult.put("specialities", specialities);
        mResult.put("deviceToken", deviceToken);
        mResult.put("rating", rating);
        mResult.put("charges", charges);
        mResult.put("operation_by", operation_by);

        return mResult;
    }

}
