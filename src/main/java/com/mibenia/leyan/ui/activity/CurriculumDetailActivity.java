/*
 * Loads one course by id and fills the header, the section list and the buy button from the
 * result. Buying runs through a chain of LiveData steps: fetch the payment ways, pick one in a
 * dialog, place the order, query its status, then open PayResultActivity with the outcome.
 * payEntity carries the order from the order step to the query step and is cleared once the result
 * screen starts. A PaySuccessEvent reloads the course so bought sections unlock.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.message.PaySuccessEvent;
import com.mibenia.leyan.model.AffirmOrderQuerst;
import com.mibenia.leyan.model.CurriculumDetailEntity;
import com.mibenia.leyan.model.PayEntity;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.pay.payWayData;
import com.mibenia.leyan.ui.adapter.CurriculumDirectoryAdapter;
import com.mibenia.leyan.viewmodel.PayOrderViewModel;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A course (extra CURRICULUM_ID): cover, title, teacher, description and its sections with their
 * try/buy/bought state. A section the user may see plays; buying places an order and shows the
 * payment result.
 */
public class CurriculumDetailActivity extends TitleBaseActivity {
    /**
     * Backs the adapter. It is cleared and refilled in place on each load, so the adapter always
     * sees the same list object.
     */
    private final List<CurriculumDetailEntity.Directory> directories = new ArrayList<>();
    private CurriculumDirectoryAdapter adapter;
    private SinologyCurriculumViewModel sinologyCurriculumViewModel;
    private PayOrderViewModel payOrderViewModel;
    private String courseId;
    /**
     * The last successfully loaded course; play reads its cover.
     */
    private CurriculumDetailEntity course;
    /** The order being paid, until its payment result is shown. */
    private PayEntity payEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        getTitleBar().setTitle("课程详情");
        courseId = getIntent().getStringExtra("CURRICULUM_ID");
        RecyclerView recycleView = findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CurriculumDirectoryAdapter(directories, this);
        // Positions index the same list the adapter shows.
        adapter.setOnClickListener((view, pos) -> play(directories.get(pos)));
        recycleView.setAdapter(adapter);
        Button btnBuy = findViewById(R.id.btn_action);
        // The lambda runs only on click, after payOrderViewModel has been assigned below.
        btnBuy.setOnClickListener(v -> payOrderViewModel.setPayWayLiveData());

        sinologyCurriculumViewModel = ViewModelProviders.of(this).get(SinologyCurriculumViewModel.class);
        payOrderViewModel = ViewModelProviders.of(this).get(PayOrderViewModel.class);
        sinologyCurriculumViewModel.getCurriculumDetailLiveData().observe(this, resource -> {
            // An error shows its message, and any result that is not a success with data then
            // leaves the screen unchanged.
            if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
            if (resource.status != Status.SUCCESS || resource.data == null) {
                return;
            }
            course = resource.data;
            MoHuGlide.getInstance().glideImg(this, course.courseCover, (ImageView) findViewById(R.id.img_conver));
            ((TextView) findViewById(R.id.tv_title)).setText(course.courseTitle);
            ((TextView) findViewById(R.id.tv_name)).setText(course.teacherName);
            ((TextView) findViewById(R.id.tv_content)).setText(course.description);
            directories.clear();
            // A course without sections shows an empty list.
            if (course.directories != null) {
                directories.addAll(course.directories);
            }
            adapter.notifyDataSetChanged();
            btnBuy.setText("购买  ￥" + course.price);
            // An owned course hides the button; after payment, the reload from PaySuccessEvent is
            // what hides it.
            btnBuy.setVisibility(course.buyed ? View.GONE : View.VISIBLE);
        });
        payOrderViewModel.getPayWayLiveData().observe(this, resource -> {
            // An empty list of ways opens no dialog and shows nothing.
            if (resource.status == Status.SUCCESS && resource.data != null && !resource.data.isEmpty()) {
                choosePayWay(resource.data);
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        payOrderViewModel.getAffirmOrderLiveData().observe(this, resource -> {
            if (resource.status == Status.SUCCESS && resource.data != null) {
                payEntity = resource.data;
                // No payment SDK runs on this host: the billing service alone says whether the
                // order has been paid.
                payOrderViewModel.setQueryOrderLiveData(payEntity.orderCode, payEntity.payType);
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        payOrderViewModel.getQueryOrderLiveData().observe(this, resource -> {
            // Ignores loading and any answer with no pending order, such as the last value
            // LiveData redelivers to a recreated activity whose payEntity is null.
            if (resource.status == Status.LOADING || payEntity == null) {
                return;
            }
            // An error counts as unpaid, and so does a success whose data is "FAIL". Every other
            // success, including null data, counts as paid.
            boolean paid = resource.status == Status.SUCCESS && !"FAIL".equals(resource.data);
            startActivity(new Intent(this, PayResultActivity.class)
                    .putExtra("PAY_RESULT", paid ? "PAY_SUCCESS" : "PAY_ERROR")
                    .putExtra("ORDER_CODE", payEntity.orderCode)
                    .putExtra("PAY_TYPE", payEntity.payType)
                    .putExtra("ORDER_ID", payEntity.orderId));
            // Because this is cleared, a repeated answer opens no second result screen.
            payEntity = null;
        });
        // Starts the load only after every observer is attached.
        sinologyCurriculumViewModel.setCurriculumDetailLiveData(courseId);
        EventBus.getDefault().register(this);
    }

    private void choosePayWay(List<payWayData> ways) {
        // The dialog lists payName, and the tapped index picks the matching payType. For example,
        // tapping the second name orders this course as a "COURSE" item with ways.get(1).payType.
        String[] names = new String[ways.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ways.get(i).payName;
        }
        new AlertDialog.Builder(this).setTitle("选择支付方式").setItems(names, (dialog, which) ->
                payOrderViewModel.setAffirmOrderLiveData(new AffirmOrderQuerst(courseId, "COURSE", ways.get(which).payType)))
                .show();
    }

    /** Plays a section the user may see; a section still to buy starts the purchase. */
    private void play(CurriculumDetailEntity.Directory directory) {
        if ("BUY".equals(directory.seeType)) {
            payOrderViewModel.setPayWayLiveData();
            return;
        }
        // A section without a video URL does nothing on tap.
        if (TextUtils.isEmpty(directory.videoUrl)) {
            return;
        }
        // Sets isPlayer on the tapped section alone, matched by identity, and clears it on every
        // other section.
        for (CurriculumDetailEntity.Directory item : directories) {
            item.isPlayer = item == directory;
        }
        adapter.notifyDataSetChanged();
        startActivity(new Intent(this, VideoActivity.class)
                .putExtra("videoUri", directory.videoUrl).putExtra("IMG_URI", course.courseCover));
    }

    /** A paid order unlocks the sections. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        // Reloads the same course; the detail observer then refreshes the sections and the buy
        // button.
        sinologyCurriculumViewModel.setCurriculumDetailLiveData(courseId);
    }

    @Override
    public void onDestroy() {
        // Matches the register at the end of onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
