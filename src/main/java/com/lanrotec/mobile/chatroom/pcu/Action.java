/*
 * Generic one-argument callback that receives a value of type T and returns nothing.
 */
package com.lanrotec.mobile.chatroom.pcu;

public interface Action<T> {
    void run(T t);
}
