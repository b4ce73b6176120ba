/*
 * Wraps a Drive REST client so that creating files and folders, searching by name, downloading and
 * renaming run off the caller's thread and come back as Play services Tasks. Every method hands a
 * Callable to Tasks.call with the same single-thread executor, so requests run one at a time in
 * the order they were submitted. Each Task resolves with the Callable's return value or fails with
 * the IOException it throws. The search methods put caller strings into Drive query syntax only
 * after escapeQueryValue has escaped them.
 */
package com.landerex.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveFileHelper {
	
	/**
	 * One background thread serves all methods, so a slow blocking execute() here delays every
	 * request queued after it.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	private final Drive drive;
	
	/**
	* Creates an instance of {@link DriveFileHelper}.
	*
	* @param drive The Drive REST client to use.
	*/
	public DriveFileHelper(Drive drive) {
		this.drive = drive;
	}
	
	/**
	* Creates a new file inside a folder.
	*
	* @param parentFolderId The ID of the parent folder which contains the file.
	* @param name The name of the file.
	* @param mimeType The MIME type of the file.
	* @param content The stream to use to create the file.
	*
	* @return A {@link Task} that will be resolved with the ID of the newly created file.
	*/
	public Task<String> createFile(final String parentFolderId, final String name, final String mimeType, final AbstractInputStreamContent content) {
		// execute() blocks, which is why it sits inside the Callable; a failed upload shows up as
		// a failed Task, not as an exception at the call site.
		return Tasks.call(executor, new Callable<String>() {
			@Override
			public String call() throws IOException {
				// The metadata names a single parent folder, and the content stream supplies the
				// file's bytes.
				File metadata = new File()
								.setParents(Collections.singletonList(parentFolderId))
								.setName(name)
								.setMimeType(mimeType);
				File googleFile = drive.files().create(metadata, content).execute();
				if (googleFile == null) {
					throw new IOException("Null result when requesting file creation.");
				}
				
				return googleFile.getId();
			}
		});
	}
	
	//---------------------------------------------------------------------------------------------
	public Task<String> createFolder(final String parentFolderId, final String name) {
		return Tasks.call(executor, new Callable<String>() {
			@Override
			public String call() throws IOException {
				File metadata = new File()
						.setParents(Collections.singletonList(parentFolderId))
						.setName(name)
						.setMimeType("application/vnd.google-apps.folder");
				// With no content, the folder MIME type makes Drive create a folder, and
				// setFields("id") trims the response to the ID, the only field read.
				File googleFile = drive.files().create(metadata).setFields("id").execute();
				if (googleFile == null) {
					throw new IOException("Null result when requesting file creation.");
				}
				
				return googleFile.getId();
			}
		});
	}
	
	
	//---------------------------------------------------------------------------------------------
	public Task<FileList> listFilesByName(final String name, final String parentFolderId) {
		return Tasks.call(executor, new Callable<FileList>() {
			@Override
			public FileList call() throws IOException {
				// Matches the exact name inside one parent, skips trashed items and folders, and
				// sorts by newest modification first. A single execute() returns a single page;
				// nextPageToken is requested, but further pages are not fetched here.
				FileList fileList = drive.files().list()
								.setQ("'" + escapeQueryValue(parentFolderId) + "' in parents and name = '" + escapeQueryValue(name) + "' and trashed = false and mimeType != 'application/vnd.google-apps.folder'")
								.setSpaces("drive")
								.setFields("nextPageToken, files(id, name)")
								.setOrderBy("modifiedTime desc")
								.execute();
				
				return fileList;
			}
		});
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * <p>Lists the files with the given name in the app's {@code appDataFolder} space.
	*/
	//---------------------------------------------------------------------------------------------
	public Task<FileList> listAppDataFiles(final String name) {
		return Tasks.call(executor, new Callable<FileList>() {
			@Override
			public FileList call() throws IOException {
				// The app-data space needs no parent clause, and at most 10 matches come back,
				// newest first.
				FileList fileList = drive.files().list()
						.setQ("name = '" + escapeQueryValue(name) + "' and trashed = false and mimeType != 'application/vnd.google-apps.folder'")
						.setSpaces("appDataFolder")
						.setFields("nextPageToken, files(id, name)")
						.setOrderBy("modifiedTime desc")
						.setPageSize(10)
						.execute();
				
				return fileList;
			}
 		});
	}
	
	//---------------------------------------------------------------------------------------------
	public Task<FileList> listFoldersByName(final String parentFolderId, final String name) {
		// Parameters are (parentFolderId, name), the reverse of listFilesByName; swapping them
		// searches for the wrong values without any error.
		return Tasks.call(executor, new Callable<FileList>() {
			@Override
			public FileList call() throws IOException {
				FileList fileList = drive.files().list()
								.setQ("'" + escapeQueryValue(parentFolderId) + "' in parents and name = '" + escapeQueryValue(name) + "' and trashed = false and mimeType = 'application/vnd.google-apps.folder'")
								.setSpaces("drive")
								.setFields("nextPageToken, files(id, name)")
								.setOrderBy("modifiedTime desc")
								.execute();
				
				return fileList;
			}
		});
	}
	
	//---------------------------------------------------------------------------------------------
	public Task<OutputStream> downloadFile(final String fileId) {
		return Tasks.call(executor, new Callable<OutputStream>() {
			@Override
			public OutputStream call() throws IOException {
				// The whole file is buffered in memory, and the Task yields this
				// ByteArrayOutputStream typed as OutputStream.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				drive.files().get(fileId).executeMediaAndDownloadTo(outputStream);
				
				return outputStream;
			}
		});
	}
	
	//---------------------------------------------------------------------------------------------
	public Task<Boolean> renameFile(final String fileId, final String newTitle) {
		return Tasks.call(executor, new Callable<Boolean>() {
			@Override
			public Boolean call() throws IOException {
				// Only the name is set on the metadata, so no other field is sent; success yields
				// true, and failure arrives through the Task rather than as false.
				File metadata = new File().setName(newTitle);
				File googleFile = drive.files().update(fileId, metadata).execute();
				if (googleFile == null) {
					throw new IOException("Null result when requesting file creation."); 
				}
				
				return true;
			}
		});
	}
	
	// escapes backslashes and single quotes for use inside a quoted Drive query value
	//---------------------------------------------------------------------------------------------
	private static String escapeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again; e.g. O'Brien becomes O\'Brien and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
