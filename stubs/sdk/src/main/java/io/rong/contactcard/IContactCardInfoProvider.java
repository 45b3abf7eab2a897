// Stand-in for the IM SDK's contact card info provider (no registry serves it).
package io.rong.contactcard;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/** The app's source of contacts for the contact card plugin. */
public interface IContactCardInfoProvider {
    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }

    /** All contacts that can be sent as a card. */
    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    /** The contact a received card names. */
    void getContactAppointedInfoProvider(String userId, String name, String portraitUri, UIMessage message, IContactCardInfoCallback callback);
}
