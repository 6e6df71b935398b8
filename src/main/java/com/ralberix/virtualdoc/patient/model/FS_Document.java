package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

/**
 * Record of one uploaded document in collection "document". name is the stored file's name at the
 * root of the storage bucket.
 */
public class FS_Document implements Serializable {
    public String id;
    public String name;
    public String user_id;
    public String category;
}
