package com.ralberix.virtualdoc.patient.model;

/**
 * A "SurveyDetails" document: the address of a survey offered to a family, whether it is open
 * (isActive) and whether the family has answered it (isSubmit).
 */
public class FS_SurveyDetails {

    public String url, familyId;
    public boolean isActive, isSubmit;

}
