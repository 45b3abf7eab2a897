/*
 * What a tap does is set by actionType and actionParam together: actionType "1" with actionParam
 * "42" opens course 42, while any other type loads actionParam as a web address.
 */
package com.mibenia.leyan.model;

/** One entry of a page module (banner item, discover row, preset portrait …). */
public class ModuleInfos {
    public String name;
    public String icon;
    /** "1" opens a course (actionParam = course id), otherwise a web page (actionParam = URL). */
    public String actionType;
    public String actionParam;
    /** The screen the entry leads to, e.g. PYQ for the friend circle. */
    public String targetScene;
}
