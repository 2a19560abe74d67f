/*
 * Converts daemon reply messages into typed results. extractRv3ioResponse deserializes the Cap'n
 * Proto response held in a message's buffer. readRv3ioResponse adds a result-code check through
 * handleV3IOResultCode, so the package-private read methods built on it only see successful
 * replies. Each of those pulls one payload out of the response: a container or file handle, a byte
 * count, a shared-memory read location, a FileStatus or a DirContent. Directory listings take two
 * steps, because the reply header only says where the body lies; the body is then fetched through
 * the daemon client and deserialized as a second message.
 */
package io.dalrafen.v3io.fs.client;

import com.sun.security.auth.module.UnixSystem;

import io.dalrafen.v3io.api.Mode;
import io.dalrafen.v3io.api.exception.V3IOConnectionException;
import io.dalrafen.v3io.api.exception.V3IOException;
import io.dalrafen.v3io.api.exception.V3IOExecutionException;
import io.dalrafen.v3io.api.exception.V3IOOutOfMemoryException;
import io.dalrafen.v3io.api.internal.DataReadInfo;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.daemon.client.api.V3IODaemonClient;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;
import io.dalrafen.v3io.daemon.client.api.capnp.FileAttrGetResponse;
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands;
import io.dalrafen.v3io.daemon.client.api.capnp.V3ioFileAttribute;
import io.dalrafen.v3io.daemon.client.api.consts.V3IOResultCode;
import io.dalrafen.v3io.fs.client.api.DirContent;
import io.dalrafen.v3io.fs.client.api.FileStatus;
import io.dalrafen.v3io.fs.client.api.FsPermission;
import io.dalrafen.v3io.util.SystemUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;

import org.capnproto.ArrayInputStream;
import org.capnproto.MessageReader;
import org.capnproto.Serialize;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader message helper.
 */
public class ReaderHelper {

	private static final Logger log = LoggerFactory.getLogger(ReaderHelper.class);
	private static final UnixSystem unixSystem;

	static {
		unixSystem = new UnixSystem();
	}

	/*
	 * Parse V3IO message.
	 */

	public static Rv3ioCommands.Rv3ioResponse.Reader extractRv3ioResponse(V3IOMsg msg) throws IOException {
		// The buffer's remaining bytes are the serialized reply; with none left there is nothing
		// to parse, so the request is reported as failed before Cap'n Proto is reached.
		ByteBuffer responseBuffer = msg.getResponseBuffer();
		if (!responseBuffer.hasRemaining()) {
			// A present user context carries the daemon-side error text, which goes into the
			// exception message; without one only the null context is printed.
			final UserContext userContext = msg.getUserContext();
			if (userContext != null) {
				throw new V3IOExecutionException(
						"Error occured while responding to request " + msg.getUserContext() + " - response buffer is" +
								" empty! Maybe daemon is down? Error message is: " + userContext.getErrorMsg());
			} else {
				throw new V3IOExecutionException(
						"Illegal Response - V3IO response buffer is empty! UserContext is: " + msg.getUserContext());
			}
		}
		final ArrayInputStream byteBufInputStream = new ArrayInputStream(responseBuffer);
		// Serialize.read parses the segment framing, and getRoot then gives a reader over the
		// top-level response struct.
		final MessageReader read = Serialize.read(byteBufInputStream);
		final Rv3ioCommands.Rv3ioResponse.Reader rootResponse = read.getRoot(Rv3ioCommands.Rv3ioResponse.factory);
		long result = rootResponse.getResult();
		// Here a failing code is only logged at debug level and the reply is still returned;
		// callers that need the failure raised as an exception go through readRv3ioResponse.
		if (result != V3IOResultCode.OK) {
			log.debug("V3IO response code {}, error message is: {}", result,
					rootResponse.getErrMsg() != null ? rootResponse.getErrMsg().toString() : null);
		}
		return rootResponse;
	}

	public static Rv3ioCommands.Rv3ioResponse.Reader readRv3ioResponse(V3IOMsg msg) throws IOException {
		final Rv3ioCommands.Rv3ioResponse.Reader rootResponse = extractRv3ioResponse(msg);
		// The 64-bit result is narrowed to int because the codes are matched in an int switch; the
		// reply is returned only if this call did not throw.
		handleV3IOResultCode(msg.getUserContext(), (int) rootResponse.getResult());
		return rootResponse;
	}

