/*
 * Holds one decoded DER element: the identifier byte, its tag number, the length and the content
 * bytes. parseConstructed passes the content to a new DerParser only when the constructed bit 0x20
 * is set. getInteger reads the content as a signed two's-complement BigInteger only for tag 2.
 */
package com.fentenix.h5.utils;

import java.io.IOException;
import java.math.BigInteger;

final class DerElement
{
  protected final int rawTag;
  protected final int tagNumber;
  protected final int length;
  protected final byte[] content;
  
  public DerElement(int rawTag, int length, byte[] content)
  {
    this.rawTag = rawTag;
    // The low five bits are the tag number, so raw 0x30 (SEQUENCE) gives 16 and 0x02 gives 2.
    this.tagNumber = (rawTag & 0x1F);
    this.length = length;
    this.content = content;
  }
  
  public final int getTagNumber()
  {
    return this.tagNumber;
  }
  
  public final DerParser parseConstructed()
    throws IOException
  {
    boolean constructed = (this.rawTag & 0x20) == 32;
    if (!constructed) {
      throw new IOException("Invalid DER: can't parse primitive entity");
    }
    return new DerParser(this.content);
  }
  
  public final BigInteger getInteger()
    throws IOException
  {
    if (this.tagNumber != 2) {
      throw new IOException("Invalid DER: object is not integer");
    }
    return new BigInteger(this.content);
  }
}
