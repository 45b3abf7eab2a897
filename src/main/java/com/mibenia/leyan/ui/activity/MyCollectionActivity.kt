/*
 * Shows the user's saved collection items in a pull-to-refresh list and lets them preview, forward
 * or delete them. MyCollectionActivityViewModel delivers pages as LiveData resources, and the
 * observers in initModel merge them into the collections list that the adapter renders; a
 * RefreshCollection EventBus event or a successful delete reloads from the first page. With an
 * INPUT_TYPE extra, a tap previews the item and a long-press offers forward and delete. Without
 * it, a tap builds a message, fetches the friend or group named by TARGET_ID and
 * CONVERSATION_TYPE, and then opens a forward dialog. The tap stores message and selectIndex
 * before that async lookup, and the lookup's observer reads them.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.mibenia.leyan.R
import com.mibenia.leyan.control.ImageActivity
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.db.model.FriendShipInfo
import com.mibenia.leyan.db.model.GroupEntity
import com.mibenia.leyan.message.RefreshCollection
import com.mibenia.leyan.model.CollectionFileItem
import com.mibenia.leyan.model.FileContent
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.TargetId
import com.mibenia.leyan.ui.adapter.MyCollectionAdapter2
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.dialog.DelFriendCommentDialog
import com.mibenia.leyan.ui.dialog.ForwardDialog
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.ForwardActivityViewModel
import com.mibenia.leyan.viewmodel.MyCollectionActivityViewModel

import io.rong.imkit.RongContext
import io.rong.imkit.utilities.InterceptMessageUtil
import io.rong.imkit.utilities.OptionsPopupDialog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.FileMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_collection.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyCollectionActivity : TitleBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initView, because the synthetic properties titleBar,
        // smartRefresh and recyclerView resolve against the activity_my_collection layout.
        setContentView(R.layout.activity_my_collection)
        initView()
        // initModel attaches every observer first and then ends by requesting the first page, so
        // no result arrives before something is listening.
        initModel();
        // RefreshCollection events are delivered on the main thread, so the handler may touch the
        // view model directly.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; EventBus otherwise keeps a reference to this
        // subscriber after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: RefreshCollection?) {
        // Reloads from the first page with the "ALL" filter, the same request used by
        // pull-to-refresh and by a successful delete; the initCollectionLiveData observer handles
        // the result.
        viewModel.setInitCollectionLiveData("ALL");
    }

    /**
     * Built by getMessage when a row is tapped and read later by showForwardDialog, which puts it
     * in the dialog bundle. It stays null when sending is intercepted or the item type is neither
     * FILE nor ALBUM.
     */
    private var message: Message? = null
    private var selectIndex = 0;
    private val forwardActivityViewModel by lazy {
        ViewModelProviders.of(this).get(ForwardActivityViewModel::class.java);
    }

    /**
     * Scoped to this activity through ViewModelProviders, so every observer in initModel and every
     * setter call share one instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MyCollectionActivityViewModel::class.java);
    }
    /**
     * Only one of friendEntity and groupEntity is assigned per tap, chosen by CONVERSATION_TYPE.
     * showForwardDialog reads the same one, and only after the matching observer has stored it.
     */
    private lateinit var friendEntity: FriendShipInfo;
    private lateinit var groupEntity: GroupEntity;
    /**
     * The adapter holds this same list, so every change below is followed by notifyDataSetChanged
     * instead of building a new list.
     */
    private val collections = ArrayList<CollectionFileItem>();

    /**
     * The third argument is the CAN_SELECT extra; when that extra is absent it defaults to whether
     * INPUT_TYPE was supplied.
     */
    private val adapter by lazy {
        MyCollectionAdapter2(
            this, collections,
            intent.getBooleanExtra("CAN_SELECT", intent.getStringExtra("INPUT_TYPE") != null)
        );
    }

    private fun initView() {
        titleBar.setTitle("我的收藏");
        titleBar.setOnBtnLeftClickListener(View.OnClickListener {
            finish();
        });
        // Paging stays off until the first non-empty page arrives and switches it on.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.setInitCollectionLiveData("ALL");
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only a non-empty page turns paging on, so collections has a last item here, and
                // that item's id serves as the cursor for the next page.
                viewModel.setMoreCollectionLiveData(
                    collections[collections.size - 1].id,
                    "",
                    "ALL"
                );
            }
        });

        // The adapter's position is one above the index into collections, so every use subtracts
        // 1; position 3 maps to collections[2].
        adapter.onClicklistener = { v, position ->
            if (intent.getStringExtra("INPUT_TYPE") != null) {
                previewCollection(collections[position - 1], position);
            } else {
                if (collections[position - 1].favType == "AUDIO") {
                    Toast.makeText(
                        this@MyCollectionActivity,
                        "语音不允许转发",
                        android.widget.Toast.LENGTH_SHORT
                    ).show();
                } else {
                    // A null result means the send was intercepted or the item type has no message
                    // form; the tap then does nothing more.
                    message = getMessage(position - 1);

                    if (message != null) {
                        // Kept because showForwardDialog runs later, from the friend or group
                        // observer, once the async lookup succeeds.
                        selectIndex = position - 1;
                        // Must match the CONVERSATION_TYPE check in showForwardDialog, which reads
                        // whichever of friendEntity or groupEntity this branch causes to be set.
                        if (intent.getStringExtra("CONVERSATION_TYPE") == "PRIVATE") {
                            viewModel.setFriendShipInfoLiveData(
                                intent.getStringExtra("TARGET_ID")
                            )
                        } else {
                            viewModel.setGroupEntityLiveData(
                                intent.getStringExtra("TARGET_ID")
                            )
                        }
                    }
                }
            }
        }
        if (intent.getStringExtra("INPUT_TYPE") != null) {
            // Long-press options only exist in selection mode; returning true consumes the event,
            // so the release doesn't also click the row.
            adapter.onLongClickListner = { v, position ->
                showDialog(collections[position - 1]);
                true;
            }
        }
        // A vertical LinearLayoutManager is set before the adapter so that rows can lay out as
        // soon as data arrives.
        recyclerView.layoutManager = LinearLayoutManager(this);
        recyclerView.adapter = adapter;
    }


    private fun initModel() {
        // Any non-LOADING resource, success or error, ends the refresh spinner, but only SUCCESS
        // with non-null data changes the list.
        viewModel.initCollectionLiveData().observe(this, Observer { resource ->
            if (resource != null && resource.status !== Status.LOADING) {
                smartRefresh.finishRefresh();
            }
            if (resource != null && resource.status === Status.SUCCESS && resource.data != null) {
                if (resource.data.isEmpty()) {
                    smartRefresh.setEnableLoadMore(false);
                    collections.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    smartRefresh.setEnableLoadMore(true);
                    // A non-empty first page replaces the list; an empty one empties it and turns
                    // paging off.
                    collections.clear();
                    collections.addAll(resource.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Pages after the first are appended rather than replacing the list. An empty page only
        // turns paging off and leaves the items already shown.
        viewModel.moreCollectionLiveData().observe(this, Observer { resource ->
            if (resource != null && resource.status !== Status.LOADING) {
                smartRefresh.finishLoadMore();
            }
            if (resource != null && resource.status === Status.SUCCESS && resource.data != null) {
                if (resource.data.isEmpty()) {
                    smartRefresh.setEnableLoadMore(false);
                } else {
                    smartRefresh.setEnableLoadMore(true);
                    collections.addAll(resource.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // LOADING shows a blocking loader. SUCCESS with data stores the group and opens the
        // forward dialog for the row saved in selectIndex. ERROR only closes the loader, so the
        // dialog never opens.
        viewModel.groupEntityLiveData.observe(this, Observer { resource ->
            if (resource != null) {
                if (resource.status == Status.LOADING) {
                    showLoadingDialog("")
                }
                if (resource.status == Status.SUCCESS && resource.data != null) {
                    dismissLoadingDialog()
                    groupEntity = resource.data
                    showForwardDialog(selectIndex)
                }
                if (resource.status == Status.ERROR) {
                    dismissLoadingDialog()
                }
            }
        })

        viewModel.friendShipInfoLiveData.observe(this, Observer { resource ->
            if (resource != null) {
                if (resource.status == Status.LOADING) {
                    showLoadingDialog("")
                }
                if (resource.status == Status.SUCCESS && resource.data != null) {
                    dismissLoadingDialog()
                    // Assigning the lateinit field here is what makes it readable in
                    // showForwardDialog.
                    friendEntity = resource.data
                    showForwardDialog(selectIndex)
                }
                if (resource.status == Status.ERROR) {
                    dismissLoadingDialog()
                }

            }

        })
        // Reports the server-side forward started in showForwardDialog; a LOADING status shows
        // nothing.
        viewModel.frowadMsg.observe(this, Observer { resource ->
            if (resource.status == Status.SUCCESS) {
                ToastUtils.showToast("发送成功")
            } else if (resource.status == Status.ERROR) {
                ToastUtils.showToast("发送失败")
            }
        });
        // After a delete, the whole list is reloaded from the first page rather than having the
        // item removed locally.
        viewModel.delCollection.observe(this, Observer { resource ->
            if (resource.status == Status.SUCCESS) {
                viewModel.setInitCollectionLiveData("ALL");
            }
        });
        // Initial load; it runs after the observers above are attached.
        viewModel.setInitCollectionLiveData("ALL");
    }

    /*获取转发的消息内容*/
    private fun getMessage(position: Int): Message? {
        // The interception check uses the conversation type taken from the intent. When it returns
        // true, a notice is shown and null stops the forward flow.
        if (InterceptMessageUtil.intercept(
                if (intent.getStringExtra("CONVERSATION_TYPE") == "PRIVATE") {
                    Conversation.ConversationType.PRIVATE
                } else {
                    Conversation.ConversationType.GROUP
                },
                ""
            )
        ) {
            ToastUtils.showToast("您的账号存在违规行为。经系统确认，暂时无法发送消息。如有疑问请联系\"小秘书\"");
            return null
        }
        val entity = collections[position];
        // FILE content is JSON parsed into FileContent; fileSize is widened to Long for the
        // message.
        if (entity.favType == "FILE") {//文件消息
            val fileContent = Gson().fromJson(
                entity.favContent,
                FileContent::class.java
            )

            val messageContent =
                FileMessage.obtain(
                    this,
                    Uri.parse(fileContent.fileUrl)
                )
            messageContent.setType(fileContent.fileType)
            messageContent.setSize(fileContent.fileSize.toLong())
            messageContent.setName(fileContent.fileName)
            // The empty target id and null conversation type make this message a content holder
            // for the dialog bundle only; the real send uses TARGET_ID in showForwardDialog.
            return Message.obtain(
                "",
                null,
                messageContent
            )
        } else if (entity.favType == "ALBUM") {//视频，图片消息
            val fileContent = JSONObject(
                entity.favContent
            )
            // The same fileUrl is passed as both the thumbnail URI and the full-image URI.
            if (fileContent.getString("fileType") == "IMAGE") {
                return Message.obtain(
                    "",
                    null,
                    ImageMessage.obtain(
                        Uri.parse(
                            fileContent.getString("fileUrl")
                        ),
                        Uri.parse(
                            fileContent.getString("fileUrl")
                        )
                    )
                )
            } else {
                // Any ALBUM fileType other than IMAGE becomes a SightMessage filled only with the
                // name and the base64 content field; no media URI is set here.
                val sightMessage =
                    SightMessage()
                sightMessage.setName(fileContent.getString("name"));
                sightMessage.setBase64(fileContent.getString("content"));
                val messageContent: MessageContent = sightMessage;
                val forwardMessage = Message.obtain(
                    "",
                    null,
                    messageContent
                )
                forwardMessage.setContent(messageContent)
                return forwardMessage

            }
        }
        // Types other than FILE and ALBUM, AUDIO among them, have no message form.
        return null
    }


    /**
     * Holds the last forward dialog that was built; each tap replaces it.
     */
    private var dialog: CommonDialog? = null;

    /*弹出转发消息dialog*/
    private fun showForwardDialog(index: Int) {
        val builder = ForwardDialog.Builder()
        val bundle = Bundle()

        // A private chat sends a one-item friend list and a null group list, and a group chat does
        // the reverse, so exactly one recipient list is filled.
        if (intent.getStringExtra("CONVERSATION_TYPE") == "PRIVATE") {//判断是否是单聊或者群聊
            bundle.putParcelableArrayList("group_list", null)
            bundle.putParcelableArrayList("friend_list", arrayListOf(friendEntity))
        } else {
            bundle.putParcelableArrayList("group_list", arrayListOf(groupEntity))
            bundle.putParcelableArrayList("friend_list", null)
        }
        // 把消息内容封装给ForwardDialog
        bundle.putParcelableArrayList(
            "forward_message_list",
            arrayListOf(this.message)
        )
        builder.setExpandParams(bundle)
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View, bundle: Bundle) {
                val conversationType = intent.getStringExtra("CONVERSATION_TYPE")
                // FILE items are sent straight from the device with sendFileMessage. Every other
                // type is forwarded by the view model using the collection id and the target built
                // from TARGET_ID.
                if (collections[index].favType == "FILE") {
                    sendFileMessage(collections[index]);
                } else {
                    var forwardEntities = ArrayList<TargetId>();
                    if (conversationType == "PRIVATE") {
                        val userId = intent.getStringExtra("TARGET_ID")
                        forwardEntities.add(TargetId("PRIVATE", userId))

                    } else {
                        val groupId = intent.getStringExtra("TARGET_ID")
                        forwardEntities.add(TargetId("GROUP", groupId))
                    }

                    var ids = ArrayList<String>();
                    var id = collections[index].id;
                    ids.add(id);
                    // A single collection id to a single target; the outcome is shown by the
                    // frowadMsg observer.
                    viewModel.setFrowadMsg(ids, forwardEntities);
                }
            }

            // Cancelling closes the dialog without sending anything.
            override fun onNegativeClick(v: View, bundle: Bundle?) {

            }
        })
        dialog = builder.build()
        dialog?.show(supportFragmentManager, "forward_dialog")
    }

    /*发送文件消息*/
    private fun sendFileMessage(item: CollectionFileItem) {
        val fileContent = Gson().fromJson(
            item.favContent,
            FileContent::class.java
        )
        // Unlike getMessage, this builds the FileMessage without a context, only from the file
        // URL.
        val content =
            FileMessage.obtain(Uri.parse(fileContent.fileUrl))
        content.setType(fileContent.fileType)
        content.setSize(fileContent.fileSize.toLong())
        content.setName(fileContent.fileName)
        val messageToSend = Message.obtain(
            intent.getStringExtra("TARGET_ID"),
            if (intent.getStringExtra("CONVERSATION_TYPE") == "PRIVATE") {
                Conversation.ConversationType.PRIVATE
            } else {
                Conversation.ConversationType.GROUP
            },
            content

        )
        // The second argument is the push text and the third, empty, is the push data. Success
        // reposts the message on the RongContext bus so listeners can see it.
        RongIMClient.getInstance().sendMediaMessage(
            messageToSend,
            "文件消息",
            "",
            object
            : IRongCallback.ISendMediaMessageCallback {
                override fun onAttached(message: Message) {
                }

                override fun onSuccess(message: Message) {
                    // The sent message is posted on the RongContext event bus; progress is not
                    // reported.
                    RongContext.getInstance().eventBus.post(message);
                    ToastUtils.showToast("发送成功")
                }

                override fun onProgress(message: Message, progress: Int) {
                }

                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                    ToastUtils.showToast("发送失败")
                }

                override fun onCanceled(message: Message) {
                }
            })
    }

    /*预览文件消息*/
    private fun previewCollection(item: CollectionFileItem, index: Int) {
        // The when has no else branch, so any favType other than AUDIO, ALBUM or FILE does nothing
        // on tap.
        when (item.favType) {
            "AUDIO" -> {
                val fileResult = JSONObject(
                    item.favContent
                )
                // The voice URI comes from Tools.decodeMessage, which receives the item's msgId
                // and the content field of the stored JSON.
                val uri = Tools.decodeMessage(
                    item.msgId,
                    fileResult.getString("content")
                )
                val intent = Intent();
                intent.setClass(this, CollectionVoiceDetailActivity::class.java);
                intent.putExtra("VOICE_URI", uri)
                intent.putExtra("COLLECTION_TIME", fileResult.getString("sendTime"))
                // An empty displayName is replaced by a fixed fallback label before being passed
                // to the detail screen.
                intent.putExtra(
                    "COLLECTION_USER",
                    if (fileResult.getString("displayName") == "") "未知" else fileResult.getString(
                        "displayName"
                    )
                )
                intent.putExtra("VOICE_TIME", fileResult.getString("duration"))
                startActivity(intent);
            }
            "ALBUM" -> {
                val file = JSONObject(
                    item.favContent
                )
                if (file.getString("fileType") == "IMAGE") {
                    val imgs = ArrayList<String>();
                    imgs.add(file.getString("fileUrl"));
                    // The viewer gets a one-image list and starts at index 0.
                    val intent = Intent(this, ImageActivity::class.java);
                    intent.putStringArrayListExtra("IMGS", imgs);
                    intent.putExtra("INDEX", 0);
                    startActivity(intent);
                    // Passing 0 for both the enter and exit animations turns off the transition
                    // for the image viewer.
                    overridePendingTransition(0, 0);
                } else {
                    var videoUrl = file.getString("fileUrl");
                    val intent = Intent(this, VideoActivity::class.java);
                    intent.putExtra("videoUri", videoUrl);
                    // The preview image is the video URL with a snapshot query appended; for
                    // example, v.mp4 becomes
                    // v.mp4?x-oss-process=video/snapshot,t_1000,m_fast,ar_auto.
                    intent.putExtra("IMG_URI", "$videoUrl?x-oss-process=video/snapshot,t_1000,m_fast,ar_auto");
                    startActivity(intent);
                }

            }
            "FILE" -> {
                // The parsed FileContent object itself is passed as an extra to the viewer.
                val intent = Intent(this, FileWebViewActivity::class.java);
                var file: FileContent = Gson().fromJson(
                    item.favContent,
                    FileContent::class.java
                )
                intent.putExtra("FILE_RESULT", file);

                startActivity(intent);
            }
        }
    }

    /*显示弹出对话框*/
    private fun showDialog(item: CollectionFileItem) {
        // The order of options sets the indexes checked below: 0 is forward and 1 is delete.
        val options =
            arrayOf("转发", "删除")
        val gson = Gson()
        OptionsPopupDialog.newInstance(
            this,
            options
        ).setOptionsPopupDialogListener(
            object
            : OptionsPopupDialog.OnOptionsItemClickedListener {
                override fun onOptionsItemClicked(which: Int) {
                    if (which == 0) {//转发
                        if (item.favType == "FILE") {//文件消息
                            val intent =
                                Intent(this@MyCollectionActivity, ForwardActivity::class.java)
                            val list = ArrayList<Message>()
                            val file = gson.fromJson(
                                item.favContent,
                                FileContent::class.java
                            )
                            val messageContent =
                                FileMessage.obtain(
                                    Uri.parse(file.fileUrl)
                                )
                            messageContent.setType(file.fileType)
                            messageContent.setSize(file.fileSize.toLong())
                            messageContent.setName(file.fileName)

                            // PRIVATE and an empty target are placeholders, because
                            // ForwardActivity receives only the message list.
                            list.add(
                                Message.obtain(
                                    "",
                                    Conversation.ConversationType.PRIVATE,
                                    messageContent
                                )
                            )

                            intent.putParcelableArrayListExtra("forward_message_list", list)
                            startActivity(intent)
                        } else if (item.favType == "AUDIO") {//语音消息
                            Toast.makeText(
                                this@MyCollectionActivity,
                                "语音不允许转发",
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        } else if (item.favType == "ALBUM") {//视频，图片消息
                            val file = JSONObject(
                                item.favContent
                            )
                            val intent = Intent();
                            intent.setClass(this@MyCollectionActivity, CollectionForwardActivity::class.java);
                            val list = ArrayList<Message>()
                            // Duration is parsed as a float and truncated, so "12.7" becomes 12; a
                            // value that is not numeric throws NumberFormatException.
                            if (file.getString("fileType") == "VIDEO") {
                                val sightMessage = SightMessage.obtain(
                                    Uri.parse(
                                        file.getString("fileUrl")
                                    ), file.getString("duration").toFloat().toInt()
                                )
                                list.add(
                                    Message.obtain(
                                        "",
                                        Conversation.ConversationType.GROUP, sightMessage
                                    )
                                )
                            } else {
                                val imageMessage = ImageMessage.obtain(
                                    Uri.parse(
                                        file.getString("fileUrl")
                                    ), Uri.parse(
                                        file.getString("fileUrl")
                                    )
                                )
                                list.add(
                                    Message.obtain(
                                        "",
                                        Conversation.ConversationType.GROUP, imageMessage
                                    )
                                )
                            }
                            intent.putParcelableArrayListExtra("forward_message_list", list)
                            var ids = ArrayList<String>();
                            ids.add(item.id);
                            // Along with the messages, CollectionForwardActivity receives the
                            // collection id under MESSAGE_ID; the FILE branch above sends no id.
                            intent.putStringArrayListExtra("MESSAGE_ID", ids);
                            startActivity(intent)


                        }
                    } else if (which == 1) {//删除
                        // Deletion waits for confirmation in this dialog; only onClearClick issues
                        // the request.
                        var dialog = DelFriendCommentDialog();

                        dialog.setmOnDelClick(object : DelFriendCommentDialog.DelClickListener {
                            override fun onClearClick() {
                                // A successful result reloads the list through the delCollection
                                // observer in initModel.
                                viewModel.setDelCollection(item.id);
                            }
                        });
                        dialog.show(supportFragmentManager, "delDialog");
                    }
                }
            }).show()

    }

    companion object

}
