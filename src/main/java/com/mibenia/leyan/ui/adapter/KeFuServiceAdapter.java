/*
 * Lists KeFuServiceEntity entries as rows showing avatar and nickname, and opens a private RongIM
 * conversation with the tapped entry. Every row uses the same view type and the same inflated item
 * view. The adapter reads the list it was given directly, without copying it.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.KeFuServiceEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class KeFuServiceAdapter extends RecyclerView.Adapter<KeFuServiceAdapter.KeFuServiceViewHolder> {

    private Context context;
    private List<KeFuServiceEntity> keFuServiceEntities;

    public KeFuServiceAdapter(Context context, List<KeFuServiceEntity> keFuServiceEntities) {
        this.context = context;
        this.keFuServiceEntities = keFuServiceEntities;
    }

    @NonNull
    @Override
    public KeFuServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row view, inflated unattached because RecyclerView adds it to the
        // parent itself.
        return new KeFuServiceViewHolder(LayoutInflater.from(context).inflate(2131493144, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeFuServiceViewHolder holder, int position) {
        MoHuGlide.getInstance().glideImg(context,keFuServiceEntities.get(position).avatar,holder.imgUser);
        holder.tvUserName.setText(keFuServiceEntities.get(position).nickname);
        // The lambda captures the bound position and reads the entity from the list again at tap
        // time; userCode is passed as the conversation's target id and nickname as its title.
        holder.itemView.setOnClickListener(view -> {
            RongIM.getInstance().startConversation(
                    context,
                    Conversation.ConversationType.PRIVATE,
                    keFuServiceEntities.get(position).userCode,
                    keFuServiceEntities.get(position).nickname);
        });
    }

    @Override
    public int getItemCount() {
        // Every entity yields exactly one row, and an empty list shows nothing.
        return keFuServiceEntities.size();
    }

    public class KeFuServiceViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.img_user)
        CircleImageView imgUser;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;

        public KeFuServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
