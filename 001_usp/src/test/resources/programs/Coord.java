import br.ime.usp.ladybug.StaticLadybug;

/**
 * main takes a coordination point, joins a writer and takes another, which it hands to a
 * waiting reader; the reader, ordered by it, then reads what the writer wrote.
 */
public class Coord {
    static int x;
    static Object point;
    static final Object lock = new Object();
    public static void main(String[] args) throws Exception {
        Thread reader = new Thread() {
            public void run() {
                Object p;
                synchronized (lock) {
                    while (point == null)
                        try { lock.wait(); } catch (InterruptedException e) { }
                    p = point;
                }
                StaticLadybug.coordinate(p);
                System.out.println("x " + x);
            }
        };
        Thread writer = new Thread() { public void run() { x = 1; } };
        reader.start(); writer.start();
        StaticLadybug.getCoordinationPoint();
        writer.join();
        Object p = StaticLadybug.getCoordinationPoint();
        synchronized (lock) { point = p; lock.notify(); }
        reader.join();
    }
}
