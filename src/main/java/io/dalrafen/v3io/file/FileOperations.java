package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.FileAttribute;
import io.dalrafen.v3io.api.Mode;
import io.dalrafen.v3io.fs.client.api.FileStatus;
import io.dalrafen.v3io.fs.client.api.FsPermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collection;

import scala.Unit;
import scala.concurrent.Future;

public interface FileOperations {
    /**
     * Default umask removes write permission for group and others.
     */
    FsPermission DEFAULT_UMASK = new FsPermission(
        (short)Mode.modes(Mode.OTHER_WRITE, Mode.GROUP_WRITE));
    
    FileStatus[] listDir(Path path) throws IOException;

    /**
     * Returns a future which holds the file status
     */
    Future<FileStatus> getFileStatus(Path path, FileAttribute... fileAttributes) throws IOException;

    /**
     * Returns a future which holds the file status
     */
    Future<FileStatus> getFileStatus(Path path) throws IOException;

    /**
     * Blocking versions of getFileStatus that wait for the result.
     */
    FileStatus awaitFileStatus(Path path, FileAttribute... fileAttributes) throws IOException;

    FileStatus awaitFileStatus(Path path, Collection<FileAttribute> fileAttributes) throws IOException;

    FileStatus awaitFileStatus(Path path) throws IOException;

    boolean delete(Path path, boolean recursive) throws IOException;

    boolean renameFile(Path source, Path target) throws IOException;

    boolean mkdirs(Path path, FsPermission permission) throws IOException;

    InputStream openFileForRead(Path path, int bufferSize) throws IOException;

    /**
     * Replication and block size are taken to match the caller's create call.
     */
    OutputStream openFileForCreate(Path path, int bufferSize, boolean append, short replication, long blockSize)
        throws IOException;


    OutputStream openFileForAppend(Path path, int bufferSize) throws IOException;

    /**
     * Returns a future which corresponds to unit result or throws a {@code java.io.IOException}
     */
    Future<Unit> setOwner(Path p, String username, String groupname) throws IOException;

    /**
     * Returns a future which corresponds to unit result or throws a {@code java.io.IOException}
     */
    Future<Unit> setPermission(Path p, FsPermission permission) throws IOException;
}
