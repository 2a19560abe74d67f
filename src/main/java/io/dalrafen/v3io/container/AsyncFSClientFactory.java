/*
 * Builds asynchronous FS clients on top of a daemon client. The Properties-only get obtains the
 * daemon from V3IODaemonClientImpl.getInstance, while the two-argument get lets a caller pass its
 * own daemon.
 */
package io.dalrafen.v3io.container;

import io.dalrafen.v3io.daemon.client.V3IODaemonClientImpl;
import io.dalrafen.v3io.daemon.client.api.V3IODaemonClient;
import io.dalrafen.v3io.fs.client.FSClient;
import io.dalrafen.v3io.fs.client.FSClientFactory;
import io.dalrafen.v3io.fs.client.async.V3IOAsyncFSClient;

import java.io.IOException;
import java.util.Properties;

class AsyncFSClientFactory implements FSClientFactory {

	@Override
	public FSClient get(Properties clientProperties) throws IOException {
		return get(V3IODaemonClientImpl.getInstance(clientProperties), clientProperties);
	}
	
	public FSClient get(V3IODaemonClient daemon, Properties clientProperties) throws IOException {
		return new V3IOAsyncFSClient(daemon, clientProperties);
	}

}
