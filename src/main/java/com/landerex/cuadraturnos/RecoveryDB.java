package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import exceptions.DataException;

/**
 * 
 * Represents the activity to restore the database
 * 
 *
 */
public class RecoveryDB extends Activity {
	/**
	 * Backup directory in external storage
	 */
	protected final static File backupDir = new File(
			android.os.Environment.getExternalStorageDirectory(), "CuadraTurnos");
	/**
	 * Holds the spinner text chosen in recuperar so the overwrite dialog's OK button can pass the
	 * same value to restoreDatabase.
	 */
	String selectedApp = "";

	/**
	 * Copies the source file into target file.
	 * @param source source file
	 * @param target target file
	 * @throws IOException exception thrown when copy fails
	 */
	private void copyFile(File source, File target) throws IOException {
		// Both streams are opened before the try, so if opening the target throws, the already
		// opened source channel is not closed by the finally block.
		FileChannel inChannel = new FileInputStream(source).getChannel();
		FileChannel outChannel = new FileOutputStream(target).getChannel();
		try {
			// One transferTo call from position 0 for the whole size; the returned byte count is
			// not checked, so a short transfer goes unnoticed.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * @return true if external storage is mounted
	 */
	public boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * @param file bakup file name
	 * @return true if file exists in CuadraTurnos directory in External Storage
	 */
	public boolean backupExists(String file) {
		File backupFile = new File(backupDir, file);

		return backupFile.exists();

	}

	/**
	 * Tries to backup database
	 * @param app app name
	 * @throws DataException exception thrown during backup process
	 */
	public void backupDatabase(Context context, String app)
			throws DataException {

		// **********************MOUNT STORAGE************************************//
		if (!isExternalStorageMounted()) {
			throw new DataException("Tarjeta SD no encontrada.");
		}

		File backupCdt;
		String packageApp;
		// Display names map to packages crosswise: "CuadraTurnos" reads from the _free package and
		// "CuadraTurnosPMM" from com.landerex.cuadraturnos.
		if (app.equals("CuadraTurnos")) {
			packageApp = "com.landerex.cuadraturnos_free";
		} else if (app.equals("CuadraTurnosPMM")) {
			packageApp = "com.landerex.cuadraturnos";
		} else {
			throw new DataException("Debes elegir una aplicaci\u00f3n.");
		}
		// Path is built from the data directory plus the other app's package, so reading it
		// depends on that app's data being readable from this one.
		File dbSourceFile = new File(Environment.getDataDirectory()
				+ "/data/" + packageApp + "/databases/cuadrante.db");

		File dbTargetFile;
		// **********************BACKUP FILE************************************//

		// Check if cuadrante.db file exists
		dbTargetFile = getApplicationContext().getDatabasePath("cuadrante.db");

		// This checks this app's own cuadrante.db, not dbSourceFile; a missing source only shows
		// up later as an IOException from copyFile.
		if (!dbTargetFile.exists()) {
			Toast.makeText(
					getApplicationContext(),
					dbTargetFile.toString() + ". Base de datos no existe",
					Toast.LENGTH_LONG).show();
			throw new DataException("La base de datos no existe");
		} else {
			Toast.makeText(getApplicationContext(),
					dbTargetFile.toString() + ". Base de datos encontrada",
					Toast.LENGTH_LONG).show();

			// Copy the selected application's cuadrante.db file to external directory as a backup
			backupCdt = new File(backupDir, "cuadranteBackup.cdt");

			if (!backupDir.exists()) {

				// The mkdirs result is ignored; if the folder cannot be made, createNewFile below
				// throws and is reported as a DataException.
				backupDir.mkdirs(); // Create folder if it doesn't exists
			}
			try {
				// createNewFile returns false when the backup already exists; the FileOutputStream
				// in copyFile truncates and overwrites it either way.
				backupCdt.createNewFile();
				this.copyFile(dbSourceFile, backupCdt);
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(),
						e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
				throw new DataException(e.getMessage());
			}
		}
	}

	/**
	 * Tries to restore database and displays dialog after operation
	 * @param app application name
	 */
	public void restoreDatabase(String app) {

		try {
			backupDatabase(getApplicationContext(), app);
			// Dialog 1 reports success and dialog 2 reports failure; both ids must match the cases
			// in onCreateDialog.
			showDialog(1);
		} catch (DataException e) {
			Toast.makeText(getApplicationContext(),
					e.getMessage(), Toast.LENGTH_LONG).show();
			showDialog(2);
		}

	}

	/**
	 * @see Activity
	 */
	// ********************ACTIVITY CYCLE************************************//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_restore_db);

		Spinner spinner = (Spinner) findViewById(R.id.aplicacionSelector);
		// Only "CuadraTurnosPMM" is offered, so the "CuadraTurnos" branches elsewhere are
		// reachable only if this list changes.
		String[] itemsSpinner = { "CuadraTurnosPMM" };
		String[] items = { "Seleccione aplicaci\u00f3n" };

		// Each pass grows the array by one and appends after the prompt, giving {"Seleccione
		// aplicación", "CuadraTurnosPMM"}.
		for (int i = 0; i < itemsSpinner.length; i++) {
			items = Arrays.copyOf(items, items.length + 1);
			items[i + 1] = itemsSpinner[i];
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

	}

	/**
	 * Creates and displays dialog with options depending on case
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = null;

		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Recuperar Base de Datos");

			builder.setMessage(getString(R.string.fichero_ya_existe));
			builder.setCancelable(false);
			DialogInterface.OnClickListener dialogoOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						restoreDatabase(selectedApp);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			builder.setPositiveButton(getString(android.R.string.ok),
					dialogoOnClickListener);
			builder.setNegativeButton(getString(android.R.string.cancel),
					dialogoOnClickListener);
			break;
		case 1:
			builder = new AlertDialog.Builder(RecoveryDB.this);
			builder.setTitle("Recuperar Base de Datos");

			builder.setMessage("Base de datos recuperada satisfactoriamente");
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.cerrarDialog,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEUTRAL:
								dialog.cancel();
								break;

							default:
								break;
							}
						}
					});

			break;
		case 2:
			builder = new AlertDialog.Builder(RecoveryDB.this);
			builder.setTitle("Recuperar Base de Datos");

			builder.setMessage("Error al recuperar la base de datos");
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.cerrarDialog,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEUTRAL:
								dialog.cancel();
								break;

							default:
								break;
							}

						}
					});

			break;
		default:
			builder = null;

		}

		// Unknown ids return null, which showDialog treats as no dialog to show.
		return builder != null ? builder.create() : null;
	}


	/**
	 * Recuperar button click event
	 * @param view current view
	 */
	public void recuperar(View view) {
		Spinner aplicacion = (Spinner) findViewById(R.id.aplicacionSelector);
		selectedApp = (String) aplicacion.getSelectedItem();

		// The prompt at index 0 fails this test, so choosing nothing only shows a toast.
		if (!(selectedApp.equals("CuadraTurnos") || selectedApp
				.equals("CuadraTurnosPMM"))) {
			Toast.makeText(getApplicationContext(),
					"Debe seleccionar una aplicaci\u00f3n", Toast.LENGTH_LONG).show();
		} else if (this.backupExists("cuadranteBackup.cdt")) {
			// This bundle is filled but never passed on; dialog 0 reads selectedApp instead.
			Bundle bundle = new Bundle();
			bundle.putCharSequence("application", aplicacion.getSelectedItem()
					.toString());
			// An existing backup file triggers the confirm dialog, whose OK button overwrites it.
			showDialog(0);
		} else {
			restoreDatabase(selectedApp);
		}
	}
}
