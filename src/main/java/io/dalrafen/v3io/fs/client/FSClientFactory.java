package io.dalrafen.v3io.fs.client;

import java.io.IOException;
import java.util.Properties;

/**
 * V3IO file-system client factory.
 */
public interface FSClientFactory {

	/**
	 * Connect to the V3IO.
	 *
	 * @param config  client configuration
	 * @return a V3IO file-system client
	 * @throws IOException on failure
	 */
	FSClient get(Properties config) throws IOException;

}
