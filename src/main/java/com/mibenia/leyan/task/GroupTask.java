/*
 * Wraps the group endpoints of GroupService in NetworkOnlyResource calls and keeps part of what
 * comes back. Group info goes to the group table and the group name cache, member lists to the
 * member table and member cache, and notices to the notice table. The static helpers toCaches and
 * saveGroups turn GroupEntity rows into cache entries and store both, without needing a GroupTask
 * instance. The InDb methods make no request and run their DAO calls on the caller's thread.
 */
package com.mibenia.leyan.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.db.SealTalkDatabase;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.db.model.GroupMemberInfoEntity;
import com.mibenia.leyan.db.model.GroupNoticeInfo;
import com.mibenia.leyan.model.GroupMember;
import com.mibenia.leyan.model.GroupNoticeInfoResult;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.GroupService;
import com.mibenia.leyan.rebuildkit.GroupCache;
import com.mibenia.leyan.rebuildkit.GroupMemberCache;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups, their members and group notices; what the server sends is kept in the database and the
 * name caches.
 */
public class GroupTask {
    private final Context context;
    private final GroupService groupService;

    public GroupTask(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.groupService = HttpClientManager.getInstance(context).getClient().createService(GroupService.class);
    }

    /**
     * Every database access goes through here; callers treat a null database as absent and skip
     * their writes.
     */
    private static SealTalkDatabase db(Context context) {
        return DbManager.getInstance(context).getDatabase();
    }

    /**
     * Null names and portraits become empty strings, so a group with no portrait is cached with ""
     * as its portrait.
     */
    static List<GroupCache> toCaches(List<GroupEntity> groups) {
        List<GroupCache> caches = new ArrayList<>();
        for (GroupEntity group : groups) {
            caches.add(new GroupCache(group.id, group.name == null ? "" : group.name, group.portraitUri == null ? "" : group.portraitUri));
        }
        return caches;
    }

    /**
     * Table and cache are written together so the cached names match the rows; with no database
     * neither is written.
     */
    static void saveGroups(Context context, List<GroupEntity> groups) {
        SealTalkDatabase db = db(context);
        if (db != null) {
            db.getGroupDao().insertGroupList(groups);
            db.getCacheDao().insertGroups(toCaches(groups));
        }
    }

