/*
 * Shows the outcome of a payment and the paid order's details, driven entirely by the launching
 * Intent's PAY_RESULT, ORDER_CODE, PAY_TYPE and ORDER_ID extras. The two PayOrderViewModel
 * observers are registered before any load is started, so every result lands in a listener. A
 * non-error result posts a PaySuccessEvent and starts an order-status query that is repeated after
 * a FAIL answer. The order-detail load runs in both cases and fills the card once it succeeds.
 * Tapping the customer-service text opens KeFuActivity.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.mibenia.leyan.message.PaySuccessEvent;
import com.mibenia.leyan.model.OrderEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.viewmodel.PayOrderViewModel;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends TitleBaseActivity {

    @BindView(R.id.tv_result)
    TextView tvResult;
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
    @BindView(R.id.img_pay_result)
    ImageView imgPayResult;

    private PayOrderViewModel payOrderViewModel;
    /**
     * Only the status observer reads or increments this, once per FAIL answer that schedules
     * another query.
     */
    private int queryRetryCount=0;//最多重试2次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493221);
        // Must follow setContentView so the generated binding can find the views by id; otherwise
        // every @BindView field stays null.
        ButterKnife.bind(this);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, 2131100108));
        getTitleBar().setTitle("支付结果");
        initView();
    }

    @OnClick(R.id.tv_kefu)
    public void onViewClicked() {
        startActivity(new Intent(PayResultActivity.this, KeFuActivity.class));
    }

    private void initModel() {
        // ViewModelProviders.of(this) scopes the model to this activity, so both observers below
        // share one instance.
        payOrderViewModel = ViewModelProviders.of(this).get(PayOrderViewModel.class);
    }

    private void initView() {
        initModel();
        payOrderViewModel.getOrderEntityLiveData().observe(this, new Observer<Resource<OrderEntity>>() {
            @Override
            public void onChanged(Resource<OrderEntity> orderEntityResource) {
                // Loading or error states, and a success with no data, leave the card as laid out.
                if (orderEntityResource.status == Status.SUCCESS&&orderEntityResource.data!=null){
                    MoHuGlide.getInstance().glideImg(PayResultActivity.this,orderEntityResource.data.itemCover,imgConver);
                    tvTitle.setText(orderEntityResource.data.itemName);
                    tvTeacher.setText(orderEntityResource.data.teacherName);
                    tvType.setText(orderEntityResource.data.payType);
                    tvOrderTime.setText(orderEntityResource.data.orderDownTime);
                    tvOrderCode.setText(orderEntityResource.data.orderCode);
                    // The price is the yuan sign concatenated with the string form of orderPrice.
                    tvPrice.setText("￥"+orderEntityResource.data.orderPrice);
                }
            }
        });

        payOrderViewModel.getQueryOrderLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> queryResult) {
               // Non-success statuses and non-FAIL answers end the polling without further
               // queries.
               if (queryResult.status==Status.SUCCESS){
                   // Example: a first FAIL raises the count to 1 and schedules a query; a second
                   // FAIL raises it to 2 and schedules one more; a third FAIL is ignored.
                   if (queryRetryCount<2){
                       if (queryResult.data.equals("FAIL")){
                           queryRetryCount++;
                           // The Handler is created on the main thread, so the delayed re-query
                           // runs there after 1000 ms, reusing the Intent's order code and pay
                           // type.
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   payOrderViewModel.setQueryOrderLiveData(getIntent().getStringExtra("ORDER_CODE"),getIntent().getStringExtra("PAY_TYPE"));
                               }
                           },1000);
                       }
                   }
               }
            }
        });
        // equals is called on the extra itself, so the launching Intent must supply PAY_RESULT.
        if (getIntent().getStringExtra("PAY_RESULT").equals("PAY_ERROR")){
            tvResult.setText("支付失败");
            imgPayResult.setImageResource(2131623959);
        }else {
            EventBus.getDefault().post(new PaySuccessEvent());
            tvResult.setText("支付成功");
            imgPayResult.setImageResource(2131624111);
            payOrderViewModel.setQueryOrderLiveData(getIntent().getStringExtra("ORDER_CODE"),getIntent().getStringExtra("PAY_TYPE"));
        }
        // Runs for both outcomes, so a failed payment still shows the order details.
        payOrderViewModel.setOrderEntityLiveData(getIntent().getStringExtra("ORDER_ID"));
    }
}
