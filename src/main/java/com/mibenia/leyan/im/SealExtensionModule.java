/*
 * Extends Rong's default extension module. It chooses input-panel plugins by conversation type,
 * appends the app's emoticon tab, and points CustomerEmoticonTask at the current conversation on
 * attach. One CustomerEmoticonTab is created per module and reused for every getEmoticonTabs call,
 * so the tab, its adapter and the send target all follow the most recent attachment.
 */
package com.mibenia.leyan.im;

import android.content.Context;

import com.mibenia.leyan.net.AppInfo;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.contactcard.ContactCardPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SealExtensionModule extends DefaultExtensionModule {
    private CustomerEmoticonTab customerEmoticonTab;
    public SealExtensionModule(Context context) {
        super(context);
        customerEmoticonTab=new CustomerEmoticonTab();
    }

    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
    }

    @Override
    public void onConnect(String token) {
        super.onConnect(token);
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        // Records this conversation so that emoticon taps send to it.
        CustomerEmoticonTask.config(extension.getTargetId(),extension.getConversationType());
    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
    }

    @Override
    public void onReceivedMessage(Message message) {
        super.onReceivedMessage(message);

    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Group and private chats get the same seven plugins in different orders; private chats
        // may get one more.
        if (conversationType == Conversation.ConversationType.GROUP) {
            List<IPluginModule> modules = new ArrayList<>();
            modules.add(new SealImgPlug());
            modules.add(new CustomerSightPlugin());

            modules.add(new SealFilePlug());
            modules.add(new VideoPlugin());
            modules.add(new AudioPlugin());
            modules.add(new DefaultLocationPlugin());
            modules.add(new ContactCardPlugin());
            return modules;
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            List<IPluginModule> modules = new ArrayList<>();
            modules.add(new SealImgPlug());
            modules.add(new CustomerSightPlugin());
            modules.add(new VideoPlugin());
            modules.add(new AudioPlugin());
            modules.add(new SealFilePlug());
            modules.add(new DefaultLocationPlugin());
            modules.add(new ContactCardPlugin());
            // The dial plugin is added only when the user role equals 9.
            if (AppInfo.getInstance().getUserRole()==9)
                modules.add(new PhonePlugin());

            return modules;
        }
        // Any other conversation type falls back to the parent's plugin list.
        return super.getPluginModules(conversationType);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Appends to the list returned by the parent, so that list must be mutable.
        List<IEmoticonTab> tabs = super.getEmoticonTabs();
        tabs.add(customerEmoticonTab);
        return tabs;
    }
}
