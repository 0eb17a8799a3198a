// Stand-in for the Play services Tasks API's SuccessContinuation (used by h.a, i.e. onSuccessTask).
package b.d.b.b.f;

public interface SuccessContinuation<T, R> {
    h<R> then(T result) throws Exception;
}
