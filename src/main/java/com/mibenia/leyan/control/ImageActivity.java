/*
 * Full-screen image pager that closes on tap. It reads the "IMGS" path list and start "INDEX" from
 * its intent and builds one ImageFragment per path. It shows them in a FixViewPage and finishes
 * when a fragment calls close().
 */
package com.mibenia.leyan.control;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.activity.TitleBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends TitleBaseActivity implements ImageFragment.CloseImgDialog {

    @BindView(R.id.view_page)
    FixViewPage viewPage;
    private List<String> imgs;
    private List<Fragment> fragments;
    public void init() {
        // The intent must carry "IMGS"; its order fixes page order.
        imgs = getIntent().getStringArrayListExtra("IMGS");
        fragments = new ArrayList<>();
        for (String path : imgs) {
            fragments.add(ImageFragment.getInstance(path));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
       getTitleBar().setTitle("");
        // Binding must come before init and setAdapter, because both rely on viewPage being set.
        ButterKnife.bind(this);
        init();
        // This behaviour resumes only the visible page; the others stay started but not resumed.
        viewPage.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // An "INDEX" of 2 opens on the third image; a missing extra opens the first.
        viewPage.setCurrentItem(getIntent().getIntExtra("INDEX",0));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations after finish make the viewer close without an exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void close() {
        finish();
    }
}
