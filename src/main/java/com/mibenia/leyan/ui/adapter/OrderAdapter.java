/*
 * Binds each order in the passed list to a course-style row, and a tap opens MyOrderDetailActivity
 * with the order id under ORDER_ID. The row's second line joins the teacher, the price and a label
 * for the order state.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.MyOrderEntityItem;
import com.mibenia.leyan.ui.activity.MyOrderDetailActivity;

import java.util.List;

/**
 * The user's orders (cover, item, state and price); a tap opens the order's detail.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private final List<MyOrderEntityItem> orders;
    private final Context context;

    public OrderAdapter(List<MyOrderEntityItem> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the recommended-course cell; tvName holds the two-line teacher, price and state
        // text.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_curriculum_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyOrderEntityItem order = orders.get(position);
        MoHuGlide.getInstance().glideImg(context, order.itemCover, holder.imgConver);
        holder.tvTitle.setText(order.itemName);
        // COMPLETED, RETURN_GOOD and UNPAID get labels. Any other state, including null, gives an
        // empty label, since equals is called on the constant.
        String state = "COMPLETED".equals(order.orderState) ? "已完成"
                : "RETURN_GOOD".equals(order.orderState) ? "退款" : "UNPAID".equals(order.orderState) ? "未支付" : "";
        // For example, teacher T, price 99 and state UNPAID give 'T', a line break, then '￥99
        // 未支付'. With an empty label, the line ends in two spaces.
        holder.tvName.setText(order.teacherName + "\n￥" + order.orderPrice + "  " + state);
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, MyOrderDetailActivity.class).putExtra("ORDER_ID", order.orderId)));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgConver;
        final TextView tvTitle;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgConver = itemView.findViewById(R.id.img_conver);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
