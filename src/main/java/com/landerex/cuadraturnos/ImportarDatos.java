/*
 * Lets the user restore the app's data from a backup file kept in local storage, in Dropbox or in
 * Google Drive. onCreate lists the local .cdt files, and a tap or long-press leads through
 * confirmation dialogs to importLocalFile or deleteBackupFile. The Dropbox and Google Drive
 * buttons authenticate, look up the fixed remote name CuadraTurnos.cdt and, if it is found, ask
 * for confirmation before downloading and importing it. Every outcome the user sees goes through
 * numbered managed dialogs built in onCreateDialog. The ready flag blocks repeated taps on the
 * remote buttons until a success or error dialog is closed.
 */
package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.api.services.drive.model.FileList;
import com.landerex.util.BackupManager;
import com.landerex.util.DriveFileHelper;
import com.landerex.util.ExternalStorage;
import com.landerex.util.InterstitialAdHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import adapters.FileListAdapter;

import model.BackupFile;

import com.google.android.gms.common.api.ApiException;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImportarDatos extends Activity {

	public static final String TAG = ImportarDatos.class.getCanonicalName();

	/**
	 * Gate checked by connectDropbox and connectGoogleDrive: both clear it on entry, and it is set
	 * back to true only when the user closes dialog 0 (success) or dialog 1 (error).
	 */
	private boolean ready = true;

	/**
	 * Built in connectDropbox before checkFileInDropbox runs; checkFileInDropbox and
	 * downloadFromDropbox both use it from background threads.
	 */
	private DbxClientV2 dropboxClient;
	/**
	 * Created after a Google account is available; searchDriveFile and downloadFromDrive
	 * dereference it, so they must run only after handleSignInResult or connectGoogleDrive has set
	 * it.
	 */
	DriveFileHelper driveHelper;
	GoogleSignInAccount account;
	GoogleSignInClient signInClient;

	/**
	 * Remote name searched for, set to "CuadraTurnos.cdt" by checkFileInDropbox and
	 * searchDriveFile; onCreateDialog, deleteBackupFile and importLocalFile declare locals of the
	 * same name that hide this field.
	 */
	private String fileName;
	String folderName;
	/**
	 * Drive id of the backup found by searchDriveFile, read by downloadFromDrive; null means no
	 * match has been found yet.
	 */
	private String fileId = null;
	private String folderId = null;
	ImageButton dropboxButton;
	ImageButton driveButton;
	/**
	 * Passed to requestPermissions with request code 1, which onRequestPermissionsResult matches.
	 */
	public static String[] PERMISSIONS = {
			Manifest.permission.GET_ACCOUNTS
	};

	/**
	 * getResult(ApiException.class) rethrows a failed or cancelled sign-in as ApiException, so the
	 * catch branch covers those cases and only logs the status code. A successful result follows
	 * the same path as the already-signed-in branch of connectGoogleDrive: build the Drive helper,
	 * then search.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			account = completedTask.getResult(ApiException.class);
			if (account != null) {
				Log.d(TAG, "Iniciada sesion como " + account.r0());

				driveHelper = new DriveFileHelper(BackupManager.createDriveService(
						getApplicationContext(), account, getString(R.string.app_name)));

				searchDriveFile();
			}
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			e.printStackTrace();
			Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
		}
	}

	/**
	 * Two sources for a token: if BackupManager reports none stored, it tries the token left by a
	 * finished Dropbox OAuth flow; otherwise it reads the stored one. With a token it builds the
	 * client and checks for the remote file; with none it starts OAuth.
	 */
	private void connectDropbox() {
		if (ready) {
			ready = false;
			if (!BackupManager.hasDropboxToken(getApplicationContext())) {
				// Auth.getOAuth2Token returns a token only after the Dropbox authorization
				// activity has completed and control has come back here; before that it returns
				// null.
				String accessToken = Auth.getOAuth2Token();
				if (accessToken != null) {
					dropboxClient = BackupManager.createDropboxClient(accessToken);
					checkFileInDropbox();
				} else {
					// Opens the Dropbox OAuth flow; when this activity resumes, onResume calls
					// saveAccessToken to keep any token it produced.
					Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
				}
			} else {
				String accessToken = BackupManager.getDropboxAccessToken(getApplicationContext());
				if (accessToken != null) {
					dropboxClient = BackupManager.createDropboxClient(accessToken);
					checkFileInDropbox();
				} else {
					Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
				}
			}
		}
	}

	private void connectGoogleDrive() {
		if (ready) {
			ready = false;
			// A previously signed-in account skips both the permission check and the sign-in
			// screen; null sends the user through requestAccountPermission first.
			account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
			if (account == null) {
				requestAccountPermission(ImportarDatos.this);
			} else {
				driveHelper = new DriveFileHelper(BackupManager.createDriveService(
						getApplicationContext(), account, getString(R.string.app_name)));

				searchDriveFile();
			}
		}
	}

	/**
	 * Request code 100 is the one onActivityResult checks to route the result to
	 * handleSignInResult.
	 */
	private void startSignInIntent() {
		signInClient = BackupManager.getGoogleSignInClient(getApplicationContext());
		Intent signInIntent = signInClient.getSignInIntent();
		startActivityForResult(signInIntent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Google sign-in result is handled here; any other request code goes to the
		// default implementation.
		if (requestCode == 100) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Tells the calling activity that nothing was imported before closing.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importar_bd);

		// Fills the local list before the buttons are wired; deleteBackupFile calls it again to
		// refresh the list after a removal.
		loadFileList();

		dropboxButton = findViewById(R.id.B_importarDropbox);
		dropboxButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDropbox();
			}
		});

		driveButton = findViewById(R.id.B_importarGoogleDrive);
		driveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectGoogleDrive();
			}
		});

	}

	/**
	 * Builds the managed dialogs opened with showDialog: 0 import succeeded, 1 import failed, 2
	 * confirm delete, 3 confirm local import, 4 confirm Dropbox import, 5 confirm Drive import, 6
	 * no file in Dropbox, 7 no file in Drive. The platform caches a dialog per id and calls this
	 * method only when none is cached, so each handler calls removeDialog so that the next
	 * showDialog rebuilds it with fresh args.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		String fileName = "";
		AlertDialog.Builder builder;
		DialogInterface.OnClickListener listener;
		DialogInterface.OnCancelListener cancelListener;

		// Callers pass the name under the key "FIELNAME"; without args, as for showDialog(0), the
		// name stays an empty string.
		if (args != null) {
			fileName = args.getString("FIELNAME");
		}

		switch (id) {
			case 0:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				builder.setMessage(getString(R.string.datos_importados_ok));
				builder.setCancelable(false);

				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							dialog.dismiss();
							removeDialog(0);
							// Closing the success dialog re-enables the remote buttons.
							ready = true;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(0);
						ready = true;
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setNeutralButton(getString(R.string.cerrarDialog), listener);

				dialog = builder.create();
				break;

			case 1:
				// With no args the detail is empty, so the message ends in ": "; if the stored
				// message was null, getString returns null and the text ends in ": null".
				String errorMsg = "";

				if (args != null) {
					errorMsg = args.getString("IMPORT_ERR");
				}

				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				builder.setMessage(getString(R.string.errorAlImportarDatos) + ": " + errorMsg);
				builder.setCancelable(false);

				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							dialog.dismiss();
							removeDialog(1);
							ready = true;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(1);
						ready = true;
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setNeutralButton(getString(R.string.cerrarDialog), listener);

				dialog = builder.create();
				break;

			case 2:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.borrar_fichero));
				builder.setMessage(getString(R.string.desea_borrar_fichero) + " '" + fileName + "'?");
				builder.setCancelable(false);

				// Copied into a final local so the listener keeps the name this dialog was built
				// with.
				final String name = fileName;
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:   // Yes button clicked
								dialog.dismiss();
								removeDialog(2);
								// Only the positive button deletes; the negative button and cancel
								// just close the dialog.
								deleteBackupFile(name);
								break;

							case DialogInterface.BUTTON_NEGATIVE:   // No button clicked (do nothing)
								dialog.dismiss();
								removeDialog(2);
								break;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(2);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setPositiveButton(getString(android.R.string.ok), listener);
				builder.setNegativeButton(getString(android.R.string.cancel), listener);

				dialog = builder.create();
				break;

			case 3:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				builder.setMessage(getString(R.string.desea_importar_fichero) + " '" + fileName + "'?\n" + getString(R.string.reemplazar_datos));
				builder.setCancelable(false);

				final String name2 = fileName;
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:   // Yes button clicked
								dialog.dismiss();
								removeDialog(3);
								// The name from the list item goes to importLocalFile, which
								// appends ".cdt".
								importLocalFile(name2);
								break;

							case DialogInterface.BUTTON_NEGATIVE:   // No button clicked (do nothing)
								dialog.dismiss();
								removeDialog(3);
								break;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(3);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setPositiveButton(getString(android.R.string.ok), listener);
				builder.setNegativeButton(getString(android.R.string.cancel), listener);

				dialog = builder.create();
				break;

			case 4:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				builder.setMessage(getString(R.string.desea_importar_fichero) + " '" + fileName + "'?\n" + getString(R.string.reemplazar_datos));
				builder.setCancelable(false);

				// Dialog 4 is opened by checkFileInDropbox with "CuadraTurnos.cdt" as its name,
				// which the positive button passes to downloadFromDropbox.
				final String name3 = fileName;
				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:   // Yes button clicked
								dialog.dismiss();
								removeDialog(3);
								downloadFromDropbox(name3);
								break;

							case DialogInterface.BUTTON_NEGATIVE:   // No button clicked (do nothing)
								dialog.dismiss();
								removeDialog(3);
								break;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(3);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setPositiveButton(getString(android.R.string.ok), listener);
				builder.setNegativeButton(getString(android.R.string.cancel), listener);

				dialog = builder.create();
				break;

			case 5:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				builder.setMessage(getString(R.string.desea_importar_fichero) + " '" + fileName + "'?\n" + getString(R.string.reemplazar_datos));
				builder.setCancelable(false);

				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:   // Yes button clicked
								dialog.dismiss();
								removeDialog(3);
								// Unlike the Dropbox case, the download uses the fileId field
								// found by searchDriveFile; the name is used only in the message.
								downloadFromDrive();
								break;

							case DialogInterface.BUTTON_NEGATIVE:   // No button clicked (do nothing)
								dialog.dismiss();
								removeDialog(3);
								break;
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(3);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setPositiveButton(getString(android.R.string.ok), listener);
				builder.setNegativeButton(getString(android.R.string.cancel), listener);

				dialog = builder.create();
				break;


			case 6:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				// Shown when checkFileInDropbox finds no remote file; closing it does not set
				// ready back to true.
				builder.setMessage(getString(R.string.no_existe_fichero_en_dropbox));
				builder.setCancelable(false);

				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							dialog.dismiss();
							removeDialog(6);
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(6);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setNeutralButton(getString(R.string.cerrarDialog), listener);

				dialog = builder.create();
				break;

			case 7:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.dialog_alert);
				builder.setTitle(getString(R.string.importar));
				// Shown when searchDriveFile finds the file neither in the folder nor among the
				// app-data files.
				builder.setMessage(getString(R.string.no_existe_fichero_en_drive));
				builder.setCancelable(false);

				listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							dialog.dismiss();
							removeDialog(7);
						}
					}
				};

				cancelListener = new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(7);
					}
				};

				builder.setOnCancelListener(cancelListener);
				builder.setNeutralButton(getString(R.string.cerrarDialog), listener);

				dialog = builder.create();
				break;
		}

		return dialog;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		// Code 1 comes from requestAccountPermission. An empty grantResults array, which the
		// platform delivers when the request is interrupted, counts as a denial.
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The permission has just been granted, so the sign-in screen can open now.
					startSignInIntent();
				} else {
					Toast.makeText(ImportarDatos.this, getString(R.string.permiso_denegado_para_obtener_la_cuenta), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				// Code 2 only shows a toast when permission is denied; a grant needs no further
				// action.
				boolean readAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if(!readAccepted)
					Toast.makeText(ImportarDatos.this, getString(R.string.permiso_denegado_para_escribir), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Appends the extension, so "backup1" becomes "backup1.cdt" in the backup directory, shows a
	 * toast for either outcome, then reloads the list so the entry disappears or the empty-list
	 * message appears.
	 */
	public void deleteBackupFile(String name) {
		String fileName = name + ".cdt";
		Toast msg;

		if (!BackupManager.deleteExternalFile(getApplicationContext(), ExternalStorage.backupDirName, fileName))
			msg = Toast.makeText(getApplicationContext(), getString(R.string.errorAlBorrarFichero), Toast.LENGTH_SHORT);
		else
			msg = Toast.makeText(getApplicationContext(), getString(R.string.se_ha_borrado_fichero) + " '" + fileName + "'", Toast.LENGTH_SHORT);
		msg.show();

		loadFileList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a token from a Dropbox OAuth flow that has just returned to this activity.
		saveAccessToken();
		InterstitialAdHelper.onChangeMade(this, false);
	}

	public void saveAccessToken() {
		String accessToken = Auth.getOAuth2Token();
		if (accessToken != null) {
			// Stored under the key "access-token" in the private preferences file
			// "com.landerex.cuadraturnos"; nothing is written when no OAuth flow has produced a
			// token.
			SharedPreferences prefs = getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE);
			prefs.edit().putString("access-token", accessToken).apply();
		}
	}

	/**
	 * Shows a spinner, checks on a background thread whether the fixed name exists in Dropbox,
	 * then opens dialog 4 to confirm the import, or dialog 6 when the file is absent.
	 */
	public void checkFileInDropbox() {
		final Handler handler = new Handler();
		// A one-element array because the anonymous AsyncTask can only capture effectively final
		// locals, yet the result is written into it.
		final boolean[] availableFile = {false};
		fileName = "CuadraTurnos.cdt";

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.importando_datos));
		dialog.setMessage(getString(R.string.esperePorFavor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Unboxes the Boolean returned by doInBackground.
				availableFile[0] = (boolean) result;
				dialog.dismiss();
				if (availableFile[0]) {
					// onPostExecute already runs on the main thread; posting to the Handler,
					// created on the main thread by the click that led here, runs showDialog on a
					// later pass of the message loop.
					handler.post(new Runnable() {
						public void run() {
							Bundle args = new Bundle();
							args.putCharSequence("FIELNAME", fileName);
							showDialog(4, args);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							showDialog(6);
						}
					});
				}
			}

			@Override
			protected Object doInBackground(Void... params) {

				// The network call runs here because Android throws NetworkOnMainThreadException
				// for network access on the main thread.
				return BackupManager.dropboxFileExists(dropboxClient, fileName);
			}
		};

		task.execute(null, null, null);
	}

	/**
	 * Imports "<name>.cdt" on a plain Thread behind a non-cancelable spinner, then opens dialog 0
	 * or, with the exception message, dialog 1.
	 */
	public void importLocalFile(String name) {
		final Handler handler = new Handler();
		String fileName = name + ".cdt";

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.importando_datos));
		dialog.setMessage(getString(R.string.esperePorFavor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					BackupManager.importFromFile(getApplicationContext(), fileName);
					// Keeps the spinner up for 2000 ms more after a successful import before it is
					// dismissed.
					sleep(2000);
					dialog.dismiss();
					// showDialog must run on the main thread, so the result is posted through the
					// Handler created there.
					handler.post(new Runnable() {
						public void run() {
							showDialog(0);
						}
					});
				} catch (Exception e) {
					dialog.dismiss();
					// Any exception from the import, including an interrupted sleep, becomes the
					// detail shown in dialog 1.
					final String errorMsg = e.getMessage();
					handler.post(new Runnable() {
						public void run() {
							Bundle args = new Bundle();
							args.putCharSequence("IMPORT_ERR", errorMsg);
							showDialog(1, args);
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * The background step returns null on success or the exception message on failure, and
	 * onPostExecute picks dialog 0 or dialog 1 from that.
	 */
	public void downloadFromDropbox(String fileName) {
		final String fileNameTask = fileName;
		final Handler handler = new Handler();

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.importando_datos));
		dialog.setMessage(getString(R.string.esperePorFavor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String error) {
				super.onPostExecute(error);
				dialog.dismiss();
				if (error == null) {
					handler.post(new Runnable() {
						public void run() {
							showDialog(0);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							Bundle args = new Bundle();
							args.putCharSequence("IMPORT_ERR", error);
							showDialog(1, args);
						}
					});
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String error;
				try {
					// Needs dropboxClient, which connectDropbox set before checkFileInDropbox led
					// here.
					BackupManager.importFromDropbox(getApplicationContext(), dropboxClient, fileNameTask);
					error = null;
				} catch (Exception e) {
					error = e.getMessage();
				}
				return error;
			}
		};

		task.execute(null, null, null);
	}

	/**
	 * Downloads the file whose id searchDriveFile stored in fileId and hands the result to
	 * BackupManager.importFromStream.
	 */
	public void downloadFromDrive() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.importando_datos));
		dialog.setMessage(getString(R.string.esperePorFavor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		// Task listeners added without an executor run on the main thread, so these callbacks call
		// showDialog directly without a Handler.
		driveHelper.downloadFile(fileId).addOnSuccessListener(new OnSuccessListener<OutputStream>() {
			@Override
			public void onSuccess(OutputStream outputStream) {
				try {
					BackupManager.importFromStream(getApplicationContext(), outputStream);
					showDialog(0);
				} catch (exceptions.DataException e) {
					// Opened without args, so the error dialog shows no detail after the colon;
					// the spinner is dismissed only after the dialog is requested.
					showDialog(1);
				}
				dialog.dismiss();
			}
		}).addOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();
				showDialog(1);
				dialog.dismiss();
			}

		});
	}

	/**
	 * Lookup order: first a folder named "CuadraTurnos" under the Drive root, then the file inside
	 * that folder, then the app-data space. A match opens dialog 5, no match opens dialog 7, and
	 * any failed query opens dialog 1.
	 */
	public void searchDriveFile() {
		fileName = "CuadraTurnos.cdt";
		folderName = "CuadraTurnos";
		// Resets both ids so that a match left over from an earlier search cannot be taken for a
		// result of this one.
		folderId = null;
		fileId = null;

		driveHelper.listFoldersByName("root", folderName).addOnSuccessListener(new OnSuccessListener<FileList>() {
			@Override
			public void onSuccess(FileList files) {
				// The loop keeps only the first match and stops; an empty list leaves folderId
				// null.
				for (com.google.api.services.drive.model.File file : files.getFiles()) {
					folderId = file.getId();
					break;
				}

				if (folderId != null) {
					driveHelper.listFilesByName(fileName, folderId)
							.addOnSuccessListener(new OnSuccessListener<FileList>() {
								@Override
								public void onSuccess(FileList fileList) {
									for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
										fileId = file.getId();
										break;
									}

									if (fileId != null) {
										Bundle args = new Bundle();
										args.putCharSequence("FIELNAME", fileName);
										showDialog(5, args);
									} else {
										// The folder exists but does not hold the file, so the
										// app-data space is searched next.
										driveHelper.listAppDataFiles(fileName).addOnSuccessListener(new OnSuccessListener<FileList>() {
													@Override
													public void onSuccess(FileList files) {
														for (com.google.api.services.drive.model.File file : files.getFiles()) {
															fileId = file.getId();
															break;
														}

														if (fileId != null) {
															Bundle args = new Bundle();
															args.putCharSequence("FIELNAME", fileName);
															showDialog(5, args);
														} else {
															showDialog(7);
														}
													}
												})
												.addOnFailureListener(new OnFailureListener() {

													@Override
													public void onFailure(Exception exception) {
														Log.e(TAG, "Unable to query files.", exception);
														showDialog(1);
													}

												});
									}
								}
							})
							.addOnFailureListener(new OnFailureListener() {

								@Override
								public void onFailure(Exception exception) {
									Log.e(TAG, "Unable to query files.", exception);
									showDialog(1);
								}

							});
				} else {
					// No folder was found, so only the app-data space is left to search.
					driveHelper.listAppDataFiles(fileName).addOnSuccessListener(new OnSuccessListener<FileList>() {
								@Override
								public void onSuccess(FileList files) {
									for (com.google.api.services.drive.model.File file : files.getFiles()) {
										fileId = file.getId();
										break;
									}
									if (fileId != null) {
										Bundle args = new Bundle();
										args.putCharSequence("FIELNAME", fileName);
										showDialog(5, args);
									} else {
										showDialog(7);
									}
								}
							})
							.addOnFailureListener(new OnFailureListener() {

								@Override
								public void onFailure(Exception exception) {
									Log.e(TAG, "Unable to query files.", exception);
									showDialog(1);
								}

							});
				}
			}
		}).addOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(Exception exception) {
				Log.e(TAG, "Unable to query files.", exception);
				showDialog(1);
			}

		});
	}

	/**
	 * Shows the .cdt files in the backup directory, or a "no files" message when there are none,
	 * and wires a tap to dialog 3 and a long-press to showFileOptions.
	 */
	public void loadFileList() {
		ListView listView = (ListView) findViewById(R.id.listadoFicheros);
		RelativeLayout msgFrame = (RelativeLayout) findViewById(R.id.noFicherosDisponibles);

		List<java.io.File> fileList = BackupManager.listBackupFiles(getApplicationContext(), ExternalStorage.backupDirName, ExternalStorage.cdtExtension);

		// A null or empty result hides the list and shows the message frame; the listeners are
		// then left as they were.
		if (fileList == null || fileList.size() == 0) {
			msgFrame.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			List<BackupFile> files = new ArrayList<>();

			for (int i = 0; i < fileList.size(); i++) {
				// Keeps only names ending in ".cdt", so with files a.cdt and b.txt only a.cdt is
				// listed.
				if (fileList.get(i).getName().endsWith(".cdt"))
					files.add(new BackupFile(fileList.get(i)));
			}

			// Parallel arrays: titles[i] is the name of values[i], and the adapter receives both.
			BackupFile[] values = new BackupFile[files.size()];
			String[] titles = new String[files.size()];

			msgFrame.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			for (int i = 0; i < files.size(); i++) {
				values[i] = files.get(i);
				titles[i] = values[i].getName();
			}

			listView.setAdapter(new FileListAdapter(this.getApplicationContext(), values, titles));
			listView.setClickable(true);
			listView.setLongClickable(true);
			listView.setClickable(true);
			listView.setLongClickable(true);

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
					return showFileOptions(view);
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					TextView fieldName = view.findViewById(R.id.LF_fileName);
					// The name is read from the view's tag, not from its text; deleteBackupFile
					// and importLocalFile append ".cdt" to whatever the tag holds.
					String strFileName = fieldName.getTag().toString();
					Bundle args = new Bundle();
					args.putCharSequence("FIELNAME", strFileName);
					showDialog(3, args);
				}
			});
		}
	}

	/**
	 * Offers a two-item menu: item 0 opens dialog 3 (import), item 1 opens dialog 2 (delete). Both
	 * receive the tag name under "FIELNAME".
	 */
	public boolean showFileOptions(View view) {
		final CharSequence[] items = {getString(R.string.importOption), getString(R.string.borrar)};
		final TextView fieldName = view.findViewById(R.id.LF_fileName);
		final String strFileName = fieldName.getTag().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.opciones));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Bundle args = new Bundle();
				args.putCharSequence("FIELNAME", strFileName);
				switch (item) {
					case 0:
						dialog.dismiss();
						showDialog(3, args);
						break;

					case 1:
						dialog.dismiss();
						showDialog(2, args);
						break;

					default:
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.opcion_no_valida), Toast.LENGTH_LONG).show();

				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long-press, so the item's click listener does not also fire.
		return true;
	}

	/**
	 * If GET_ACCOUNTS is not granted, it asks for it with request code 1, and
	 * onRequestPermissionsResult starts sign-in after a grant; otherwise sign-in starts at once.
	 */
	public void requestAccountPermission(final Activity activity) {
		int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS,
					1
			);
		} else {
			startSignInIntent();
		}
	}
}
