import java.awt.Frame;
import java.awt.EventQueue;

/** main writes a field, shows a window (on the event thread, given an argument), and the event thread then updates the field. */
public class Shown {
    int x;
    public static void main(String[] a) throws Exception {
        final Shown w = new Shown();
        w.x = 1;
        final Frame f = new Frame("t");
        if (a.length == 0)
            f.setVisible(true);
        else
            EventQueue.invokeAndWait(new Runnable() { public void run() { f.setVisible(true); } });
        EventQueue.invokeAndWait(new Runnable() { public void run() { w.x++; } });
        f.dispose();
        System.out.println("x " + w.x);
        System.exit(0);
    }
}
