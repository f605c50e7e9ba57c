/**
 * main sets two fields, then two threads update them with no lock; main reads one after
 * joining the threads. Whatever the interleaving, the second thread to touch a field races
 * with the first.
 */
public class Race {
    int count;
    int other;
    public static void main(String[] args) throws Exception {
        final Race r = new Race();
        r.count = 0;
        r.other = -1;
        Thread t1 = new Thread() { public void run() { for (int i = 0; i < 200; i++) { r.count++; r.other = i; } } };
        Thread t2 = new Thread() { public void run() { for (int i = 0; i < 200; i++) { r.count++; r.other = i; } } };
        t1.start(); t2.start(); t1.join(); t2.join();
        System.out.println("count " + r.count);
    }
}
