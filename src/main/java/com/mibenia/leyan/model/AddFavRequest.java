/*
 * favContent carries a JSON object whose layout follows favType, next to the favourite's origin in
 * sourceCode, sourceType and sourceMsgId.
 */
package com.mibenia.leyan.model;

import com.google.gson.JsonObject;

/** Request body of a new favourite (collection item). */
public class AddFavRequest {
    /** FILE, ALBUM or AUDIO. */
    public String favType;
    public JsonObject favContent;
    public String sourceCode;
    /** PERSON or GROUP. */
    public String sourceType;
    public String sourceMsgId;
}
