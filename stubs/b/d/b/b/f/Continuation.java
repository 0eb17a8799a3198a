// Stand-in for the Play services Tasks API's Continuation (used by h.b, i.e. continueWithTask).
package b.d.b.b.f;

public interface Continuation<T, R> {
    R then(h<T> task) throws Exception;
}
