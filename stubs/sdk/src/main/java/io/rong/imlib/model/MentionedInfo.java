// Stand-in for the IM SDK's @-mention model (no registry serves it).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> mentionedUserIdList;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        // The mentionedContent argument is dropped in this stub; the SDK's MentionedInfo keeps it
        // for getMentionedContent().
        this.mentionedUserIdList = userIdList == null ? new ArrayList<>() : userIdList;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
