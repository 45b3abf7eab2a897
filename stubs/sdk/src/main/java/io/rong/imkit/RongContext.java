// Stand-in for the IM kit's context (no registry serves it).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.eventbus.EventBus;

/** The application context as the kit sees it, with the kit's event bus. Exists after RongIM.init. */
public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
