/*
 * Runs the emulator end to end from JUnit. Each test builds a timestamped folder under target
 * holding config files and media, then launches the emulator's main class in a separate java
 * process whose working directory is that folder. The child's merged output goes to run.log. The
 * tests poll run.log, and in the first test also the HSQLDB server over JDBC, until the expected
 * lines or rows appear, and fail if the child exits first or a deadline passes. Each test stops
 * its child in a finally block, so a failed assertion cannot leave it holding the ports the next
 * run needs.
 */
package br.ime.usp.mac499.test.bluetooth.emulator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

/**
 * Runs BluetoothMarketingEmulated as a user does, in a child JVM with its own working folder,
 * one run at a time (it holds the RMI registry on 1099 and the HSQLDB server's port).
 */
public class BluetoothMarketingEmulatedTest {

	/**
	 * Device addresses written into the scenario and matched both in log lines and in the
	 * MACADDRESS column: ACCEPTING accepts transfers, REJECTING rejects them, and NFC_PHONE is
	 * hidden but marked NFC-capable.
	 */
	private static final String ACCEPTING = "00000000000A";
	private static final String REJECTING = "00000000000B";
	private static final String NFC_PHONE = "00000000000D";

	/**
	 * The 330 s limit covers the 120 s wait for the push lines, the up to 150 s poll for the
	 * REFUSED row and the up to 30 s stop, plus the child's startup.
	 */
	@Test(timeout = 330000)
	public void testPushesMediaToSimulatedPhones() throws Exception {
		File dir = workDir("run");
		// Three phones: index 0 visible and accepting, index 1 visible and rejecting, and index 2
		// hidden and accepting, with nfc_capable and nfc_touch_after set for it alone.
		write(new File(dir, "scenario.properties"), "simulation.name=short\nsimulation.duration=30\n"
				+ phone(0, ACCEPTING, "visible", "accept") + phone(1, REJECTING, "visible", "reject")
				+ phone(2, NFC_PHONE, "hidden", "accept") + "device.2.nfc_capable=true\ndevice.2.nfc_touch_after=1\n");
		// Both media files from workDir, two adapters, and a scenario path that resolves against
		// the child's working folder.
		Process process = start(dir, "-mediaFile=offer.txt,coupon.txt", "-adapters=2", "-simulationFile=scenario.properties");
		try {
			// Both accepting phones must log a successful push within 120 s, and waitFor fails at
			// once if the child exits before that.
			String log = waitFor(process, new File(dir, "run.log"), 120000,
					"PUSH_ENDED   device: " + ACCEPTING + " status: SUCCESS",
					"PUSH_ENDED   device: " + NFC_PHONE + " status: SUCCESS");
			// These lines are checked against the same log snapshot that already held both push
			// lines.
			Assert.assertTrue(log, log.contains("SD_FINISHED device: " + ACCEPTING + " status: COMPLETED"));
			Assert.assertTrue(log, log.contains("INQ_END    status: COMPLETED"));
			// Connects to the database server the child runs, so every query here must finish
			// before stop runs in the outer finally.
			Connection connection = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1/bluetoothnfc", "SA", "");
			try {
				PreparedStatement query = connection.prepareStatement(
						"SELECT COUNT(*) FROM ADVERTISINGMETADATA WHERE MACADDRESS = ? AND PUSHSTATUS = ?");
				// At least one SUCCESS row is required for the accepting phone, not exactly one.
				Assert.assertTrue(count(query, ACCEPTING, "SUCCESS") >= 1);
				// The rejecting phone waits up to a minute before it refuses.
				long deadline = System.currentTimeMillis() + 150000;
				// Polls every 500 ms for a REFUSED row, and fails as soon as the deadline passes
				// or the child dies instead of waiting out the test timeout.
				while (count(query, REJECTING, "REFUSED") == 0) {
					Assert.assertTrue("No REFUSED push was recorded", System.currentTimeMillis() < deadline && process.isAlive());
					Thread.sleep(500);
				}
				// Once it has refused, the rejecting phone must have no SUCCESS row at all.
				Assert.assertEquals(0, count(query, REJECTING, "SUCCESS"));
			} finally {
				connection.close();
			}
		} finally {
			stop(process);
		}
	}

