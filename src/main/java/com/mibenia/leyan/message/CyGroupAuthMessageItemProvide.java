/*
 * Draws a CyGroupAuthMessage as centered plain text with no portrait or progress. bindView shows
 * its content, the list summary is the same text with no styling, and clicks do nothing.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = CyGroupAuthMessage.class,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true,
        showProgress = false
)
public class CyGroupAuthMessageItemProvide extends IContainerItemProvider.MessageProvider<CyGroupAuthMessage> {


    @Override
    public void bindView(View v, int position, CyGroupAuthMessage content, UIMessage message) {
        // Relies on the ViewHolder tag attached in newView.
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvContent.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(CyGroupAuthMessage data) {
        // Null content yields no summary instead of an empty string.
        if (data != null && data.getContent() != null) {
            return new SpannableString(data.getContent());
        }
        return null;
    }

    /**
     * Clicking this item has no effect.
     */
    @Override
    public void onItemClick(View view, int position, CyGroupAuthMessage content, UIMessage message) {


    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Uses the same layout as CyGroupCommonMessageProvide, which also reads only
        // tv_message_content.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_apply_nocertification, null);

        ViewHolder holder = new ViewHolder();
        holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
        view.setTag(holder);
        return view;
    }

    public class ViewHolder {
        TextView tvContent;
    }
}
