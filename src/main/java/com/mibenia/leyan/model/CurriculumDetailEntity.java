/*
 * A course's detail with its sections nested as Directory items. learnProgress and duration share
 * milliseconds, so their ratio gives how much of a section was watched: 90000 of 180000 is half.
 * Whether a section can play depends on its seeType together with the course's buyed flag.
 */
package com.mibenia.leyan.model;

import java.util.List;

/** A course with its sections. */
public class CurriculumDetailEntity {
    public String courseId;
    public String courseCover;
    public String courseTitle;
    public String teacherName;
    public String description;
    /**
     * The price is text as the server formats it, not a number to compute with.
     */
    public String price;
    /** Whether the user has bought the course. */
    public boolean buyed;
    public List<Directory> directories;

    /** One section of a course. */
    public static class Directory {
        public String sectionId;
        public String title;
        /** Whether this section is the one playing (set by the screen). */
        public boolean isPlayer;
        /** TRY (free to try), BUYED (bought) or BUY (locked until bought). */
        public String seeType;
        /** Milliseconds watched. */
        public long learnProgress;
        /** Milliseconds. */
        public long duration;
        /** Empty while the section is locked. */
        public String videoUrl;
    }
}
