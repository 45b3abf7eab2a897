/*
 * Plain public fields from server JSON: an id, a display name and an icon.
 */
package com.mibenia.leyan.model;

/** A course category. */
public class SinologyClassEntity {
    public String categoryId;
    public String categoryName;
    public String icon;
}
