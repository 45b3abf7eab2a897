/*
 * Sends a batch of local media files as chat messages one at a time, and resends single media
 * messages. sendPathThread logs a start event to CrashReport and runs sendPathMessage on a new
 * thread. sendPathMessage takes the first path off the shared mutable list and builds a video, GIF
 * or image message from the path's extension. It passes that message to UserTask with a callback
 * that, when invoked, calls sendPathMessage for the next path, so the caller's list acts as the
 * queue and is emptied as files are taken.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.tencent.bugly.crashreport.CrashReport
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.sp.UserCache
import com.mibenia.leyan.task.UserTask
import com.mibenia.leyan.utils.SingleSourceLiveData
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import java.io.File

class ConversationFragmentViewModle(private val application: Application) :
    AndroidViewModel(application) {

    /**
     * Created on first use and read only for currentUserId in the CrashReport progress messages.
     */
    private val userCache by lazy {
        UserCache(application.applicationContext)
    }

    private val userTask = UserTask(application)

    private val sendMessage = MediatorLiveData<Resource<Message>>()

    /**
     * Receives the LiveData returned by the latest reSendMessage call; the property shares its
     * name with that method.
     */
    val reSendMessage = SingleSourceLiveData<Resource<Message>>()

    // 发送多图片（在新线程中依次发送）
    fun sendPathThread(
        paths: MutableList<String>,
        conversationType: Conversation.ConversationType,
        targetId: String
    ) {
        // Only the logging and the thread start are guarded here; errors inside the worker are
        // caught by sendPathMessage itself.
        try {
            val throwable =
                Throwable("upload file: status = start" + ",file length = " +
                        paths.size + " , userId = " + userCache.currentUserId)
            CrashReport.postCatchedException(throwable)
            // The Runnable captures the same list instance, so paths removed in the worker also
            // disappear from the caller's list.
            val runnable = Runnable {
                sendPathMessage(paths, conversationType, targetId)
            }
            val thread = Thread(runnable)
            thread.start()
        } catch (e: Exception) {
            val throwable =
                Throwable("upload file: status =" + "start exception, message = " + e.message + " userId = " + userCache.currentUserId)
            CrashReport.postCatchedException(throwable)
        }
    }

    // 发送多图片
    fun sendPathMessage(
        paths: MutableList<String>,
        conversationType: Conversation.ConversationType,
        targetId: String
    ) {
        // An empty list ends the chain of callback calls, and a call with an empty list does
        // nothing.
        if (!paths.isEmpty()) {
            try {
                var duration = 0
                val path = paths[0]
                // Removing the head before sending means each nested call sees one path fewer:
                // with three paths, calls enter with sizes 3, 2, 1 and 0, and the last one stops.
                paths.removeAt(0)
                val file = File(path)
                // The suffix test only matches all-lower or all-upper case, so a name ending in
                // "Mp4" or "Gif" falls through to the image branch.
                if (path.endsWith("mp4") || path.endsWith("MP4")) {
                    try {
                        val media = MediaMetadataRetriever()
                        media.setDataSource(path)
                        // The duration metadata is in milliseconds; if reading or parsing it
                        // throws, the error is reported and duration stays 0.
                        val durationText = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        duration = Integer.parseInt(durationText)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                    val message = Message.obtain(
                        targetId, conversationType,
                        SightMessage.obtain(Uri.parse("file://$path"), duration / 1000)
                    )

                    // Progress is reported as caught exceptions so it shows up in CrashReport;
                    // file.length() gives the size in bytes.
                    val throwable =
                        Throwable("upload file: type = video" + ", status = uploading" + ", size = " + file.length() + ", userId = " + userCache.currentUserId)
                    CrashReport.postCatchedException(throwable)
                    userTask.sendVideoMessage(
                        Uri.parse(path),
                        message,
                        object : UserTask.NextCallBack {
                            override fun doNext(isSuccess: Boolean) {
                                // The next file is started whatever isSuccess is, so one failed
                                // upload does not stop the batch; the result is logged only after
                                // that call returns.
                                sendPathMessage(paths, conversationType, targetId)
                                val resultThrowable =
                                    Throwable("upload file: type = Video" + ", status = " + (if (isSuccess) "success" else "error") + ", userId = " + userCache.currentUserId)
                                CrashReport.postCatchedException(resultThrowable)
                            }
                        })
                } else if (path.endsWith("gif") || path.endsWith("GIF")) {
                    val message =
                        Message.obtain(targetId, conversationType, GIFMessage.obtain(Uri.parse("file://$path")));
                    val throwable =
                        Throwable("upload file: type = GIF" + ", status = uploading" + ", size = " + file.length() + ", userId = " + userCache.currentUserId)
                    CrashReport.postCatchedException(throwable)
                    userTask.sendGifMessage(
                        Uri.parse(path),
                        message,
                        object : UserTask.NextCallBack {
                            override fun doNext(isSuccess: Boolean) {
                                sendPathMessage(paths, conversationType, targetId)
                                val resultThrowable =
                                    Throwable("upload file: type = Gif" + ", status = " + (if (isSuccess) "success" else "error") + ", userId = " + userCache.currentUserId)
                                CrashReport.postCatchedException(resultThrowable)
                            }
                        })
                } else {
                    val message = Message.obtain(
                        targetId,
                        conversationType,
                        ImageMessage.obtain(Uri.parse("file://" + path), Uri.parse("file://" + path), false)
                    )
                    val throwable =
                        Throwable("upload file: type = Img" + ", status = uploading" + ", size = " + file.length() + ", userId = " + userCache.currentUserId)
                    CrashReport.postCatchedException(throwable)

                    userTask.sendImageMessage(
                        Uri.parse(path),
                        message,
                        object : UserTask.NextCallBack {
                            override fun doNext(isSuccess: Boolean) {
                                Log.e("TAG", "isSuccess = $isSuccess")
                                sendPathMessage(paths, conversationType, targetId)
                                val resultThrowable =
                                    Throwable("upload file: type = Img" + ", status = " + (if (isSuccess) "success" else "error") + ", userId = " + userCache.currentUserId)
                                CrashReport.postCatchedException(resultThrowable)
                            }
                        })
                }
            } catch (e: Exception) {
                val throwable =
                    Throwable("upload file: status =uploading" + " exception, message = " + e.message + " userId = " + userCache.currentUserId)
                CrashReport.postCatchedException(throwable)
            }
        }
    }

    /**
     * Picks the UserTask call by content type, reusing the local URI or path stored in the
     * message; these two-argument calls return a LiveData instead of taking a callback. Any other
     * content type is ignored and reSendMessage keeps its current source.
     */
    fun reSendMessage(message: Message) {
        val messageContent = message.content
        if (messageContent is ImageMessage) {
            this.reSendMessage.setSource(userTask.sendImageMessage(messageContent.localUri, message))
        } else if (messageContent is GIFMessage) {
            this.reSendMessage.setSource(userTask.sendGifMessage(messageContent.localUri, message))
        } else if (messageContent is SightMessage) {
            this.reSendMessage.setSource(userTask.sendVideoMessage(messageContent.localPath, message))
        }
    }
}
