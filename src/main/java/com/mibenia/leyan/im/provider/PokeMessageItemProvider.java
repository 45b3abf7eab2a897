/*
 * Shows a PokeMessage as a centred notice: the fixed "[戳一下]" prefix followed by the message's
 * content.
 */
package com.mibenia.leyan.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.mibenia.leyan.im.message.PokeMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * A poke in the chat: "[戳一下]" and its text.
 */
@ProviderTag(messageContent = PokeMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class PokeMessageItemProvider extends NoticeMessageProvider<PokeMessage> {
    @Override
    public Spannable getContentSummary(Context context, PokeMessage data) {
        // A null content yields the bare prefix rather than "[戳一下]null".
        return new SpannableString("[戳一下]" + (data.getContent() == null ? "" : data.getContent()));
    }
}
