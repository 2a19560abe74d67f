/*
 * Builds a blocking FS client straight from the client properties, with no separate daemon step.
 */
package io.dalrafen.v3io.container;

import io.dalrafen.v3io.fs.client.BlockingFSClient;
import io.dalrafen.v3io.fs.client.FSClient;
import io.dalrafen.v3io.fs.client.FSClientFactory;

import java.io.IOException;
import java.util.Properties;

class DefaultFSClientFactory implements FSClientFactory {

	@Override
	public FSClient get(Properties clientProperties) throws IOException {
		return new BlockingFSClient(clientProperties);
	}

}
