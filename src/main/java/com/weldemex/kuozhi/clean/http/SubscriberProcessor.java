package com.weldemex.kuozhi.clean.http;

import com.google.gson.Gson;
import com.weldemex.kuozhi.clean.bean.ErrorResult;

import java.util.List;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.Subscription;

/**
 * Subscriber of every API call. An HTTP error whose body is the school's ErrorResult reaches
 * onError(ErrorResult.Error); any other failure reaches onError(String). Given a list, it adds
 * itself there so the owner can unsubscribe every request at once.
 */
public class SubscriberProcessor<T> extends Subscriber<T> {

    public SubscriberProcessor() {
    }

    public SubscriberProcessor(List<Subscription> subscriptions) {
        subscriptions.add(this);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorResult.Error error = null;
        if (e instanceof HttpException) {
            try {
                ErrorResult result = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResult.class);
                error = result == null ? null : result.error;
            } catch (Exception ignored) {
                // not the school's error body
            }
        }
        if (error != null) {
            onError(error);
        } else {
            onError(e.getMessage());
        }
    }

    public void onError(ErrorResult.Error error) {
        onError(error.message);
    }

    public void onError(String message) {
    }
}
