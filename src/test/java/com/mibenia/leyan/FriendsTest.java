package com.mibenia.leyan;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.NewFriendListActivity;
import com.mibenia.leyan.ui.activity.SearchFriendActivity2;
import com.mibenia.leyan.ui.activity.SearchFriendLauncherActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends AppTest {

    @Test
    public void findAskAcceptAndChat() {
        Store.User b = account("13900000002", "小北");
        Store.User a = signIn("13900000001", "阿安");
        launch(SearchFriendLauncherActivity.class, new Intent()).findViewById(R.id.linear_search).performClick();
        SearchFriendActivity2 search = launch(SearchFriendActivity2.class, nextStarted());
        EditText code = search.findViewById(R.id.edit_search);
        code.setText(b.id);
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserDetailActivity card = launch(UserDetailActivity.class, nextStarted());
        Button action = card.findViewById(R.id.btn_action);
        waitFor("B's card", () -> action.getVisibility() == View.VISIBLE);
        assertEquals("小北", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("添加到通讯录", action.getText().toString());
        action.performClick();
        waitFor("request sent", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

        signIn(b.phone, b.name);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("userId", b.id));
        ListView conversations = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab0")
                .getChildFragmentManager().findFragmentById(R.id.framelay).getView();
        waitFor("A's request in B's conversations", () -> conversations.getCount() > 0);
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        NewFriendListActivity requests = launch(NewFriendListActivity.class, nextStarted());
        RecyclerView rows = requests.findViewById(R.id.recycleView);
        waitFor("A's request", () -> rows.getChildCount() > 0);
        TextView accept = rows.getChildAt(0).findViewById(R.id.tv_action);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        waitFor("accepted", () -> "已添加".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_action)).getText().toString()));
        assertTrue(a.friends.contains(b.id) && b.friends.contains(a.id));
    }
}
