package br.ime.usp.mac499.bluetooth.emulator.obex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * Reads like the parent handler but stops at a random step, and every outcome is answered as
 * unauthorized.
 */
public class InterruptingServerRequestHandler extends GenericServerRequestHandler {
	
	public InterruptingServerRequestHandler(final int bitsPerSecond) {
		super(bitsPerSecond);
	}

	@Override
	public int onPut(Operation op) {
		final byte[] readBytes = new byte[bytesPerSecond];
		
		InputStream inputStream = null;
		try {
			inputStream = op.openInputStream();
			final int abortStep = getAbortStep(op.getLength(), bytesPerSecond);
			
			int step = 0;
			while (inputStream.read(readBytes) > 0) {
				// The check runs before the sleep, so an abort step of 0 stops right after the
				// first chunk with no wait.
				if (step == abortStep) {
					break;
				}
				/* We assume our reading method is ideal and read exactly one second 
				 * worth of bytes every second. */
				Thread.sleep(1000);
				step++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
		} finally {
			// Closed on every path, also after a failed read or an interrupt.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// A transfer that is read to the end is still refused.
		return ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
	}
	
	/**
	 * For example, a length of 1,000,000 at 250,000 bytes per second gives 4 steps, so the abort
	 * falls on step 0 to 3.
	 */
	private int getAbortStep(final long contentLength, final int bytesPerSecond) {
		final long steps = contentLength / bytesPerSecond;
		int intSteps = (int) steps;

		/* We don't know what to assume for a zero-content-length, so let's arbitrarily set 1 
		 * here. */
		if (intSteps == 0) {
			// nextInt needs a positive bound, so a zero step count gives an abort at step 0.
			intSteps = 1;
		}
		
		final Random random = new Random();
		return random.nextInt(intSteps);
	}
}
