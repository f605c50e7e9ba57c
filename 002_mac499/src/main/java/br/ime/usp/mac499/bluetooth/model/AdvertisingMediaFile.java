/*
 * Holds a file's name, media type and raw bytes in memory for an OBEX push. Equality compares all
 * three, which decides whether a device has already received the file.
 */
package br.ime.usp.mac499.bluetooth.model;

import java.util.Arrays;

/**
 * Simple file representation that will be advertised.
 */
public class AdvertisingMediaFile {
  private final String name;
  private final MediaType mimeType;
  private final byte[] content;
  
  public AdvertisingMediaFile(String filename, MediaType mimeType, byte[] fileContent) {
    this.name = filename;
    this.mimeType = mimeType;
    this.content = fileContent;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getMimeType() {
    return mimeType.getMimeType();
  }
  
  public byte[] getContent() {
    return this.content;
  }
  
  public long getContentSize() {
    // The byte array length, sent as the OBEX LENGTH header.
    return content.length;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Also returns false for null.
    if (!(obj instanceof AdvertisingMediaFile)) {
      return false;
    }
    
    AdvertisingMediaFile otherMediaFile = (AdvertisingMediaFile) obj;
    // The name and media type must be non-null on this object, or the comparison throws
    // NullPointerException.
    if(this.name.equals(otherMediaFile.name) &&
       this.mimeType.equals(otherMediaFile.mimeType) &&
       Arrays.equals(this.content, otherMediaFile.content)) {
      return true;
    }
    
    return false;
  }
}
