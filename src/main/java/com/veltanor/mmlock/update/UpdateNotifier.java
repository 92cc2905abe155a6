/*
 * Shared observable, created on the first getInstance call, that passes update data to its
 * registered observers.
 */
package com.veltanor.mmlock.update;

import com.veltanor.utils.observer.Observable;
import com.veltanor.utils.observer.Observer;

/**
 * @func 发布Observable类：发布更新通知
 */
public class UpdateNotifier extends Observable {
	
	private static UpdateNotifier instance;
	
	public static UpdateNotifier getInstance() {
		if (instance == null) {
			instance = new UpdateNotifier();
		}
		return instance;
	}
	
	public void notifyObservers(Object data) {
        synchronized(this) {
        	// The observer list is copied to an array under the lock on this and walked from last
        	// to first, so the last entry in the list is notified first. All updates run while the
        	// lock is held.
        	Object[] arrLocal = super.getObservers().toArray();
            for (int i = arrLocal.length-1; i>=0; i--)
            	((Observer)arrLocal[i]).update(data);
        }
    }
}
