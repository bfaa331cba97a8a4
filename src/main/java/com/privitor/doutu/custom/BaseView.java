package com.privitor.doutu.custom;

/**
 * Result callback of a share: the success text, or a message on error or cancel.
 */
public interface BaseView<T> {
    void getSuccessful(T t);

    void getMessage(String msg);
}
