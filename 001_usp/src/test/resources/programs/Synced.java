/** The same increments as Race, each under the lock of the object (or of the class, for the static field). */
public class Synced {
    static int total;
    int count;
    static { System.out.println("clinit Synced"); }
    synchronized void inc() { count++; }
    static synchronized void add() { total++; }
    static synchronized int total() { return total; }
    public static void main(String[] args) throws Exception {
        final Synced s = new Synced();
        Thread t1 = new Thread() { public void run() { for (int i = 0; i < 200; i++) { s.inc(); add(); } } };
        Thread t2 = new Thread() { public void run() { for (int i = 0; i < 200; i++) { synchronized (s) { s.count++; } add(); } } };
        t1.start(); t2.start(); t1.join(); t2.join();
        synchronized (s) { System.out.println("count " + s.count + " total " + total()); }
    }
}
