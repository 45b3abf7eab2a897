// Stand-in for the IM kit's default extension module (no registry serves it).
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** Pictures and files in the "+" panel, and an emoji tab that types into the input. */
public class DefaultExtensionModule implements IExtensionModule {
    private final EmojiTab emojiTab = new EmojiTab();

    public DefaultExtensionModule(Context context) {
    }

    public DefaultExtensionModule() {
    }

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        emojiTab.setInput(extension.getInputEditText());
    }

    @Override
    public void onDetachedFromExtension() {
        emojiTab.setInput(null);
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new FilePlugin());
        return plugins;
    }

    /** A new list on each call, which callers may extend. */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(emojiTab);
        return tabs;
    }

    @Override
    public void onDisconnect() {
    }
}
