// Stand-in for the IM SDK's contact card template (no registry serves it).
package io.rong.contactcard;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/** "[个人名片] name"; a tap goes to the app's card click listener. */
@ProviderTag(messageContent = ContactMessage.class, showProgress = false)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // Text only here; the kit's card item also shows the contact's portrait.
        TextView text = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.BLACK);
        return text;
    }

    @Override
    public void bindView(View view, int position, ContactMessage content, UIMessage message) {
        ((TextView) view).setText("[个人名片] " + content.getName());
        view.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? Color.rgb(0x9E, 0xEA, 0x6A) : Color.WHITE);
    }

    @Override
    public Spannable getContentSummary(ContactMessage data) {
        return new SpannableString("[个人名片]");
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
        IContactCardClickListener listener = ContactCardExtensionModule.getClickListener();
        if (listener != null) {
            listener.onContactCardClick(view, content, message);
        }
    }
}
