package com.veltanor.utils.observer;

public interface Observer {

    /**
     * Called by the {@link Observable} with the data it was notified with.
     */
    void update(Object data);
}
