/*
 * Pairs a radiology test's id with its name, both set once by the constructor; only the name has a
 * getter.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

/**
 * A radiology test prescribed in an appointment.
 */
public class RadiologyTestClass implements Serializable {

    String id;
    String name;

    public RadiologyTestClass(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
