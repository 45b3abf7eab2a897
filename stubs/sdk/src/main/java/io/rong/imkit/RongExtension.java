// Stand-in for the IM kit's conversation input bar (no registry serves it).
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text input with a send button, a "+" panel of the extension modules' plugins and an emoticon
 * panel of their tabs. Request codes of plugin activities and permission requests carry the
 * plugin's position: ((index + 1) << 8) + (code & 0xff); the hosting fragment hands results back
 * through {@link #onActivityPluginResult} and {@link #onRequestPermissionResult}.
 */
public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final EditText input;
    private final FrameLayout panel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final Map<IEmoticonTab, View> pagers = new HashMap<>();

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button emoticon = button(context, "☺");
        input = new EditText(context);
        Button more = button(context, "+");
        Button send = button(context, "发送");
        bar.addView(emoticon);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(more);
        bar.addView(send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));
        emoticon.setOnClickListener(v -> showPanel("emoticons"));
        more.setOnClickListener(v -> showPanel("plugins"));
        send.setOnClickListener(v -> sendText());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP) {
                    RongMentionManager.getInstance().onMentionedInput(RongExtension.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Binds the bar to a conversation and attaches the extension modules, whose plugins fill the panel. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        pagers.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return input;
    }

    /** Burn-after-reading mode is not offered here. */
    public boolean isFireStatus() {
        // Always false here; the kit's bar gives true while burn-after-reading mode is on.
        return false;
    }

    public void collapseExtension() {
        panel.setVisibility(GONE);
    }

    /** Opens the "plugins" or "emoticons" panel, or closes it when it is the one open. */
    private void showPanel(String kind) {
        boolean same = panel.getVisibility() == VISIBLE && kind.equals(panel.getTag());
        panel.removeAllViews();
        panel.setTag(kind);
        if (same) {
            panel.setVisibility(GONE);
            return;
        }
        panel.addView(kind.equals("plugins") ? pluginPanel() : emoticonPanel());
        panel.setVisibility(VISIBLE);
    }

    private View pluginPanel() {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        for (final IPluginModule plugin : plugins) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(dp(8), dp(8), dp(8), dp(8));
            Drawable icon = plugin.obtainDrawable(getContext());
            if (icon != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(icon);
                cell.addView(image, new LayoutParams(dp(40), dp(40)));
            }
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            cell.addView(title);
            cell.setOnClickListener(v -> {
                collapseExtension();
                plugin.onClick(fragment, this);
            });
            grid.addView(cell);
        }
        return grid;
    }

    private View emoticonPanel() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(VERTICAL);
        final FrameLayout page = new FrameLayout(getContext());
        LinearLayout tabs = new LinearLayout(getContext());
        box.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        final List<IEmoticonTab> all = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IEmoticonTab> list = module.getEmoticonTabs();
            if (list != null) {
                all.addAll(list);
            }
        }
        for (int i = 0; i < all.size(); i++) {
            final int index = i;
            final IEmoticonTab tab = all.get(i);
            Drawable icon = tab.obtainTabDrawable(getContext());
            View button;
            if (icon != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(icon);
                button = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText("☺");
                text.setGravity(Gravity.CENTER);
                button = text;
            }
            button.setOnClickListener(v -> selectTab(page, tab, index));
            tabs.addView(button, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        }
        if (!all.isEmpty()) {
            selectTab(page, all.get(0), 0);
        }
        return box;
    }

    private void selectTab(FrameLayout page, IEmoticonTab tab, int index) {
        View pager = pagers.get(tab);
        if (pager == null) {
            pager = tab.obtainTabPager(getContext());
            pagers.put(tab, pager);
        }
        page.removeAllViews();
        if (pager.getParent() != null) {
            ((android.view.ViewGroup) pager.getParent()).removeView(pager);
        }
        page.addView(pager);
        tab.onTableSelected(index);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || targetId == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        input.setText("");
        if (!intercepted(content)) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, null);
        }
    }

    /**
     * The kit's freeze gate: the app's io.rong.imkit.utilities.InterceptMessageUtil (app code in the
     * kit's package, so reached by name) decides; a blocked text is stored as failed after its tip.
     */
    private boolean intercepted(TextMessage content) {
        try {
            Class<?> util = Class.forName("io.rong.imkit.utilities.InterceptMessageUtil");
            if (!(Boolean) util.getMethod("intercept", Conversation.ConversationType.class, String.class)
                    .invoke(null, conversationType, targetId)) {
                return false;
            }
            util.getMethod("insertFailMessage", Conversation.ConversationType.class, String.class, MessageContent.class)
                    .invoke(null, conversationType, targetId, content);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private int code(IPluginModule plugin, int requestCode) {
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            throw new IllegalArgumentException("not a plugin of this extension: " + plugin);
        }
        // A request code above 255 loses its high bits here without error, so the plugin gets back
        // only code & 0xff; the kit's bar throws IllegalArgumentException for such codes.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule plugin(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < plugins.size() ? plugins.get(index) : null;
    }

    /** Starts the activity from the hosting fragment; its result goes to the plugin's onActivityResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, code(plugin, requestCode));
    }

    /** Hands an activity result of the hosting fragment to the plugin whose request it was. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = plugin(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, code(plugin, requestCode));
    }

    /** Hands a permission result of the hosting fragment to the plugin that asked; true when it handled it. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = plugin(requestCode);
        return plugin instanceof IPluginRequestPermissionResultCallback && ((IPluginRequestPermissionResultCallback) plugin)
                .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext()).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
