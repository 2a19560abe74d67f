package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;

/**
 * Session interface types.
 */
public final class InterfaceTypeOuter {

    /**
     * The kind of client a session is acquired for.
     */
    public enum InterfaceType {
        NONE,
        _NOT_IN_SCHEMA
    }
}
