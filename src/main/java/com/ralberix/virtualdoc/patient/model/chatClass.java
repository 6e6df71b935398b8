/*
 * Holds one chat message as public strings plus a date that Firestore stamps with the server's
 * time when the object is written with that date null.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class chatClass {
    @ServerTimestamp
    private Date date;
    public String from;
    public String message;
    public String time;
    public String to;
    public String appoint_id;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
