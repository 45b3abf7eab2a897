/*
 * The three states a Resource can report; each Resource factory picks one.
 */
package com.mibenia.leyan.model;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
