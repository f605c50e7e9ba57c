package br.ime.usp.ladybug;

import br.ime.usp.ladybug.ds.DinningSchonbergGC;
import br.ime.usp.ladybug.eraser.Eraser;
import br.ime.usp.ladybug.eraser.EraserFast;
import br.ime.usp.ladybug.eraser.EraserGC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Ladybug interface to the monitored application.
 */
public class StaticLadybug {
	/**
	 * Chosen once by the static initializer from ladybug.species. Every hook below delegates to
	 * it.
	 */
	private static Ladybug LB;

	/**
	 * Honored only when ladybug.species is "ds". Otherwise it is forced to false.
	 */
	private static boolean IGNORE_CLINIT;

	private static boolean VERBOSE;

	/**
	 * Null means print every event. Otherwise it holds the ':'-separated tokens of
	 * ladybug.verbose, e.g. "count:Foo.bar" gives {"count", "Foo.bar"}.
	 */
	private static String[] VERBOSE_FILTER;

	/**
	 * Honored only with the "ds" species. When false, showInvoked returns at once.
	 */
	private static boolean SHOW_IS_START;

	/**
	 * Selects what warn does. Any missing or unrecognized ladybug.warning value yields HALT.
	 */
	private static int WARNING_MODE;

	private static final int GO_ON = 0;

	private static final int HALT = 1;

	private static final int THROW = 2;

	private static final int AMO_GO_ON = 3;

	private static final int AMO_THROW = 4;

	/**
	 * Keyed weakly by source identity, so a source that has been reported can still be collected.
	 */
	private static WeakHashtable alreadyWarned = new WeakHashtable();

	/**
	 * A one-element array serves both as the monitor for the AWT start handshake and as the slot
	 * holding the thread that claimed it.
	 */
	private static Thread awtStarter[] = new Thread[1];
	private static Thread awtThread;

	/**
	 * Set once the AWT start has been recorded, so the after-show branch records it only once and
	 * the event thread, waiting for it, goes on. Read and written under awtStarter.
	 */
	private static boolean barrier = false;

	private static PrintStream stream = System.err; 

	/**
	 * Initialize the race detection algorithm based on the ladybug.species
	 * system property.
	 */
	static {
		
		String s = System.getProperty("ladybug.species");
		
		if ("eraser".equals(s)) {
			LB = new Eraser();
		} else if ("eraser_fast".equals(s)) {
			LB = new EraserFast();
		} else if ("ds".equals(s)) {
			LB = new DinningSchonbergGC();
		} else {
			LB = new EraserGC(); // eraser-gc is the default
		}

		if (s != null && s.equals("ds")) {
			IGNORE_CLINIT = Boolean.getBoolean("ladybug.ignoreclinit");
			SHOW_IS_START = Boolean.getBoolean("ladybug.show_is_start");
		} else {
			IGNORE_CLINIT = false;
			SHOW_IS_START = false;
		}

		s = System.getProperty("ladybug.verbose");
		// Any value except "false" (case-insensitive) turns tracing on. Only "true" means no
		// filter.
		if (s != null && !s.equalsIgnoreCase("false")) {
			VERBOSE = true;
			if (s.equalsIgnoreCase("true")) {
				VERBOSE_FILTER = null;
			} else {
				StringTokenizer st = new StringTokenizer(s, ":");
				VERBOSE_FILTER = new String[st.countTokens()];
				int i = 0;
				while (st.hasMoreTokens()) {
					VERBOSE_FILTER[i] = st.nextToken();
					i++;
				}				
			}
		} else {
			VERBOSE = false;
			VERBOSE_FILTER = null;
		}

		s = System.getProperty("ladybug.warning");
		if ("throw".equals(s)) {
			WARNING_MODE = THROW;
		} else if ("throw1".equals(s)) {
			WARNING_MODE = AMO_THROW;
		} else if ("go_on".equals(s)) {
			WARNING_MODE = GO_ON;
		} else if ("go_on1".equals(s)) {
			WARNING_MODE = AMO_GO_ON;
		} else {
			WARNING_MODE = HALT;
		}
	}

	private StaticLadybug() {
	}

