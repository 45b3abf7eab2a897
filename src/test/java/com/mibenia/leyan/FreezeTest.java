package com.mibenia.leyan;

import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;

import io.rong.imkit.utilities.BannedUtil;
import io.rong.imkit.utilities.InterceptMessageUtil;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.mibenia.leyan.ImTest.messages;
import static com.mibenia.leyan.ImTest.open;
import static com.mibenia.leyan.ImTest.say;
import static io.rong.imkit.utilities.InterceptMessageUtil.INTERCEPT_TIPS;
import static io.rong.imkit.utilities.InterceptMessageUtil.intercept;
import static io.rong.imlib.model.Conversation.ConversationType.CUSTOMER_SERVICE;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FreezeTest extends AppTest {

    static String risk(int level, long unfreezeTime) {
        return "{\"code\":\"1\",\"riskLevel\":\"" + level + "\",\"unfreezeTime\":\"" + unfreezeTime + "\"}";
    }

    @Test
    public void riskLevelBlocksPrivateThenGroupSendsUntilUnfrozen() {
        Store.User me = account("13600000001", "冻");
        Store.User bob = account("13600000002", "友");
        ImRelay relay = ImRelay.of(server);
        relay.setGroupMembers("g6", Arrays.asList(me.id, bob.id));
        signIn(me.phone, me.name);
        relay.deliver(ImRelay.SYSTEM, 1, me.id, "app:CyUserRiskLevelMessage", risk(3, System.currentTimeMillis() + 60_000));
        waitFor("level 3", () -> BannedUtil.getInstance().getRiskLevel() == 3);

        ConversationActivity toBob = open(PRIVATE, bob.id);
        ConversationActivity group = open(GROUP, "g6");
        say(toBob, "你好");
        say(group, "大家好");
        waitFor("private blocked, group sent", () -> messages(toBob).equals(List.of(INTERCEPT_TIPS + "!", "你好!"))
                && messages(group).equals(List.of("大家好")));

        long unfreeze = System.currentTimeMillis() + 1500;
        relay.deliver(ImRelay.SYSTEM, 1, me.id, "app:CyUserRiskLevelMessage", risk(4, unfreeze));
        waitFor("level 4", () -> BannedUtil.getInstance().getRiskLevel() == 4);
        say(group, "还在吗");
        waitFor("group blocked", () -> messages(group).equals(List.of("大家好", INTERCEPT_TIPS + "!", "还在吗!")));

        waitFor("the unfreeze time", () -> System.currentTimeMillis() > unfreeze);
        say(toBob, "解冻了");
        waitFor("sent again", () -> messages(toBob).equals(List.of(INTERCEPT_TIPS + "!", "你好!", "解冻了")));
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("Banned_Config", 0).getInt("RISK_LEVEL", -1));
    }

    @Test
    public void interceptRules() {
        BannedUtil banned = BannedUtil.getInstance();
        banned.updateConfig(2, "");
        assertFalse(intercept(PRIVATE, "u1"));
        banned.updateConfig(3, "");
        assertTrue(intercept(PRIVATE, "u1"));
        assertFalse(intercept(GROUP, "g1"));
        banned.updateConfig(4, "");
        assertTrue(intercept(GROUP, "g1"));
        assertFalse(intercept(CUSTOMER_SERVICE, "k1"));
        banned.updateConfig(5, "");
        assertTrue(intercept(CUSTOMER_SERVICE, "k1"));
        assertFalse("exempt ids", intercept(PRIVATE, "497668409") || intercept(GROUP, "499811409"));
        banned.updateConfig(5, String.valueOf(System.currentTimeMillis() + 60_000));
        assertTrue(intercept(PRIVATE, "u1"));
        banned.updateConfig(5, String.valueOf(System.currentTimeMillis() - 1));
        assertFalse("unfrozen", intercept(PRIVATE, "u1"));
        assertEquals(0, banned.getRiskLevel());
        assertEquals("", banned.getUnfreezeTime());
    }
}
