/*
 * Shows a CyResearchReportMessage as a share card with title, content, cover image and a fixed
 * source line. A tap opens the report detail screen for the message's dataId. newView inflates the
 * card and caches eight views in a CyResearchReportViewHolder stored as the view tag. bindView
 * reads that holder and fills the views, catching and logging any failure. Both summary overloads
 * return the content, or empty text when it is null.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.report.ReportDetailActivity;
import com.mibenia.leyan.utils.ImageLoaderUtils;
import com.mibenia.leyan.utils.log.SLog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CyResearchReportMessage.class, showReadState = true, showProgress = false)
public class CyResearchReportMessageProvide extends IContainerItemProvider.MessageProvider<CyResearchReportMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent; the holder lets bindView reach each view without a lookup.
        View view = LayoutInflater.from(context).inflate(2131493415, null);

        CyResearchReportViewHolder holder = new CyResearchReportViewHolder();
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.imgCover = view.findViewById(R.id.imgCover);
        holder.tvShareType = view.findViewById(R.id.tv_share_type);
        holder.subName = view.findViewById(R.id.sub_name);
        holder.linearShare = view.findViewById(R.id.linear_share);

        // The three media flags are reset on every bind, so their state must be cached here as
        // well.
        holder.flPictureFlag = view.findViewById(R.id.flPictureFlag);
        holder.imgAudioFlag = view.findViewById(R.id.imgAudioFlag);
        holder.imgVideoFlag = view.findViewById(R.id.imgVideoFlag);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, CyResearchReportMessage data, UIMessage message) {
        try {
            // Relies on newView having set the tag; a missing or different tag throws and is
            // caught below.
            CyResearchReportViewHolder holder = (CyResearchReportViewHolder) v.getTag();

            holder.tvTitle.setText(data.getTitle());
            // All three flags are hidden first and the picture flag is then shown. Every bound
            // card therefore ends with only the picture flag visible, whatever a recycled view
            // showed before.
            holder.flPictureFlag.setVisibility(View.GONE);
            holder.imgAudioFlag.setVisibility(View.GONE);
            holder.imgVideoFlag.setVisibility(View.GONE);
            holder.tvShareType.setText(data.getContent());
            holder.flPictureFlag.setVisibility(View.VISIBLE);
            // The source line is the same fixed text for every report card.
            holder.subName.setText("星河研报中心");

            ImageLoaderUtils.displayUserDescritpionImage(data.getCover(), holder.imgCover);
            // Sent messages get the right-side bubble and received ones the left-side bubble, from
            // the SDK drawables.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.linearShare.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_right_file);
            } else {
                holder.linearShare.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_left_file);
            }
        } catch (Exception e) {
            SLog.e("TAG", "CyResearchReportMessage exception = " + e.getMessage());
        }
    }

    @Override
    public Spannable getContentSummary(CyResearchReportMessage data) {
        // A null content gives empty text rather than a null summary.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public Spannable getContentSummary(Context context, CyResearchReportMessage data) {
        // Same result as the one-argument overload, so the summary is identical whether or not a
        // Context is supplied.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, CyResearchReportMessage data, UIMessage message) {
        // The detail screen receives the report id from dataId, and the "WEB_URL" extra is always
        // set to "".
        Intent intent = new Intent(view.getContext(), ReportDetailActivity.class);
        intent.putExtra("REPORT_ID", data.getDataId());
        intent.putExtra("WEB_URL", "");
        view.getContext().startActivity(intent);
    }

    /**
     * Holds the card's views, filled once in newView and reused by bindView.
     */
    public class CyResearchReportViewHolder {
        TextView tvTitle;
        ImageView imgCover;
        TextView tvShareType;
        TextView subName;
        LinearLayout linearShare;
        FrameLayout flPictureFlag;
        ImageView imgAudioFlag;
        ImageView imgVideoFlag;
    }
}
