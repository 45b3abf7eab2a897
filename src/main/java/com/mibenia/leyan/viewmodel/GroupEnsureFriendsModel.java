/*
 * Drives the group-invitation confirm screen and the group notice list through GroupTask. Fetching
 * invitations, sending the owner's decision and fetching notices each re-point one holder, which
 * the matching getter exposes.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.GroupNoticeInfoResult;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.task.GroupTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * The invitations into a group that its owner confirms, and the user's group notices.
 */
public class GroupEnsureFriendsModel extends AndroidViewModel {
    private final GroupTask groupTask;
    private final SingleSourceLiveData<Resource<List<GroupNoticeInfoResult>>> invitations = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> ensuerJoinGroup = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<GroupNoticeInfoResult>>> groupNotices = new SingleSourceLiveData<>();

    public GroupEnsureFriendsModel(@NonNull Application application) {
        super(application);
        groupTask = new GroupTask(application);
    }

    public LiveData<Resource<List<GroupNoticeInfoResult>>> getResourceSingleSourceLiveData() {
        return invitations;
    }

    /** The invitations of the invited users (comma-separated ids). */
    public void setResourceSingleSourceLiveData(String reciveUserids) {
        // reciveUserids is one comma-separated string, not a list, and is passed on as given.
        invitations.setSource(groupTask.getInvitations(reciveUserids));
    }

    public LiveData<Resource<Void>> getEnsuerJoinGroup() {
        return ensuerJoinGroup;
    }

    public void setEnsuerJoinGroup(String groupId, List<String> receiverIds, String status, String remark, String reciveUserids) {
        // receiverIds and reciveUserids describe invited users in two shapes, a list and one
        // string, and both go to the task; status and remark carry the owner's decision as text.
        ensuerJoinGroup.setSource(groupTask.confirmInvitations(groupId, receiverIds, status, remark, reciveUserids));
    }

    public LiveData<Resource<List<GroupNoticeInfoResult>>> getGroupNotices() {
        return groupNotices;
    }

    public void setGroupNotices() {
        // Unlike invitations, notices take no arguments.
        groupNotices.setSource(groupTask.getGroupNotices());
    }
}
