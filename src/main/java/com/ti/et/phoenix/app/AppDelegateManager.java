package com.ti.et.phoenix.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the application's delegates by name ("nspire" is the document application) and tells them
 * when the application is about to close.
 */
public class AppDelegateManager {

    public enum NotifyDelegates {
        WILL_CLOSE, WILL_FORCE_CLOSE
    }

    /**
     * A delegate that wants to be told. It answers false to stop a WILL_CLOSE.
     */
    public interface Delegate {
        boolean handle(NotifyDelegates notification);
    }

    private final Map<String, Object> delegates = new LinkedHashMap<String, Object>();

    public void addDelegate(String name, Object delegate) {
        delegates.put(name, delegate);
    }

    public Object getDelegate(String name) {
        return delegates.get(name);
    }

    /**
     * Every delegate is told, even after one has answered false.
     *
     * @return false if any delegate answered false
     */
    public boolean notifyDelegates(NotifyDelegates notification) {
        boolean result = true;
        for (Object delegate : delegates.values()) {
            if (delegate instanceof Delegate && !((Delegate) delegate).handle(notification)) {
                result = false;
            }
        }
        return result;
    }
}
