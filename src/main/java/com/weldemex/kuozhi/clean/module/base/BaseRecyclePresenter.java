package com.weldemex.kuozhi.clean.module.base;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * A presenter whose requests join mSubscriptions, so unsubscribe drops them all.
 */
public class BaseRecyclePresenter implements BasePresenter {

    protected List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * Nothing is loaded up front unless a subclass says so.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }
}