	@Test(timeout = 120000)
	public void testUnreadableScenarioExitsWithError() throws Exception {
		File dir = workDir("missing");
		// Only the scenario path is wrong and offer.txt exists in workDir, so the error checked
		// below can only come from loading the simulation.
		Process process = start(dir, "-mediaFile=offer.txt", "-simulationFile=no-such-scenario.properties");
		try {
			// The child must exit by itself within 100 s, and assertTrue fails if it is still
			// running then.
			Assert.assertTrue(process.waitFor(100, TimeUnit.SECONDS));
			Assert.assertEquals(1, process.exitValue());
			// run.log is complete once the process has exited, so it is read once rather than
			// polled.
			String log = new String(Files.readAllBytes(new File(dir, "run.log").toPath()), StandardCharsets.UTF_8);
			Assert.assertTrue(log, log.contains("[ERROR] Cannot load simulation: no-such-scenario.properties"));
		} finally {
			// On a process that has already exited, stop returns at once. It matters when the
			// waitFor assertion failed and the child is still running.
			stop(process);
		}
	}

	/**
	 * Returns three newline-ended lines so calls can be concatenated. For example, phone(1,
	 * REJECTING, "visible", "reject") gives device.1=<mac>, device.1.discoverable_mode=visible and
	 * device.1.incoming_transfer=reject.
	 */
	private static String phone(int index, String mac, String mode, String transfer) {
		String key = "device." + index;
		return key + "=" + mac + "\n" + key + ".discoverable_mode=" + mode + "\n" + key + ".incoming_transfer=" + transfer + "\n";
	}

	/** A fresh folder with short intervals in config/ and two small media files. */
	private static File workDir(String name) throws IOException {
		// The timestamp keeps each run's folder apart from earlier ones. The path is made absolute
		// because it becomes the child's working directory.
		File dir = new File("target", "emulated-" + name + "-" + System.currentTimeMillis()).getAbsoluteFile();
		// mkdirs also creates dir itself, which every write below needs.
		new File(dir, "config").mkdirs();
		// The child reads these as config/ files relative to its working folder, which start sets
		// to dir.
		write(new File(dir, "config/bluetooth.properties"), "discovery.interval=2\nadvertising.interval=500\n"
				+ "advertising.max_retries=5\nadvertising.max_successes=2\nbluetooth.max_concurrent=1\nbluetooth.discovery_adapter=0\n");
		write(new File(dir, "config/filter.properties"), "filter.mode=allow_all\n");
		write(new File(dir, "offer.txt"), "Offer of the day\n");
		write(new File(dir, "coupon.txt"), "Coupon 10%\n");
		return dir;
	}

	private static Process start(File dir, String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		// The child runs the same JVM as the test, found through java.home.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		// Surefire sets surefire.test.class.path during its runs; elsewhere the current class path
		// is used. Either way the child loads the same classes and dependencies as the test.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add("br.ime.usp.mac499.bluetooth.emulator.BluetoothMarketingEmulated");
		for (String arg : args) {
			command.add(arg);
		}
		// Merging stderr into stdout and sending both to run.log puts every message in one
		// searchable file. Because the output goes to a file, the child can never block on an
		// unread pipe.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		builder.redirectOutput(new File(dir, "run.log"));
		return builder.start();
	}

	/** Waits until the log holds every line, and returns it; fails if the run ends or time runs out. */
	private static String waitFor(Process process, File logFile, long millis, String... lines) throws Exception {
		// Rereads the whole log every 500 ms and checks each expected line as a substring, so
		// their order in the log does not matter.
		long deadline = System.currentTimeMillis() + millis;
		String log = "";
		while (System.currentTimeMillis() < deadline) {
			log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
			boolean all = true;
			for (String line : lines) {
				all = all && log.contains(line);
			}
			if (all) {
				return log;
			}
			// This is checked only after a failed match. A child that logged everything and then
			// exited still passes, while one that died without the lines fails now rather than at
			// the deadline.
			Assert.assertTrue("The run ended early:\n" + log, process.isAlive());
			Thread.sleep(500);
		}
		// Reached only after the deadline passes. The return after fail never runs, but Java
		// requires a return statement there.
		Assert.fail("Not all of the expected lines were logged:\n" + log);
		return log;
	}

	/**
	 * Reuses one prepared statement by rebinding both parameters. COUNT(*) yields exactly one row,
	 * so next() is called without checking its result.
	 */
	private static int count(PreparedStatement query, String mac, String status) throws Exception {
		query.setString(1, mac);
		query.setString(2, status);
		ResultSet resultSet = query.executeQuery();
		resultSet.next();
		return resultSet.getInt(1);
	}

	/** Ends the run as Ctrl-C does, and waits until its ports are free. */
	private static void stop(Process process) throws InterruptedException {
		process.destroy();
		// If the child has not ended within 30 s, destroyForcibly kills it, and the test then
		// waits for it with no limit.
		if (!process.waitFor(30, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
	}

	/**
	 * Writes the text as UTF-8 and replaces any existing file.
	 */
	private static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
