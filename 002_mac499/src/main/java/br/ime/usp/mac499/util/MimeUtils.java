package br.ime.usp.mac499.util;

import br.ime.usp.mac499.bluetooth.model.MediaType;

import eu.medsea.mimeutil.MimeType;
import eu.medsea.mimeutil.MimeUtil;

import java.util.Collection;

/**
 * The detector is registered once, in the static block, so every call to getMediaTypeOf runs after
 * it.
 */
public class MimeUtils {
	
	static {
		registerDetector();
	}
	
	public static MediaType getMediaTypeOf(String filePath) {
		Collection<MimeType> mimeTypesDetected = MimeUtil.getMimeTypes(filePath);
		// An empty detection result maps straight to UNSUPPORTED, and detectedArray[0] is never
		// read.
		if (mimeTypesDetected.size() == 0) {
			return MediaType.UNSUPPORTED;
		}
		
		// we assume our correspondence will be based on the most relevant mime type.
		MimeType[] detectedArray = new MimeType[mimeTypesDetected.size()];
		detectedArray = mimeTypesDetected.toArray(detectedArray);
		
		// Builds a key like "image/jpeg" from the first detected type, which
		// MediaType.getMappingFor then looks up.
		String mimeType = new StringBuilder()
			.append(detectedArray[0].getMediaType()).append("/")
			.append(detectedArray[0].getSubType())
			.toString();
		
		return MediaType.getMappingFor(mimeType);
	}
	
	/**
	 * Investimento para fazer o primeiro acerto de mimetypes.
	 * Após essa etapa, usar simplesmente a combinação media type + subtype como chave de pesquisa.
	 */
	private static void registerDetector() {
		// Register the appropriate MimeDetector implementation.
		if (SystemUtils.isLinux()) {
			// Only Linux and Windows get a detector here.
			MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.OpendesktopMimeDetector");
		}
	    else if (SystemUtils.isWindows()) {
	    	MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.WindowsRegistryMimeDetector");
	    }
	}
	
}