	static long readOpenContainerResponse(V3IOMsg msg) throws IOException {
		return readRv3ioResponse(msg).getContainerOpen().getContainerHandle();
	}

	static long readOpenFileResponse(V3IOMsg msg) throws IOException {
		return readRv3ioResponse(msg).getFileOpen().getFileHandle();
	}

	static int readFileWriteResponse(V3IOMsg msg) throws IOException {
		// The daemon reports a 64-bit count, which is narrowed to int here.
		return (int) readRv3ioResponse(msg).getFileWrite().getBytesWritten();
	}

	/**
	 * A read reply carries no file bytes, only a shared-memory handle, an offset in the shared
	 * file and a length; the returned DataReadInfo is what the daemon client's getReadData takes
	 * to fetch them, as readDirReadResponse does.
	 */
	static DataReadInfo readFileReadResponse(V3IOMsg msg) throws IOException {
		final Rv3ioCommands.Rv3ioFileReadResponse.Reader fileReadResponse = readRv3ioResponse(msg).getFileRead();
		final long memHandle = fileReadResponse.getMemHandle();
		final long offsetInSharedFile = fileReadResponse.getOffsetInSharedFile();
		final long bytesRead = fileReadResponse.getBytesRead();
		return new DataReadInfo(memHandle, offsetInSharedFile, bytesRead);
	}

	static FileStatus readGetFileAttributesResponse(Path askedPath, V3IOMsg msg) throws IOException {

		final FileAttrGetResponse.FileSystemAttrGetResponse.Reader response = readRv3ioResponse(msg).getFsAttrGet();

		// The status is keyed by the path the caller asked about, since the attribute reply
		// carries no path of its own.
		final FileStatus.Builder fileStatusBuilder = FileStatus.newBuilder(askedPath);

		// Each attribute is a union that sets one field. Kinds not matched below are ignored, a
		// repeated kind overwrites the earlier value, and fields whose attribute is absent keep
		// the builder's defaults (zero, false or null).
		for (V3ioFileAttribute.FileAttribute.Reader v3ioAttribute : response.getAttributes()) {
			// File size
			if (v3ioAttribute.isSize()) {
				final long fileSize = v3ioAttribute.getSize();
				fileStatusBuilder.setLength(fileSize);
				// Directory, access mask
			} else if (v3ioAttribute.isMode()) {
				final long fileMode = v3ioAttribute.getMode();
				// file type bits (0xf000) equal to the directory type (0x4000)
				fileStatusBuilder.setIsDir((fileMode & Mode.FileTypes.S_IFMT) == Mode.FileTypes.S_IFDIR);
				// The cast to short keeps the low 16 bits of the mode, type bits included, for
				// FsPermission.
				fileStatusBuilder.setPermission(new FsPermission((short) fileMode));
				// File creation time
			} else if (v3ioAttribute.isCtime()) {
				// Only the seconds part is read; the builder turns it into milliseconds, e.g. 1000
				// seconds becomes 1000000.
				long ctime = v3ioAttribute.getCtime().getTvSec();
				fileStatusBuilder.setCreationTime(ctime);
				// File last modification time
			} else if (v3ioAttribute.isMtime()) {
				long mtime = v3ioAttribute.getMtime().getTvSec();
				fileStatusBuilder.setModificationTime(mtime);
				// File last access time
			} else if (v3ioAttribute.isAtime()) {
				long atime = v3ioAttribute.getAtime().getTvSec();
				fileStatusBuilder.setAccessTime(atime);
				// Group
			} else if (v3ioAttribute.isGid()) {
				// Numeric ids are turned into names through SystemUtils.
				fileStatusBuilder.setGroup(SystemUtils.groupName(v3ioAttribute.getGid()));
				// Owner
			} else if (v3ioAttribute.isUid()) {
				fileStatusBuilder.setOwner(SystemUtils.userName(v3ioAttribute.getUid()));
			}

		}

		return fileStatusBuilder.build();
	}

