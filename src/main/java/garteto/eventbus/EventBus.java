package garteto.eventbus;

import android.os.Handler;
import android.os.Looper;

import garteto.annotations.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's event bus, routed by tag: a subscriber registers for tags, and a posted event
 * reaches each of its {@link Subscribe} methods whose tag is one the event was posted with.
 * Events posted off the main thread are delivered on it.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<Object, Set<String>> subscribers = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber, String... tags) {
        Set<String> set = subscribers.get(subscriber);
        if (set == null) {
            set = new HashSet<>();
            subscribers.put(subscriber, set);
        }
        for (String tag : tags) {
            set.add(tag);
        }
    }

    public synchronized void unregister(Object subscriber, String... tags) {
        Set<String> set = subscribers.get(subscriber);
        if (set == null) {
            return;
        }
        if (tags.length == 0) {
            subscribers.remove(subscriber);
            return;
        }
        for (String tag : tags) {
            set.remove(tag);
        }
        if (set.isEmpty()) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Object event, final String... tags) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tags);
                }
            });
            return;
        }
        deliver(event, tags);
    }

    private void deliver(Object event, String... tags) {
        List<Object[]> calls = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, Set<String>> entry : subscribers.entrySet()) {
                for (String tag : tags) {
                    if (entry.getValue().contains(tag)) {
                        calls.add(new Object[]{entry.getKey(), tag});
                    }
                }
            }
        }
        for (Object[] call : calls) {
            Object subscriber = call[0];
            String tag = (String) call[1];
            synchronized (this) {
                Set<String> set = subscribers.get(subscriber);
                if (set == null || !set.contains(tag)) {
                    continue;
                }
            }
            for (Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && tag.equals(tagOf(subscribe)) && method.getParameterTypes().length == 1
                        && (event == null || method.getParameterTypes()[0].isInstance(event))) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }

    private static String tagOf(Subscribe subscribe) {
        for (String tag : new String[]{subscribe.tag(), subscribe.value(), subscribe.topic(), subscribe.event()}) {
            if (!tag.isEmpty()) {
                return tag;
            }
        }
        return "";
    }
}
