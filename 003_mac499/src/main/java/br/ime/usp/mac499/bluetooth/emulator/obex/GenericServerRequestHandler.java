package br.ime.usp.mac499.bluetooth.emulator.obex;

import java.io.IOException;
import java.io.InputStream;

import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;

public class GenericServerRequestHandler extends ServerRequestHandler {

	/* The number of bytes that should be read per second. */
	protected final int bytesPerSecond;

	/**
	 * Each byte costs 10 bits, so 2,500,000 bps gives 250,000 bytes per second. Any rate below 10
	 * bps is raised to 1 byte per second.
	 */
	public GenericServerRequestHandler(final int bitsPerSecond) {
		/* 
		 * Each byte is counted as 10 bits on the wire (data plus framing bits).
		 */
		final int convertedBytes = bitsPerSecond / 10;
		
		/* Read at least one byte per second. */
		if (convertedBytes > 0) {
			bytesPerSecond = convertedBytes;
		} else {
			bytesPerSecond = 1;
		}
	}
	
	public int onPut(Operation op) {
		// The buffer holds one second of data, so each read is followed by a one-second pause.
		final byte[] readBytes = new byte[bytesPerSecond];
		
		InputStream inputStream = null;
		try {
			inputStream = op.openInputStream();
			while (inputStream.read(readBytes) > 0) {
				/* We assume our reading method is ideal and read exactly one second 
				 * worth of bytes every second. */
				Thread.sleep(1000);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Interruption is answered with the same error code as an I/O failure.
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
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
		
		return ResponseCodes.OBEX_HTTP_OK;
	}
}
