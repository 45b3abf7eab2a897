/*
 * Wraps SubscriptionService for the user's subscription account and the chats with its followers;
 * every method returns a NetworkOnlyResource whose createCall issues one request. Publishing and
 * the portrait change go through FileTask.afterUpload, so local media are uploaded first and the
 * request is made with their URLs. If an upload fails, that request is never made and the error
 * Result comes back instead. The publish helper holds the body layout all post types share, and
 * the public publish methods only choose its type and fields. Nothing is stored locally.
 */
package com.mibenia.leyan.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.MySubscription;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SubAdmire;
import com.mibenia.leyan.model.SubAudio;
import com.mibenia.leyan.model.SubComment;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.model.SubscriptionConversationMessage;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.SubscriptionService;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The user's subscription account: publishing, its followers' conversations, and the posts' views,
 * likes and comments.
 */
public class SubscriptionTask {
    private final SubscriptionService subscriptionService;
    private final FileTask fileTask;

    public SubscriptionTask(@NonNull Context context) {
        this.subscriptionService = HttpClientManager.getInstance(context).getClient().createService(SubscriptionService.class);
        // This task's own FileTask, built from the same context, does the uploads for publishing
        // and the portrait change.
        this.fileTask = new FileTask(context);
    }

    /** A post of a type (TEXT, IMAGE, VIDEO, AUDIO, ARTICLE); the media are uploaded first, their URLs comma-joined into fileUrl. */
    private LiveData<Resource<Void>> publish(String subId, String type, String name, String content, String descr,
                                             List<Uri> media, String fileUrl, String duration) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // The upload starts only when createCall is invoked, and the returned LiveData
                // carries either the upload error or the publish answer.
                return fileTask.afterUpload(media, urls -> {
                    HashMap<String, Object> contentObj = new HashMap<>();
                    contentObj.put("type", type);
                    contentObj.put("name", name);
                    contentObj.put("content", content);
                    contentObj.put("descr", descr);
                    // Uploaded URLs win over the fileUrl argument: two pictures uploaded as "u1"
                    // and "u2" give "u1,u2", while an empty media list keeps fileUrl, which is how
                    // an audio post sends its audioUrl.
                    contentObj.put("fileUrl", urls.isEmpty() ? fileUrl : TextUtils.join(",", urls));
                    contentObj.put("duration", duration);
                    // contentObj is nested as one map under the key contentObj, next to the
                    // account id.
                    return subscriptionService.publish("1.0", UserTask.body().put("subscriptionId", subId)
                            .put("contentObj", contentObj).build());
                });
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> publishVideo(String subId, List<Uri> videos, String title, String content) {
        // Several videos are allowed; their URLs end up comma-joined in fileUrl, and the title
        // fills name.
        return publish(subId, "VIDEO", title, content, "", videos, "", "");
    }

    public LiveData<Resource<Void>> publishText(String subId, String content) {
        // An empty media list still goes through afterUpload, so the request is made only after a
        // pass through the thread pool and the main thread.
        return publish(subId, "TEXT", "", content, "", Collections.emptyList(), "", "");
    }

    public LiveData<Resource<Void>> publishPictureContent(String subId, String title, ArrayList<Uri> pictures) {
        // Only a title and pictures are given; the content field is sent empty.
        return publish(subId, "IMAGE", title, "", "", pictures, "", "");
    }

    /** The audio is one of the account's audio files, given by URL. */
    public LiveData<Resource<Void>> publishAudioData(String subId, String content, String audioUrl, String name, String duration) {
        // Nothing is uploaded, so the given audioUrl becomes fileUrl, and only this kind of post
        // sends a duration.
        return publish(subId, "AUDIO", name, content, "", Collections.emptyList(), audioUrl, duration);
    }

    /** An article: its HTML, a plain-text summary and a cover picture. */
    public LiveData<Resource<Void>> publishArticle(String subId, String title, String content, String html, Uri cover) {
        // The fields are crossed: the HTML goes into content and the plain-text summary into
        // descr, while the cover's uploaded URL becomes fileUrl.
        return publish(subId, "ARTICLE", title, html, content, Collections.singletonList(cover), "", "");
    }

