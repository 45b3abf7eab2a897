// Stand-in for the IM SDK's contact card click listener (no registry serves it).
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.model.UIMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage content, UIMessage message);
}
