/*
 * Result callback: success with the data, or fault with an error object.
 */
package com.fenralia.app.model.interfaces;

public interface DataInvokeCallBack<T> {
    void success(T data);

    void fault(Object errormsg);
}
