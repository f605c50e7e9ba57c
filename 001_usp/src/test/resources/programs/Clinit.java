/**
 * t1 runs Holder's static initializer, which runs Counter's, and then writes Shared.w with no
 * lock; main reads it meanwhile.
 */
public class Clinit {
    public static void main(String[] args) throws Exception {
        Thread t1 = new Thread() { public void run() { Holder.touch(); Shared.w = 1; } };
        t1.start();
        Thread.sleep(300);
        System.out.println("w " + Shared.w);
        t1.join();
    }
}

class Holder {
    static { Counter.n = 1; }
    static void touch() { }
}

class Counter {
    static int n;
    static { n = 0; }
}

class Shared {
    static int w;
}
