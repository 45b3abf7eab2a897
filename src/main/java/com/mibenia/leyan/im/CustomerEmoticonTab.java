/*
 * Adds a custom tab to the Rong IM emoticon panel that shows the app's emoticon list from AppInfo
 * as a five-column grid. obtainTabPager builds the pager and a new adapter. The adapter reads the
 * list from AppInfo on every count and bind, so notiyAdapter only has to ask it to redraw.
 * Position 0 is drawn as an add button that opens EmoticonMannagerActivity, so the list's first
 * entry is never shown as an emoticon. Tapping any other cell hands that item to
 * CustomerEmoticonTask to send, and selecting the tab posts an EmoticonRefreshEvent on EventBus.
 */
package com.mibenia.leyan.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.message.EmoticonRefreshEvent;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.ui.IsplayHelper;
import com.mibenia.leyan.ui.activity.EmoticonMannagerActivity;

import io.rong.imkit.emoticon.IEmoticonTab;

import org.greenrobot.eventbus.EventBus;

public class CustomerEmoticonTab implements IEmoticonTab {
    private EmoticonAdapter emoticonAdapter;
    private   boolean isRefresh = false;
    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.tabsourseicon);
    }

    @Override
    public View obtainTabPager(Context context) {
        isRefresh = true;
        return initView(context);
    }

    @Override
    public void onTableSelected(int index) {
        EventBus.getDefault().post(new EmoticonRefreshEvent());
    }

    /**
     * Inflates with no parent view. The adapter field is replaced on each call, so notiyAdapter
     * refreshes only the most recently built pager.
     */
    private View initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_emoticonmannager, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.emoticon_recycleview);
        emoticonAdapter = new EmoticonAdapter(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(emoticonAdapter);

        return v;
    }

    /**
     * Does nothing until obtainTabPager has created an adapter.
     */
    public void notiyAdapter() {
        if (emoticonAdapter!=null){
            emoticonAdapter.notifyDataSetChanged();
        }
    }
    private class EmoticonAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;

        public EmoticonAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emoticon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Cell width is one fifth of the screen width less 14 raw pixels. For a 1080-pixel
            // screen this gives (1080 - 14) * 0.2 = 213.2, which is truncated to 213. The
            // adapter's context must be an Activity, or this cast throws ClassCastException.
            double tmpwidth = (Tools.metrics((Activity) context).widthPixels - 7 * 2) * 0.2;
            int width = (int) tmpwidth;
            // The square image side is the cell width minus dpToPx(14). The margins below are raw
            // pixels: 7 on the left and right, 14 at the bottom.
            int headerWidth = width - IsplayHelper.dpToPx(7 * 2);
            int headerHeight = width - IsplayHelper.dpToPx(7 * 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headerWidth, headerHeight);
            layoutParams.setMargins(7, 0, 7, 14);
            holder.emoticonImg.setLayoutParams(layoutParams);
            // Slot 0 is always the add button, whatever the list holds at index 0.
            if (position == 0) {
                holder.emoticonImg.setImageResource(R.mipmap.ic_expression_add);
                holder.emoticonImg.setOnClickListener(v -> {
                    Intent intent = new Intent(context, EmoticonMannagerActivity.class);
                    context.startActivity(intent);
                });
            } else {
                // The click listener reads the list again when tapped, using the position captured
                // at bind time.
                MoHuGlide.getInstance().glideImgNoDefault(context,AppInfo.getInstance().getEmoticonItems().get(position).emoticon,holder.emoticonImg);
                holder.emoticonImg.setOnClickListener(v -> {
                    CustomerEmoticonTask.sendMessage(AppInfo.getInstance().getEmoticonItems().get(position));
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the slot used by the add button.
            return AppInfo.getInstance().getEmoticonItems().size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView emoticonImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            emoticonImg = (ImageView) itemView.findViewById(R.id.img_emoticon);
        }
    }
}
