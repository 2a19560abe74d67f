/*
 * Acts as both the user context and the callback for one asynchronous block read. On a response it
 * extracts the DataReadInfo into the shared BlockingDataReadInfo. On both response and error it
 * ends the timer, recycles the message and marks the block available.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.internal.DataReadInfo;
import io.dalrafen.v3io.daemon.client.api.BlockingDataReadInfo;
import io.dalrafen.v3io.daemon.client.api.NamedUserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;
import io.dalrafen.v3io.fs.client.api.CallbackVisitor;
import io.dalrafen.v3io.util.TimerContext;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncReadVisitor extends NamedUserContext implements CallbackVisitor {
  private final Logger log = LoggerFactory.getLogger(AsyncReadVisitor.class);

  private final LowLevelFileOperations lowLevelFileOperations;

  private final BlockingDataReadInfo readInfo;

  private final TimerContext timer;

  public AsyncReadVisitor(LowLevelFileOperations lowLevelFileOperations,
                          long id,
                          BlockingDataReadInfo readInfo,
                          TimerContext timer) {
    // The name joins the id and the block offset. For example, id 7 at offset 4096 gives
    // AsyncReadVisitor-7/4096, which toString returns.
    super("AsyncReadVisitor-" + id + "/" + readInfo.getBlockOffset());
    this.lowLevelFileOperations = lowLevelFileOperations;
    this.readInfo = readInfo;
    this.timer = timer;
  }

  @Override
  public CallbackVisitor getVisitor() {
    return this;
  }

  @Override
  public void visitOnMsgError(V3IOMsg msg, String reason) throws IOException {
    log.error("{} failed : {}", msg, reason);
    if (timer != null) timer.end();
    if (msg != null) msg.recycleMsg();
    // On error the block is still marked available, but no DataReadInfo is set on it.
    readInfo.setBlockAsAvailable();
  }

  @Override
  public void visitOnResponse(V3IOMsg msg) throws IOException {
    handleMsg(msg);
  }

  private void handleMsg(V3IOMsg msg) {
    if (timer != null) timer.end();
    try {
      DataReadInfo dataReadInfo = lowLevelFileOperations.getDataReadInfo(msg);

      if (dataReadInfo != null) {
        readInfo.setDataReadinfo(dataReadInfo);
      } else {
        log.error("Failed to get DataReadInfo for {}", this);
      }
    } catch (IOException e) {
      log.error("{} Failed to get getDataReadInfo! {}", this, e);
    } finally {
      // This runs in finally so the block is released whether extraction succeeded, returned null
      // or threw. The data is set before this step, so it is already in place when the block
      // becomes available.
      readInfo.setBlockAsAvailable();
      if (msg != null) msg.recycleMsg();
    }
  }

  @Override
  public String toString() {
    return getName();
  }
}
