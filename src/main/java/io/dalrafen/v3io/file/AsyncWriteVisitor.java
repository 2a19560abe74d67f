/*
 * Serves as the user context and the callback for one asynchronous write of a DataSlice. The
 * response and error paths both mark the commit finished on the slice, then pass the slice to
 * recycleWriteBuffer and recycle the message. Two visitors are equal when they share the same
 * LowLevelFileOperations and block offset, so hash-based collections treat writes to the same
 * block as one entry.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.daemon.client.api.NamedUserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;
import io.dalrafen.v3io.fs.client.api.CallbackVisitor;
import io.dalrafen.v3io.util.TimerContext;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

final class AsyncWriteVisitor extends NamedUserContext implements CallbackVisitor {
  private static final Logger log = LoggerFactory.getLogger(AsyncWriteVisitor.class);

  private final LowLevelFileOperations lowLevelFileOperations;

  private final long blockOffset;

  private final DataSlice writeDataInfo;

  private final TimerContext timer;

  AsyncWriteVisitor(LowLevelFileOperations lowLevelFileOperations,
                    long id,
                    long blockOffset,
                    DataSlice writeDataInfo,
                    TimerContext timer) {
    super("AsyncWriteVisitor-" + id + "/" + blockOffset);
    this.lowLevelFileOperations = lowLevelFileOperations;
    this.blockOffset = blockOffset;
    this.writeDataInfo = writeDataInfo;
    this.timer = timer;
  }

  @Override
  public CallbackVisitor getVisitor() {
    return this;
  }

  @Override
  public void visitOnMsgError(V3IOMsg msg, String reason) throws IOException {
    log.error("write of {} failed with {}", msg, reason);
    handleMsg(msg, reason);
  }

  @Override
  public void visitOnResponse(V3IOMsg msg) throws IOException {
    handleMsg(msg, null);
  }

  private void handleMsg(V3IOMsg msg, String errorMessage) {
    // Timer should end even if a successful commit not met
    if (timer != null) timer.end();
    try {
      // A null or empty reason counts as success, so the response path, and an error with an empty
      // reason, both leave the error message unset.
      if (errorMessage != null && !errorMessage.isEmpty()) {
        writeDataInfo.setErrorMessage(errorMessage);
      }
      // The commit is marked finished on both paths, after any error message is set, so the slice
      // already carries the error when it reads as finished.
      writeDataInfo.setCommitFinish();

    } catch (Exception ex) {
      log.error("Failed to handle AsyncWriteVisitor for message: "+msg, ex);
    } finally {
      try {
        // Recycle the slice anyway
        // We can receive exception but still get responses
        log.debug("Recycling slice {}", writeDataInfo);
        // Recycling has its own try, so a failure here is logged and the message is still recycled
        // below.
        lowLevelFileOperations.recycleWriteBuffer(writeDataInfo);
      } catch (Exception ex) {
        log.error("Failed to recycle dataSlice: {}", writeDataInfo, ex);
      }

      if (msg != null) msg.recycleMsg();
    }
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public int hashCode() {
    // Only the operations object and the block offset feed the hash, matching equals; the id,
    // slice and timer are ignored.
    return new HashCodeBuilder(17, 37).
        append(lowLevelFileOperations).
        append(blockOffset).
        toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if(obj == this) return true;

    if (!(obj instanceof AsyncWriteVisitor)) return false;

    AsyncWriteVisitor writeVisitor = (AsyncWriteVisitor)obj;

    return new EqualsBuilder().
        append(lowLevelFileOperations, writeVisitor.lowLevelFileOperations).
        append(blockOffset, writeVisitor.blockOffset).
        isEquals();
  }
}
