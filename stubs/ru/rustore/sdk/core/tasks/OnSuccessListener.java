// Stand-in for the RuStore Pay SDK (ru.rustore.sdk.pay, not served by Maven): only the members the pay module calls.
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
