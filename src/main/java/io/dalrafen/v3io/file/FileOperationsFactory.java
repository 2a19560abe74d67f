/*
 * Builds the FileOperations implementation, a V3IOFileOperations, for the given container and
 * properties.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.container.Container;

import java.io.IOException;
import java.util.Properties;

public final class FileOperationsFactory {

  public static FileOperations create(Container container, Properties properties) throws IOException {
    return new V3IOFileOperations(container, properties);
  }
}
