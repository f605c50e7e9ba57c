/** main writes a field, starts a thread that writes it, joins it and reads it: ordered, with no lock. */
public class Handoff {
    int x;
    public static void main(String[] args) throws Exception {
        final Handoff h = new Handoff();
        h.x = 1;
        Thread t = new Thread() { public void run() { h.x++; } };
        t.start(); t.join();
        System.out.println("x " + h.x);
    }
}
