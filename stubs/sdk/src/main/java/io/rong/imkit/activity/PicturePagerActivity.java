// Stand-in for the IM kit's picture viewer (no registry serves it).
package io.rong.imkit.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages through the pictures of the conversation of the image message in the extra "message",
 * starting at that one, with save / collect / share / more buttons and an action sheet
 * (linearAction) for subclasses to wire.
 */
public class PicturePagerActivity extends FragmentActivity {
    protected ViewPager mViewPager;
    protected ImageAdapter mImageAdapter;
    protected int mCurrentIndex;
    protected View imgDown;
    protected View imgCollection;
    protected View imgShare;
    protected View imgMore;
    protected LinearLayout linearAction;
    protected LinearLayout linearSave;
    protected LinearLayout linearCollection;
    protected LinearLayout linearSend;
    protected LinearLayout linearCancle;

    /** One picture: its message, thumbnail and large image. */
    public static class ImageInfo {
        private final Message message;
        private final Uri thumbUri;
        private final Uri largeImageUri;

        public ImageInfo(Message message, Uri thumbUri, Uri largeImageUri) {
            this.message = message;
            this.thumbUri = thumbUri;
            this.largeImageUri = largeImageUri;
        }

        public Message getMessageId() {
            return message;
        }

        public Uri getThumbUri() {
            return thumbUri;
        }

        public Uri getLargeImageUri() {
            return largeImageUri;
        }
    }

    public class ImageAdapter extends PagerAdapter {
        private final List<ImageInfo> images = new ArrayList<>();

        public ImageInfo getImageInfo(int position) {
            return position >= 0 && position < images.size() ? images.get(position) : null;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageInfo info = images.get(position);
            ImageView image = new ImageView(PicturePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Uri uri = info.getLargeImageUri() != null ? info.getLargeImageUri() : info.getThumbUri();
            if (uri != null) {
                ImageLoader.getInstance().displayImage(uri.toString(), image);
            }
            image.setOnLongClickListener(v -> onPictureLongClick(v, info.getLargeImageUri(), info.getThumbUri()));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        mViewPager.setId(View.generateViewId());
        mImageAdapter = new ImageAdapter();
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }
        });
        root.addView(mViewPager);
        LinearLayout buttons = new LinearLayout(this);
        imgDown = label("保存");
        imgCollection = label("收藏");
        imgShare = label("转发");
        imgMore = label("更多");
        for (View button : new View[]{imgDown, imgCollection, imgShare, imgMore}) {
            buttons.addView(button);
        }
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        linearAction = new LinearLayout(this);
        linearAction.setOrientation(LinearLayout.VERTICAL);
        linearAction.setGravity(Gravity.BOTTOM);
        linearAction.setBackgroundColor(0x80000000);
        linearAction.setVisibility(View.GONE);
        linearSave = option("保存图片");
        linearCollection = option("收藏");
        linearSend = option("发送给朋友");
        linearCancle = option("取消");
        for (View option : new View[]{linearSave, linearCollection, linearSend, linearCancle}) {
            linearAction.addView(option);
        }
        root.addView(linearAction, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        load(getIntent().getParcelableExtra("message"));
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private LinearLayout option(String text) {
        LinearLayout option = new LinearLayout(this);
        option.setBackgroundColor(Color.WHITE);
        option.setGravity(Gravity.CENTER);
        TextView label = label(text);
        label.setTextColor(Color.BLACK);
        option.addView(label);
        return option;
    }

    /** Fills the pager with the conversation's pictures (the one message alone when it is not stored). */
    private void load(final Message current) {
        if (current == null) {
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(current.getConversationType(), current.getTargetId(), -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        Collections.reverse(messages);
                        int index = 0;
                        for (Message m : messages) {
                            if (m.getContent() instanceof ImageMessage) {
                                if (m.getMessageId() == current.getMessageId()) {
                                    index = mImageAdapter.images.size();
                                }
                                add(m);
                            }
                        }
                        if (mImageAdapter.images.isEmpty() || current.getMessageId() == 0) {
                            mImageAdapter.images.clear();
                            add(current);
                            index = 0;
                        }
                        mImageAdapter.notifyDataSetChanged();
                        mCurrentIndex = index;
                        mViewPager.setCurrentItem(index, false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    private void add(Message m) {
        if (m.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) m.getContent();
            Uri large = image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalUri();
            mImageAdapter.images.add(new ImageInfo(m, image.getThumUri(), large));
        }
    }

    /** A long press on a picture; true when handled. */
    public boolean onPictureLongClick(View v, Uri imageUri, Uri thumbUri) {
        return false;
    }
}
