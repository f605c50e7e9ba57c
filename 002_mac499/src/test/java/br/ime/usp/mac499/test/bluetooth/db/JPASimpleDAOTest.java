/*
 * Checks persistence and push timing against live endpoints. The first test points basedir at a
 * fresh folder and starts the database server through HSQLDatabaseManager. It saves one record of
 * each metadata kind through the DAO from DAOFactory and reads the rows back over JDBC, restoring
 * basedir and closing the server whatever happens. The second test pushes a file to a loopback TCP
 * listener that drops the connection, and checks that the recorded attempt spans the wait.
 */
package br.ime.usp.mac499.test.bluetooth.db;

import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryStatus;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.db.DAOFactory;
import br.ime.usp.mac499.bluetooth.db.DatabaseException;
import br.ime.usp.mac499.bluetooth.db.DatabaseManager;
import br.ime.usp.mac499.bluetooth.db.HSQLDatabaseManager;
import br.ime.usp.mac499.bluetooth.db.SimpleDAO;
import br.ime.usp.mac499.bluetooth.io.OBEXFilePusher;
import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;
import br.ime.usp.mac499.bluetooth.metadata.AdvertisingMetadata;
import br.ime.usp.mac499.bluetooth.metadata.DiscoveryMetadata;
import br.ime.usp.mac499.bluetooth.metadata.ServiceSearchMetadata;
import br.ime.usp.mac499.bluetooth.model.AdvertisementAttempt;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingMediaFile;
import br.ime.usp.mac499.bluetooth.model.MediaType;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * JPASimpleDAO writes one row of each kind through the server HSQLDatabaseManager starts.
 */
public class JPASimpleDAOTest {

	@Test
	public void testSavesOneRowOfEachKind() throws Exception {
		// The millisecond suffix gives each run its own folder, so database files from earlier
		// runs are not reused.
		File baseDir = new File("target", "jpa-dao-test-" + System.currentTimeMillis());
		// Saved so the finally block can restore it; null means the property was unset and must be
		// cleared again.
		String previousBaseDir = System.getProperty("basedir");
		// Set before the manager is built and opened; the final check expects the database files
		// under this folder.
		System.setProperty("basedir", baseDir.getAbsolutePath());
		DatabaseManager databaseManager = new HSQLDatabaseManager();
		databaseManager.open();
		try {
			// While the first open is in effect, a second open must throw DatabaseException;
			// reaching Assert.fail means it did not.
			try {
				databaseManager.open();
				Assert.fail("A second open must be refused");
			} catch (DatabaseException expected) {
			}
			SimpleDAO dao = DAOFactory.getDAOFactory(DAOFactory.JPA).getSimpleDAO();
			// Fixed instants, so the expected strings below can be built from the same
			// milliseconds.
			Date start = new Date(1000000L);
			Date end = new Date(2000000L);
			dao.save(new DiscoveryMetadata(start, end, 3, DiscoveryStatus.COMPLETED));
			dao.save(new ServiceSearchMetadata(start, end, "00AA11BB22CC", ServiceStatus.NO_RECORDS));
			dao.save(new AdvertisingMetadata(OBEXPushStatus.REFUSED, "00AA11BB22CC", "a.jpg", start, end));

			Connection connection = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1/bluetoothnfc", "SA", "");
			try {
				// Timestamp.toString and the driver's returned Timestamp both format in this JVM's
				// default time zone, so the strings match wherever the test runs.
				Assert.assertEquals("3 COMPLETED " + new Timestamp(1000000L),
						row(connection, "SELECT DISCOVEREDDEVICES, STATUS, STARTTIME FROM DISCOVERYMETADATA"));
				Assert.assertEquals("00AA11BB22CC NO_RECORDS " + new Timestamp(2000000L),
						row(connection, "SELECT MACADDRESS, STATUS, ENDTIME FROM SERVICESEARCHMETADATA"));
				// Enums are stored by name, so the status column reads back as REFUSED.
				Assert.assertEquals("REFUSED 00AA11BB22CC a.jpg",
						row(connection, "SELECT PUSHSTATUS, MACADDRESS, FILENAME FROM ADVERTISINGMETADATA"));
			} finally {
				connection.close();
			}
			Assert.assertTrue(new File(baseDir, "database/bluetoothnfc.properties").exists());
		} finally {
			// Closed in finally, so a failed assertion still leaves no database open.
			databaseManager.close();
			if (previousBaseDir == null) {
				System.clearProperty("basedir");
			} else {
				System.setProperty("basedir", previousBaseDir);
			}
		}
	}

	/**
	 * The attempt of a failed push, whose times AdvertisingMetadataObserver stores, spans the
	 * push: here the receiver (OBEX over TCP on the loopback) drops the connection after 200 ms.
	 */
	@Test(timeout = 10000)
	public void testFailedPushKeepsItsDuration() throws Exception {
		// Port 0 takes any free port, and the backlog of 1 is enough for the single push; the
		// listener binds to the loopback only.
		final ServerSocket receiver = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					// Accepts one connection, holds it 200 ms without answering and then closes
					// it, which makes the push fail only after that delay.
					Socket socket = receiver.accept();
					Thread.sleep(200);
					socket.close();
					receiver.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Filled by the overridden addAdvertisementAttempt, so the test sees the attempt the
		// pusher records without a device manager.
		final List<AdvertisementAttempt> attempts = new ArrayList<AdvertisementAttempt>();
		AdvertisingDevice device = new AdvertisingDevice("00AA11BB22CC",
				"tcpobex://127.0.0.1:" + receiver.getLocalPort(), new Date()) {
			public void addAdvertisementAttempt(AdvertisementAttempt attempt) {
				attempts.add(attempt);
			}
		};
		OBEXFilePusher pusher = new OBEXFilePusher(device,
				new AdvertisingMediaFile("a.txt", MediaType.TEXT_PLAIN, "a".getBytes()));
		// Returns only after the push has ended, so the status and the recorded attempt can be
		// read right after it.
		pusher.pushFile();
		Assert.assertEquals(OBEXPushStatus.FAILED, pusher.getPushStatus());
		AdvertisementAttempt attempt = attempts.get(0);
		// The drop comes at least 200 ms after accept, so an attempt whose end is stamped when the
		// push fails spans at least that long.
		Assert.assertTrue(attempt.getEndTime().getTime() - attempt.getStartTime().getTime() >= 200);
	}

	/** The single row of the query, its columns joined by spaces. */
	private static String row(Connection connection, String query) throws Exception {
		// Asserts exactly one row. Column 1 is read as a string and each later column through
		// getObject, whose toString supplies the text; columns are joined by single spaces.
		ResultSet resultSet = connection.createStatement().executeQuery(query);
		Assert.assertTrue(resultSet.next());
		StringBuilder row = new StringBuilder(resultSet.getString(1));
		for (int i = 2; i <= resultSet.getMetaData().getColumnCount(); i++) {
			row.append(' ').append(resultSet.getObject(i));
		}
		Assert.assertFalse(resultSet.next());
		return row.toString();
	}
}
