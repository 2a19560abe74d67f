package io.dalrafen.v3io.daemon.client.api;

import io.dalrafen.v3io.api.internal.DataReadInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One block of a file read ahead: its offset in the file, and the data once the answer came.
 */
public class BlockingDataReadInfo {

  private final long blockOffset;
  private final CountDownLatch available = new CountDownLatch(1);
  private volatile DataReadInfo dataReadInfo;

  public BlockingDataReadInfo(long blockOffset) {
    this.blockOffset = blockOffset;
  }

  public long getBlockOffset() {
    return blockOffset;
  }

  public DataReadInfo getDataReadinfo() {
    return dataReadInfo;
  }

  public void setDataReadinfo(DataReadInfo dataReadInfo) {
    this.dataReadInfo = dataReadInfo;
  }

  /**
   * Called once the answer was handled, whether it brought data or not.
   */
  public void setBlockAsAvailable() {
    available.countDown();
  }

  /**
   * False when the time ran out, or when the waiting thread was interrupted.
   */
  public boolean waitTillblockIsAvailable(long timeout, TimeUnit timeUnit) {
    try {
      return available.await(timeout, timeUnit);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  @Override
  public String toString() {
    return "BlockingDataReadInfo[blockOffset=" + blockOffset + ", dataReadInfo=" + dataReadInfo + "]";
  }
}
