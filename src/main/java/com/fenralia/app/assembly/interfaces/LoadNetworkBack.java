/*
 * Callback base that each DataInvokeUtil caller subclasses. A caller has to implement all three
 * cases, even when it leaves some empty.
 */
package com.fenralia.app.assembly.interfaces;

/**
 * Answer of a DataInvokeUtil request, on the main thread: Success with the parsed answer, Failure
 * for a network or HTTP error, otherData for a reply that is not JSON.
 */
public abstract class LoadNetworkBack<T> {
    public abstract void Success(T result);

    public abstract void Failure(Object obj);

    public abstract void otherData(String result);
}
