/*
 * Shows a centred, full-width prompt dialog whose title, message and button labels come from a
 * ToastDate in the fragment arguments. setToastMessage builds the fragment with that argument.
 * onCreateDialogView reads it, inflates the layout, fills the views and wires the two buttons, and
 * onStart then sizes the window. Each button tells the optional OnClickListener and then dismisses
 * the dialog.
 */
package com.mibenia.leyan.control;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenia.leyan.R;

public class ToastDialogFragment extends AbstractCustomDialogFragment {

    private TextView cancelQuestionTv, orderCancelTv, pointErrorTv,
            dialogTitle;
    private LinearLayout orderCancelLy, pointErrorLy;
    private ToastDate date;
    private View view;
    /**
     * True, the default, shows the confirm button and its divider; only a false GONE_ENSURE
     * argument hides them.
     */
    private boolean goneEnsure = true;
    private RelativeLayout titleLy;
    private View line;

    /**
     * Looks up every view that onCreateDialogView fills; it must run on the freshly inflated
     * layout before any of them is used.
     */
    private void init(View view) {
        cancelQuestionTv = view.findViewById(R.id.cancel_question_tv);
        orderCancelTv = view.findViewById(R.id.order_cancel_tv);
        orderCancelLy = view.findViewById(R.id.order_cancel_ly);
        pointErrorTv = view.findViewById(R.id.point_error_tv);
        pointErrorLy = view.findViewById(R.id.point_error_ly);
        dialogTitle = view.findViewById(R.id.dialog_title);
        line = view.findViewById(R.id.line);
        titleLy = view.findViewById(R.id.title_ly);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window background is made transparent so that only the inflated layout's own
        // background shows.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics
                (metrics);
        //设置弹窗样式
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // FILL_PARENT is the older name of MATCH_PARENT, so the dialog spans the window's width.
        params.width = LinearLayout.LayoutParams.FILL_PARENT;//弹窗宽度为屏幕宽度
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //高度是内容显示的高度
        window.setAttributes(params);
    }

    @Override
    public View onCreateDialogView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getParcelable("ToastMessage");
            // The key is checked first, so without it goneEnsure keeps its default instead of
            // getting getBoolean's false.
            if (bundle.containsKey("GONE_ENSURE")) {
                goneEnsure = bundle.getBoolean("GONE_ENSURE");
            }
        }
        view = LayoutInflater.from(getContext()).inflate(R.layout
                .dialog_order_cancel, null);
        init(view);// 初始化控件
        // A null or empty title hides the whole title row rather than showing an empty one.
        if (date.getTitle() != null && !date.getTitle().equals("")) {
            titleLy.setVisibility(View.VISIBLE);
            dialogTitle.setText(date.getTitle());
        } else {
            titleLy.setVisibility(View.GONE);
        }
        //提示文本
        cancelQuestionTv.setText(date.getCancelQuestion());
        //显示取消文本
        orderCancelTv.setText(date.getCancelText());
        //显示确定文本
        pointErrorTv.setText(date.getPointText());
        if (goneEnsure) {
            line.setVisibility(View.VISIBLE);
            pointErrorLy.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            pointErrorLy.setVisibility(View.GONE);
        }
        initClick();
        return view;
    }

    /**
     * 销毁前调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 初始化事件
    private void initClick() {
        orderCancelLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog is dismissed whether or not one is set.
                if (onClickListener != null) {
                    onClickListener.onClickCancle();
                }
                dismiss();
            }
        });
        pointErrorLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClickEnsuer();
                }
                dismiss();
            }
        });
    }


    /**
     * Puts the ToastDate under "ToastMessage", the key onCreateDialogView reads; it sets no
     * GONE_ENSURE, so the confirm button shows unless a caller adds that key to the arguments.
     */
    public static ToastDialogFragment setToastMessage(ToastDate date) {
        ToastDialogFragment fragment = new ToastDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToastMessage", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击取消/确定返回
     */
    public interface OnClickListener {
        //取消按钮返回响应
        void onClickCancle();

        //确定按钮返回响应
        void onClickEnsuer();
    }

    private OnClickListener onClickListener;

    /**
     * The listener is held only in this field, not in the arguments Bundle.
     */
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

}
