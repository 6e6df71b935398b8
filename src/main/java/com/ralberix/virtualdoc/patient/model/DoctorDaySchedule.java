/*
 * Holds one scheduled day entry of a doctor as public fields plus getters and setters,
 * Serializable so it can be passed as a whole; both routes read and write the same field, and
 * nothing is validated.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

public class DoctorDaySchedule implements Serializable {
    public String appointmnet_id;
    public String dated;
    public String dr_id;
    public String id;
    /**
     * is_booked, status and week_day are strings too, so their values are compared as text and are
     * null when never set.
     */
    public String is_booked;
    /**
     * The ids here are plain strings; nothing checks that they refer to an existing doctor,
     * patient or slot.
     */
    public String pat_id;
    public String slot_id;
    public String status;
    public String week_day;

    public String getAppointmnet_id() {
        return appointmnet_id;
    }

    public String getDated() {
        return dated;
    }

    public String getDr_id() {
        return dr_id;
    }

    public String getId() {
        return id;
    }

    public String getIs_booked() {
        return is_booked;
    }

    public String getPat_id() {
        return pat_id;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public String getStatus() {
        return status;
    }

    public String getWeek_day() {
        return week_day;
    }

    public void setAppointmnet_id(String appointmnet_id) {
        this.appointmnet_id = appointmnet_id;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public void setDr_id(String dr_id) {
        this.dr_id = dr_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_booked(String is_booked) {
        this.is_booked = is_booked;
    }

    public void setPat_id(String pat_id) {
        this.pat_id = pat_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeek_day(String week_day) {
        this.week_day = week_day;
    }
}
