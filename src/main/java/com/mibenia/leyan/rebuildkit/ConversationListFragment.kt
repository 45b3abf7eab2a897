/*
 * Shows the IM conversation list in a plain ListView and keeps it current by reloading the whole
 * list from RongIM whenever something may have changed. View-model results, Rong's event bus, the
 * default EventBus and onResume all call load. load fills items, notifies the inner Adapter, which
 * draws each row from items and the Rong user and group caches, and posts the summed unread count
 * as UnreadCount. Clicks and long clicks first go to Rong's behavior listener; otherwise a click
 * opens the chat and a long click shows a pin or delete menu.
 */
package com.mibenia.leyan.rebuildkit

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mibenia.leyan.R
import com.mibenia.leyan.im.message.MemberProtocetMessage
import com.mibenia.leyan.im.message.SealGroupNotificationMessage
import com.mibenia.leyan.message.CyAccountShareMessage
import com.mibenia.leyan.message.CyExpressionMessage
import com.mibenia.leyan.message.CyGroupApplyMessage
import com.mibenia.leyan.message.CyGroupAuthMessage
import com.mibenia.leyan.message.CyGroupCommonMessage
import com.mibenia.leyan.message.CyInvGroupMessage
import com.mibenia.leyan.message.CyLiveShareMessage
import com.mibenia.leyan.message.CyResearchReportMessage
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.message.ShareMessage
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.RongGenerate
import io.rong.calllib.message.CallSTerminateMessage
import io.rong.calllib.message.MultiCallEndMessage
import io.rong.contactcard.message.ContactMessage
import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.model.Event
import io.rong.imkit.model.UIConversation
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.utilities.OptionsPopupDialog
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ContactNotificationMessage
import io.rong.message.GroupNotificationMessage
import io.rong.message.LocationMessage
import io.rong.message.RecallNotificationMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The conversations tab's list (in MainConversationFragment's layout): the IM store's conversations,
 * top ones first, each with portrait, name from the user/group caches, the latest message's summary,
 * time, unread count and mute. Reloaded on each message, cache update and return to the tab.
 */
