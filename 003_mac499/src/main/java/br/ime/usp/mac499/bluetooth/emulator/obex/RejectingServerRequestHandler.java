/*
 * Answers every OBEX connect request with an internal-error response after a random pause, so
 * clients see a slow refusal.
 */
package br.ime.usp.mac499.bluetooth.emulator.obex;

import java.util.Random;

import javax.obex.HeaderSet;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

public class RejectingServerRequestHandler extends ServerRequestHandler {
	/* Upper bound, in milliseconds, of the random wait before rejecting a connection. */
	private static final int MAX_RANDOM_REJECT_INTERVAL = 60000;

	public int onConnect(HeaderSet request, HeaderSet reply) {
		Random random = new Random();
		// nextInt gives 0 to 59999 ms, with the bound itself excluded.
		int randomWaitInterval = random.nextInt(MAX_RANDOM_REJECT_INTERVAL);
		
		try {
			Thread.sleep(randomWaitInterval);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
	}
}
