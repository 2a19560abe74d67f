/*
 * Callback contract with one hook for a message's response and one for a message error with its
 * text.
 */
package io.dalrafen.v3io.fs.client.api;

import io.dalrafen.v3io.daemon.client.api.V3IOMsg;

import java.io.IOException;

public interface CallbackVisitor {
	void visitOnResponse(V3IOMsg msg) throws Exception, IOException;

	void visitOnMsgError(V3IOMsg msg, String errorMsg) throws Exception, IOException;
}
