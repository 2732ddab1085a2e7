package com.cyvotia.app338679.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that skips the exact number of bytes provided, unless
 * it reaches EOF.
 */
public final class FullySkippingInputStream extends FilterInputStream {

  public FullySkippingInputStream(InputStream in) {
    super(in);
  }

  /**
   * Loops because the wrapped skip() may skip fewer bytes than asked; the total is below byteCount
   * only when a skip returned 0.
   */
  @Override
  public long skip(long byteCount) throws IOException {
    long skipped = 0;
    while (skipped < byteCount) {
      // Skip the next needed amount.
      long newlySkipped = in.skip(byteCount - skipped);
      if (newlySkipped == 0L) {
        // If the skip didn't do anything, we found EOF.
        break;
      }
      // Take into account the bytes just skipped.
      skipped += newlySkipped;
    }
    return skipped;
  }
}
