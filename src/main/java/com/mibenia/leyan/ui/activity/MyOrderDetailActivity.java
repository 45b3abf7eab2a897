/*
 * Shows the details of one order. onCreate sets the layout, binds the views, styles the title bar
 * and calls initView. initView creates the view model, observes its order LiveData, and only then
 * passes it the order id taken from the launching Intent. Each successful result with data fills
 * the cover image, the texts and a state label. Tapping the customer-service text opens
 * KeFuActivity.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.OrderEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.viewmodel.PayOrderViewModel;

/**
 * 订单详情
 */
public class MyOrderDetailActivity extends TitleBaseActivity{
    @BindView(R.id.img_conver)
    ImageView imgConver;
    @BindView(R.id.card_conver)
    CardView cardConver;
    @BindView(R.id.tv_order_title)
    TextView tvTitle;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_kefu)
    TextView tvKefu;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;

    private PayOrderViewModel payOrderViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493200);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout. The @BindView fields stay null until this call.
        ButterKnife.bind(this);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, 2131100108));
        getTitleBar().setTitle("订单详情");
        initView();
    }

    @OnClick(R.id.tv_kefu)
    public void onViewClicked() {
        // The new screen gets no extras, so it cannot tell which order it was opened from.
        startActivity(new Intent(this,KeFuActivity.class));
    }
    private void initModel() {
        payOrderViewModel = ViewModelProviders.of(this).get(PayOrderViewModel.class);
    }
    private void initView() {
        // initModel must run first, because payOrderViewModel is null until then and the observe
        // call below would fail.
        initModel();
        payOrderViewModel.getOrderEntityLiveData().observe(this, new Observer<Resource<OrderEntity>>() {
            @Override
            public void onChanged(Resource<OrderEntity> resource) {
                // Only a success that carries data touches the views. Any other status, or a
                // success with null data, leaves whatever the screen already shows.
                if (resource.status == Status.SUCCESS&&resource.data!=null){
                    // A state not listed here, such as any other string, leaves tvPayType showing
                    // its previous text.
                    switch (resource.data.orderState) {
                        case "COMPLETED"://完成
                            tvPayType.setText("已完成");
                            break;
                        case "RETURN_GOOD"://退款
                            tvPayType.setText("退款");
                            break;
                        case "UNPAID"://未支付
                            tvPayType.setText("未支付");
                            break;
                    }
                    MoHuGlide.getInstance().glideImg(MyOrderDetailActivity.this,resource.data.itemCover,imgConver);
                    tvTitle.setText(resource.data.itemName);
                    tvTeacher.setText(resource.data.teacherName);
                    // tvType shows payType, while tvPayType shows the order state from the switch
                    // above.
                    tvType.setText(resource.data.payType);
                    tvOrderTime.setText(resource.data.orderDownTime);
                    tvOrderCode.setText(resource.data.orderCode);
                    // The price is appended to the yuan sign as it prints. For example, a value
                    // printing as 99 is shown as "￥99".
                    tvPrice.setText("￥"+resource.data.orderPrice);
                }
            }
        });
        // The load request is sent after the observer is attached, so its result reaches the
        // observer. The id is null if the Intent has no "ORDER_ID" extra.
        payOrderViewModel.setOrderEntityLiveData(getIntent().getStringExtra("ORDER_ID"));
    }
}
