/** Two threads update a static field that Stat inherits from Base, and a static field of its own. */
public class Stat extends Base {
    static int other;
    public static void main(String[] args) throws Exception {
        shared = 1;
        other = 1;
        Thread t1 = new Thread() { public void run() { Stat.shared++; other++; } };
        Thread t2 = new Thread() { public void run() { Stat.shared++; other++; } };
        t1.start(); t2.start(); t1.join(); t2.join();
        System.out.println("done");
    }
}

class Base {
    static int shared;
}
