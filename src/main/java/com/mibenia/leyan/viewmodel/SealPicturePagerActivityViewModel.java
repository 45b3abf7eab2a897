/*
 * Saves a chat image or video message as a favorite and adds an emoticon, exposing each result as
 * LiveData for a picture pager screen. Saving first looks up the sender's account info through
 * UserTask. It then builds an AddFavRequest from that info and the message, and passes it to
 * UserTask.addFav. Both calls are chained as sources of one MediatorLiveData, which observers read
 * through getCollectionLiveData. Adding an emoticon wraps a single string in an AddEmoticon and
 * routes UserTask's result into a SingleSourceLiveData, using the same UserTask instance created
 * in the constructor.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.model.AddEmoticon;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

public class SealPicturePagerActivityViewModel extends AndroidViewModel {

    private UserTask userTask;

    /**
     * Observers get only the end of a save: either an ERROR from the account lookup or the add
     * call's first result that is not LOADING.
     */
    public MediatorLiveData<Resource<Void>> getCollectionLiveData() {
        return collectionLiveData;
    }

    private MediatorLiveData<Resource<Void>> collectionLiveData = new MediatorLiveData<>();

    /**
     * The sender's user id picks whose display name goes into the saved record. userTask must
     * already be set, which the constructor does.
     */
    public void setCollectionLiveData(Message uiMessage) {
        LiveData liveData = userTask.getStAccountInfo(uiMessage.getSenderUserId());
        collectionLiveData.addSource(liveData, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> userInfoResource) {
                // Loading emissions are ignored; an error ends the flow and is posted.
                if (userInfoResource.status == Status.ERROR) {
                    collectionLiveData.removeSource(liveData);
                    // On error the payload is null; only the lookup's code is passed on.
                    collectionLiveData.postValue(Resource.error(userInfoResource.code, null));
                } else if (userInfoResource.status == Status.SUCCESS) {
                    AddFavRequest addFavRequest = new AddFavRequest();
                    MessageContent messageContent = uiMessage.getContent();
                    JsonObject jsonObject = new JsonObject();
                    // For any other content type, favType stays unset and favContent is sent as an
                    // empty JSON object.
                    if (messageContent instanceof ImageMessage || messageContent instanceof SightMessage) {

                        addFavRequest.favType = "ALBUM";

                        if (messageContent instanceof ImageMessage) {

                            ImageMessage imageMessage = (ImageMessage) messageContent;

                            // The thumbnail is read from its local path and embedded as Base64
                            // text, while fileUrl keeps the media URL. sendTime is stored as the
                            // decimal string of the sent-time value.
                            jsonObject.addProperty("content", Tools.imageToBase64(imageMessage.getThumUri().getPath()));
                            jsonObject.addProperty("fileType", "IMAGE");
                            jsonObject.addProperty("displayName", userInfoResource.data.getName());
                            jsonObject.addProperty("sendTime", String.valueOf(uiMessage.getSentTime()));
                            jsonObject.addProperty("fileUrl", imageMessage.getMediaUrl().toString());
                        } else {
                            SightMessage sightMessage = (SightMessage) messageContent;
                            jsonObject.addProperty("fileUrl", sightMessage.getMediaUrl().toString());
                            jsonObject.addProperty("content", Tools.imageToBase64(sightMessage.getThumbUri().getPath()));
                            jsonObject.addProperty("name", sightMessage.getName());
                            jsonObject.addProperty("fileType", "VIDEO");
                            jsonObject.addProperty("displayName", userInfoResource.data.getName());
                            jsonObject.addProperty("sendTime", String.valueOf(uiMessage.getSentTime()));
                            // Numeric fields are stored as strings, so a duration of 12 becomes
                            // "12".
                            jsonObject.addProperty("duration", String.valueOf(sightMessage.getDuration()));
                            jsonObject.addProperty("size", String.valueOf(sightMessage.getSize()));
                        }
                    }
                    addFavRequest.sourceCode = uiMessage.getTargetId();

                    // Only group conversations (type 3) are marked as GROUP; all others count as PERSON
                    switch (uiMessage.getConversationType().getValue()) {

                        case 1:
                            addFavRequest.sourceType = "PERSON";
                            break;
                        case 3:
                            addFavRequest.sourceType = "GROUP";
                            break;
                        default:
                            addFavRequest.sourceType = "PERSON";
                            break;
                    }

                    // The message UId is recorded as the source message id, next to the target id
                    // set above.
                    addFavRequest.sourceMsgId = uiMessage.getUId();
                    addFavRequest.favContent = jsonObject;

                    // The lookup is detached before the add call starts, so a later emission from
                    // it cannot build and send a second request.
                    collectionLiveData.removeSource(liveData);

                    LiveData addFavLiveData = userTask.addFav(addFavRequest);

                    // The add result goes to the same mediator, so it reaches the same observers
                    // that would have seen a lookup error.
                    collectionLiveData.addSource(addFavLiveData, new Observer<Resource<Void>>() {
                        @Override
                        public void onChanged(Resource<Void> voidResource) {
                            // The add call's result, once it has one, ends the flow: it is posted
                            // and that source is detached.
                            if (voidResource.status == Status.LOADING) return;
                            collectionLiveData.postValue(voidResource);
                            collectionLiveData.removeSource(addFavLiveData);
                        }
                    });
                }
            }
        });
    }

    public SingleSourceLiveData<Resource<List<EmoticonItem>>> getAddEmoticonItem() {
        return addEmoticonItem;
    }

    /**
     * Sends one emoticon per call. AddEmoticon must already hold a list in emoticons, because add
     * is called on it directly.
     */
    public void setAddEmoticonItem(String emoticon) {
        AddEmoticon addEmoticon = new AddEmoticon();
        addEmoticon.emoticons.add(emoticon);
        // The result becomes the source of addEmoticonItem, which observers read through
        // getAddEmoticonItem.
        this.addEmoticonItem.setSource(userTask.addEmoticons(addEmoticon));
    }

    private SingleSourceLiveData<Resource<List<EmoticonItem>>> addEmoticonItem = new SingleSourceLiveData<>();

    /**
     * Field initializers have already created both LiveData holders. userTask is the remaining
     * dependency, and both set methods depend on it.
     */
    public SealPicturePagerActivityViewModel(@NonNull Application application) {
        super(application);
        userTask = new UserTask(application);
    }
}
