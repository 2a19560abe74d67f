/*
 * Tracks a reader's current BlockingDataReadInfo together with its position and fetched position.
 * The block helpers need readInfo and its DataReadInfo to be set, or they throw
 * NullPointerException.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.daemon.client.api.BlockingDataReadInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

final class Current {
  BlockingDataReadInfo readInfo = null;
  long position = 0;
  long fetchedPosition = 0;

  public BlockingDataReadInfo getDataReadInfo() {
    return readInfo;
  }

  public void setDataReadInfo(BlockingDataReadInfo readInfo) {
    this.readInfo = readInfo;
  }

  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public long getFetchedPosition() {
    return fetchedPosition;
  }

  public void setFetchedPosition(long fetchedPosition) {
    this.fetchedPosition = fetchedPosition;
  }

  public boolean isPositionInCurrentBlock()
  {
    // The block covers a half-open range from its offset to offset plus bytesCount. For example,
    // offset 4096 with 1024 bytes holds positions 4096 through 5119.
    return (this.position >= this.readInfo.getBlockOffset()
        && this.position < this.readInfo.getBlockOffset() + this.readInfo.getDataReadinfo().bytesCount());
  }

  public void setCurrentBlockInternalPosition(int internalPosition)
  {
    // Sets the position inside the block's data buffer, so the next read from that buffer starts
    // there.
    this.readInfo.getDataReadinfo().getDataBuffer().position(internalPosition);
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
        append("position", position).
        append("fetchedPosition", fetchedPosition).
        append("dataReadInfo", readInfo).toString();
  }
}
