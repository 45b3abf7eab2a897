/*
 * Lists the modules handed in, each as an icon and a name. The friend-circle row is marked when
 * the second list has entries, showing the first entry's portrait beside a dot. Taps go to open,
 * which picks the target screen from the module's targetScene. Both lists are held by reference,
 * so the owner must notify the adapter after changing either one, including the list that drives
 * the dot.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.model.ModuleInfos;
import com.mibenia.leyan.report.ReportListActivity;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.activity.SinologyCurriculumActivity;
import com.mibenia.leyan.ui.activity.UserFriendCircleActivity;
import com.mibenia.leyan.utils.ImageLoaderUtils;

import java.util.List;

import io.rong.imkit.RongIM;

/**
 * The Me tab's discover rows (the DISCOVER modules). A row opens the screen its targetScene names:
 * PYQ the friend circle (with the newest unseen post's author and a dot), CN_TRAD_INDEX the courses,
 * REPORT the reports; any other row opens its actionParam as a web page.
 */
public class SinologyHomeAdapter extends RecyclerView.Adapter<SinologyHomeAdapter.ViewHolder> {
    private final Context context;
    private final List<ModuleInfos> moduleInfos;
    private final List<FriendCircleShapeInfo> friendCircleShapeInfos;

    public SinologyHomeAdapter(Context context, List<ModuleInfos> moduleInfos, List<FriendCircleShapeInfo> friendCircleShapeInfos) {
        this.context = context;
        this.moduleInfos = moduleInfos;
        this.friendCircleShapeInfos = friendCircleShapeInfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sinology_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModuleInfos info = moduleInfos.get(position);
        holder.tvName.setText(info.name);
        ImageLoaderUtils.displayUserDescritpionImage(info.icon, holder.imgIcon);
        // The dot shows only on the PYQ row and only while the list is non-empty. For example,
        // three entries give the dot plus the portrait of entry 0.
        boolean news = "PYQ".equals(info.targetScene) && !friendCircleShapeInfos.isEmpty();
        // Both branches set visibility, because recycled rows would otherwise keep the dot of the
        // row they showed before.
        holder.newsDot.setVisibility(news ? View.VISIBLE : View.GONE);
        holder.imgNews.setVisibility(news ? View.VISIBLE : View.GONE);
        if (news) {
            ImageLoaderUtils.displayUserPortraitImage(friendCircleShapeInfos.get(0).portraitUri, holder.imgNews);
        }
        holder.itemView.setOnClickListener(v -> open(info));
    }

    private void open(ModuleInfos info) {
        Intent intent;
        // The checks run in this order, so a known scene wins even if actionParam holds a URL.
        // Only unknown scenes fall back to the web page.
        if ("PYQ".equals(info.targetScene)) {
            intent = new Intent(context, UserFriendCircleActivity.class);
            // Opens the user's own friend circle, using the id the IM kit reports as the current
            // user.
            intent.putExtra("USER_CODE", RongIM.getInstance().getCurrentUserId());
        } else if ("CN_TRAD_INDEX".equals(info.targetScene)) {
            intent = new Intent(context, SinologyCurriculumActivity.class);
            intent.putExtra("ACTION_PARAM", info.actionParam);
        } else if ("REPORT".equals(info.targetScene)) {
            intent = new Intent(context, ReportListActivity.class);
        } else if (!TextUtils.isEmpty(info.actionParam)) {
            intent = new Intent(context, WebActivity.class);
            // The module name doubles as the web page's title.
            intent.putExtra("action_url", info.actionParam);
            intent.putExtra("title", info.name);
        } else {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return moduleInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView tvName;
        final ImageView imgNews;
        final View newsDot;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_discover_icon);
            tvName = itemView.findViewById(R.id.tv_discover_name);
            imgNews = itemView.findViewById(R.id.img_discover_news);
            newsDot = itemView.findViewById(R.id.view_discover_dot);
        }
    }
}
