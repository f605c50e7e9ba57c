/** Each thread leaves a synchronized method by an exception, then writes a field with no lock. */
public class Fail {
    int x;
    synchronized void fail() { throw new IllegalStateException(); }
    void work() { try { fail(); } catch (IllegalStateException e) { } x++; }
    public static void main(String[] args) throws Exception {
        final Fail f = new Fail();
        Thread t1 = new Thread() { public void run() { f.work(); } };
        Thread t2 = new Thread() { public void run() { f.work(); } };
        t1.start(); t2.start(); t1.join(); t2.join();
        synchronized (f) { System.out.println("x " + f.x); }
    }
}
