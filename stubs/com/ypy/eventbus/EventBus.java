// Stand-in for com.ypy EventBus: hands on to de.greenrobot's EventBus 2.4.0.
package com.ypy.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // A second register is ignored here, while greenrobot's EventBus throws instead.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