class ConversationListFragment : DBaseFragment() {
    /**
     * Rows in the order the IM store returns them; load replaces them wholesale, and the adapter
     * and click listeners read them by position.
     */
    private val items = ArrayList<DConversation>()
    private val adapter = Adapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        list.adapter = adapter
        // The row is looked up in items at click time, so it reflects the list as the last load
        // left it.
        list.setOnItemClickListener { _, view, position, _ -> open(view, items[position].conversation) }
        list.setOnItemLongClickListener { _, view, position, _ -> longClick(view, items[position].conversation); true }
        val model = ViewModelProviders.of(this).get(ConversationListViewModel::class.java)
        // Reloads after both success and error of the view model's cache work, skipping only the
        // LOADING state.
        model.liveData.observe(viewLifecycleOwner, Observer { if (it.status != Status.LOADING) load() })
        model.initTopLiveData.observe(viewLifecycleOwner, Observer { if (it.status == Status.SUCCESS) load() })
        // Runs only on a fresh start, not when restoring saved state, so the cache and top work is
        // not requested again on recreation.
        if (savedInstanceState == null) {
            model.initCache()
            model.getInitTop()
        }
        // There are two buses: Rong's calls the onEventMainThread methods by name, and the default
        // EventBus calls the @Subscribe method. The default EventBus's register throws if the
        // class has no @Subscribe method.
        RongContext.getInstance().eventBus.register(this)
        EventBus.getDefault().register(this)
        return list
    }

    /**
     * Unregisters from both buses so a destroyed view gets no reloads; onCreateView registers
     * again when the view returns.
     */
    override fun onDestroyView() {
        RongContext.getInstance().eventBus.unregister(this)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each return, so counts and order that changed while away show up.
        load()
    }

    /**
     * Any incoming message may change order, summary and unread count, so the whole list is
     * reloaded.
     */
    fun onEventMainThread(message: Message) = load()

    fun onEventMainThread(user: UserInfo) = load()

    fun onEventMainThread(group: Group) = load()

    fun onEventMainThread(event: Event.MessagesClearEvent) = load()

    fun onEventMainThread(event: Event.ConversationRemoveEvent) = load()

    /** Top state from the server's CyCustomChatMessage (IMManager). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConversationTop(event: ConversationTopEvent) = setTop(event.conversationType, event.targerId, event.isTop)

    /**
     * Changes the pin in the IM store and reloads once that succeeds; a failure leaves the list as
     * it was.
     */
    private fun setTop(type: Conversation.ConversationType, targetId: String, top: Boolean) {
        RongIM.getInstance().setConversationToTop(type, targetId, top, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onSuccess(t: Boolean?) = load()
            override fun onError(e: RongIMClient.ErrorCode?) {}
        })
    }

    /**
     * Asks RongIM for all conversations asynchronously; items changes only inside the success
     * callback.
     */
    fun load() {
        RongIM.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                // The callback can arrive after the fragment is detached, when summary's
                // requireContext would throw, so the result is dropped.
                if (!isAdded) return
                items.clear()
                // A mentionedCount above zero marks the row for the mention prefix; a null list
                // leaves items empty.
                list?.forEach { items.add(DConversation(it.mentionedCount > 0, it)) }
                adapter.notifyDataSetChanged()
                // Sums all rows: unread counts of 3 and 5 give UnreadCount(8), and an empty list
                // posts 0.
                EventBus.getDefault().post(UnreadCount(items.sumOf { it.conversation.unreadMessageCount }))
            }

            override fun onError(e: RongIMClient.ErrorCode?) {}
        })
    }

    /**
     * Falls back in order from the cached group or user name to the conversation title to the raw
     * targetId, so a row shows a name as long as targetId is non-empty.
     */
    private fun name(c: Conversation): String {
        val name = if (c.conversationType == Conversation.ConversationType.GROUP)
            RongUserInfoManager.getInstance().getGroupInfo(c.targetId)?.name
        else RongUserInfoManager.getInstance().getUserInfo(c.targetId)?.name
        return if (!name.isNullOrEmpty()) name else if (!c.conversationTitle.isNullOrEmpty()) c.conversationTitle else c.targetId
    }

    private fun open(view: View, c: Conversation) {
        val listener = RongIM.getConversationListBehaviorListener()
        // A listener answering true has handled the click; otherwise the chat opens with the
        // resolved name as its title.
        if (listener == null || !listener.onConversationClick(view.context, view, UIConversation.obtain(c, name(c)))) {
            RongIM.getInstance().startConversation(view.context, c.conversationType, c.targetId, name(c))
        }
    }

    private fun longClick(view: View, c: Conversation) {
        val listener = RongIM.getConversationListBehaviorListener()
        if (listener != null && listener.onConversationLongClick(view.context, view, UIConversation.obtain(c, name(c)))) return
        // Option 0 toggles the pin, and its label follows c.isTop; option 1 removes the
        // conversation.
        OptionsPopupDialog.newInstance(view.context, arrayOf(if (c.isTop) "取消置顶" else "置顶聊天", "删除聊天"))
            .setOptionsPopupDialogListener {
                if (it == 0) setTop(c.conversationType, c.targetId, !c.isTop)
                else RongIM.getInstance().removeConversation(c.conversationType, c.targetId, object : RongIMClient.ResultCallback<Boolean>() {
                    // A successful removal reloads the list so the row disappears; errors are
                    // ignored.
                    override fun onSuccess(t: Boolean?) = load()
                    override fun onError(e: RongIMClient.ErrorCode?) {}
                })
            }.show()
    }

    /** The latest message's summary, "[有人@我]" first when the user was mentioned. */
    private fun summary(item: DConversation): CharSequence {
        val c = item.conversation
        val context = requireContext()
        // Each known content type has its own summary function, and no latest message shows
        // nothing. Any other type uses the summary of the provider Rong registers for its class,
        // which the cast assumes accepts MessageContent.
        val text: CharSequence? = when (val m = c.latestMessage) {
            null -> ""
            is ContactNotificationMessage -> contactNotificationMessageProvider(m, context)
            is GroupNotificationMessage -> groupNotificationMessageProvider(m, context, c.targetId)
            is CyGroupApplyMessage -> cyGroupApplyMessageItemProvider(m, c.targetId, context)
            is CyGroupAuthMessage -> cyGroupAuthMessageItemProvide(m)
            is CyInvGroupMessage -> cyInvGroupMessageItemProvide(m, c.targetId)
            is CyGroupCommonMessage -> cyGroupCommonMessageProvide(m)
            is ShareMessage -> shareMessageItemProvide()
            is CyExpressionMessage -> cyExpressionMessageProvide()
            is MemberProtocetMessage -> memberProtocetMessageProvide(m)
            is SealGroupNotificationMessage -> sealGroupNotificationMessageProvide(m)
            is RecallNotificationMessage -> recallNotificationMessageProvide(m, c, context)
            is MultiCallEndMessage -> multiCallMessageProvider(m)
            is CallSTerminateMessage -> callEndMessageItemProvider(m)
            is ContactMessage -> contactMessageItemProvider(m, context)
            is LocationMessage -> locationMessageItemProvider()
            is CyAccountShareMessage -> cyAccountShareMessage(m)
            is CySubShareImageMessage -> cySubShareImageMessage(m)
            is CyResearchReportMessage -> cyResearchReportMessageProvide(m)
            is CyLiveShareMessage -> cyLiveShareMessageProvide(m)
            else -> @Suppress("UNCHECKED_CAST")
            (RongIM.getMessageTemplate(m.javaClass) as IContainerItemProvider.MessageProvider<MessageContent>).getContentSummary(context, m)
        }
        if (!item.atYous) return text ?: ""
        val builder = SpannableStringBuilder("[有人@我]").append(text ?: "")
        // Colours indices 0 to 6 (exclusive), the six characters of [有人@我], leaving the summary
        // after them unstyled.
        builder.setSpan(ForegroundColorSpan(0xFFF14747.toInt()), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private inner class Adapter : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are recycled, so every field below is set on each call; otherwise an old row's
            // unread badge or mute icon would stay.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_list, parent, false)
            val item = items[position]
            val c = item.conversation
            val name = name(c)
            view.setBackgroundColor(if (c.isTop) 0xFFF2F2F2.toInt() else Color.WHITE)
            view.findViewById<TextView>(R.id.tv_name).text = name
            view.findViewById<TextView>(R.id.tv_summary).text = summary(item)
            // Shows no time when sentTime is not positive. Today's messages show hour and minute;
            // older ones show month and day.
            view.findViewById<TextView>(R.id.tv_time).text = if (c.sentTime <= 0) "" else
                DateFormat.format(if (DateUtils.isToday(c.sentTime)) "HH:mm" else "MM-dd", c.sentTime)
            val unread = view.findViewById<TextView>(R.id.tv_unread)
            unread.visibility = if (c.unreadMessageCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 collapse to 99+, so 120 reads 99+ while 42 reads 42.
            unread.text = if (c.unreadMessageCount > 99) "99+" else c.unreadMessageCount.toString()
            view.findViewById<View>(R.id.tv_mute).visibility =
                if (c.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) View.VISIBLE else View.GONE
            val portrait = if (c.conversationType == Conversation.ConversationType.GROUP)
                RongUserInfoManager.getInstance().getGroupInfo(c.targetId)?.portraitUri
            else RongUserInfoManager.getInstance().getUserInfo(c.targetId)?.portraitUri
            val portraitView = view.findViewById<ImageView>(R.id.iv_portrait)
            // Without a cached portrait URI, a default avatar is generated from targetId and the
            // shown name.
            ImageLoaderUtils.displayUserPortraitImage(portrait?.toString()
                ?: RongGenerate.generateDefaultAvatar(parent.context, c.targetId, name), portraitView)
            portraitView.setOnClickListener {
                val listener = RongIM.getConversationListBehaviorListener()
                // Portrait taps go to the listener first and otherwise open the conversation just
                // as a row tap does.
                if (listener == null || !listener.onConversationPortraitClick(it.context, c.conversationType, c.targetId)) open(view, c)
            }
            return view
        }
    }
}
