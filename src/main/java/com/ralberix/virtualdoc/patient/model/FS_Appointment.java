/*
 * Carries one appointment's data: schedule times, patient details and vitals, doctor details,
 * fees, payment, and the lab, radiology and pharmacy lists. toMap turns it into a key-value map
 * whose keys match the field names, a form Firestore can write as a document. The three dates are
 * reached only through getters and setters; all other data sits in public fields.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FS_Appointment implements Serializable {
    public String scheduledSlotId;
    public String appDate;
    public String appTimeStart;
    public String appTimeEnd;
    public String approxTimeToStart;
    @ServerTimestamp
    private Date createdDateTime;
    @ServerTimestamp
    private Date completedDateTime;
    @ServerTimestamp
    private Date startedDateTime;
    public String id;
    public String familyId;
    public String patientId;
    public String patName;
    public String patMR;
    public String patDOB;
    /**
     * Codes and counters such as patGender, acceptStatus, isPaid and the service flags are ints,
     * so an unset value is written as 0, not left out.
     */
    public int patGender;
    public String patPhone;
    public String doctorId;
    public String doctorName;
    public String doctorSpecialty;
    public int acceptStatus;
    public boolean isCompleted;
    public int fee;
    public int duration;
    /**
     * Vitals are held as strings, so units and formats are whatever the writer put in.
     */
    public String patComplaint,patBP,patGVFasting,patGVRandom,patOxS,patTemp,patHeight,patWeight;
    public String  paymentId;
    public int isPaid;
    public int pharmacy_service_availed;
    public int radiology_service_availed;
    public int laboratory_service_availed;

    public String operation_by;

    /**
     * Each entry is a free-form map; toMap stores the list itself, so later changes to it show in
     * the returned map.
     */
    public List<Map<String, Object>> listLab;
    public List<Map<String, Object>> listRadio;
    public List<Map<String, Object>> listPharmacy;

    public String DrNotes;

    public Date getCompletedDateTime() {
        return completedDateTime;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public Date getStartedDateTime() {
        return startedDateTime;
    }

    public void setCompletedDateTime(Date completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setStartedDateTime(Date startedDateTime) {
        this.startedDateTime = startedDateTime;
    }

    /**
     * Builds a new HashMap on every call with one entry per field, nulls included, so writing it
     * stores explicit nulls for unset strings and lists.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();

        result.put("createdDateTime", createdDateTime);
        result.put("completedDateTime", completedDateTime);
        result.put("startedDateTime", startedDateTime);
        result.put("scheduledSlotId", scheduledSlotId);
        result.put("appDate", appDate);
        result.put("appTimeStart", appTimeStart);
        result.put("appTimeEnd", appTimeEnd);
        result.put("approxTimeToStart", approxTimeToStart);
        result.put("id", id);
        result.put("familyId", familyId);
        result.put("patientId", patientId);
        result.put("patName", patName);
        result.put("patMR", patMR);
        result.put("patDOB", patDOB);
        result.put("patGender", patGender);
        result.put("patPhone", patPhone);
        result.put("doctorId", doctorId);
        result.put("doctorName", doctorName);
        result.put("doctorSpecialty", doctorSpecialty);
        result.put("acceptStatus", acceptStatus);
        // The boolean is stored under the key isCompleted, the exact field name.
        result.put("isCompleted", isCompleted);
        result.put("fee", fee);
        result.put("duration", duration);
        result.put("patComplaint", patComplaint);
        result.put("patBP", patBP);
        result.put("patGVFasting", patGVFasting);
        result.put("patGVRandom", patGVRandom);
        result.put("patOxS", patOxS);
        result.put("patTemp", patTemp);
        result.put("patHeight", patHeight);
        result.put("patWeight", patWeight);
        result.put("paymentId", paymentId);
        result.put("isPaid", isPaid);
        result.put("pharmacy_service_availed", pharmacy_service_availed);
        result.put("radiology_service_availed", radiology_service_availed);
        result.put("laboratory_service_availed", laboratory_service_availed);
        result.put("operation_by", operation_by);

        result.put("listLab", listLab);
        result.put("listRadio", listRadio);
        result.put("listPharmacy", listPharmacy);

        result.put("DrNotes", DrNotes);

        return result;
    }

}
