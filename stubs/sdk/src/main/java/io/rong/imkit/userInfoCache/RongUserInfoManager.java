// Stand-in for the IM kit's user and group info cache (no registry serves it).
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users, groups and group nicknames as refreshed by the app; a missed user or group asks the provider set on RongIM.
 * Each refresh is posted on RongContext's event bus.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Forgets everything (RongIM.init starts over). */
    public void clear() {
        users.clear();
        groups.clear();
        groupUsers.clear();
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && RongIM.getUserInfoProvider() != null) {
            info = RongIM.getUserInfoProvider().getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && RongIM.getGroupInfoProvider() != null) {
            group = RongIM.getGroupInfoProvider().getGroupInfo(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        // Only the cache is read here; the kit's manager also asks the group user info provider
        // set on RongIM when an entry is missing.
        return groupUsers.get(groupId + "/" + userId);
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
            post(info);
        }
    }

    public void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
            post(group);
        }
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info != null && info.getGroupId() != null && info.getUserId() != null) {
            groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
            post(info);
        }
    }

    private static void post(Object event) {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().post(event);
        }
    }
}