    /** Uploads the account's new portrait; answers its URL. */
    public LiveData<Resource<String>> modifySubscriptionPortrait(Uri portrait) {
        return new NetworkOnlyResource<String, Result<String>>() {
            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                // urls.get(0) is reached only after every upload succeeded, and one URI yields
                // exactly one URL.
                return fileTask.afterUpload(Collections.singletonList(portrait),
                        urls -> subscriptionService.setPortrait("1.0", UserTask.body().put("portrait", urls.get(0)).build()));
            }
        }.asLiveData();
    }

    /** The user's own account. */
    public LiveData<Resource<MySubscription>> requestSubscriptionData() {
        return new NetworkOnlyResource<MySubscription, Result<MySubscription>>() {
            @NonNull
            @Override
            protected LiveData<Result<MySubscription>> createCall() {
                return subscriptionService.getMySubscription("1.0");
            }
        }.asLiveData();
    }

    /** How many changes of the name or description are left. */
    public LiveData<Resource<Integer>> requestModifyNumber(String id, String type) {
        return new NetworkOnlyResource<Integer, Result<Integer>>() {
            @NonNull
            @Override
            protected LiveData<Result<Integer>> createCall() {
                // type selects whose remaining count the server returns, name or description, and
                // is passed through as a string.
                return subscriptionService.getModifyNumber("1.0", id, type);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> modifySubscriptionInfo(String id, String name, String desc) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // The description goes under the key descr, as in publish.
                return subscriptionService.updateSubscription("1.0", UserTask.body().put("id", id).put("name", name).put("descr", desc).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<String>> saveFocusReplyMessage(String content) {
        return new NetworkOnlyResource<String, Result<String>>() {
            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                // Sends only the content; the answer's string payload is passed back unchanged.
                return subscriptionService.saveFollowReply("1.0", UserTask.body().put("content", content).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<String>> saveAutoReplyMessage(String content) {
        return new NetworkOnlyResource<String, Result<String>>() {
            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                // Same body shape as saveFocusReplyMessage, sent to the auto-reply endpoint.
                return subscriptionService.saveAutoReply("1.0", UserTask.body().put("content", content).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubscriptionConversationMessage>>> requestSubscriptionMessage(String subId, String page) {
        return new NetworkOnlyResource<List<SubscriptionConversationMessage>, Result<List<SubscriptionConversationMessage>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubscriptionConversationMessage>>> createCall() {
                // page is a string here and is passed on as one, unlike the int pages of the chat
                // methods below.
                return subscriptionService.getConversations("1.0", subId, page);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubMessage>>> requestPublishedContent(String subId, String page) {
        return new NetworkOnlyResource<List<SubMessage>, Result<List<SubMessage>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubMessage>>> createCall() {
                // Takes the same string page as requestSubscriptionMessage and returns the
                // account's posts as SubMessage items.
                return subscriptionService.getPublished("1.0", subId, page);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> clearUnReadConversationMessage() {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // No id is sent; the server decides which conversations are cleared.
                return subscriptionService.clearUnread("1.0");
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubAudio>>> requestAudioFileList() {
        return new NetworkOnlyResource<List<SubAudio>, Result<List<SubAudio>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubAudio>>> createCall() {
                // Lists the audio files whose URLs publishAudioData expects.
                return subscriptionService.getAudioFiles("1.0");
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> deletePublishData(String msgId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // Deletes one post by message id; lists already loaded are not updated here.
                return subscriptionService.deletePost("1.0", msgId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<MySubscription>> requestSubscriptionDetail(String subId) {
        return new NetworkOnlyResource<MySubscription, Result<MySubscription>>() {
            @NonNull
            @Override
            protected LiveData<Result<MySubscription>> createCall() {
                // An account's details by id, in the same MySubscription shape as the user's own
                // account.
                return subscriptionService.getDetail("1.0", subId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubMessage>>> requestSubscriptionConversationMessage(String subId, int page) {
        return new NetworkOnlyResource<List<SubMessage>, Result<List<SubMessage>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubMessage>>> createCall() {
                // A page of the chat messages for subId, as SubMessage items.
                return subscriptionService.getChat("1.0", subId, page);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> requestSubscriptionSendMessage(String senderId, String targetId, Object content, boolean sendDirection) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // content is an Object and goes into the body as given, next to the two ids and
                // the sendDirection flag.
                return subscriptionService.sendChat("1.0", UserTask.body().put("senderId", senderId).put("targetId", targetId).put("content", content).put("sendDirection", sendDirection).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> requestClearFocusSubscriptionUnReadMessage(String subId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // The followed-account counterpart of clearUnReadConversationMessage, limited to
                // one account.
                return subscriptionService.clearFollowedUnread("1.0", subId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubMessage>>> requestFocusConversationMessage(String subId, int page, String userId) {
        return new NetworkOnlyResource<List<SubMessage>, Result<List<SubMessage>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubMessage>>> createCall() {
                // Like requestSubscriptionConversationMessage, but also sends a user id supplied
                // by the caller.
                return subscriptionService.getFollowedChat("1.0", subId, page, userId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> requestAddViews(String msgId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // Only reports a view; the new count is read through requestAdmireAndViews.
                return subscriptionService.addView("1.0", msgId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<SubAdmire>> requestAdmireAndViews(String msgId) {
        return new NetworkOnlyResource<SubAdmire, Result<SubAdmire>>() {
            @NonNull
            @Override
            protected LiveData<Result<SubAdmire>> createCall() {
                return subscriptionService.getAdmire("1.0", msgId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<SubComment>> requestCommentAndLike(HashMap<String, String> body) {
        return new NetworkOnlyResource<SubComment, Result<SubComment>>() {
            @NonNull
            @Override
            protected LiveData<Result<SubComment>> createCall() {
                // The caller builds the whole body map and it is sent unchanged; no keys are added
                // or checked here.
                return subscriptionService.comment("1.0", body);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SubComment>>> requestCommentList(String msgId, int page, String createTime) {
        return new NetworkOnlyResource<List<SubComment>, Result<List<SubComment>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubComment>>> createCall() {
                // createTime is forwarded together with msgId and page, as given.
                return subscriptionService.getComments("1.0", msgId, page, createTime);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> requestDeleteComment(String id) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // Deletes a comment by its id; comment lists already shown are not refreshed here.
                return subscriptionService.deleteComment("1.0", id);
            }
        }.asLiveData();
    }
}
