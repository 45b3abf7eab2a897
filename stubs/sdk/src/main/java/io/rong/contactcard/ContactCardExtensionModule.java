// Stand-in for the IM SDK's contact card module (no registry serves it).
package io.rong.contactcard;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the contact card message and its template, and holds the app's contact provider and
 * card click listener for the ContactCardPlugin (which the app's own module puts in the panel).
 */
public class ContactCardExtensionModule implements IExtensionModule {
    private static IContactCardInfoProvider infoProvider;
    private static IContactCardClickListener clickListener;

    public ContactCardExtensionModule(IContactCardInfoProvider provider, IContactCardClickListener listener) {
        infoProvider = provider;
        clickListener = listener;
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageItemProvider());
    }

    static IContactCardInfoProvider getInfoProvider() {
        return infoProvider;
    }

    static IContactCardClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Gives no plugin; the kit's module offers the card plugin itself, so here the app's own
        // module must add it.
        return new ArrayList<>();
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }

    @Override
    public void onDisconnect() {
    }
}
