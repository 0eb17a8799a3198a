// Stand-in for the Play services Tasks API's OnCompleteListener (obfuscated name b.d.b.b.f.c).
package b.d.b.b.f;

public interface c_2<T> {
    /** onComplete: called once the task has finished, successfully or not. */
    void a(h<T> task);
}
