package com.veltanor.utils.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of observers and passes data on to them.
 */
public class Observable {
    private final List<Observer> observers = new ArrayList<Observer>();

    /**
     * Adds an observer once; adding it again does nothing.
     */
    public synchronized void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Returns a copy of the current observers, in the order they were added.
     */
    public synchronized List<Observer> getObservers() {
        return new ArrayList<Observer>(observers);
    }

    /**
     * Calls update(data) on each observer, outside the lock, so an observer may remove itself.
     */
    public void notifyObservers(Object data) {
        for (Observer observer : getObservers()) {
            observer.update(data);
        }
    }
}
