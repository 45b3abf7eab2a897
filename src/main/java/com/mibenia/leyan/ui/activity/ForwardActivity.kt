/*
 * Lists possible targets in three tabs: recent private and group conversations, friends, and
 * groups. Each list loads asynchronously and redraws the current tab when it arrives. Taps toggle
 * targets in a map keyed by type and id. The send button shows ForwardDialog with the selection
 * and the messages, and its confirm turns the keys into TargetId values for forward. forward sends
 * plain messages per target through RongIM and hands server-built ones to the view model. done
 * ends the screen on success, and subclasses that override forward report through it.
 */
package com.mibenia.leyan.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mibenia.leyan.R
import com.mibenia.leyan.db.model.FriendShipInfo
import com.mibenia.leyan.db.model.GroupEntity
import com.mibenia.leyan.message.CyResearchReportMessage
import com.mibenia.leyan.model.MessageContent
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.TargetId
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.dialog.ForwardDialog
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.ForwardActivityViewModel

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.FileMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage

/**
 * Sends the messages of "forward_message_list" to the conversations, friends and groups the user
 * ticks, after ForwardDialog's confirm. With "PLAT_FORM" the server builds and sends the messages it
 * knows (see platformContent); every other message goes out through the IM client as it is.
 */
open class ForwardActivity : TitleBaseActivity() {
    private val viewModel by lazy { ViewModelProviders.of(this).get(ForwardActivityViewModel::class.java) }
    /**
     * Lazy, so the intent is read after creation; a missing extra forwards nothing.
     */
    protected val messages: ArrayList<Message> by lazy {
        intent.getParcelableArrayListExtra<Message>("forward_message_list") ?: ArrayList()
    }
    private var friends: List<FriendShipInfo> = emptyList()
    private var groups: List<GroupEntity> = emptyList()
    private var conversations: List<Conversation> = emptyList()
    /**
     * Index of the tab shown: 0 recent, 1 friends, 2 groups. Each data arrival redraws this tab.
     */
    private var tab = 0
    /** The rows of the tab shown: FriendShipInfo or GroupEntity. */
    private val rows = ArrayList<Parcelable>()
    /**
     * Keys are "GROUP:<id>" or "PRIVATE:<id>", so a target picked on two tabs counts once.
     * Insertion order is the order in which targets are sent.
     */
    private val selected = LinkedHashMap<String, Parcelable>()
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forward)
        titleBar.setTitle("选择")
        titleBar.setRightText("发送")
        titleBar.tvRight.setOnClickListener { confirm() }
        tabs = listOf(findViewById(R.id.tv_recent), findViewById(R.id.tv_friends), findViewById(R.id.tv_groups))
        tabs.forEachIndexed { i, tv -> tv.setOnClickListener { showTab(i) } }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_targets)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        viewModel.friendList.observe(this, Observer {
            // Only a successful, non-null friend list replaces the current one; loading and errors
            // keep the old list.
            if (it.status == Status.SUCCESS && it.data != null) {
                friends = it.data
                showTab(tab)
            }
        })
        viewModel.groupList.observe(this, Observer {
            // A null group list empties the groups.
            groups = it ?: emptyList()
            showTab(tab)
        })
        viewModel.forwardResult.observe(this, Observer { done(it) })
        viewModel.loadFriendList()
        // Only private and group conversations are listed; a failed load leaves the recent tab
        // empty.
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                conversations = list ?: emptyList()
                showTab(tab)
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP)
        // Draws tab 0 at once; it stays empty until the loads arrive.
        showTab(0)
    }

    /**
     * Rebuilds rows for the chosen tab. A recent conversation becomes the matching friend or group
     * once those are loaded, and otherwise a stub holding its id and the conversation title as its
     * name, e.g. when a group chat is listed before the group list arrives.
     */
    private fun showTab(index: Int) {
        tab = index
        tabs.forEachIndexed { i, tv ->
            tv.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.app else R.color.black_text))
        }
        rows.clear()
        when (index) {
            0 -> conversations.mapTo(rows) { c ->
                if (c.conversationType == Conversation.ConversationType.GROUP) {
                    groups.find { it.id == c.targetId } ?: GroupEntity().apply { id = c.targetId; name = c.conversationTitle }
                } else {
                    friends.find { it.id == c.targetId } ?: FriendShipInfo().apply { id = c.targetId; nickname = c.conversationTitle }
                }
            }
            1 -> rows.addAll(friends)
            else -> rows.addAll(groups)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Type prefix plus id. The prefix later becomes TargetId's type, so "GROUP:42" gives type
     * GROUP and id 42.
     */
    private fun key(row: Parcelable) = if (row is GroupEntity) "GROUP:" + row.id else "PRIVATE:" + (row as FriendShipInfo).id

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_forward_target, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view = holder.itemView
            // Groups show their name; friends show displayName, or nickname when displayName is
            // null or empty.
            val name = if (row is GroupEntity) row.name else (row as FriendShipInfo).run { if (displayName.isNullOrEmpty()) nickname else displayName }
            view.findViewById<TextView>(R.id.tv_name).text = name
            ImageLoaderUtils.displayUserPortraitImage(if (row is GroupEntity) row.portraitUri else (row as FriendShipInfo).portraitUri,
                view.findViewById<ImageView>(R.id.img_portrait))
            // The checkbox follows the map, not the view, so recycled rows show the right state.
            view.findViewById<CheckBox>(R.id.cb_select).isChecked = selected.containsKey(key(row))
            view.setOnClickListener {
                // Toggles the row: a key that was removed had been selected, otherwise the key is
                // added.
                if (selected.remove(key(row)) == null) {
                    selected[key(row)] = row
                }
                notifyItemChanged(position)
            }
        }
    }

    private fun confirm() {
        // An empty selection only shows a toast.
        if (selected.isEmpty()) {
            ToastUtils.showToast("请选择要发送的聊天")
            return
        }
        val bundle = Bundle()
        // The dialog gets the selection split by type, plus the messages.
        bundle.putParcelableArrayList("friend_list", ArrayList(selected.values.filterIsInstance<FriendShipInfo>()))
        bundle.putParcelableArrayList("group_list", ArrayList(selected.values.filterIsInstance<GroupEntity>()))
        bundle.putParcelableArrayList("forward_message_list", messages)
        val builder = ForwardDialog.Builder()
        builder.setExpandParams(bundle)
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View?, bundle: Bundle?) {
                // Splits each key at its first colon back into type and id.
                forward(selected.keys.map { TargetId(it.substringBefore(':'), it.substringAfter(':')) })
            }

            override fun onNegativeClick(v: View?, bundle: Bundle?) {
            }
        })
        builder.build().show(supportFragmentManager, "forward_dialog")
    }

    /** Sends the messages to the targets. */
    protected open fun forward(targets: List<TargetId>) {
        val platform = ArrayList<MessageContent>()
        for (message in messages) {
            // Without "PLAT_FORM" every message is sent directly. With it, only the contents for
            // which platformContent returns null are sent directly.
            val content = if (intent.hasExtra("PLAT_FORM")) platformContent(message.content) else null
            if (content != null) {
                platform.add(content)
                continue
            }
            for (target in targets) {
                // Any type other than "GROUP" is sent to a private conversation.
                val type = if (target.type == "GROUP") Conversation.ConversationType.GROUP else Conversation.ConversationType.PRIVATE
                // Each message goes to each target, e.g. 2 messages to 3 targets make 6 sends. No
                // callback is passed, so the outcome of these sends is not reported.
                RongIM.getInstance().sendMessage(Message.obtain(target.id, type, message.content), null, null,
                    null as IRongCallback.ISendMessageCallback?)
            }
        }
        // When nothing needs the server the screen closes at once; otherwise the view model's
        // forwardResult calls done.
        if (platform.isEmpty()) {
            done(Resource.success(null))
        } else {
            viewModel.forwardMsg(platform, targets)
        }
    }

    /** Ends the screen once the forward went out. */
    protected fun done(resource: Resource<Void>?) {
        // A null or loading resource does nothing. Only success finishes the screen, and an error
        // keeps it open with its message or a default one.
        if (resource?.status == Status.SUCCESS) {
            ToastUtils.showToast("已发送")
            finish()
        } else if (resource?.status == Status.ERROR) {
            ToastUtils.showToast(resource.message ?: "发送失败")
        }
    }

    /**
     * A message the server builds, by MessageContent's types: 0 text, 1 file, 2 video, 3 picture,
     * 7 link (a research-report card); null for the others.
     */
    private fun platformContent(c: io.rong.imlib.model.MessageContent?): MessageContent? = when (c) {
        is TextMessage -> MessageContent(content = c.content ?: "", type = "0")
        is FileMessage -> MessageContent(name = c.name ?: "", size = c.size.toString(), fileType = c.type ?: "",
            fileUrl = (c.mediaUrl ?: c.localPath)?.toString() ?: "", type = "1")
        is SightMessage -> MessageContent(name = c.name ?: "", duration = c.duration.toString(), size = c.size.toString(),
            content = c.base64 ?: "", fileUrl = c.mediaUrl?.toString() ?: "", type = "2")
        is ImageMessage -> MessageContent(fileUrl = (c.mediaUrl ?: c.remoteUri)?.toString() ?: "", type = "3")
        is CyResearchReportMessage -> MessageContent(name = c.title ?: "", content = c.content ?: "", cover = c.cover ?: "",
            dataId = c.dataId ?: "", type = "7")
        else -> null
    }
}
