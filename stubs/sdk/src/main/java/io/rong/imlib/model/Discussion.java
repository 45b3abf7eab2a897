// Stand-in for the IM SDK's discussion model (no registry serves it).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
    private List<String> memberIdList = new ArrayList<>();

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
