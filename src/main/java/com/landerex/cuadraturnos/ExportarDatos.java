/*
 * Exports the app's data to a local file, to Dropbox or to Google Drive, and reports the outcome
 * in managed dialogs. The Dropbox and Drive buttons go through connectDropbox and
 * connectGoogleDrive, which get credentials and then run exportToDropbox or prepareDriveFolder
 * followed by uploadToDrive. The local path runs from exportar to exportLocal, asking first with
 * dialog 2 if the file already exists. Every export ends by showing dialog 0 (success) or 1
 * (error), and closing either one re-enables the remote buttons through the idle flag. The fields
 * fileName, folderId and existingFileId carry state between the chained asynchronous callbacks, so
 * a Drive export must run prepareDriveFolder before uploadToDrive.
 */
package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.FileList;
import com.landerex.util.DriveFileHelper;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.RemoteLogger;
import com.landerex.util.BackupManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class ExportarDatos extends Activity {

    /**
     * Tag used both for Logcat output and as the source label passed to RemoteLogger.enqueueLog.
     */
    public static final String TAG = ExportarDatos.class.getName();
    ImageButton dropboxButton;
    ImageButton googleDriveButton;
    /**
     * Set either from the last signed-in Google account in connectGoogleDrive or from the sign-in
     * result in onSignInResult; driveHelper is built from it.
     */
    GoogleSignInAccount account;
    GoogleSignInClient signInClient;
    /**
     * Rebuilt from account at the start of each Drive export; prepareDriveFolder and uploadToDrive
     * dereference it, so it must be set before either runs.
     */
    DriveFileHelper driveHelper;
    /**
     * Assigned just before exportToDropbox is called, and read from that method's background task
     * and callbacks.
     */
    private DbxClientV2 dropboxClient;
    /**
     * Shared by all three export paths: exportar stores the typed name here for the local copy and
     * dialog 2, while the Dropbox and Drive paths overwrite it with their fixed remote name.
     */
    private String fileName;
    private String folderName;
    /**
     * Drive id of an earlier backup with the same name inside the folder; cleared at the start of
     * each prepareDriveFolder so a previous run's id is not reused.
     */
    private String existingFileId = null;
    /**
     * Drive id of the backup folder, used as the parent when uploadToDrive creates the file.
     */
    private String folderId = null;
    /**
     * Guards against starting a second export while one is running. It is set false when a Dropbox
     * or Drive export starts, and set back to true when the success or error dialog (ids 0
     * and 1) is closed or cancelled, or when sign-in, the account permission or a new Dropbox
     * OAuth flow ends the attempt without one.
     */
    private boolean idle = true;

    /**
     * Permission set requested with request code 1; the answer is handled in
     * onRequestPermissionsResult.
     */
    public static String[] REQUIRED_PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};

    /**
     * On success this builds the Drive helper and continues the export. On ApiException it logs
     * the status code and allows a new export; no dialog is shown.
     */
    private void onSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult with ApiException.class throws that exception when sign-in failed, which
            // sends control to the catch block instead of returning a value.
            account = task.getResult(ApiException.class);
            if (account != null) {
                Log.d(TAG,"Iniciada sesion como " + account.r0());
                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Iniciada sesion en Google Drive como " + account.r0());
                driveHelper = new DriveFileHelper(BackupManager.createDriveService(getApplicationContext(), account, getString(R.string.app_name)));
                prepareDriveFolder();
            }
        } catch (ApiException e) {
            e.printStackTrace();
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al iniciar sesion en Google Drive: " + e.getStatusCode());
            idle = true;
        }
    }

    private void connectDropbox() {

        // Presses are ignored while idle is false. The rest of the method runs at most once until
        // a result dialog, or the start of a new OAuth flow, resets the flag.
        if (idle) {
            idle = false;

            // With no stored token, the method checks whether a Dropbox OAuth flow has just
            // completed in this process before starting a new one.
            if (!BackupManager.hasDropboxToken(getApplicationContext())) {
                // Returns the token from a finished Dropbox authorization, or null when none has
                // completed.
                String accessToken = Auth.getOAuth2Token();
                if (accessToken != null) {
                    dropboxClient = BackupManager.createDropboxClient(accessToken);
                    exportToDropbox();
                } else {
                    // Opens the Dropbox authorization screen; the export does not continue here,
                    // so the user presses the button again after returning.
                    Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
                    // Re-enabling presses here lets the second press, made after authorization,
                    // run the export.
                    idle = true;
                }

            } else {
                // A stored token is reused so that no authorization screen is needed.
                String accessToken = BackupManager.getDropboxAccessToken(getApplicationContext());
                if (accessToken != null) {
                    dropboxClient = BackupManager.createDropboxClient(accessToken);
                    exportToDropbox();
                } else {
                    Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
                }
            }
        }
    }

    private void connectGoogleDrive() {
        if (idle) {
            idle = false;

            // Reuses a previous Google sign-in without showing any UI; null means the user has to
            // sign in first.
            account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
            if (account != null) {
                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Cuenta de Drive vinculada: " + account.r0());
                driveHelper = new DriveFileHelper(BackupManager.createDriveService(getApplicationContext(), account, getString(R.string.app_name)));
                prepareDriveFolder();
            } else {
                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"No hay cuenta de Drive vinculada.");
                // Without an account the flow continues through the permission check and then the
                // sign-in screen, ending in onSignInResult.
                requestAccountPermission(this);
            }
        }
    }

    private void startGoogleSignIn() {
        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Signin en Google Drive.");
        signInClient = BackupManager.getGoogleSignInClient(getApplicationContext());
        // Request code 100 is what onActivityResult matches to route the returned intent to
        // onSignInResult.
        startActivityForResult(signInClient.getSignInIntent(), 100);
    }

    /**
     * Leaves the screen reporting RESULT_CANCELED to the caller, the same as the back key.
     */
    public void cancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Validates the typed file name and starts the local export; no value from the remote paths is
     * used here.
     */
    public void exportar(View view) {
        // Each failed check appends a line starting with "\n- ", so an empty name gives a Toast of
        // "Revise:" followed by a new line, "- " and the required-name message.
        String errores = "";
        TextView nuevoFichero = (TextView) findViewById(R.id.editNombreFichero);
        String nombreNuevoFichero = nuevoFichero.getText().toString();
        if (nombreNuevoFichero.equals("")) {
            errores += "\n- " + getString(R.string.nombre_fichero_obligatorio);
        }

        // Stored before the checks so that dialog 2's OK button can pass the same name to
        // exportLocal.
        fileName = nombreNuevoFichero;
        if (errores.equals("")) {
            // guarda los datos en lugar establecido
            if (BackupManager.localFileExists(getApplicationContext(), fileName))
                showDialog(2);
            else
                this.exportLocal(fileName);
        } else {
            errores = "Revise:" + errores;
            Toast.makeText(getApplicationContext(), errores, Toast.LENGTH_LONG).show();
        }

    }

    public void exportToDropbox() {
        // Remote exports always use this fixed name, replacing any name typed for a local copy.
        fileName = "CuadraTurnos.cdt";
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle(getString(R.string.exportando_datos));
        progress.setMessage(getString(R.string.esperePorFavor));
        progress.setIndeterminate(true);
        // A non-cancelable spinner keeps the user from leaving or pressing again while the upload
        // chain runs.
        progress.setCancelable(false);
        progress.show();

        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // The existence check runs on the background thread; onPostExecute then runs on
                // the UI thread, where the dialogs are shown.
                return BackupManager.dropboxFileExists(dropboxClient, fileName);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The background result is unboxed to a boolean: true means a file named fileName
                // is already in Dropbox.
                if ((boolean) o) {
                    // An existing file is renamed first so the upload does not replace the earlier
                    // backup; the upload only runs if the rename reports true.
                    BackupManager.renameDropboxFile(dropboxClient, fileName)
                            .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (aBoolean) {
                                        BackupManager.uploadToDropbox(dropboxClient, fileName)
                                                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean aBoolean) {
                                                        showDialog(0);
                                                        progress.dismiss();
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception ex) {
                                                showDialog(1);
                                                progress.dismiss();
                                            }
                                        });
                                    } else {
                                        // A rename that completes but reports false ends the
                                        // export with the error dialog and uploads nothing.
                                        showDialog(1);
                                        progress.dismiss();
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception ex) {
                                    showDialog(1);
                                    progress.dismiss();
                                }
                            });
                } else {
                    // With no earlier file the upload goes straight ahead, with the same success
                    // and error dialogs as the rename branch.
                    BackupManager.uploadToDropbox(dropboxClient, fileName)
                            .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    showDialog(0);
                                    progress.dismiss();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception ex) {
                                    showDialog(1);
                                    progress.dismiss();
                                }
                            });
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Writes a local backup under the given name on a worker thread and then shows the result
     * dialog on the main thread.
     */
    public void exportLocal(final String NOMBRE_NUEVO_FICHERO) {
        final ProgressDialog progress = new ProgressDialog(this);
        // The Handler is bound to the thread that creates it, and this method runs from button and
        // dialog callbacks, so the posted Runnables run on the main thread where showDialog has to
        // be called.
        final Handler mainHandler = new Handler();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle(getString(R.string.exportando_datos));
        progress.setMessage(getString(R.string.esperePorFavor));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    boolean result = BackupManager.backupLocalCopy(getApplicationContext(), NOMBRE_NUEVO_FICHERO);
                    // Keeps the spinner up for at least two seconds after the copy returns, even
                    // when it finishes at once.
                    sleep(2000);
                    progress.dismiss();
                    // A false result from backupLocalCopy and an exception thrown by it both lead
                    // to the error dialog 1.
                    if (result)
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(0);
                            }
                        });
                    else
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(1);
                            }
                        });
                } catch (Exception ex) {
                    progress.dismiss();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(1);
                        }
                    });
                }
            }
        };

        thread.start();
    }

    /**
     * Uploads the database file into the Drive folder under fileName; it depends on
     * prepareDriveFolder having set fileName, folderId and driveHelper.
     */
    public void uploadToDrive() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle(getString(R.string.exportando_datos));
        progress.setMessage(getString(R.string.esperePorFavor));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // The upload sends BackupManager.databaseFile itself, not a copy made by this class.
        File localFile = BackupManager.databaseFile;
        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Se obtiene el fichero a exportar " + localFile.getName());
        FileContent mediaContent = new FileContent("application/vnd.sqlite3", localFile);
        // The new file's id returned by createFile is not kept; only success or failure decides
        // which dialog appears.
        driveHelper.createFile(folderId, fileName, "application/vnd.sqlite3", mediaContent)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String fileId) {
                        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Fichero exportado correctamente.");
                        showDialog(0);
                        progress.dismiss();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al crear el fichero de exportación en Google Drive.");
                        // The stack trace is written into a string so the whole trace can be sent
                        // through RemoteLogger as well as printed.
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        RemoteLogger.enqueueLog(getApplicationContext(), TAG,errors.toString());
                        e.printStackTrace();
                        showDialog(1);
                        progress.dismiss();
                    }
                });
    }

    /**
     * Finds or creates the Drive backup folder, moves any earlier backup aside, and then calls
     * uploadToDrive; each failure along the way shows dialog 1. No spinner is shown during these
     * lookups; uploadToDrive shows its own.
     */
    public void prepareDriveFolder() {
        fileName = "CuadraTurnos.cdt";
        folderName = "CuadraTurnos";
        // Resetting both ids keeps a previous run's values from being treated as results of this
        // one.
        folderId = null;
        existingFileId = null;
        // Looks only at folders directly under the Drive root with this exact name.
        driveHelper.listFoldersByName("root", folderName)
                .addOnSuccessListener(new OnSuccessListener<FileList>() {
                    @Override
                    public void onSuccess(FileList fileList) {
                        // The loop stops after the first entry, so if several folders share the
                        // name, the first one returned is used; an empty list leaves folderId
                        // null.
                        for (com.google.api.services.drive.model.File folder : fileList.getFiles()) {
                            folderId = folder.getId();
                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El directorio " + folderName + " ya existe. Id: " + folderId);
                            break;
                        }
                        // A known folder means an earlier backup may be inside it; otherwise the
                        // folder is created and the upload goes straight ahead.
                        if (folderId != null) {
                            driveHelper.listFilesByName(fileName, folderId)
                                    .addOnSuccessListener(new OnSuccessListener<FileList>() {
                                        @Override
                                        public void onSuccess(FileList fileList) {
                                            // As with folders, only the first matching file's id
                                            // is kept.
                                            for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
                                                existingFileId = file.getId();
                                                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El fichero " + fileName + " ya existe. Id: " + existingFileId);
                                                break;
                                            }
                                            if (existingFileId != null) {
                                                // The earlier backup is renamed to the current time
                                                // formatted by BackupManager.fileStampFormat, plus
                                                // "_" and the old name, such as
                                                // "<stamp>_CuadraTurnos.cdt". This frees the fixed
                                                // name for the new upload and keeps the old copy.
                                                Calendar calendar = Calendar.getInstance();
                                                String newName = BackupManager.fileStampFormat.format(calendar.getTime()) + "_" + fileName;
                                                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El fichero " + fileName + " se va a renombrar a: " + newName);
                                                driveHelper.renameFile(existingFileId, newName)
                                                        .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                                            @Override
                                                            public void onSuccess(Boolean aBoolean) {
                                                                // Only a rename that reports true goes on to the
                                                                // upload; false ends with the error dialog, and
                                                                // nothing is uploaded.
                                                                if (aBoolean) {
                                                                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El fichero se ha renombrado correctamente a: " + newName);
                                                                    uploadToDrive();
                                                                } else {
                                                                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Resultado de renombrar fichero " + fileName + " a " + newName + ": Error");
                                                                    showDialog(1);
                                                                }
                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(Exception e) {
                                                                Log.e(TAG, "Unable to query files.", e);
                                                                RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al renombrar el fichero " + fileName + " a " + newName);
                                                                StringWriter errors = new StringWriter();
                                                                e.printStackTrace(new PrintWriter(errors));
                                                                RemoteLogger.enqueueLog(getApplicationContext(), TAG,errors.toString());
                                                                showDialog(1);
                                                            }
                                                        });
                                            } else {
                                                // No earlier file exists in the folder, so the
                                                // upload can start without renaming anything.
                                                uploadToDrive();
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.e(TAG, "Unable to query files.", e);
                                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al comprobar la existencia del fichero " + fileName);
                                            StringWriter errors = new StringWriter();
                                            e.printStackTrace(new PrintWriter(errors));
                                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,errors.toString());
                                            showDialog(1);
                                        }
                                    });
                        } else {
                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El directorio " + folderName + " no existe");
                            // Creates the folder under the root and uploads into it once Drive
                            // returns its id.
                            driveHelper.createFolder("root", folderName)
                                    .addOnSuccessListener(new OnSuccessListener<String>() {
                                        @Override
                                        public void onSuccess(String folderId) {
                                            // The callback parameter hides the field of the same
                                            // name, so the field has to be set through
                                            // ExportarDatos.this before uploadToDrive reads it.
                                            ExportarDatos.this.folderId = folderId;
                                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El directorio " + folderName + " se ha creado correctamente");
                                            uploadToDrive();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.e(TAG, "Unable to query files.", e);
                                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al crear el directorio " + folderName);
                                            StringWriter errors = new StringWriter();
                                            e.printStackTrace(new PrintWriter(errors));
                                            RemoteLogger.enqueueLog(getApplicationContext(), TAG,errors.toString());
                                            showDialog(1);
                                        }
                                    });
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed folder lookup ends the export with the error dialog, and
                        // nothing is created or uploaded.
                        Log.e(TAG, "Unable to query files.", e);
                        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Error al comprobar la existencia del directorio " + folderName);
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        RemoteLogger.enqueueLog(getApplicationContext(), TAG,errors.toString());
                        showDialog(1);
                    }
                });

    }

    /**
     * Runs on every resume and stores the token from a just-finished Dropbox authorization in
     * private preferences under "access-token". When no flow has completed, the token is null and
     * nothing is written.
     */
    public void saveAccessToken() {
        String accessToken = Auth.getOAuth2Token();
        if (accessToken != null) {
            SharedPreferences prefs = getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE);
            prefs.edit().putString("access-token", accessToken).apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google sign-in result (code 100) is handled here; other codes go to the default
        // handling.
        if (requestCode == 100) {
            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Vuelve de signin en Google Drive.");
            // Pulls the sign-in outcome out of the returned intent as a Task, which onSignInResult
            // then reads.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            onSignInResult(task);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ends the screen as a cancel, with the same result as the cancel button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Loads the export layout and connects the Dropbox and Drive buttons to their connect methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteLogger.enqueueLog(getApplicationContext(), TAG,"Inicio del activity ExportarDatos");
        setContentView(R.layout.exportar_bd);

        dropboxButton = (ImageButton) findViewById(R.id.B_exportarDropbox);

        dropboxButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                connectDropbox();
            }
        });

        googleDriveButton = (ImageButton) findViewById(R.id.B_exportarGoogleDrive);

        googleDriveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                connectGoogleDrive();
            }
        });

    }

    /**
     * Builds the managed dialogs by id: 0 reports success, 1 reports an error, and 2 asks whether
     * to overwrite an existing local file.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0: // exportación correcta
                builder.setIcon(R.drawable.dialog_alert);
                builder.setTitle(getString(R.string.exportarBD));
                builder.setMessage(getString(R.string.datos_exportados_ok));
                // Because the dialog is not cancelable, back presses and outside touches do not
                // close it, which leaves the neutral button as the way out.
                builder.setCancelable(false);
                final OnClickListener neutralButtonClickListener2 = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                // removeDialog drops the cached instance so that the next
                                // showDialog(0) builds a new one, instead of reusing this one.
                                removeDialog(0);
                                // Closing the result dialog is what re-enables the remote export
                                // buttons after an export that reached a dialog.
                                idle = true;
                                break;
                        }
                    }
                };
                OnCancelListener cancelListener2 = new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        removeDialog(0);
                        idle = true;
                    }
                };
                builder.setOnCancelListener(cancelListener2);
                builder.setNeutralButton(this.getString(R.string.cerrarDialog),
                        neutralButtonClickListener2);
                break;
            case 1: // error exportación
                builder.setIcon(R.drawable.dialog_alert);
                builder.setTitle(getString(R.string.exportarBD));
                builder.setMessage(getString(R.string.errorAlExportarDatos));
                builder.setCancelable(false);
                final OnClickListener neutralButtonClickListener3 = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                // Same cleanup as dialog 0: drop the cached dialog and allow a new
                                // export.
                                removeDialog(1);
                                idle = true;
                                break;
                        }
                    }
                };
                OnCancelListener cancelListener3 = new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        removeDialog(1);
                        idle = true;
                    }
                };
                builder.setOnCancelListener(cancelListener3);
                builder.setNeutralButton(this.getString(R.string.cerrarDialog),
                        neutralButtonClickListener3);
                break;
            case 2: // overwrite file
                builder.setIcon(R.drawable.dialog_alert);
                builder.setTitle(getString(R.string.exportarBD));
                builder.setMessage(getString(R.string.fichero_ya_existe) + "\n" + getString(R.string.sobreescribir));
                builder.setCancelable(false);
                final OnClickListener cancelOkButtonClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                removeDialog(2);
                                // Overwrite confirmed: runs the local export with the name stored
                                // by exportar.
                                exportLocal(fileName);
                                break;
                            // Declining closes the prompt and writes nothing; idle is left as it
                            // is because the local path does not change it.
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                removeDialog(2);
                                break;
                        }
                    }
                };
                OnCancelListener cancelListener4 = new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        removeDialog(2);
                    }
                };
                builder.setOnCancelListener(cancelListener4);
                builder.setPositiveButton(this.getString(android.R.string.ok),
                        cancelOkButtonClickListener);
                builder.setNegativeButton(this.getString(android.R.string.cancel),
                        cancelOkButtonClickListener);
                break;
            default:
                // An unknown id produces no dialog.
                return null;
        }
        return builder.create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El usuario concede permiso de GET_ACCOUNTS.");
                    // With the permission granted, the Drive flow goes on to the sign-in screen.
                    startGoogleSignIn();
                } else {
                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El usuario deniega permiso de GET_ACCOUNTS.");
                    Toast.makeText(this, getString(R.string.permiso_denegado_para_obtener_la_cuenta),
                            Toast.LENGTH_SHORT).show();
                    // A refused permission ends the Drive attempt and allows a new press.
                    idle = true;
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El usuario concede permiso de EXTERNAL_STORAGE.");
                } else {
                    RemoteLogger.enqueueLog(getApplicationContext(), TAG,"El usuario deniega permiso de EXTERNAL_STORAGE.");
                    Toast.makeText(this, getString(R.string.permiso_denegado_para_escribir),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the Dropbox authorization screen resumes this activity, so the token is
        // captured here before the user presses the button again.
        saveAccessToken();
        InterstitialAdHelper.onChangeMade(this, false);
    }

    /**
     * Asks for GET_ACCOUNTS with request code 1 if it is missing, with the answer arriving in
     * onRequestPermissionsResult; if it is already granted, the sign-in screen opens at once.
     */
    public void requestAccountPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            RemoteLogger.enqueueLog(getApplicationContext(), TAG,"No tiene permiso GET_ACCOUNTS. Se solicita permiso al usuario.");
            ActivityCompat.requestPermissions(activity,
                    REQUIRED_PERMISSIONS,
                    1);
        } else {
            // Permission has already been granted
            startGoogleSignIn();
        }
    }


}