    /** Loads a group's members into the database and the member cache. */
    public LiveData<Resource<List<GroupMember>>> initGroupMemberInfoList(String groupId) {
        return new NetworkOnlyResource<List<GroupMember>, Result<List<GroupMember>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<GroupMember>>> createCall() {
                return groupService.getGroupMembers("1.0", groupId);
            }

            @Override
            protected void saveCallResult(@NonNull List<GroupMember> members) {
                // Unlike the friend list, a missing database here skips the member cache too.
                SealTalkDatabase db = db(context);
                if (db == null) {
                    return;
                }
                List<GroupMemberInfoEntity> entities = new ArrayList<>();
                List<GroupMemberCache> caches = new ArrayList<>();
                for (GroupMember member : members) {
                    GroupMemberInfoEntity entity = new GroupMemberInfoEntity();
                    entity.groupId = groupId;
                    entity.userId = member.userId;
                    entity.nickName = member.nickname;
                    entity.groupNickName = member.groupNickname;
                    entity.role = member.role;
                    entity.joinTime = member.joinTime;
                    entities.add(entity);
                    // The shown name prefers a non-empty group nickname, then the nickname, then
                    // "": groupNickname "" with nickname "nick" gives "nick".
                    String name = member.groupNickname != null && !member.groupNickname.isEmpty() ? member.groupNickname
                            : member.nickname == null ? "" : member.nickname;
                    // The cache key joins group and user id, so group "g1" and user "u2" give
                    // "g1_u2"; the same name is passed both as the name and as the last argument.
                    caches.add(new GroupMemberCache(groupId + "_" + member.userId, member.userId, groupId, name,
                            member.portraitUri == null ? "" : member.portraitUri, name));
                }
                // The group's old member rows are deleted first so members who left do not linger;
                // the member cache is only inserted into and keeps their entries.
                db.getGroupMemberDao().deleteGroupMembers(groupId);
                db.getGroupMemberDao().insertGroupMemberList(entities);
                db.getCacheDao().insertGroupMembers(caches);
            }
        }.asLiveData();
    }

    public LiveData<Resource<GroupEntity>> getGroupInfo(String groupId) {
        return new NetworkOnlyResource<GroupEntity, Result<GroupEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<GroupEntity>> createCall() {
                return groupService.getGroupInfo("1.0", groupId);
            }

            @Override
            protected void saveCallResult(@NonNull GroupEntity item) {
                // A single group is wrapped in a list so saveGroups can store it in the table and
                // the cache together.
                List<GroupEntity> list = new ArrayList<>();
                list.add(item);
                saveGroups(context, list);
            }
        }.asLiveData();
    }

    /** Loads the group notices into the database. */
    public LiveData<Resource<List<GroupNoticeInfoResult>>> getGroupNotices() {
        return new NetworkOnlyResource<List<GroupNoticeInfoResult>, Result<List<GroupNoticeInfoResult>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<GroupNoticeInfoResult>>> createCall() {
                return groupService.getGroupNotices("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<GroupNoticeInfoResult> notices) {
                SealTalkDatabase db = db(context);
                if (db == null) {
                    return;
                }
                List<GroupNoticeInfo> rows = new ArrayList<>();
                for (GroupNoticeInfoResult notice : notices) {
                    GroupNoticeInfo row = new GroupNoticeInfo();
                    row.id = notice.id;
                    row.status = notice.status;
                    row.createdAt = notice.createdAt;
                    row.groupId = notice.groupId;
                    row.groupNickName = notice.groupName;
                    // requester and receiver may be absent; their id and nickname fields then stay
                    // unset on the row.
                    if (notice.requester != null) {
                        row.requesterId = notice.requester.id;
                        row.requesterNickName = notice.requester.nickname;
                    }
                    if (notice.receiver != null) {
                        row.receiverId = notice.receiver.id;
                        row.receiverNickName = notice.receiver.nickname;
                    }
                    rows.add(row);
                }
                // Notices are added without clearing older ones, so a notice missing from this
                // answer stays in the table.
                db.getGroupDao().insertGroupNotices(rows);
            }
        }.asLiveData();
    }

    /** The pending invitations of these users (comma-separated ids). */
    public LiveData<Resource<List<GroupNoticeInfoResult>>> getInvitations(String userIds) {
        return new NetworkOnlyResource<List<GroupNoticeInfoResult>, Result<List<GroupNoticeInfoResult>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<GroupNoticeInfoResult>>> createCall() {
                // userIds goes out as one string; nothing is stored and the answer is returned as
                // the server sends it.
                return groupService.getInvitations("1.0", userIds);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> confirmInvitations(String groupId, List<String> receiverIds, String status, String remark,
                                                       String reciveUserids) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // All five fields go into one body: receiverIds stays a list while reciveUserids
                // is a separate string, and both are sent as given.
                return groupService.confirmInvitations("1.0", UserTask.body().put("groupId", groupId).put("receiverIds", receiverIds)
                        .put("status", status).put("remark", remark).put("reciveUserids", reciveUserids).build());
            }
        }.asLiveData();
    }

    /** Forgets a group the user left or that was dismissed (worker thread). */
    public void deleteGroupInDb(String groupId) {
        SealTalkDatabase db = db(context);
        if (db != null) {
            // The group row and its members are removed, but the cache entries written by
            // saveGroups and initGroupMemberInfoList are left as they are.
            db.getGroupDao().deleteGroup(groupId);
            db.getGroupMemberDao().deleteGroupMembers(groupId);
        }
    }

    /** Renames a group in the database (worker thread). */
    public void updateGroupNameInDb(String groupId, String name) {
        SealTalkDatabase db = db(context);
        if (db != null) {
            // The name is updated first and the row is read back afterwards, so the cache entry
            // gets the new name together with the stored portrait; in the other order the cache
            // would keep the old name.
            db.getGroupDao().updateGroupName(groupId, name);
            GroupEntity group = db.getGroupDao().getGroupByIdSync(groupId);
            // If the group was never stored, the update changes nothing and the cache is not
            // touched.
            if (group != null) {
                List<GroupEntity> list = new ArrayList<>();
                list.add(group);
                db.getCacheDao().insertGroups(toCaches(list));
            }
        }
    }
}
