// Stand-in for the IM SDK's discussion model (no registry serves it).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private String id;
    private String name;
    private String creatorId;
    private List<String> memberIdList = new ArrayList<>();

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this.id = id;
        this.name = name;
        this.creatorId = creatorId;
        if (memberIdList != null) {
            this.memberIdList = memberIdList;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
