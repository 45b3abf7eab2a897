/*
 * Manages the user's stickers through UserTask with one holder per operation: listing, deleting,
 * moving and adding from photos each re-point their own holder, so a delete result never arrives
 * where the list is observed. Refreshing the list after a change is a separate call to
 * setEmoticonItemLiveData.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * The user's stickers: list, delete, move to the front, add from photos.
 */
public class MainViewModel extends AndroidViewModel {
    private final UserTask userTask;
    private final SingleSourceLiveData<Resource<List<EmoticonItem>>> emoticonItemLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> delEmoticon = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> moveEmoticon = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<EmoticonItem>>> addEmoFromePhoto = new SingleSourceLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
        userTask = new UserTask(application);
    }

    public LiveData<Resource<List<EmoticonItem>>> getEmoticonItemLiveData() {
        return emoticonItemLiveData;
    }

    public void setEmoticonItemLiveData() {
        emoticonItemLiveData.setSource(userTask.getEmoticons());
    }

    public LiveData<Resource<Void>> getDelEmoticon() {
        return delEmoticon;
    }

    public void setDelEmoticon(List<EmoticonItem> items) {
        // The chosen items go as a list, so several can be deleted in one call.
        delEmoticon.setSource(userTask.deleteEmoticons(items));
    }

    public LiveData<Resource<Void>> getMoveEmoticon() {
        return moveEmoticon;
    }

    public void setMoveEmoticon(List<EmoticonItem> items) {
        // Takes a list, so several stickers can be moved at once.
        moveEmoticon.setSource(userTask.moveEmoticons(items));
    }

    public LiveData<Resource<List<EmoticonItem>>> getAddEmoFromePhoto() {
        return addEmoFromePhoto;
    }

    /** Uploads the pictures and adds them as stickers. */
    public void setAddEmoFromePhoto(List<Uri> uris) {
        // Unlike delete and move, adding returns the resulting stickers, so the screen gets the
        // new items along with the status.
        addEmoFromePhoto.setSource(userTask.addEmoticonsFromPhoto(uris));
    }
}
