/*
 * Callback that receives a result of type T together with a flag telling whether the operation
 * succeeded.
 */
package com.galtara.util;

public interface ResultHandler<T> {
    public void onResult(T p, boolean success);
}
