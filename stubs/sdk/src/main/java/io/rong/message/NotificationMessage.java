// Stand-in for the IM SDK's notification message base class (no registry serves it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Base of the grey notices shown in the middle of a conversation. */
public abstract class NotificationMessage extends MessageContent {
}
