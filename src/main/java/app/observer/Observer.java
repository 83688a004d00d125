/*
 * Callbacks a source uses to hand a consumer its subscription, values, errors and completion.
 */
package app.observer;

public interface Observer<T> {
    void onSubscribe(Subscription subscription);
    void onError(Throwable throwable);
    void onNext(T value);
    void onComplete();
}
