/*
 * Shows favourited files as rows by parsing each item's favContent JSON into a FileContent, then
 * setting a type icon, the name, the size and the send date. The int type passed to the
 * constructor fixes the mode. A value of 0 hides the selection mark and enables long press, and
 * any other value shows a mark that reflects each item's isSelect. Taps and long presses go out by
 * position to listeners set through the setters, which are read when the event fires. The list is
 * kept as passed in, so changes to it need a notify call.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.utils.log.SLog;

import io.rong.imkit.R;

import java.math.BigDecimal;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.CollectionViewHolder> {
    private Context context;
    private List<CollectionFileItem> collectionFileItems;
    /**
     * Mode flag read on every bind: 0 is browse mode with long press, and any other value is
     * selection mode.
     */
    private int type;
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;
    /**
     * One Gson instance is reused for the parse in every bind.
     */
    private Gson gson;

    public MyCollectionAdapter(List<CollectionFileItem> collectionFileItems, Context context, int type) {
        this.collectionFileItems = collectionFileItems;
        this.context = context;
        this.type = type;
        gson = new Gson();
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(context).inflate(2131493001, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        // favContent is parsed again on every bind and never cached.
        FileContent fileContent = gson.fromJson(collectionFileItems.get(position).favContent, FileContent.class);
        if (type == 0) {
            holder.imgSelect.setVisibility(View.GONE);
        } else {
            holder.imgSelect.setVisibility(View.VISIBLE);
            // R here is the imported io.rong.imkit.R, so this colour comes from that library's
            // resources, while the holder's view ids use the app's own R.
            holder.relativeFile.setBackgroundColor(ContextCompat.getColor(context, R.color.blank));
            if (collectionFileItems.get(position).isSelect) {
                holder.imgSelect.setImageResource(2131624000);
            } else {
                holder.imgSelect.setImageResource(2131623999);
            }
        }
        // The string switch is case-sensitive, so only zip and rar have upper-case variants. Any
        // other unmatched value, such as upper-case word, gets the default icon, and a null
        // fileType throws NullPointerException.
        switch (fileContent.fileType) {
            case "word":
                holder.imgType.setImageResource(2131624131);
                break;
            case "xlsm":
            case "excel":
                holder.imgType.setImageResource(2131623961);
                break;
            case "html":
                holder.imgType.setImageResource(2131623973);
                break;
            case "pdf":
                holder.imgType.setImageResource(2131624090);
                break;
            case "text":
                holder.imgType.setImageResource(2131624122);
                break;
            case "powerpoint":
                holder.imgType.setImageResource(2131624092);
                break;
            case "zip":
            case "ZIP":
            case "rar":
            case "RAR":
                holder.imgType.setImageResource(2131624105);
                break;
            default:
                holder.imgType.setImageResource(2131624130);
                break;
        }
        holder.tvFileName.setText(fileContent.fileName);
        // Sizes under 1048576 bytes are shown in KB and larger ones in M, each rounded half-up to
        // two decimals. For example, 1536 gives 1.50KB and 1572864 gives 1.50M.
        if (Long.valueOf(fileContent.fileSize) < 1048576L) {
            String fileSize = new BigDecimal(fileContent.fileSize).divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP).toString() + "KB  ";
            holder.tvFileDetail.setText(fileSize + Tools.timeChange("yyyy-MM-dd", Long.valueOf(fileContent.sendTime)));
        } else {
            String fileSize = new BigDecimal(fileContent.fileSize).divide(new BigDecimal(1048576), 2, BigDecimal.ROUND_HALF_UP).toString();
            // Only this branch catches failures from converting or formatting sendTime. The error
            // is logged and the detail text is not set in this bind.
            try {
                holder.tvFileDetail.setText(fileSize + "M  " + Tools.timeChange("yyyy-MM-dd", Long.valueOf(fileContent.sendTime)));
            } catch (Exception e) {
                SLog.e("文件错误", e.getMessage());
            }
        }

        // The click passes the position captured at this bind, not one looked up at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
        });
        // Long press is wired only in mode 0, and in selection mode this bind sets no long-click
        // listener.
        if (type == 0) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongClickListener != null) {
                        onLongClickListener.onLongClick(position, v);
                    }
                    // Returning true consumes the long press, so the item's click listener
                    // doesn't also run on release.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return collectionFileItems.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * The fields are package-private so the generated binding class in this package can assign and
     * clear them.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.mibenia.leyan.R.id.img_type)
        ImageView imgType;
        @BindView(com.mibenia.leyan.R.id.tv_file_name)
        TextView tvFileName;
        @BindView(com.mibenia.leyan.R.id.tv_file_detail)
        TextView tvFileDetail;
        @BindView(com.mibenia.leyan.R.id.img_select)
        ImageView imgSelect;
        @BindView(com.mibenia.leyan.R.id.relative_file)
        RelativeLayout relativeFile;

        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the generated binding class, and
            // this must happen before onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public interface OnLongClickListener {
        /**
         * Besides the position, the listener also gets the pressed item view.
         */
        void onLongClick(int position, View view);
    }
}
