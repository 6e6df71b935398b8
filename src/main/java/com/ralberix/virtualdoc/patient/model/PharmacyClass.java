/*
 * Holds one medicine entry as five strings set once through the constructor and read through
 * getters.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

public class PharmacyClass implements Serializable {

    String id;
    String name;
    String duration;
    String frequency;
    String dosage;
    /**
     * All parameters are strings, so passing them out of order still compiles; the order is id,
     * name, duration, frequency, dosage.
     */
    public PharmacyClass(String id, String name, String duration, String frequency, String dosage){
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.frequency = frequency;
        this.dosage = dosage;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
