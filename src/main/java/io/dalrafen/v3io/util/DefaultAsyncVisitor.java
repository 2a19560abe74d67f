/*
 * Treats error and normal replies alike: each message is passed to ReaderHelper.readRv3ioResponse
 * and then recycled. getVisitor returns the instance itself, so the named context serves as its
 * own callback.
 */
package io.dalrafen.v3io.util;

import io.dalrafen.v3io.daemon.client.api.NamedUserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;
import io.dalrafen.v3io.fs.client.ReaderHelper;
import io.dalrafen.v3io.fs.client.api.CallbackVisitor;

import java.io.IOException;

public class DefaultAsyncVisitor extends NamedUserContext implements CallbackVisitor {

    public DefaultAsyncVisitor(String name) {
        super(name);
    }

    @Override
    public CallbackVisitor getVisitor() {
        return this;
    }

    @Override
    public void visitOnMsgError(V3IOMsg msg, String error) throws Exception {    //NOSONAR
        handleMsg(msg);
    }

    @Override
    public void visitOnResponse(V3IOMsg msg) throws Exception {    //NOSONAR
        handleMsg(msg);
    }

    protected void handleMsg(V3IOMsg msg) throws IOException {      //NOSONAR
        try {
            ReaderHelper.readRv3ioResponse(msg);
        } finally {
            if (msg != null) {
                msg.recycleMsg();
            }
        }

    }
}
