/*
 * Shared registry, created on first use, that passes an int flag to every registered
 * RedDotObserver in registration order.
 */
package com.lk.sdk.ut;

import com.lk.common.callback.RedDotObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class RedDotObserverUtil   {
    static RedDotObserverUtil redDotObserverUtil = null;

    public static RedDotObserverUtil getInstance(){
        if (redDotObserverUtil==null){
            redDotObserverUtil = new RedDotObserverUtil();

        }
        return redDotObserverUtil;

    }

    /**
     * A plain list allows duplicates: an observer registered twice is notified twice, and one
     * removal drops only its first entry.
     */
    List<RedDotObserver> list =new ArrayList<>();
    public void registerObserver(RedDotObserver o) {
        list.add(o);

    }

    public void removeObserver(RedDotObserver o) {

        if (!list.isEmpty()){
            list.remove(o);
        }

    }

    public void notifyObserver(int flag) {
        for(int i=0;i<list.size();i++){
            RedDotObserver observer= list.get(i);
            observer.update(flag);
        }

    }
}
