/*
 * Cancels an AsyncTask when its progress dialog is dismissed. kind only chooses the cast, and
 * every branch calls cancel(true), which may interrupt the worker thread. FileImportTask uses
 * kinds 0 and 2.
 */
package com.priretec.module;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.bible.ui.BibleImportTask;

public final class TaskCancelOnDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final AsyncTask task;

    public TaskCancelOnDismissListener(AsyncTask asyncTask, int i) {
        this.kind = i;
        this.task = asyncTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        AsyncTask asyncTask = this.task;
        switch (i) {
            case 0:
                ((FileImportTask) asyncTask).cancel(true);
                return;
            case 1:
                ((BibleInstallTask) asyncTask).cancel(true);
                return;
            case 2:
                ((FileImportTask) asyncTask).cancel(true);
                return;
            case 3:
                ((BibleImportTask) asyncTask).cancel(true);
                return;
            default:
                // Any other kind cancels without a cast, so any AsyncTask works here.
                asyncTask.cancel(true);
                return;
        }
    }
}
