/*
 * A summary like CurriculumDetailEntity, without sections or purchase state; price stays text.
 */
package com.mibenia.leyan.model;

/** A course in a list. */
public class RecommendCourseEntity {
    public String courseId;
    public String courseCover;
    public String courseTitle;
    public String teacherName;
    public String price;
}
