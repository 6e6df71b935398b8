package com.ralberix.virtualdoc.patient.model;

/**
 * A "DrSpecialities" document: the speciality's name and the address of its image.
 */
public class DrSpecialityClass {

    public String name;
    public String imageURL;

    public DrSpecialityClass() {
    }

    public String getName() {
        return name;
    }
}
