package app.core.net;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the view between attachView and detachView; answers reach it only while attached.
 */
public class BasePresenter<V> {

    protected static final String NET_ERROR = "网络异常，请稍后重试";

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Each call emits once. onDone (the view's complete()) runs before the answer, so an answer
     * that starts the next load (a progress dialog, an error view) is not undone by it.
     * unsafeSubscribe: an exception thrown by the view is its own crash, not a failed request.
     */
    protected <T> void call(Observable<T> observable, final Callback<T> callback) {
        observable.unsafeSubscribe(new Subscriber<T>() {
            @Override
            public void onNext(T data) {
                if (view != null) {
                    callback.onDone();
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view == null) {
                    return;
                }
                callback.onDone();
                if (e instanceof ApiException) {
                    callback.onFail(((ApiException) e).code, e.getMessage());
                } else {
                    Log.w("ApiClient", e);
                    callback.onError();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public abstract static class Callback<T> {
        public abstract void onSuccess(T data);

        /** A reply with a code other than 0. */
        public void onFail(int code, String msg) {
            onError();
        }

        /** No reply: the network or the reply's form failed. */
        public void onError() {
        }

        public void onDone() {
        }
    }
}