	/**
	 * Records the acquisition of a monitor.
	 * 
	 * @param monitor
	 *            object on which the lock was acquired.
	 */
	public static void enterMonitor(Object monitor) {
		// While the ignoring counter is positive, the event is neither printed nor passed to the
		// detector.
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.ACQUIRE_MONITOR, new Object[] {  Thread.currentThread()
					.getName(), objectID(monitor) } ));
		}
		// Monitors are tracked as write locks.
		LB.getLocksHeld().addWriteLock(monitor);
	}

	/**
	 * Records the release of a monitor.
	 * 
	 * @param monitor
	 *            object on which the lock was released.
	 */
	public static void exitMonitor(Object monitor) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.RELEASE_MONITOR, new Object[] {  Thread.currentThread()
					.getName(), objectID(monitor) } ));
		}
		LB.getLocksHeld().removeWriteLock(monitor);
	}

	/**
	 * Called at the beginning of synchronized instance methods.
	 * 
	 * @param source
	 *            object on which this method is being invoked.
	 * @param methodName
	 *            name of this method, to be used in warnings.
	 */
	public static void enterMethod(Object source, String methodName) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.ENTER_METHOD, new Object[] {  Thread.currentThread()
					.getName(), objectID(source), methodName } ));
		}
		LB.getLocksHeld().addWriteLock(source);
	}

	public static void leaveMethod(Object source, String methodName) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.LEAVE_METHOD, new Object[] {  Thread.currentThread()
					.getName(), objectID(source), methodName } ));
		}
		LB.getLocksHeld().removeWriteLock(source);
	}

	/**
	 * @param clazz
	 *            name of the class whose static method is being invoked.
	 * @param methodName
	 *            name of this method, to be used in the warnings.
	 */
	public static void enterStaticMethod(String clazz, String methodName) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.ENTER_METHOD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(clazz), methodName } ));
		}
		// A static synchronized method locks the Class object, so that object is the lock
		// recorded. A class name that cannot be loaded raises an Error.
		LB.getLocksHeld().addWriteLock(getClass(clazz));
	}

	public static void leaveStaticMethod(String clazz, String methodName) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.LEAVE_METHOD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(clazz), methodName } ));
		}
		LB.getLocksHeld().removeWriteLock(getClass(clazz));
	}

	/**
	 * @param object
	 *            object whose field is accessed
	 * @param fieldName
	 *            name of the field, to be used in warnings
	 * @param fileName
	 *            file representing the context of the field access, to be used
	 *            in warnings.
	 */
	public static void getField(Object object, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(object, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.GET_FIELD, new Object[] {  Thread.currentThread()
					.getName(), objectID(object), fieldName,
					LB.getLocksHeld().getAllLocks(), (fileName == null) ? "?" : fileName,
							(lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		// A lineNumber of -1 is printed as "?" but is still passed unchanged to the detector.
		LB.readField(object, fieldName, lineNumber);
	}

	public static void putField(Object object, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(object, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.PUT_FIELD, new Object[] {  Thread.currentThread()
					.getName(), objectID(object), fieldName,
					LB.getLocksHeld().getAllLocks(), (fileName == null) ? "?" : fileName,
							(lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		LB.writeField(object, fieldName, lineNumber);
	}

	/**
	 * Records a read of a static field, resolving the class that declares it.
	 */
	public static void bcGetStaticField(String className, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		// Accesses are attributed to the class that actually declares the field, found by walking
		// superclasses. If no class in the chain declares it, the event is dropped.
		Class clazz = getClass(className, fieldName);
		if (clazz == null) {
			return;
		}
		if (VERBOSE && printField(className, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.GET_STATIC_FIELD, new Object[] { Thread.currentThread()
					.getName(), clazz.getName(), fieldName, LB.getLocksHeld().getAllLocks(), (fileName == null) ? "?"
							: fileName, (lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		LB.readField(clazz, fieldName, lineNumber);
	}

	public static void getStaticField(String className, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(className, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.GET_STATIC_FIELD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(className), fieldName, LB.getLocksHeld().getAllLocks(),
					(fileName == null) ? "?" : fileName,
							(lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		// Unlike bcGetStaticField, this uses the named class as is, even if the field is declared
		// in a superclass.
		LB.readField(getClass(className), fieldName, lineNumber);
	}

	/**
	 * Records a write of a static field, resolving the class that declares it.
	 */
	public static void bcPutStaticField(String className, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		Class clazz = getClass(className, fieldName);
		if (clazz == null) {
			return;
		}
		if (VERBOSE && printField(className, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.PUT_STATIC_FIELD, new Object[] {  Thread.currentThread()
					.getName(), clazz.getName(), fieldName, LB.getLocksHeld().getAllLocks(), (fileName == null) ? "?"
							: fileName, (lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		LB.writeField(clazz, fieldName, lineNumber);
	}

	public static void putStaticField(String className, String fieldName, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(className, fieldName)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.PUT_STATIC_FIELD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(className), fieldName, LB.getLocksHeld().getAllLocks(),
					(fileName == null) ? "?" : fileName,
							(lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		LB.writeField(getClass(className), fieldName, lineNumber);
	}

	public static void readArray(Object array, int index, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(array, index)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.READ_ARRAY, new Object[] {  Thread.currentThread().getName(),
					array, Integer.toString(index), LB.getLocksHeld().getAllLocks(),
					(fileName == null) ? "?" : fileName, (lineNumber == -1) ? "?" : new Integer(lineNumber).toString() } ));
		}
		// Each array element is tracked as a separate location keyed by its boxed index.
		LB.readField(array, new Integer(index), lineNumber);
	}

	public static void writeArray(Object array, int index, String fileName, int lineNumber) {
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE && printField(array, index)) {
			stream.println(MessageFormat.format(AuxiliaryMessages.WRITE_ARRAY, new Object[] {  Thread.currentThread().getName(),
					array, Integer.toString(index), LB.getLocksHeld().getAllLocks(),
					(fileName == null) ? "?" : fileName, (lineNumber == -1) ? "?" : new Integer(lineNumber).toString()  } ));
		}
		LB.writeField(array, new Integer(index), lineNumber);
	}

	/**
	 * Records a thread start, unless start() is overridden below Thread.
	 */
	public static void startInvoked(Object thread, boolean spec) {
		if (isIgnoring()) {
			return;
		}
		try {
			// With spec set, resolution starts at the superclass. The start is recorded only when
			// start() resolves to Thread's own method. A missing method means nothing is recorded.
			Class clazz = thread.getClass();
			if (spec)
				clazz = clazz.getSuperclass();
			if (clazz.getMethod("start", new Class[0]).getDeclaringClass() != Thread.class)
				return;
		} catch (NoSuchMethodException e) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.START_THREAD, new Object[] {  Thread.currentThread().getName(),
					((Thread) thread).getName() } ));
		}
		LB.threadStart((Thread) thread);
	}

	/**
	 * Treats the first showing of a window as the start of the AWT event
	 * dispatch thread.
	 */
	public static void showInvoked(Object window, boolean before, boolean show, boolean spec) {
		// This check comes before the ignoring check, so without SHOW_IS_START nothing below runs.
		if (!SHOW_IS_START)
			return;
		if (isIgnoring()) {
			return;
		}
		try {
			Class clazz = window.getClass();
			if (spec)
				clazz = clazz.getSuperclass();
			String method;
			Class params[];
			if (show) {
				method = "show";
				params = new Class[] {};
			} else {
				method = "setVisible";
				params = new Class[] { boolean.class };
			}
			Class declClazz = clazz.getMethod(method, params).getDeclaringClass();
			// Only windows whose show() or setVisible(boolean) resolve to Component's, Window's or
			// Dialog's implementation count as starting the event thread.
			if (!(Window.class.isAssignableFrom(clazz)
					&& (declClazz == Component.class || declClazz == Window.class
							|| declClazz == Dialog.class)))
				return;
		} catch (NoSuchMethodException e) {
			return;
		}
		// On the before-call, only the first thread to show a window claims awtStarter; later
		// callers return. On the after-call, only that claiming thread records the start, and only
		// once.
		synchronized (awtStarter) {
			if (before) {
				if (awtStarter[0] == null)
					awtStarter[0] = Thread.currentThread();
				else
					return;
			} else if (awtStarter[0] == Thread.currentThread() && !barrier) {
				barrier = true;
				LB.threadStart(awtThread);
				awtStarter.notify();
				if (VERBOSE) {
					stream.println(MessageFormat.format(AuxiliaryMessages.START_THREAD, new Object[] {  Thread
							.currentThread().getName(), "AWT Event Dispatcher" } ));
				}
				return;
			} else
				return;
		}
		// invokeAndWait cannot be called from the dispatch thread itself, so in that case the
		// current thread is the event thread.
		if (EventQueue.isDispatchThread()) {
			awtThread = Thread.currentThread();
		} else {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						awtThread = Thread.currentThread();
					}
				});
			} catch (InterruptedException e) {
				// Releases the claim so that a later show can try again.
				synchronized (awtStarter) {
					awtStarter[0] = null;
				}
				return;
			} catch (InvocationTargetException e) {
				throw new AssertionError(e);
			}
		}
		// A modal dialog's show returns only once the dialog is closed, which takes the event
		// thread, so that thread is not held back until the after-call.
		if (window instanceof Dialog && ((Dialog) window).isModal())
			return;
		// The event thread waits until the after-call has recorded its start.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				synchronized (awtStarter) {
					while (!barrier) {
						try {
							awtStarter.wait();
						} catch (InterruptedException e) {
							throw new AssertionError(e);
						}
					}
				}
			}
		});
	}

	public static void joinInvoked(Object thread) {
		if (isIgnoring()) {
			return;
		}
		// Join calls on non-Thread receivers are ignored.
		if (!(thread instanceof Thread)) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.JOIN_THREAD, new Object[] {  Thread.currentThread().getName(),
					((Thread) thread).getName() } ));
		}
		LB.threadJoin((Thread) thread);
	}

	/**
	 * Called at the beginning of <clinit>.
	 * 
	 * @param clazz
	 *            class being initialized.
	 */
	public static void enterClInit(String clazz) {
		if (isIgnoring()) {
			// A nested initializer is counted too, so that its leaveClInit keeps the counter balanced.
			if (IGNORE_CLINIT) {
				LB.incrementIgnoringCounter(1);
			}
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.ENTER_METHOD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(clazz), "<clinit>" } ));
		}
		// Here a static initializer raises the ignoring counter instead of being modelled as
		// holding the class lock.
		if (IGNORE_CLINIT) {
			LB.incrementIgnoringCounter(1);
		} else {
			LB.getLocksHeld().addWriteLock(getClass(clazz));
		}
	}

	/**
	 * Called at the end of <clinit>.
	 * 
	 * @param clazz
	 *            class being initialized.
	 */
	public static void leaveClInit(String clazz) {
		// Lowered before the ignoring check, or the count raised by enterClInit would keep it ignoring.
		if (IGNORE_CLINIT) {
			LB.incrementIgnoringCounter(-1);
		}
		if (isIgnoring()) {
			return;
		}
		if (VERBOSE) {
			stream.println(MessageFormat.format(AuxiliaryMessages.LEAVE_METHOD, new Object[] {  Thread.currentThread()
					.getName(), getClassNameWithDots(clazz), "<clinit>" } ));
		}
		if (!IGNORE_CLINIT) {
			LB.getLocksHeld().removeWriteLock(getClass(clazz));
		}
	}

	/**
	 * A Class prints as its name. Any other object prints as "class@identity-hash-in-hex". A null
	 * argument throws NullPointerException.
	 */
	private static String objectID(Object o) {
		return (o instanceof Class) ? ((Class) o).getName() : new StringBuffer()
				.append(o.getClass().getName()).append("@").append(Integer.toHexString(System.identityHashCode(o)))
				.toString();
	}

	/**
	 * Accepts internal names with slashes. For example, "java/lang/String" is loaded as
	 * "java.lang.String". The class is resolved through the system class loader, which loads the
	 * program's classes (and is the LadybugClassLoader when instrumenting on the fly).
	 */
	private static Class getClass(String className) {
		try {
			return Class.forName(getClassNameWithDots(className), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			throw new Error(e.toString());
		}
	}

	private static String getClassNameWithDots(String className) {
		StringBuffer buf = new StringBuffer(className);
		int l = buf.length();
		for (int i = 0; i < l; i++) {
			if (buf.charAt(i) == '/') {
				buf.setCharAt(i, '.');
			}
		}
		return new String(buf);
	}

	/**
	 * Finds the class or superclass declaring the field, or null if none does.
	 */
	private static Class getClass(String className, String fieldName) {
		Class clazz = getClass(className);
		do {
			try {
				clazz.getDeclaredField(fieldName);
				break;
			} catch (NoSuchFieldException e) {
			}
		} while ((clazz = clazz.getSuperclass()) != null);
		return clazz;
	}

	private static boolean isIgnoring() {
		// Only a positive counter means ignoring. Zero or negative counts as active.
		if (LB.getIgnoringCounter() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param obj
	 *            object on which the threads started to synchronize.
	 */
	public static void coordinate(Object obj) {
		LB.coordinateThreads(obj);
	}

	/**
	 * @return object on which the threads started to synchronize.
	 */
	public static Object getCoordinationPoint() {
		return LB.getCoordPoint();
	}

	/**
	 * While the number of "on"s is greater than "off"s Ladybug ignores events.
	 */
	public static void ignoreOn() {
		// Calls nest. Each ignoreOn must be matched by one ignoreOff.
		LB.incrementIgnoringCounter(1);
	}

	/**
	 * Once the number of "off"s catches up with "on"s Ladybug stops ignoring.
	 */
	public static void ignoreOff() {
		LB.incrementIgnoringCounter(-1);
	}

	/*
	 * Explicit lock tracking.
	 */

	/**
	 * @param lock
	 *            read lock to be added.
	 */
	public static void acquireReadLock(Object lock) {
		// The explicit lock hooks skip the ignoring check, so lock state stays balanced even
		// inside ignored regions.
		LB.getLocksHeld().addReadLock(lock);
	}

	/**
	 * @param lock
	 *            read lock to be removed.
	 */
	public static void releaseReadLock(Object lock) {
		LB.getLocksHeld().removeReadLock(lock);
	}

	/**
	 * @param lock
	 *            write lock to be added.
	 */
	public static void acquireWriteLock(Object lock) {
		LB.getLocksHeld().addWriteLock(lock);
	}

	/**
	 * @param lock
	 *            write lock to be removed.
	 */
	public static void releaseWriteLock(Object lock) {
		LB.getLocksHeld().removeWriteLock(lock);
	}

	/**
	 * Synchronized because alreadyWarned and its lists are shared by all threads. RCException is
	 * thrown without a throws clause, so it must be unchecked.
	 */
	public static synchronized void warn(Object source, Object field, int lineNumber, Thread thread) {
		RCException e = new RCException(source, field, lineNumber, thread);
		switch (WARNING_MODE) {
		case GO_ON:
			e.printStackTrace();
			break;
		case HALT:
			e.printStackTrace();
			// Ends the JVM with status 1, so the break after it is never reached.
			System.exit(1);
			break;
		case THROW:
			throw e;
		case AMO_GO_ON:
			// This mode and AMO_THROW report each source/field pair only on its first occurrence.
			if (!alreadyWarned(source, field)) {
				e.printStackTrace();
			}
			break;
		case AMO_THROW:
			if (!alreadyWarned(source, field)) {
				throw e;
			}
			break;
		}
	}

	private static boolean alreadyWarned(Object source, Object field) {
		// Returns false and records the pair the first time it is seen. Fields are compared with
		// equals.
		ArrayList list = (ArrayList) alreadyWarned.get(source);
		if (list == null) {
			alreadyWarned.put(source, list = new ArrayList());
			list.add(field);
			return false;
		} else if (list.contains(field)) {
			return true;
		} else {
			list.add(field);
			return false;
		}
	}

	private static boolean printField(Object instance, String fieldName) {
		if (VERBOSE_FILTER == null) {
			return true;
		}
		else {
			// The class is the runtime class of the instance, not necessarily the declaring class.
			String fullName1 = new StringBuffer().append(instance.getClass().getName()).append('.').append(fieldName).toString();
			// For example, the filter token "@1b6d3586.count" matches field count only on the
			// object whose identity hash in hex is 1b6d3586.
			String fullName2 = new StringBuffer().append('@').append(Integer.toHexString(System.identityHashCode(instance))).append('.').append(fieldName).toString();
			
			for (int i = 0; i < VERBOSE_FILTER.length; i++) {
				// A bare field name matches that field on every object.
				if (VERBOSE_FILTER[i].equals(fieldName) || VERBOSE_FILTER[i].equals(fullName1) || VERBOSE_FILTER[i].equals(fullName2)) {
					return true;
				}
			}
			return false;
		}
	}
	
	private static boolean printField(String className, String fieldName) {
		if (VERBOSE_FILTER == null) {
			return true;
		}
		else {
			String fullName = new StringBuffer().append(getClassNameWithDots(className)).append('.').append(fieldName).toString();
			for (int i = 0; i < VERBOSE_FILTER.length; i++) {
				if (VERBOSE_FILTER[i].equals(fieldName) || VERBOSE_FILTER[i].equals(fullName)) {
					return true;
				}
			}
			return false;
		}
	}
	
	private static boolean printField(Object array, int index) {
		if (VERBOSE_FILTER == null) {
			return true;
		}
		else {
			String strIndex = Integer.toString(index);
			// The filter token "3" matches index 3 of every array, while "@hash.3" matches index 3
			// of one array only.
			String fullName = new StringBuffer().append('@').append(Integer.toHexString(System.identityHashCode(array))).append('.').append(index).toString();
			
			for (int i = 0; i < VERBOSE_FILTER.length; i++) {
				if (VERBOSE_FILTER[i].equals(strIndex) || VERBOSE_FILTER[i].equals(fullName)) {
					return true;
				}
			}
			return false;
		}
	}
}
