/*
 * Creates an FS client by reflection. getFsClient picks a factory class name from the properties.
 * createUsingFactory then loads that class, builds it with its no-argument constructor, and calls
 * a Properties-taking method whose name also comes from the properties.
 */
package io.dalrafen.v3io.container;

import io.dalrafen.v3io.daemon.client.api.consts.ConfigDefault;
import io.dalrafen.v3io.daemon.client.api.consts.ConfigProperty;
import io.dalrafen.v3io.fs.client.FSClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.lang3.ClassUtils;

public final class FSClientHelper {
	
	private static final Logger log = LoggerFactory.getLogger(FSClientHelper.class);
	private static final String KEY_FS_CLIENT_FACTORY_TYPE = "v3io.container.fs.client.factory.type";
	private static final String HCFS_SIMULATOR_FACTORY_CLASS = "io.dalrafen.v3io.fs.client.SimulatorFSClientFactory";
	public static final String FS_CLIENT_FACTORY_CLASS = "io.dalrafen.v3io.container.AsyncFSClientFactory";
	
	public static final FSClient getFsClient(Properties clientProperties) throws IOException{
		if (clientProperties == null) {
			throw new IllegalArgumentException("Client properties should not be null");
		}
		
		String factoryClass;
		
		// The simulator flag only changes the default factory class; an explicit factory class
		// property wins in both branches.
		boolean useSimulator = Boolean.parseBoolean(clientProperties.getProperty(ConfigProperty.USE_SIMULATOR, ConfigDefault.DEFAULT_USE_SIMULATOR));
		if(useSimulator){
			factoryClass = clientProperties.getProperty(ConfigProperty.FS_CLIENT_FACTORY_CLASS, HCFS_SIMULATOR_FACTORY_CLASS);
		} else {
			factoryClass = clientProperties.getProperty(ConfigProperty.FS_CLIENT_FACTORY_CLASS, FS_CLIENT_FACTORY_CLASS);
		}
		return createUsingFactory(factoryClass, clientProperties);
		
	}
	
	private static final FSClient createUsingFactory(String factoryClass, Properties clientProperties){
		Class<?> fsClass;
		try {
			log.debug("Creating FS client of type '" + factoryClass + "'");
			fsClass = ClassUtils.getClass(factoryClass);

			// getDeclaredMethod finds only a method declared in the factory class itself with one
			// Properties parameter, not an inherited one.
			String getMethodName = clientProperties.getProperty(KEY_FS_CLIENT_FACTORY_TYPE, "get");
			Object obj = fsClass.newInstance();
			Method getWithProperties = fsClass.getDeclaredMethod(getMethodName, Properties.class);
			return FSClient.class.cast(getWithProperties.invoke(obj,clientProperties));
		} catch (NoSuchMethodException |ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
			throw new IllegalStateException("Unable to initialize FSClient " + factoryClass, e);
		} 
	}

}
