/*
 * Holds the UI-facing state for subscription accounts. It covers publishing video, text, pictures,
 * audio and articles, editing account details and reply messages, paging through conversations and
 * published content, and handling views, likes and comments. Every operation follows one pattern:
 * a private SingleSourceLiveData holder, a request method that calls the shared SubscriptionTask
 * and passes the returned source to that holder's setSource, and an accessor (a function or a
 * `get()` property) that returns the same holder. Because each holder field is never reassigned
 * here, a screen can observe the accessor once and keep receiving the results of later request
 * calls.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import android.net.Uri

import com.mibenia.leyan.model.MySubscription
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.SubAdmire
import com.mibenia.leyan.model.SubAudio
import com.mibenia.leyan.model.SubComment
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.model.SubscriptionConversationMessage
import com.mibenia.leyan.task.SubscriptionTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class SubscriptionViewModel(application: Application) : AppViewModel(application) {
    /**
     * Single task instance shared by every request method below; it is built from the same
     * Application the ViewModel receives, so all operations go through one object for the
     * ViewModel's lifetime.
     */
    private val subscriptionTask: SubscriptionTask = SubscriptionTask(application)
    /*发表视频*/
    private var subscriptionVideoTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    fun publishVideo(subscriptionId: String, videoUris: List<Uri>, title: String, content: String) {
        // The uris, title and content are forwarded unchanged; any checks on an empty list or
        // blank title must happen in the caller or in SubscriptionTask.
        subscriptionVideoTask.setSource(subscriptionTask.publishVideo(subscriptionId, videoUris, title, content))
    }

    fun getPublishVideoResult(): SingleSourceLiveData<Resource<Void>> {
        return subscriptionVideoTask
    }

    /*发表文字*/
    private val subscriptionTextTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    fun publishText(subscriptionId: String, content: String) {
        subscriptionTextTask.setSource(subscriptionTask.publishText(subscriptionId, content))
    }

    fun getPublishText(): SingleSourceLiveData<Resource<Void>> {
        return subscriptionTextTask
    }


    /**
     * Holds the user's own account data. It is kept apart from subscriptionDetailTask, which has
     * the same MySubscription type, so a detail lookup never reaches observers of the user's own
     * account.
     */
    private val mySubscriptionTask: SingleSourceLiveData<Resource<MySubscription>> = SingleSourceLiveData()

    fun getMySubscription(): SingleSourceLiveData<Resource<MySubscription>> = mySubscriptionTask

    /*请求自己的订阅号信息*/
    fun requestMySubscriptionData() {
        this.mySubscriptionTask.setSource(subscriptionTask.requestSubscriptionData())
    }


    private val subscriptionNameNumberTask: SingleSourceLiveData<Resource<Int>> = SingleSourceLiveData()

    fun getModifyNumber(): SingleSourceLiveData<Resource<Int>> = subscriptionNameNumberTask

    /*修改标识和名称*/
    fun requestModifyNumber(id: String, type: String) {
        // The id and type strings are passed through as given; the Int payload is whatever
        // SubscriptionTask reports for this identifier/name change.
        this.subscriptionNameNumberTask.setSource(subscriptionTask.requestModifyNumber(id, type))
    }


    private val subscriptionInfoSaveTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    fun getSubscriptionInfo(): SingleSourceLiveData<Resource<Void>> = subscriptionInfoSaveTask

    /*保存订阅号信息*/
    fun saveSubscriptionInfo(id: String, name: String, desc: String) {
        // Name and description are sent together, so saving one field requires passing the current
        // value of the other.
        this.subscriptionInfoSaveTask.setSource(subscriptionTask.modifySubscriptionInfo(id, name, desc))
    }

    private val subscriptionFocusReplyTask: SingleSourceLiveData<Resource<String>> = SingleSourceLiveData()

    fun getFocusReplyMessage(): SingleSourceLiveData<Resource<String>> = subscriptionFocusReplyTask

    fun saveFocusReplyMessage(messageContent: String) {
        // The focus reply and the auto reply below use separate holders, so a screen observing one
        // result never receives the other's.
        this.subscriptionFocusReplyTask.setSource(subscriptionTask.saveFocusReplyMessage(messageContent))
    }


    private val subscriptionAutoReplyTask: SingleSourceLiveData<Resource<String>> = SingleSourceLiveData()

    fun getAutoReplyMessage(): SingleSourceLiveData<Resource<String>> = subscriptionAutoReplyTask

    fun saveAutoReplyMessage(messageContent: String) {
        this.subscriptionAutoReplyTask.setSource(subscriptionTask.saveAutoReplyMessage(messageContent))
    }


    private val subscriptionMessageTask: SingleSourceLiveData<Resource<List<SubscriptionConversationMessage>>> = SingleSourceLiveData()

    fun getSubscriptionMessage(): SingleSourceLiveData<Resource<List<SubscriptionConversationMessage>>> = subscriptionMessageTask

    /**
     * pageIndex is a String here and in requestPublishedContent, while the conversation, focus and
     * comment requests further down take an Int; callers must convert accordingly.
     */
    fun requestSubscriptionMessage(subscriptionId: String, pageIndex: String) {
        this.subscriptionMessageTask.setSource(subscriptionTask.requestSubscriptionMessage(subscriptionId, pageIndex))
    }


    private val subscriptionPublishedTask: SingleSourceLiveData<Resource<List<SubMessage>>> = SingleSourceLiveData()

    fun getPublishedContent(): SingleSourceLiveData<Resource<List<SubMessage>>> = subscriptionPublishedTask

    /**
     * Each call replaces the holder's source with a single page, so appending pages into one list
     * is the observer's job.
     */
    fun requestPublishedContent(subscriptionId: String, pageIndex: String) {
        this.subscriptionPublishedTask.setSource(subscriptionTask.requestPublishedContent(subscriptionId, pageIndex))
    }


    private val subscriptionMyPortraitTask: SingleSourceLiveData<Resource<String>> = SingleSourceLiveData()

    /* 我的订阅号头像 */
    fun modifySubscriptionPortrait(uri: Uri) {
        // The Uri is handed straight to SubscriptionTask; the String result is whatever that task
        // returns for the new portrait.
        subscriptionMyPortraitTask.setSource(subscriptionTask.modifySubscriptionPortrait(uri))
    }

    fun getModifySubscriptionPortrait(): SingleSourceLiveData<Resource<String>> {
        return subscriptionMyPortraitTask
    }


    private val subscriptionClearUnReadTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 清除未读会话消息 */
    fun clearUnReadMessage(subscriptionId: String) {
        subscriptionClearUnReadTask.setSource(subscriptionTask.clearUnReadConversationMessage())
    }

    fun getClearUnReadMessage(): SingleSourceLiveData<Resource<Void>> {
        return subscriptionClearUnReadTask
    }


    private val publishPictureTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 发表图文 */
    fun publishPicture(subscriptionId: String, title: String, pictures: ArrayList<Uri>) {
        // Pictures are taken as an ArrayList<Uri> and passed on in their given order; there is no
        // content parameter, unlike publishVideo.
        publishPictureTask.setSource(subscriptionTask.publishPictureContent(subscriptionId, title, pictures))
    }

    fun getPublishPictureResult(): SingleSourceLiveData<Resource<Void>> {
        return publishPictureTask
    }


    /**
     * Two holders serve the audio flow: this one receives the list from requestAudioFile, and
     * publishAudioTask receives the outcome of publishAudioData.
     */
    private val subscriptionAudioListTask: SingleSourceLiveData<Resource<List<SubAudio>>> = SingleSourceLiveData()
    private val publishAudioTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 发表音频 */
    val audioDataResult get() = publishAudioTask

    fun publishAudioData(subscriptionId: String, content: String, audioUrl: String, name: String, duration: String) {
        // The audio is referenced by the audioUrl string rather than by a Uri, and duration is
        // also a String; both are forwarded unchanged.
        publishAudioTask.setSource(subscriptionTask.publishAudioData(subscriptionId, content, audioUrl, name, duration))
    }

    fun getAudioFileResult(): SingleSourceLiveData<Resource<List<SubAudio>>> {
        return subscriptionAudioListTask
    }

    fun requestAudioFile() {
        // Takes no arguments, so every call asks SubscriptionTask for the same list and replaces
        // the holder's source with the new request.
        subscriptionAudioListTask.setSource(subscriptionTask.requestAudioFileList())
    }


    private val publishArticleTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 发表文章 */
    fun requestArticle(subscriptionId: String, title: String, content: String, html: String, cover: Uri) {
        // Both the plain content and its html form are sent alongside the cover Uri, so callers
        // must supply both versions of the article.
        publishArticleTask.setSource(subscriptionTask.publishArticle(subscriptionId, title, content, html, cover))
    }

    /**
     * A property getter returning the same holder instance, equivalent to the get...() functions
     * used earlier in the class.
     */
    val articleResult get() = publishArticleTask


    private val deletePublishTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 删除发布的内容 */
    fun deletePublishData(messageId: String) {
        // Only the message id is needed; observers of deletePublishResult should refresh their
        // published-content list themselves.
        deletePublishTask.setSource(subscriptionTask.deletePublishData(messageId))
    }

    val deletePublishResult get() = deletePublishTask


    private val subscriptionDetailTask: SingleSourceLiveData<Resource<MySubscription>> = SingleSourceLiveData()

    /* 获取订阅号详情 */
    val subscriptionDetailResult get() = subscriptionDetailTask

    fun requestSubscriptionDetail(subscriptionId: String) {
        // Loads an account by id into its own holder, separate from requestMySubscriptionData's
        // result.
        subscriptionDetailTask.setSource(subscriptionTask.requestSubscriptionDetail(subscriptionId))
    }


    private val subscriptionSendMessageTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()
    /**
     * Conversation history and outgoing sends use separate holders, so a send result and a page of
     * messages can be observed independently.
     */
    private val subscriptionConversationMsgTask: SingleSourceLiveData<Resource<List<SubMessage>>> = SingleSourceLiveData()

    /* 获取订阅号会话消息 */
    fun getSubscriptionConversationMessageResult(): SingleSourceLiveData<Resource<List<SubMessage>>> {
        return subscriptionConversationMsgTask
    }

    fun requestSubscriptionConversationMessage(subscriptionId: String, pageIndex: Int) {
        subscriptionConversationMsgTask.setSource(subscriptionTask.requestSubscriptionConversationMessage(subscriptionId, pageIndex))
    }


    /* 订阅号发送会话消息 */
    fun getSubscriptionSendMessageResult(): SingleSourceLiveData<Resource<Void>> {
        return subscriptionSendMessageTask
    }

    fun requestSubscriptionSendMessage(senderId: String, targetId: String, messageContent: Any, sendDirection: Boolean) {
        // messageContent is typed Any and forwarded as is, together with the sendDirection flag;
        // how either is interpreted is decided inside SubscriptionTask.
        subscriptionSendMessageTask.setSource(subscriptionTask.requestSubscriptionSendMessage(senderId, targetId, messageContent, sendDirection))
    }


    private val subscriptionFocusUnreadMsgTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 清除已关注的订阅号未读消息 */
    fun getClearFocusSubscriptionUnReadMessage(): SingleSourceLiveData<Resource<Void>> {
        return subscriptionFocusUnreadMsgTask
    }

    fun requestClearFocusSubscriptionUnReadMessage(subscriptionId: String) {
        // Clears unread messages for one followed account, identified by subscriptionId, unlike
        // clearUnReadMessage, which makes a task call without arguments.
        subscriptionFocusUnreadMsgTask.setSource(subscriptionTask.requestClearFocusSubscriptionUnReadMessage(subscriptionId))
    }


    private val subscriptionFocusConversationMsgTask: SingleSourceLiveData<Resource<List<SubMessage>>> = SingleSourceLiveData()

    /* 获取关注订阅号的消息 */
    fun getFocusMessageResult(): SingleSourceLiveData<Resource<List<SubMessage>>> {
        return subscriptionFocusConversationMsgTask
    }

    fun requestFocusMessage(subscriptionId: String, pageIndex: Int, userId: String) {
        // Adds userId to the paging request, unlike requestSubscriptionConversationMessage, which
        // pages by subscription id alone.
        subscriptionFocusConversationMsgTask.setSource(subscriptionTask.requestFocusConversationMessage(subscriptionId, pageIndex, userId))
    }

    /**
     * Paired with subscriptionViewsTask: that holder reports only whether a view was recorded,
     * while this one returns the SubAdmire state for a message.
     */
    private val subscriptionAdmireTask: SingleSourceLiveData<Resource<SubAdmire>> = SingleSourceLiveData()
    private val subscriptionViewsTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 添加浏览量 */
    val viewsResult get() = subscriptionViewsTask

    fun requestAddViews(messageId: String) {
        subscriptionViewsTask.setSource(subscriptionTask.requestAddViews(messageId))
    }

    /* 获取推送消息浏览、点赞状态 */
    val admireAndViewsResult get() = subscriptionAdmireTask

    fun requestAdmireAndViews(msgId: String) {
        subscriptionAdmireTask.setSource(subscriptionTask.requestAdmireAndViews(msgId))
    }


    private val subscriptionGiveLikeTask: SingleSourceLiveData<Resource<SubComment>> = SingleSourceLiveData()

    /* 获取赞结果 */
    val giveLikeResult get() = subscriptionGiveLikeTask

    /**
     * Likes share the comment endpoint. For example, requestGiveLike("m1", t) sends {msgId=m1,
     * type=t, content="", parentId=""}, so the empty content and parentId must be present as keys
     * rather than left out.
     */
    fun requestGiveLike(msgId: String, type: String) {
        val map = HashMap<String, String>()
        map["msgId"] = msgId
        map["type"] = type
        map["content"] = ""
        map["parentId"] = ""
        // The result goes to subscriptionGiveLikeTask and not to subscriptionCommentReplyTask,
        // even though both call requestCommentAndLike, so like and comment observers stay
        // separate.
        subscriptionGiveLikeTask.setSource(subscriptionTask.requestCommentAndLike(map))
    }


    private val subscriptionCommentsListTask: SingleSourceLiveData<Resource<List<SubComment>>> = SingleSourceLiveData()

    /* 获取评论列表结果 */
    val commentsListResult get() = subscriptionCommentsListTask

    fun requestCommentList(msgId: String, pageIndex: Int, createTime: String) {
        // createTime is sent along with pageIndex, so a caller paging through comments must pass
        // the value matching the page it wants.
        subscriptionCommentsListTask.setSource(subscriptionTask.requestCommentList(msgId, pageIndex, createTime))
    }


    private val subscriptionCommentReplyTask: SingleSourceLiveData<Resource<SubComment>> = SingleSourceLiveData()

    /* 获取评论/回复结果 */
    val commentAndReplyResult get() = subscriptionCommentReplyTask

    fun requestCommentAndReply(msgId: String, type: String, content: String, parentId: String) {
        val map = HashMap<String, String>()
        map["msgId"] = msgId
        map["type"] = type
        map["content"] = content
        map["parentId"] = parentId
        // This builds the same four keys as requestGiveLike but with real content and parentId
        // values. The type string, passed through unchanged, lets SubscriptionTask tell a comment
        // from a reply.
        subscriptionCommentReplyTask.setSource(subscriptionTask.requestCommentAndLike(map))
    }


    private val subscriptionCommentDeleteTask: SingleSourceLiveData<Resource<Void>> = SingleSourceLiveData()

    /* 获取删除评论结果 */
    val deleteCommentResult get() = subscriptionCommentDeleteTask

    fun requestDeleteComment(id: String) {
        // Deletes a comment by its own id, not by the message id that was used to list or post it.
        subscriptionCommentDeleteTask.setSource(subscriptionTask.requestDeleteComment(id))
    }


}
