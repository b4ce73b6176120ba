package com.landerex.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExternalStorage {
	
	public static String tempDirName = "temp";
	public static String backupDirName = "backup";
	public static String screenshotDirName = "screenshot";
	public static String cdtExtension = ".cdt";
	public static String jpgExtension = ".jpg";
	
	private static String lastFilePath;

	/**
	* Creates the specified {@code fileName} in the app's external files directory.
	*
	* @param context    context
	* @param directory  name of dir to store the file
	* @param fileName   name of file to create
	* @param extension  file extension, appended to the name if not null
	* @return the file, or null if the directory is not available
	* @throws IOException
	*/
	//---------------------------------------------------------------------------------------------
	public static File createFile(final Context context, final String directory, final String fileName, final String extension) throws IOException {
		File newFile = null;

		if (ensureDirectory(context, directory)) {
			File dir = context.getExternalFilesDir(directory);

			if (extension != null) {
				newFile = new File(dir + File.separator + fileName + extension);
			} else {
				newFile = new File(dir + File.separator + fileName);
			}
			if (newFile.createNewFile()) {
				lastFilePath = newFile.getAbsolutePath();
			}
		}

		return newFile;
	}

	/** Ensure that a directory with the given name exists on the device's external file directory.
	* If it doesn't exist, then it's created.
	*
	* @param context    context
	* @param directory  name of dir to store the file
	* @return true iff the directory exists (or was created successfully)
	*/
	//---------------------------------------------------------------------------------------------
	private static boolean ensureDirectory(final Context context, final String directory) {
		boolean retorno = false;
		File dir = context.getExternalFilesDir(directory);

		if (dir != null) {
			// mkdirs returns false on failure, and then createFile creates nothing.
			if (!dir.exists()) {
				retorno = dir.mkdirs();
			} else {
				retorno = true;
			}
		}

		return retorno;
	}

	//---------------------------------------------------------------------------------------------
	public static File getFile(final Context context, final String directory, final String fileName) {
		File retorno = null;
		File dir = context.getExternalFilesDir(directory);
		File file = new File(dir, fileName);
		if (file.exists()) {
			retorno = file;
		}

		return retorno;
	}

	//---------------------------------------------------------------------------------------------
	public static List<File> listFiles(final Context context, final String directory, final String extension) {
		List<File> files = new ArrayList<File>();
		File dir = context.getExternalFilesDir(directory);

		if (dir != null && dir.exists()) {
			File[] fileList = dir.listFiles();

			if (fileList != null) {
				for (File file : fileList) {
					if (extension == null || (file.isFile() && file.getPath().endsWith(extension))) {
						files.add(file);
					}
				}
			}
		}
		
		return files;
	}
}
