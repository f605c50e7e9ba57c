package pkg;

/** Two threads update static field n of a class in a package with no lock. */
public class PRace {
    static int n;
    public static void main(String[] args) throws Exception {
        Thread t1 = new Thread() { public void run() { n++; } };
        Thread t2 = new Thread() { public void run() { n++; } };
        t1.start(); t2.start(); t1.join(); t2.join();
        System.out.println("n " + n);
    }
}
