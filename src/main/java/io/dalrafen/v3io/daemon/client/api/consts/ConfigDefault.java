/*
 * Default configuration values, each kept as a String so that it can go straight into a
 * String-to-String property map. ConfigProperty.getDefaultConfiguration pairs a subset of them
 * with its property keys; constants it leaves out are not placed in that map.
 */
package io.dalrafen.v3io.daemon.client.api.consts;

public class ConfigDefault {
    /**
     * Loopback address, so by default the client reaches a daemon on the same host only, on port
     * 20000.
     */
    public static final String DAEMON_URL = "tcp://127.0.0.1:20000";
    public static final String CONTAINER_ID = "1";
    public static final String MSG_POOL_SIZE = "3000";
    public static final String DEFAULT_MESSAGE_BLOCK_SIZE = "1024";
    public static final String DEFAULT_REPLICATION_FACTOR = "1";
    public static final String DEFAULT_DATA_BLOCK_SIZE = "524288";  //512k
    public static final String DEFAULT_MAX_FILES_IN_LIST_DIR = "300";
    public static final String DEFAULT_OUTPUT_STREAM_IO_DEPTH = "50";
    public static final String DEFAULT_WRITE_SHARED_MEM_BUFF_SIZE_MB = "512";
    /**
     * Used as the default for the "default-event-pool-timeout-millis" key, so the value is read as
     * milliseconds.
     */
    public static final String DEFAULT_EVENT_POOL_TIMEOUT = "5000";
    public static final String PREFETCH_QUEUE_SIZE = "5";
    public static final String SHMEM_DIR = "/dev/shm/";

    public static final String BREAK_EVENT_LOOP_BATCH = "1";
    public static final String TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC = "1";
    public static final String EAGAIN_RETRIES_NUM = "5";
    public static final String DEFAULT_ALLOCATION_TIMEOUT_MS = "5000";
    public static final String USE_THREAD_SAFE_INPUT_STREAM = "false";
    public static final String USE_THREAD_SAFE_OUTPUT_STREAM = "false";
    /**
     * 2097152 bytes is 2 * 1024 * 1024, i.e. 2 MiB, whereas the shared-memory buffer size above is
     * given in MB.
     */
    public static final String MAXIMUM_WRITE_SIZE_BYTES = "2097152";

    public static final String DEFAULT_MAX_BYTES_IN_BATCH = "16384";
    public static final String DEFAULT_MAX_WAIT_MS_FOR_BATCH = "0";
    public static final String DEFAULT_MAX_BUFFERS_PUT_RECORDS = "10";

    //capnp message configuration
    public static final String CAPNP_SERIALIZE_FACTOR= "3";
    public static final String REQ_TIMEOUT_MS = "30000";
    public static final String DEFAULT_USE_SIMULATOR = "false";
    public static final String CAPNP_MESSAGE_SIZE_FACTOR = "10";
    public static final String USE_SYSTEM_USER = "false";
    public static final String SESSION_LABEL = "";
    public static final String SESSION_INTERFACE_TYPE = "";
}
