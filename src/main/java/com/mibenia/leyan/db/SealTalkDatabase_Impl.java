/*
 * Room database setup for the app's local store: it defines the SQL schema of 18 tables, builds
 * the open helper that creates, checks and upgrades that schema, and hands out one DAO per kind of
 * data. On first open, createAllTables lays down every table and records an identity hash. On an
 * upgrade, the registered migrations run and validateMigration then compares each table's live
 * shape with the expected one. An InvalidationTracker watches the same 18 tables so observers
 * learn of writes, and clearAllTables empties them all in one transaction. Each DAO is created
 * lazily on first request and then reused, with this instance as the shared lock.
 */
package com.mibenia.leyan.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mibenia.leyan.db.dao.FreezeUserDao;
import com.mibenia.leyan.db.dao.FreezeUserDao_Impl;
import com.mibenia.leyan.db.dao.FriendCircleDao;
import com.mibenia.leyan.db.dao.FriendCircleDao_Impl;
import com.mibenia.leyan.db.dao.FriendDao;
import com.mibenia.leyan.db.dao.FriendDao_Impl;
import com.mibenia.leyan.db.dao.GroupDao;
import com.mibenia.leyan.db.dao.GroupDao_Impl;
import com.mibenia.leyan.db.dao.GroupMemberDao;
import com.mibenia.leyan.db.dao.GroupMemberDao_Impl;
import com.mibenia.leyan.db.dao.UserDao;
import com.mibenia.leyan.db.dao.UserDao_Impl;
import com.mibenia.leyan.rebuildkit.CacheDao;
import com.mibenia.leyan.rebuildkit.CacheDao_Impl;
import com.mibenia.leyan.rebuildkit.TopDao;
import com.mibenia.leyan.rebuildkit.TopDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind SealTalkDatabase. Its table list, column definitions, validation maps,
 * tracker table names and delete list must all describe the same schema. Adding a column in one
 * place but not the others makes either table creation or migration validation fail at open time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SealTalkDatabase_Impl extends SealTalkDatabase {
  // Cached UserDao, filled on the first getUserDao call. It is volatile so that a thread on the
  // unsynchronized fast path sees a fully built DAO published by another thread. Without it,
  // double-checked locking could hand out a partly built instance.
  private volatile UserDao _userDao;

  // Cached FriendDao, filled once by getFriendDao under the same locking scheme as _userDao.
  private volatile FriendDao _friendDao;

  // Cached GroupDao, filled once by getGroupDao.
  private volatile GroupDao _groupDao;

  // Cached GroupMemberDao, filled once by getGroupMemberDao.
  private volatile GroupMemberDao _groupMemberDao;

  // Cached FriendCircleDao, filled once by getFriendCircleDao.
  private volatile FriendCircleDao _friendCircleDao;

  // Cached CacheDao, filled once by getCacheDao.
  private volatile CacheDao _cacheDao;

  // Cached TopDao, filled once by getTopDap.
  private volatile TopDao _topDao;

  // Cached FreezeUserDao, filled once by getFreezeUserDao.
  private volatile FreezeUserDao _freezeUserDao;

  // Builds the SQLite open helper that Room uses for every connection. The RoomOpenHelper callback
  // decides, on open, whether to create, migrate or just verify the file, and the factory from the
  // configuration supplies the actual helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 22 is passed to the delegate. The two hash strings passed after the delegate
    // are the current identity hash and an accepted legacy hash. On open, Room compares them with
    // the value stored in room_master_table, and if neither matches, opening fails. A fresh
    // install runs createAllTables, onCreate, then onOpen. An upgrade to 22 runs onPreMigrate, the
    // migrations, validateMigration, onPostMigrate, then onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      // Creates the full version 22 schema on an empty database. IF NOT EXISTS keeps a repeated
      // call from failing on tables that are already there. The same call also runs after
      // dropAllTables when a destructive rebuild replaces an unmigratable file.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // User rows are keyed by the text id. The four INTEGER NOT NULL columns (friend_status,
        // user_role, subscribe and the key-less flags) reject inserts that leave them out, while
        // every TEXT column other than id may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `portrait_uri` TEXT, `bigPortraitUri_uri` TEXT, `name` TEXT, `name_spelling` TEXT, `name_spelling_initial` TEXT, `alias` TEXT, `alias_spelling` TEXT, `alias_spelling_initial` TEXT, `region` TEXT, `phone_number` TEXT, `friend_status` INTEGER NOT NULL, `order_spelling` TEXT, `st_account` TEXT, `gender` TEXT, `user_role` INTEGER NOT NULL, `home_page` TEXT, `signature` TEXT, `illegal` TEXT, `subscribe` INTEGER NOT NULL, `userId` TEXT, `zfbUserId` TEXT, `unionid` TEXT, PRIMARY KEY(`id`))");
        // updateAt may be null here, but times_tamp must always hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`id` TEXT NOT NULL, `message` TEXT, `updateAt` INTEGER, `times_tamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The name group is an SQL keyword, so the backticks are required. An unquoted CREATE
        // TABLE group would be a syntax error, and the same quoting is used in every DROP and
        // DELETE of this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group` (`id` TEXT NOT NULL, `portrait_url` TEXT, `name` TEXT, `name_spelling` TEXT, `name_spelling_initial` TEXT, `order_spelling` TEXT, `member_count` INTEGER NOT NULL, `max_member_count` INTEGER NOT NULL, `owner_user_id` TEXT, `type` INTEGER NOT NULL, `bulletin` TEXT, `bulletin_time` INTEGER NOT NULL, `delete_at` INTEGER, `is_in_contact` INTEGER NOT NULL, `regular_clear_state` INTEGER NOT NULL, `is_mute_all` INTEGER NOT NULL, `certification_status` INTEGER NOT NULL, `member_protection` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key lets one user appear in many groups but only once per group. For
        // example, (g1, u1) and (g2, u1) can coexist, while a second (g1, u1) row conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member` (`group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `nickname` TEXT, `role` INTEGER NOT NULL, `nickname_spelling` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `join_time` INTEGER NOT NULL, `group_display_name` TEXT, PRIMARY KEY(`group_id`, `user_id`))");
        // A single-column table, so a row's existence is the whole record.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `black_list` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_notice` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createdAt` TEXT, `createdTime` TEXT, `requester_id` TEXT, `requester_nick_name` TEXT, `receiver_id` TEXT, `receiver_nick_name` TEXT, `group_id` TEXT, `group_nick_name` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ever-increasing row ids that are not reused after
        // deletes. If ids 1 to 3 exist and row 3 is deleted, the next insert gets 4, not 3.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_exited` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quitUserId` TEXT, `quitNickname` TEXT, `quitPortraitUri` TEXT, `quitReason` INTEGER NOT NULL, `quitTime` TEXT, `operatorId` TEXT, `operatorName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend_description` (`id` TEXT NOT NULL, `displayName` TEXT, `region` TEXT, `phone` TEXT, `description` TEXT, `imageUri` TEXT, PRIMARY KEY(`id`))");
        // Keyed on the pair (groupId, memberId), matching the key positions 1 and 2 checked in
        // validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member_info_des` (`groupId` TEXT NOT NULL, `memberId` TEXT NOT NULL, `groupNickname` TEXT, `region` TEXT, `phone` TEXT, `WeChat` TEXT, `Alipay` TEXT, `memberDesc` TEXT, PRIMARY KEY(`groupId`, `memberId`))");
        // Contacts are keyed by phone_number itself, so the same number cannot be stored twice.
        // The owning user_id may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phone_contact` (`phone_number` TEXT NOT NULL, `is_friend` INTEGER NOT NULL, `user_id` TEXT, `contact_name` TEXT, PRIMARY KEY(`phone_number`))");
        // Rows are keyed by message_id. create_time is the only integer column and, unlike most
        // timestamps elsewhere in this schema, it may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friendCircle` (`message_id` TEXT NOT NULL, `action_type` TEXT, `content` TEXT, `momentId` TEXT, `display_name` TEXT, `display_code` TEXT, `user_code` TEXT, `reply_display_name` TEXT, `reply_display_code` TEXT, `moment_type` TEXT, `moment_content` TEXT, `create_time` INTEGER, `del_comment` TEXT, `read_state` TEXT, `action_id` TEXT, `nick_name` TEXT, `replay_name` TEXT, PRIMARY KEY(`message_id`))");
        // Keyed by the column spelled targer_id. Queries and migrations must use that exact
        // spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversationInfo` (`targer_id` TEXT NOT NULL, `top_statue` INTEGER NOT NULL, `mute_statue` INTEGER NOT NULL, `conversation_type` INTEGER NOT NULL, PRIMARY KEY(`targer_id`))");
        // Every column in this and the next two cache tables is NOT NULL, so inserts must supply a
        // name and a portrait even when the value is empty.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_cache` (`userCode` TEXT NOT NULL, `user_name` TEXT NOT NULL, `portrait_uri` TEXT NOT NULL, PRIMARY KEY(`userCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_cache` (`groupCode` TEXT NOT NULL, `group_name` TEXT NOT NULL, `portrait_uri` TEXT NOT NULL, PRIMARY KEY(`groupCode`))");
        // The row key is a separate text id rather than the (group_id, user_code) pair, so nothing
        // at the schema level stops two rows for the same member of the same group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member_cache` (`id` TEXT NOT NULL, `user_code` TEXT NOT NULL, `group_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `portrait_uri` TEXT NOT NULL, `mentioned_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by targetId. The top_statue, update_state and conversationType columns must each
        // be given on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `topTable` (`targetId` TEXT NOT NULL, `top_statue` INTEGER NOT NULL, `update_state` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, PRIMARY KEY(`targetId`))");
        // Unlike friend.updateAt, updateAt here is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `freeze_user` (`id` TEXT NOT NULL, `updateAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Same AUTOINCREMENT rule as group_exited. The content text and upload flag are required
        // on every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trajectory_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `upload` INTEGER NOT NULL)");
        // Bookkeeping table that Room reads on every open to compare the stored schema identity
        // with the one this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash on its fixed row. INSERT OR REPLACE overwrites any older value
        // instead of failing on the existing key. The string must equal the first hash passed to
        // RoomOpenHelper, or the next open is rejected as an unverified schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57c2efb57c990ffd1b3b47f897d99bd5')");
      }

      // Drops the 18 tables, leaving room_master_table in place. Room calls this before
      // createAllTables when it rebuilds the file destructively, so all rows in these tables are
      // lost. IF EXISTS keeps the call from failing on a partly created file.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `friend`");
        _db.execSQL("DROP TABLE IF EXISTS `group`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member`");
        _db.execSQL("DROP TABLE IF EXISTS `black_list`");
        _db.execSQL("DROP TABLE IF EXISTS `group_notice`");
        _db.execSQL("DROP TABLE IF EXISTS `group_exited`");
        _db.execSQL("DROP TABLE IF EXISTS `friend_description`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member_info_des`");
        _db.execSQL("DROP TABLE IF EXISTS `phone_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `friendCircle`");
        _db.execSQL("DROP TABLE IF EXISTS `conversationInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `user_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `group_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `topTable`");
        _db.execSQL("DROP TABLE IF EXISTS `freeze_user`");
        _db.execSQL("DROP TABLE IF EXISTS `trajectory_info`");
      }

      // Runs once, after createAllTables, on a newly created database. mCallbacks is null when no
      // callbacks were registered, so the guard avoids a null dereference. Registered callbacks
      // run in list order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection for the base class before anything else runs, so later calls
        // through this database use this handle.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so the tracker is
        // ready for writes those callbacks make.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes FTS sync triggers so a migration can alter
      // tables without old triggers firing. The shadow-table map in createInvalidationTracker is
      // empty, so this schema has no FTS tables of its own.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called after migrations to prove they produced exactly the version 22 schema. For each of
      // the 18 tables, it builds the expected column map, reads the live table definition and
      // throws at the first mismatch. The exception text prints both Expected and Found, which is
      // how a faulty migration is diagnosed. Tables are checked in the listed order, so the first
      // failing table hides any later ones.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 23 equals the number of user columns added below. This and each map
        // below must gain an entry whenever a column is added to the matching CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(23);
        // The Column arguments are name, declared type, NOT NULL flag, and position in the primary
        // key. Position 1 marks id as the sole key column, and 0 means the column is not part of
        // the key.
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUser.put("portrait_uri", new TableInfo.Column("portrait_uri", "TEXT", false, 0));
        _columnsUser.put("bigPortraitUri_uri", new TableInfo.Column("bigPortraitUri_uri", "TEXT", false, 0));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("name_spelling", new TableInfo.Column("name_spelling", "TEXT", false, 0));
        _columnsUser.put("name_spelling_initial", new TableInfo.Column("name_spelling_initial", "TEXT", false, 0));
        _columnsUser.put("alias", new TableInfo.Column("alias", "TEXT", false, 0));
        _columnsUser.put("alias_spelling", new TableInfo.Column("alias_spelling", "TEXT", false, 0));
        _columnsUser.put("alias_spelling_initial", new TableInfo.Column("alias_spelling_initial", "TEXT", false, 0));
        _columnsUser.put("region", new TableInfo.Column("region", "TEXT", false, 0));
        _columnsUser.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        // friend_status is declared INTEGER NOT NULL in createAllTables, so true is expected here.
        // A migration that adds it without NOT NULL fails validation.
        _columnsUser.put("friend_status", new TableInfo.Column("friend_status", "INTEGER", true, 0));
        _columnsUser.put("order_spelling", new TableInfo.Column("order_spelling", "TEXT", false, 0));
        _columnsUser.put("st_account", new TableInfo.Column("st_account", "TEXT", false, 0));
        _columnsUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsUser.put("user_role", new TableInfo.Column("user_role", "INTEGER", true, 0));
        _columnsUser.put("home_page", new TableInfo.Column("home_page", "TEXT", false, 0));
        _columnsUser.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsUser.put("illegal", new TableInfo.Column("illegal", "TEXT", false, 0));
        _columnsUser.put("subscribe", new TableInfo.Column("subscribe", "INTEGER", true, 0));
        _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsUser.put("zfbUserId", new TableInfo.Column("zfbUserId", "TEXT", false, 0));
        _columnsUser.put("unionid", new TableInfo.Column("unionid", "TEXT", false, 0));
        // The empty foreign key and index sets mean the check expects the table to have none. An
        // index added by a migration alone would make the tables unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the table's real columns, keys and indices from the migrated file. If a migration
        // never created the table, the result has no columns and the comparison below fails.
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // Equality covers the table name, every column's type, nullability and key position, and
        // the foreign keys and indices. A single differing column is enough to throw.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.mibenia.leyan.db.model.UserInfo).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Capacity 4 matches the four friend columns. updateAt is checked as nullable and
        // times_tamp as NOT NULL, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFriend = new HashMap<String, TableInfo.Column>(4);
        _columnsFriend.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFriend.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsFriend.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", false, 0));
        _columnsFriend.put("times_tamp", new TableInfo.Column("times_tamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriend = new TableInfo("friend", _columnsFriend, _foreignKeysFriend, _indicesFriend);
        final TableInfo _existingFriend = TableInfo.read(_db, "friend");
        if (! _infoFriend.equals(_existingFriend)) {
          throw new IllegalStateException("Migration didn't properly handle friend(com.mibenia.leyan.db.model.FriendInfo).\n"
                  + " Expected:\n" + _infoFriend + "\n"
                  + " Found:\n" + _existingFriend);
        }
        // Capacity 18 for the 18 group columns. delete_at is the only INTEGER column here allowed
        // to be null.
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(18);
        _columnsGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGroup.put("portrait_url", new TableInfo.Column("portrait_url", "TEXT", false, 0));
        _columnsGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGroup.put("name_spelling", new TableInfo.Column("name_spelling", "TEXT", false, 0));
        _columnsGroup.put("name_spelling_initial", new TableInfo.Column("name_spelling_initial", "TEXT", false, 0));
        _columnsGroup.put("order_spelling", new TableInfo.Column("order_spelling", "TEXT", false, 0));
        _columnsGroup.put("member_count", new TableInfo.Column("member_count", "INTEGER", true, 0));
        _columnsGroup.put("max_member_count", new TableInfo.Column("max_member_count", "INTEGER", true, 0));
        _columnsGroup.put("owner_user_id", new TableInfo.Column("owner_user_id", "TEXT", false, 0));
        _columnsGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsGroup.put("bulletin", new TableInfo.Column("bulletin", "TEXT", false, 0));
        _columnsGroup.put("bulletin_time", new TableInfo.Column("bulletin_time", "INTEGER", true, 0));
        _columnsGroup.put("delete_at", new TableInfo.Column("delete_at", "INTEGER", false, 0));
        _columnsGroup.put("is_in_contact", new TableInfo.Column("is_in_contact", "INTEGER", true, 0));
        _columnsGroup.put("regular_clear_state", new TableInfo.Column("regular_clear_state", "INTEGER", true, 0));
        _columnsGroup.put("is_mute_all", new TableInfo.Column("is_mute_all", "INTEGER", true, 0));
        _columnsGroup.put("certification_status", new TableInfo.Column("certification_status", "INTEGER", true, 0));
        _columnsGroup.put("member_protection", new TableInfo.Column("member_protection", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroup = new TableInfo("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(_db, "group");
        if (! _infoGroup.equals(_existingGroup)) {
          throw new IllegalStateException("Migration didn't properly handle group(com.mibenia.leyan.db.model.GroupEntity).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        // The two key columns below carry positions 1 and 2, matching PRIMARY KEY(group_id,
        // user_id).
        final HashMap<String, TableInfo.Column> _columnsGroupMember = new HashMap<String, TableInfo.Column>(9);
        _columnsGroupMember.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
        // Position 2 fixes the key order. A migration that declared PRIMARY KEY(user_id, group_id)
        // would swap the positions and fail validation, even though the same columns form the key.
        _columnsGroupMember.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2));
        _columnsGroupMember.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsGroupMember.put("role", new TableInfo.Column("role", "INTEGER", true, 0));
        _columnsGroupMember.put("nickname_spelling", new TableInfo.Column("nickname_spelling", "TEXT", false, 0));
        _columnsGroupMember.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsGroupMember.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsGroupMember.put("join_time", new TableInfo.Column("join_time", "INTEGER", true, 0));
        _columnsGroupMember.put("group_display_name", new TableInfo.Column("group_display_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMember = new TableInfo("group_member", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        final TableInfo _existingGroupMember = TableInfo.read(_db, "group_member");
        if (! _infoGroupMember.equals(_existingGroupMember)) {
          throw new IllegalStateException("Migration didn't properly handle group_member(com.mibenia.leyan.db.model.GroupMemberInfoEntity).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        // Black list check: a single TEXT id column that is the whole primary key.
        final HashMap<String, TableInfo.Column> _columnsBlackList = new HashMap<String, TableInfo.Column>(1);
        _columnsBlackList.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlackList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlackList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlackList = new TableInfo("black_list", _columnsBlackList, _foreignKeysBlackList, _indicesBlackList);
        final TableInfo _existingBlackList = TableInfo.read(_db, "black_list");
        if (! _infoBlackList.equals(_existingBlackList)) {
          throw new IllegalStateException("Migration didn't properly handle black_list(com.mibenia.leyan.db.model.BlackListEntity).\n"
                  + " Expected:\n" + _infoBlackList + "\n"
                  + " Found:\n" + _existingBlackList);
        }
        // Group notice check: eleven columns, of which only id, status and type are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsGroupNotice = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupNotice.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGroupNotice.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsGroupNotice.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsGroupNotice.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsGroupNotice.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsGroupNotice.put("requester_id", new TableInfo.Column("requester_id", "TEXT", false, 0));
        _columnsGroupNotice.put("requester_nick_name", new TableInfo.Column("requester_nick_name", "TEXT", false, 0));
        _columnsGroupNotice.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", false, 0));
        _columnsGroupNotice.put("receiver_nick_name", new TableInfo.Column("receiver_nick_name", "TEXT", false, 0));
        _columnsGroupNotice.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsGroupNotice.put("group_nick_name", new TableInfo.Column("group_nick_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupNotice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupNotice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupNotice = new TableInfo("group_notice", _columnsGroupNotice, _foreignKeysGroupNotice, _indicesGroupNotice);
        final TableInfo _existingGroupNotice = TableInfo.read(_db, "group_notice");
        if (! _infoGroupNotice.equals(_existingGroupNotice)) {
          throw new IllegalStateException("Migration didn't properly handle group_notice(com.mibenia.leyan.db.model.GroupNoticeInfo).\n"
                  + " Expected:\n" + _infoGroupNotice + "\n"
                  + " Found:\n" + _existingGroupNotice);
        }
        // Group exit check: the key here is an INTEGER id, unlike the TEXT ids of most other
        // tables.
        final HashMap<String, TableInfo.Column> _columnsGroupExited = new HashMap<String, TableInfo.Column>(8);
        // INTEGER with key position 1 matches the AUTOINCREMENT id column in createAllTables.
        _columnsGroupExited.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupExited.put("quitUserId", new TableInfo.Column("quitUserId", "TEXT", false, 0));
        _columnsGroupExited.put("quitNickname", new TableInfo.Column("quitNickname", "TEXT", false, 0));
        _columnsGroupExited.put("quitPortraitUri", new TableInfo.Column("quitPortraitUri", "TEXT", false, 0));
        _columnsGroupExited.put("quitReason", new TableInfo.Column("quitReason", "INTEGER", true, 0));
        _columnsGroupExited.put("quitTime", new TableInfo.Column("quitTime", "TEXT", false, 0));
        _columnsGroupExited.put("operatorId", new TableInfo.Column("operatorId", "TEXT", false, 0));
        _columnsGroupExited.put("operatorName", new TableInfo.Column("operatorName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupExited = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupExited = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupExited = new TableInfo("group_exited", _columnsGroupExited, _foreignKeysGroupExited, _indicesGroupExited);
        final TableInfo _existingGroupExited = TableInfo.read(_db, "group_exited");
        if (! _infoGroupExited.equals(_existingGroupExited)) {
          throw new IllegalStateException("Migration didn't properly handle group_exited(com.mibenia.leyan.db.model.GroupExitedMemberInfo).\n"
                  + " Expected:\n" + _infoGroupExited + "\n"
                  + " Found:\n" + _existingGroupExited);
        }
        // Friend description check: the six columns below, with only the id required.
        final HashMap<String, TableInfo.Column> _columnsFriendDescription = new HashMap<String, TableInfo.Column>(6);
        _columnsFriendDescription.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFriendDescription.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0));
        _columnsFriendDescription.put("region", new TableInfo.Column("region", "TEXT", false, 0));
        _columnsFriendDescription.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsFriendDescription.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsFriendDescription.put("imageUri", new TableInfo.Column("imageUri", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendDescription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriendDescription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriendDescription = new TableInfo("friend_description", _columnsFriendDescription, _foreignKeysFriendDescription, _indicesFriendDescription);
        final TableInfo _existingFriendDescription = TableInfo.read(_db, "friend_description");
        if (! _infoFriendDescription.equals(_existingFriendDescription)) {
          throw new IllegalStateException("Migration didn't properly handle friend_description(com.mibenia.leyan.db.model.FriendDescription).\n"
                  + " Expected:\n" + _infoFriendDescription + "\n"
                  + " Found:\n" + _existingFriendDescription);
        }
        // Group member description check, keyed on the pair groupId then memberId.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberInfoDes = new HashMap<String, TableInfo.Column>(8);
        _columnsGroupMemberInfoDes.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1));
        // Key position 2, after groupId at position 1.
        _columnsGroupMemberInfoDes.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 2));
        _columnsGroupMemberInfoDes.put("groupNickname", new TableInfo.Column("groupNickname", "TEXT", false, 0));
        _columnsGroupMemberInfoDes.put("region", new TableInfo.Column("region", "TEXT", false, 0));
        _columnsGroupMemberInfoDes.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsGroupMemberInfoDes.put("WeChat", new TableInfo.Column("WeChat", "TEXT", false, 0));
        _columnsGroupMemberInfoDes.put("Alipay", new TableInfo.Column("Alipay", "TEXT", false, 0));
        _columnsGroupMemberInfoDes.put("memberDesc", new TableInfo.Column("memberDesc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberInfoDes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberInfoDes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberInfoDes = new TableInfo("group_member_info_des", _columnsGroupMemberInfoDes, _foreignKeysGroupMemberInfoDes, _indicesGroupMemberInfoDes);
        final TableInfo _existingGroupMemberInfoDes = TableInfo.read(_db, "group_member_info_des");
        if (! _infoGroupMemberInfoDes.equals(_existingGroupMemberInfoDes)) {
          throw new IllegalStateException("Migration didn't properly handle group_member_info_des(com.mibenia.leyan.db.model.GroupMemberInfoDes).\n"
                  + " Expected:\n" + _infoGroupMemberInfoDes + "\n"
                  + " Found:\n" + _existingGroupMemberInfoDes);
        }
        // Phone contact check: keyed by phone_number, with is_friend as the only other NOT NULL
        // column.
        final HashMap<String, TableInfo.Column> _columnsPhoneContact = new HashMap<String, TableInfo.Column>(4);
        _columnsPhoneContact.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1));
        _columnsPhoneContact.put("is_friend", new TableInfo.Column("is_friend", "INTEGER", true, 0));
        _columnsPhoneContact.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsPhoneContact.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoneContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoneContact = new TableInfo("phone_contact", _columnsPhoneContact, _foreignKeysPhoneContact, _indicesPhoneContact);
        final TableInfo _existingPhoneContact = TableInfo.read(_db, "phone_contact");
        if (! _infoPhoneContact.equals(_existingPhoneContact)) {
          throw new IllegalStateException("Migration didn't properly handle phone_contact(com.mibenia.leyan.db.model.PhoneContactInfoEntity).\n"
                  + " Expected:\n" + _infoPhoneContact + "\n"
                  + " Found:\n" + _existingPhoneContact);
        }
        // Friend circle check: 17 columns, of which only the key message_id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFriendCircle = new HashMap<String, TableInfo.Column>(17);
        _columnsFriendCircle.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1));
        _columnsFriendCircle.put("action_type", new TableInfo.Column("action_type", "TEXT", false, 0));
        _columnsFriendCircle.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsFriendCircle.put("momentId", new TableInfo.Column("momentId", "TEXT", false, 0));
        _columnsFriendCircle.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsFriendCircle.put("display_code", new TableInfo.Column("display_code", "TEXT", false, 0));
        _columnsFriendCircle.put("user_code", new TableInfo.Column("user_code", "TEXT", false, 0));
        _columnsFriendCircle.put("reply_display_name", new TableInfo.Column("reply_display_name", "TEXT", false, 0));
        _columnsFriendCircle.put("reply_display_code", new TableInfo.Column("reply_display_code", "TEXT", false, 0));
        _columnsFriendCircle.put("moment_type", new TableInfo.Column("moment_type", "TEXT", false, 0));
        _columnsFriendCircle.put("moment_content", new TableInfo.Column("moment_content", "TEXT", false, 0));
        _columnsFriendCircle.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        _columnsFriendCircle.put("del_comment", new TableInfo.Column("del_comment", "TEXT", false, 0));
        _columnsFriendCircle.put("read_state", new TableInfo.Column("read_state", "TEXT", false, 0));
        _columnsFriendCircle.put("action_id", new TableInfo.Column("action_id", "TEXT", false, 0));
        _columnsFriendCircle.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsFriendCircle.put("replay_name", new TableInfo.Column("replay_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriendCircle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriendCircle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriendCircle = new TableInfo("friendCircle", _columnsFriendCircle, _foreignKeysFriendCircle, _indicesFriendCircle);
        final TableInfo _existingFriendCircle = TableInfo.read(_db, "friendCircle");
        if (! _infoFriendCircle.equals(_existingFriendCircle)) {
          throw new IllegalStateException("Migration didn't properly handle friendCircle(com.mibenia.leyan.db.model.FriendCircleInfo).\n"
                  + " Expected:\n" + _infoFriendCircle + "\n"
                  + " Found:\n" + _existingFriendCircle);
        }
        // Conversation info check: the key keeps the spelling targer_id from the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsConversationInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsConversationInfo.put("targer_id", new TableInfo.Column("targer_id", "TEXT", true, 1));
        _columnsConversationInfo.put("top_statue", new TableInfo.Column("top_statue", "INTEGER", true, 0));
        _columnsConversationInfo.put("mute_statue", new TableInfo.Column("mute_statue", "INTEGER", true, 0));
        _columnsConversationInfo.put("conversation_type", new TableInfo.Column("conversation_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationInfo = new TableInfo("conversationInfo", _columnsConversationInfo, _foreignKeysConversationInfo, _indicesConversationInfo);
        final TableInfo _existingConversationInfo = TableInfo.read(_db, "conversationInfo");
        if (! _infoConversationInfo.equals(_existingConversationInfo)) {
          throw new IllegalStateException("Migration didn't properly handle conversationInfo(com.mibenia.leyan.model.ChatListEntity).\n"
                  + " Expected:\n" + _infoConversationInfo + "\n"
                  + " Found:\n" + _existingConversationInfo);
        }
        // User cache check: all three columns NOT NULL, as in the cache table definitions.
        final HashMap<String, TableInfo.Column> _columnsUserCache = new HashMap<String, TableInfo.Column>(3);
        _columnsUserCache.put("userCode", new TableInfo.Column("userCode", "TEXT", true, 1));
        _columnsUserCache.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0));
        _columnsUserCache.put("portrait_uri", new TableInfo.Column("portrait_uri", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserCache = new TableInfo("user_cache", _columnsUserCache, _foreignKeysUserCache, _indicesUserCache);
        final TableInfo _existingUserCache = TableInfo.read(_db, "user_cache");
        if (! _infoUserCache.equals(_existingUserCache)) {
          throw new IllegalStateException("Migration didn't properly handle user_cache(com.mibenia.leyan.rebuildkit.UserCache).\n"
                  + " Expected:\n" + _infoUserCache + "\n"
                  + " Found:\n" + _existingUserCache);
        }
        // Group cache check: groupCode key plus NOT NULL name and portrait.
        final HashMap<String, TableInfo.Column> _columnsGroupCache = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupCache.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 1));
        _columnsGroupCache.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0));
        _columnsGroupCache.put("portrait_uri", new TableInfo.Column("portrait_uri", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupCache = new TableInfo("group_cache", _columnsGroupCache, _foreignKeysGroupCache, _indicesGroupCache);
        final TableInfo _existingGroupCache = TableInfo.read(_db, "group_cache");
        if (! _infoGroupCache.equals(_existingGroupCache)) {
          throw new IllegalStateException("Migration didn't properly handle group_cache(com.mibenia.leyan.rebuildkit.GroupCache).\n"
                  + " Expected:\n" + _infoGroupCache + "\n"
                  + " Found:\n" + _existingGroupCache);
        }
        // Group member cache check: six NOT NULL TEXT columns, keyed by the separate id column.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberCache = new HashMap<String, TableInfo.Column>(6);
        _columnsGroupMemberCache.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGroupMemberCache.put("user_code", new TableInfo.Column("user_code", "TEXT", true, 0));
        _columnsGroupMemberCache.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0));
        _columnsGroupMemberCache.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0));
        _columnsGroupMemberCache.put("portrait_uri", new TableInfo.Column("portrait_uri", "TEXT", true, 0));
        _columnsGroupMemberCache.put("mentioned_name", new TableInfo.Column("mentioned_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberCache = new TableInfo("group_member_cache", _columnsGroupMemberCache, _foreignKeysGroupMemberCache, _indicesGroupMemberCache);
        final TableInfo _existingGroupMemberCache = TableInfo.read(_db, "group_member_cache");
        if (! _infoGroupMemberCache.equals(_existingGroupMemberCache)) {
          throw new IllegalStateException("Migration didn't properly handle group_member_cache(com.mibenia.leyan.rebuildkit.GroupMemberCache).\n"
                  + " Expected:\n" + _infoGroupMemberCache + "\n"
                  + " Found:\n" + _existingGroupMemberCache);
        }
        // Top table check: targetId key plus three NOT NULL integer columns.
        final HashMap<String, TableInfo.Column> _columnsTopTable = new HashMap<String, TableInfo.Column>(4);
        _columnsTopTable.put("targetId", new TableInfo.Column("targetId", "TEXT", true, 1));
        _columnsTopTable.put("top_statue", new TableInfo.Column("top_statue", "INTEGER", true, 0));
        _columnsTopTable.put("update_state", new TableInfo.Column("update_state", "INTEGER", true, 0));
        _columnsTopTable.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopTable = new TableInfo("topTable", _columnsTopTable, _foreignKeysTopTable, _indicesTopTable);
        final TableInfo _existingTopTable = TableInfo.read(_db, "topTable");
        if (! _infoTopTable.equals(_existingTopTable)) {
          throw new IllegalStateException("Migration didn't properly handle topTable(com.mibenia.leyan.rebuildkit.TopEntity).\n"
                  + " Expected:\n" + _infoTopTable + "\n"
                  + " Found:\n" + _existingTopTable);
        }
        // Freeze user check: here updateAt must be NOT NULL, unlike the nullable column of the
        // same name in friend.
        final HashMap<String, TableInfo.Column> _columnsFreezeUser = new HashMap<String, TableInfo.Column>(2);
        _columnsFreezeUser.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFreezeUser.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreezeUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFreezeUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreezeUser = new TableInfo("freeze_user", _columnsFreezeUser, _foreignKeysFreezeUser, _indicesFreezeUser);
        final TableInfo _existingFreezeUser = TableInfo.read(_db, "freeze_user");
        if (! _infoFreezeUser.equals(_existingFreezeUser)) {
          throw new IllegalStateException("Migration didn't properly handle freeze_user(com.mibenia.leyan.db.model.FreezeUser).\n"
                  + " Expected:\n" + _infoFreezeUser + "\n"
                  + " Found:\n" + _existingFreezeUser);
        }
        // Trajectory info check: the last table checked, with an INTEGER key as in group_exited.
        final HashMap<String, TableInfo.Column> _columnsTrajectoryInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsTrajectoryInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrajectoryInfo.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsTrajectoryInfo.put("upload", new TableInfo.Column("upload", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrajectoryInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrajectoryInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrajectoryInfo = new TableInfo("trajectory_info", _columnsTrajectoryInfo, _foreignKeysTrajectoryInfo, _indicesTrajectoryInfo);
        final TableInfo _existingTrajectoryInfo = TableInfo.read(_db, "trajectory_info");
        if (! _infoTrajectoryInfo.equals(_existingTrajectoryInfo)) {
          throw new IllegalStateException("Migration didn't properly handle trajectory_info(com.mibenia.leyan.rebuildkit.TrajectoryInfo).\n"
                  + " Expected:\n" + _infoTrajectoryInfo + "\n"
                  + " Found:\n" + _existingTrajectoryInfo);
        }
      }

      // No step runs after migration and validation. The identity hash is then written by Room
      // itself before onOpen.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "57c2efb57c990ffd1b3b47f897d99bd5", "b86e335c47279c5c07cde5c63b367fa4");
    // The file name comes from the configuration. A null name gives an in-memory database, which
    // is discarded when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration builds the real helper around the callback above. The
    // returned helper does not open the file yet; it opens on first access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change notification for the 18 tables, so that observers of a query over one of them
  // are told after writes to it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table in this schema is an FTS table with a content shadow.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views that would have to map to their base tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table in createAllTables must be named here. A table left out still works, but
    // observers of queries on it would never learn of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","friend","group","group_member","black_list","group_notice","group_exited","friend_description","group_member_info_des","phone_contact","friendCircle","conversationInfo","user_cache","group_cache","group_member_cache","topTable","freeze_user","trajectory_info");
  }

  // Empties every table while keeping the schema and the stored identity hash.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread. The deletes, checkpoint and VACUUM below can take long
    // on a large file.
    assertNotMainThread();
    // Opens or reuses the writable connection. The same handle is used for the deletes, the
    // checkpoint and the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so either all 18 tables are emptied or, if one
      // statement throws, none of them are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `friend`");
      _db.execSQL("DELETE FROM `group`");
      _db.execSQL("DELETE FROM `group_member`");
      _db.execSQL("DELETE FROM `black_list`");
      _db.execSQL("DELETE FROM `group_notice`");
      _db.execSQL("DELETE FROM `group_exited`");
      _db.execSQL("DELETE FROM `friend_description`");
      _db.execSQL("DELETE FROM `group_member_info_des`");
      _db.execSQL("DELETE FROM `phone_contact`");
      _db.execSQL("DELETE FROM `friendCircle`");
      _db.execSQL("DELETE FROM `conversationInfo`");
      _db.execSQL("DELETE FROM `user_cache`");
      _db.execSQL("DELETE FROM `group_cache`");
      _db.execSQL("DELETE FROM `group_member_cache`");
      _db.execSQL("DELETE FROM `topTable`");
      _db.execSQL("DELETE FROM `freeze_user`");
      _db.execSQL("DELETE FROM `trajectory_info`");
      // Marks the transaction to commit. If any DELETE above threw, this is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not a DELETE failed. The steps below run in the finally
      // block, so they also run after a failure.
      super.endTransaction();
      // A full WAL checkpoint writes the logged deletes into the main file so VACUUM can shrink
      // it. The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // endTransaction above only closed the inner level, so the file is left unshrunk rather than
      // failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single UserDao for this database. The unsynchronized read serves every call after
  // the first. The synchronized block makes sure concurrent first calls build only one instance.
  @Override
  public UserDao getUserDao() {
    // Fast path with no lock; correct only because the field is volatile.
    if (_userDao != null) {
      return _userDao;
    } else {
      // Locks on this instance, the same monitor every DAO getter here uses, so first-time
      // creation of different DAOs is serialized too.
      synchronized(this) {
        // Second check inside the lock. A thread that waited here while another built the DAO must
        // reuse that instance instead of creating a second one.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        // Reads the field again under the lock, so the returned value is always the single shared
        // instance.
        return _userDao;
      }
    }
  }

  // Same lazy, double-checked creation as getUserDao, for FriendDao.
  @Override
  public FriendDao getFriendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  // Same lazy, double-checked creation, for GroupDao.
  @Override
  public GroupDao getGroupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  // Same lazy, double-checked creation, for GroupMemberDao.
  @Override
  public GroupMemberDao getGroupMemberDao() {
    if (_groupMemberDao != null) {
      return _groupMemberDao;
    } else {
      synchronized(this) {
        if(_groupMemberDao == null) {
          _groupMemberDao = new GroupMemberDao_Impl(this);
        }
        return _groupMemberDao;
      }
    }
  }

  // Same lazy, double-checked creation, for FriendCircleDao.
  @Override
  public FriendCircleDao getFriendCircleDao() {
    if (_friendCircleDao != null) {
      return _friendCircleDao;
    } else {
      synchronized(this) {
        if(_friendCircleDao == null) {
          _friendCircleDao = new FriendCircleDao_Impl(this);
        }
        return _friendCircleDao;
      }
    }
  }

  // Same lazy, double-checked creation, for CacheDao.
  @Override
  public CacheDao getCacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  // The method name getTopDap must match the declaration in SealTalkDatabase. It uses the same
  // lazy, double-checked creation, for TopDao.
  @Override
  public TopDao getTopDap() {
    if (_topDao != null) {
      return _topDao;
    } else {
      synchronized(this) {
        if(_topDao == null) {
          _topDao = new TopDao_Impl(this);
        }
        return _topDao;
      }
    }
  }

  // Same lazy, double-checked creation, for FreezeUserDao. As with the other getters, the DAO is
  // built with this database and lives as long as it does.
  @Override
  public FreezeUserDao getFreezeUserDao() {
    if (_freezeUserDao != null) {
      return _freezeUserDao;
    } else {
      synchronized(this) {
        if(_freezeUserDao == null) {
          _freezeUserDao = new FreezeUserDao_Impl(this);
        }
        return _freezeUserDao;
      }
    }
  }
}
