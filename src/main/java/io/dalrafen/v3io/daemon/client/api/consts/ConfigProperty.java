/*
 * Property key names for the client's String-keyed configuration map, with two views built from
 * them. One is a fixed list of the keys needed to set up the daemon connection. The other is an
 * unmodifiable map of default values for those keys plus two batching keys, with the values taken
 * from ConfigDefault. Callers look values up by these exact strings, so changing a string here
 * changes which map entry is read.
 */
package io.dalrafen.v3io.daemon.client.api.consts;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigProperty {
    public static final String DAEMON_URL = "daemon-url";
    public static final String CONTAINER_ID = "container-id";
    public static final String CONTAINER_ALIAS = "container-alias";
    public static final String MSG_POOL_SIZE = "msg-pool-size";
    public static final String DEFAULT_MESSAGE_BLOCK_SIZE = "default-message-block-size";
    public static final String DEFAULT_REPLICATION_FACTOR = "default-replication-factor";
    public static final String DEFAULT_DATA_BLOCK_SIZE = "default-data-block-size";
    public static final String DEFAULT_MAX_FILES_IN_LIST_DIR = "default-max-files-in-list-dir";
    public static final String WRITE_SHARED_MEM_BUFF_SIZE_MB = "write-shared-mem-buff-size-mb";
    /**
     * The constant name says "loop" but the key string says "pool"; its default is
     * ConfigDefault.DEFAULT_EVENT_POOL_TIMEOUT.
     */
    public static final String DEFAULT_EVENT_LOOP_TIMEOUT = "default-event-pool-timeout-millis";
    public static final String PROFILE_FS_MODE = "profile-file-system-mode";
    public static final String PREFETCH_QUEUE_SIZE = "prefetch-queue-size";
    public static final String OUTPUT_STREAM_IO_DEPTH = "output-stream-io-depth";
    public static final String SHMEM_DIR = "shared-memory-dir";   //memory map file location on disk

    public static final String TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC = "time-between-break-event-loops-microsec";
    public static final String BREAK_EVENT_LOOP_BATCH = "break-event-loop-batch";
    public static final String EAGAIN_RETRIES_NUM = "eagain-retries-num";

    public static final String MAX_BYTES_IN_BATCH ="max-bytes-in-batch";
    public static final String MAX_WAIT_MS_FOR_BATCH = "max-wait-ms-for-batch";
    public static final String MAX_BUFFERS_PUT_RECORDS = "max-buffers-put-records";
    
    //capnp message serialize ratio
    public static final String CAPNP_SERIALIZE_FACTOR="capnp-serialize-factor";
    
    //request timeout (in ms)
    public static final String REQ_TIMEOUT_MS="req-timeout-ms";

    //time out for getting more shared memory
    public static final String DEFAULT_ALLOCATION_TIMEOUT_MS = "default-allocation-timeout-ms";
    public static final String USE_THREAD_SAFE_INPUT_STREAM = "use-thread-safe-input-stream";
    public static final String USE_THREAD_SAFE_OUTPUT_STREAM = "use-thread-safe-output-stream";
    public static final String MAXIMUM_WRITE_SIZE_BYTES          = "maximum-write-size-bytes";

    /**
     * This key uses a dotted style, unlike the hyphenated keys around it, and
     * getDefaultConfiguration gives it no default.
     */
    public static final String FS_CLIENT_FACTORY_CLASS = "v3io.container.fs.client.factory";
    public static final String USE_SIMULATOR = "use-simulator";
    /**
     * The key string "capn-message-size-ratio" does not follow the constant name, so a lookup must
     * use this exact text.
     */
    public static final String CAPNP_MESSAGE_SIZE_FACTOR = "capn-message-size-ratio";
    public static final String USE_SYSTEM_USER = "use-system-user";
    /**
     * Holds the nine connection keys. Arrays.asList is fixed-size and the unmodifiable wrapper
     * makes add, remove and set throw UnsupportedOperationException. Each of the nine also gets a
     * default in getDefaultConfiguration.
     */
    final static List<String>    connectionPropertiesList            = Collections.unmodifiableList( Arrays.asList(
        DAEMON_URL,
        MSG_POOL_SIZE,
        DEFAULT_MESSAGE_BLOCK_SIZE,
        DEFAULT_EVENT_LOOP_TIMEOUT,
        TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC,
        BREAK_EVENT_LOOP_BATCH,
        EAGAIN_RETRIES_NUM,
        WRITE_SHARED_MEM_BUFF_SIZE_MB,
        DEFAULT_ALLOCATION_TIMEOUT_MS) );

    /**
     * ConfigDefault has values for these two keys, but getDefaultConfiguration does not put them
     * into its map.
     */
    public static final String SESSION_LABEL = "session-label";
    public static final String SESSION_INTERFACE_TYPE = "session-interface-type";

    /**
     * Returns the same shared read-only list on every call, so no caller can alter what another
     * caller sees.
     */
    public static List<String> getConnectionPropertiesList(){
        return connectionPropertiesList;
    }

    /**
     * Builds a new HashMap on each call and returns it wrapped read-only, with eleven entries: the
     * nine connection keys plus the two batch keys. Any other key, such as CONTAINER_ID, gets null
     * from this map even where ConfigDefault holds a value.
     */
    public static final Map<String, String> getDefaultConfiguration(){
        Map<String, String> defaultConfiguration = new HashMap<>();
        defaultConfiguration.put(DAEMON_URL, ConfigDefault.DAEMON_URL);
        defaultConfiguration.put(MSG_POOL_SIZE, ConfigDefault.MSG_POOL_SIZE);
        defaultConfiguration.put(DEFAULT_MESSAGE_BLOCK_SIZE, ConfigDefault.DEFAULT_MESSAGE_BLOCK_SIZE);
        defaultConfiguration.put(DEFAULT_EVENT_LOOP_TIMEOUT, ConfigDefault.DEFAULT_EVENT_POOL_TIMEOUT);
        defaultConfiguration.put(TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC, ConfigDefault.TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC);
        defaultConfiguration.put(BREAK_EVENT_LOOP_BATCH, ConfigDefault.BREAK_EVENT_LOOP_BATCH);
        defaultConfiguration.put(EAGAIN_RETRIES_NUM, ConfigDefault.EAGAIN_RETRIES_NUM);
        defaultConfiguration.put(WRITE_SHARED_MEM_BUFF_SIZE_MB, ConfigDefault.DEFAULT_WRITE_SHARED_MEM_BUFF_SIZE_MB);
        defaultConfiguration.put(DEFAULT_ALLOCATION_TIMEOUT_MS, ConfigDefault.DEFAULT_ALLOCATION_TIMEOUT_MS);
        // These two batching keys have defaults but are not part of the connection list.
        defaultConfiguration.put(ConfigProperty.MAX_BYTES_IN_BATCH, ConfigDefault.DEFAULT_MAX_BYTES_IN_BATCH);
        defaultConfiguration.put(ConfigProperty.MAX_WAIT_MS_FOR_BATCH, ConfigDefault.DEFAULT_MAX_WAIT_MS_FOR_BATCH);

        // A put or remove on the returned map throws UnsupportedOperationException; to override
        // values, copy the map into a mutable one first.
        return  Collections.unmodifiableMap(defaultConfiguration);
    }
}
