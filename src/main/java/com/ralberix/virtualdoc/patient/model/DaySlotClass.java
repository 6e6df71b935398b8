/*
 * Holds one day slot as plain fields with getters and setters, Serializable so instances can be
 * passed as a whole; no method checks or derives a value.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

public class DaySlotClass implements Serializable {

    String dated;
    String drId;
    String id;
    /**
     * The active flag is text, not a boolean, so callers compare strings.
     */
    String isActive;
    /**
     * No link between queueLeft and queueTotal is kept; both default to 0, and the setters accept
     * any int, negatives included.
     */
    int queueLeft;
    int queueTotal;
    String timeIn;
    String timeOut;

    public String getDated() {
        return dated;
    }

    public String getDrId() {
        return drId;
    }

    public String getId() {
        return id;
    }

    public String getIsActive() {
        return isActive;
    }

    public int getQueueLeft() {
        return queueLeft;
    }

    public int getQueueTotal() {
        return queueTotal;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setQueueLeft(int queueLeft) {
        this.queueLeft = queueLeft;
    }

    public void setQueueTotal(int queueTotal) {
        this.queueTotal = queueTotal;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }
}