	/**
	 * startingFileName seeds the DirContent marker and each added entry replaces it, so a reply
	 * with no items hands back the same marker it was given.
	 */
	static DirContent readDirReadResponse(V3IODaemonClient dClient, V3IOMsg msg, Path path, String startingFileName)
			throws IOException {
		Rv3ioCommands.Rv3ioResponse.Reader response = readRv3ioResponse(msg);
		Rv3ioCommands.Rv3ioDirReadResponseHeader.Reader dirHeader = response.getFsReadDir();
		long numObjectsRemaining = dirHeader.getRemainingObjects();
		long memHandle = dirHeader.getMemHandle();
		long offset = dirHeader.getOffsetInSharedFile();
		long readLen = dirHeader.getBytesRead();

		DirContent dirContent = new DirContent(startingFileName, numObjectsRemaining, memHandle);

		// If we filled dirBodyResult with data
		if (dirHeader.getNumItems() > 0) {
			DataReadInfo rv = new DataReadInfo(memHandle, offset, readLen);
			// The body lies in shared memory at the header's offset and length; the daemon client
			// copies it out before it is parsed as its own Cap'n Proto message.
			ByteBuffer result = dClient.getReadData(rv);

			final ArrayInputStream byteBufInputStream = new ArrayInputStream(result);
			final MessageReader read = Serialize.read(byteBufInputStream);
			final Rv3ioCommands.Rv3ioDirReadResponseBody.Reader dirBodyResult =
					read.getRoot(Rv3ioCommands.Rv3ioDirReadResponseBody.factory);
			// addObject drops "." and "..", so the content can hold fewer entries than the
			// header's item count.
			for (Rv3ioCommands.Rv3ioObjectEntry.Reader object : dirBodyResult.getObjects()) {
				dirContent.addObject(object, path);
			}
		}

		return dirContent;
	}

	/**
	 * This function throws appropriate exceptions for different V3IO error codes.
	 *
	 * @param userContext the context of the request, included in the error message.
	 * @param resultCode V3IO's command result code.
	 */
	public static void handleV3IOResultCode(UserContext userContext, int resultCode)
			throws V3IOException, FileNotFoundException, FileAlreadyExistsException {
		// OK returns normally, each listed errno-style code raises its own exception type, and any
		// other code raises a plain V3IOException, so a non-OK code never returns from here.
		switch (resultCode) {
			case V3IOResultCode.OK: // Success
				break;
			// VECOMM gets a connection exception type, kept apart from the execution errors below.
			case V3IOResultCode.VECOMM:
				throw new V3IOConnectionException(
						"V3IO response returned with VECOMM: " + resultCode + ". UserContext is: " + userContext);
			// SecurityException is unchecked, so it is not in the throws clause, and callers
			// catching IOException will not catch it.
			case V3IOResultCode.EACCES: // Permission denied
				throw new SecurityException("Permission denied EACCES - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.EEXIST: // File already exists
				// FileAlreadyExistsException and FileNotFoundException are JDK IOException
				// subtypes, so callers can handle these two cases with the standard file
				// exceptions.
				throw new FileAlreadyExistsException(
						"File already exists. EEXIST - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.ENOENT: // File not found
				throw new FileNotFoundException(
						"V3IO could not find file. ENOENT - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.EBADF: // Bad file descriptor
				throw new V3IOExecutionException(
						"Bad file descriptor. EBADF - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.EAGAIN: // Try again later
				throw new V3IOExecutionException(
						"Try again later. EAGAIN - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.ENOMEM: // Out of memory
				// Out-of-memory gets its own type, so callers can tell it apart from other
				// execution errors.
				throw new V3IOOutOfMemoryException(
						"V3IO returned out-of-memory response. ENOMEM - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.EINVAL: // Invalid argument
				throw new V3IOExecutionException(
						"V3IO returned with Invalid argument EINVAL - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.ERANGE: // Out of range
				throw new V3IOExecutionException(
						"Out of range. ERANGE - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.ENOSPC: // No space left on device
				throw new V3IOExecutionException(
						"No space left on device. ENOTEMPTY - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.ENOTEMPTY: // Directory not empty
				throw new V3IOExecutionException(
						"Directory not empty. ENOTEMPTY - " + resultCode + ". UserContext is: " + userContext);
			case V3IOResultCode.EMFILE: // Too many open files
				throw new V3IOExecutionException(
						"Too many open files. EMFILE - " + resultCode + ". UserContext is: " + userContext);
			// Codes without a case here still fail, with the numeric code kept in the message.
			default:
				throw new V3IOException(
						"V3IO response returned with result code: " + resultCode +
								". UserContext is: " + userContext);
		}
	}

}
