// Stand-in for the IM SDK's contact card plugin (no registry serves it).
package io.rong.contactcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the app's contacts and sends the picked one as a contact card. */
public class ContactCardPlugin implements io.rong.imkit.plugin.IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        // No icon here, unlike the kit's plugin; the panel then shows the title alone.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "个人名片";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        IContactCardInfoProvider provider = ContactCardExtensionModule.getInfoProvider();
        if (provider == null) {
            return;
        }
        // Sends the picked contact at once from a plain list, where the kit's plugin opens its own
        // contact list screen.
        provider.getContactAllInfoProvider(list -> {
            final List<UserInfo> contacts = new ArrayList<>(list == null ? new ArrayList<UserInfo>() : list);
            String[] names = new String[contacts.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = contacts.get(i).getName();
            }
            OptionsPopupDialog.newInstance(extension.getContext(), names).setOptionsPopupDialogListener(which -> {
                UserInfo contact = contacts.get(which);
                String me = RongIM.getInstance().getCurrentUserId();
                UserInfo myInfo = RongUserInfoManager.getInstance().getUserInfo(me);
                ContactMessage card = ContactMessage.obtain(contact.getUserId(), contact.getName(),
                        contact.getPortraitUri() == null ? "" : contact.getPortraitUri().toString(),
                        me, myInfo == null ? "" : myInfo.getName(), null);
                RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), card),
                        null, null, null);
            }).show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
