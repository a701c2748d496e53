package app.ime;

import accessibility.ViewCommand;
import accessibility.ViewCommandArgs;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.K1;
import androidx.core.view.d0;
import androidx.fragment.app.a0_2;
import androidx.lifecycle.D;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.InvalidBookIdException;

import com.priretec.book.Book;
import com.priretec.book.VerseRef;
import com.priretec.dictionary.DictionaryManagerFragment;
import com.priretec.fragment.SearchFragment;
import com.priretec.module.AddonInstallDialog;
import com.priretec.module.BibleInstallTask;
import com.priretec.module.BibleModuleSearchFragment;
import com.priretec.module.FileImportTask;
import com.priretec.module.ListItemAdapter;
import com.priretec.module.ModuleDatabase;
import com.priretec.module.ModuleDialogFragment;
import com.priretec.module.ModuleListFragment;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;

import compat.ContentCompat;

import input.CommitContentListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.MagicNumberFileFilter;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.Q_2;
import org.apache.commons.io.function.w_2;
import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

import result.ResultCallback;

import app.bible.storage.ProgressListener;

import app.bible.ui.AudioDownloadDialog;
import app.bible.ui.AudioListAdapter;
import app.bible.ui.BibleImportTask;
import app.bible.ui.ButtonActionListener;
import app.bible.ui.CheckedStateListener;
import ui.DocumentFragment;
import app.bible.ui.InstallDialogFragment;
import app.bible.ui.VersionDialogFragment;
import app.bible.ui.VersionPickerDialogFragment;

import util.LogKt;

/**
 * Callback shared by several screens and library hooks; {@code kind} selects the behaviour
 * and {@code target} is the object it acts on.
 */
public final class DispatchingCallback implements K1, D, ResultCallback, ViewCommand,
        MaterialShapeDrawable.OnCornerSizeChangeListener, CanvasCompat.CanvasOperation, IOSupplier,
        IOTriFunction, IOFunction, a0_2, CommitContentListener, ProgressListener {
    /**
     * Selects the branch in every method that switches on it. Any value not named in a case falls
     * to that method's default, so the target must then have the default branch's type.
     */
    public final int kind;
    public final Object target;

    /**
     * Nothing is checked here. A kind that does not match the target's type fails with
     * ClassCastException only when a method is called.
     */
    public DispatchingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each composition method has only a default branch, so kind never affects the result.
     */
    public final IOConsumer andThen(Consumer after) {
        switch (this.kind) {
            default:
                return w_2.a(this, after);
        }
    }

    public final IOFunction andThen(Function after) {
        switch (this.kind) {
            default:
                return w_2.c(this, after);
        }
    }

    public final IOFunction andThenFunction(IOFunction after) {
        switch (this.kind) {
            default:
                return w_2.d(this, after);
        }
    }

    public final IOConsumer andThen(IOConsumer after) {
        switch (this.kind) {
            default:
                return w_2.b(this, after);
        }
    }

    public final IOTriFunction andThen(IOFunction after) {
        switch (this.kind) {
            default:
                return org.apache.commons.io.function.T_2.a(this, after);
        }
    }

    /**
     * Kind 10 expects an UnsynchronizedByteArrayOutputStream target and a ThresholdingOutputStream
     * argument. Every other kind expects a MagicNumberFileFilter target and a RandomAccessFile
     * argument.
     */
    public final Object apply(Object t) {
        switch (this.kind) {
            case 10:
                return IOUtils.b((UnsynchronizedByteArrayOutputStream) this.target, (ThresholdingOutputStream) t);
            default:
                MagicNumberFileFilter magicNumberFileFilter = (MagicNumberFileFilter) this.target;
                return MagicNumberFileFilter.a(magicNumberFileFilter, (RandomAccessFile) t);
        }
    }

    /**
     * Reads up to v bytes into t starting at offset u and returns the boxed count, or -1 at end of
     * input. A null u or v throws NullPointerException on unboxing.
     */
    public final Object apply(Object t, Object u, Object v) throws IOException {
        switch (this.kind) {
            case 9:
                return ((InputStream) this.target).read((byte[]) t, ((Integer) u).intValue(), ((Integer) v).intValue());
            default:
                return ((RandomAccessFile) this.target).read((byte[]) t, ((Integer) u).intValue(), ((Integer) v).intValue());
        }
    }

    /**
     * Both branches are identical, so kind does not change the result.
     */
    public final Function asFunction() {
        switch (this.kind) {
            case 10:
                return w_2.e(this);
            default:
                return w_2.e(this);
        }
    }

    /**
     * Every branch makes the same call; the per-kind behaviour lives in get().
     */
    public final Supplier asSupplier() {
        switch (this.kind) {
            case 13:
                return Q_2.a(this);
            case 14:
                return Q_2.a(this);
            case 15:
                return Q_2.a(this);
            case 16:
                return Q_2.a(this);
            case 8:
                return Q_2.a(this);
            default:
                return Q_2.a(this);
        }
    }

    public final IOFunction compose(Function before) {
        switch (this.kind) {
            default:
                return w_2.f(this, before);
        }
    }

    public final IOFunction compose(IOFunction before) {
        switch (this.kind) {
            default:
                return w_2.g(this, before);
        }
    }

    public final IOSupplier compose(Supplier before) {
        switch (this.kind) {
            default:
                return w_2.h(this, before);
        }
    }

    public final IOSupplier compose(IOSupplier before) {
        switch (this.kind) {
            default:
                return w_2.i(this, before);
        }
    }

    /**
     * The target type depends on kind: 8 is a URL, 13 to 16 are the listed builders or reader, and
     * any other kind is an UncheckedFilterReader.Builder. For kind 8 the caller owns the opened
     * stream and must close it.
     */
    public final Object get() throws IOException {
        switch (this.kind) {
            case 13:
                return CharSequenceInputStream.Builder.b((CharSequenceInputStream.Builder) this.target);
            case 14:
                return SequenceReader.a((SequenceReader) this.target);
            case 15:
                return UncheckedBufferedReader.Builder.b((UncheckedBufferedReader.Builder) this.target);
            case 16:
                return UncheckedFilterInputStream.Builder.b((UncheckedFilterInputStream.Builder) this.target);
            case 8:
                return ((URL) this.target).openStream();
            default:
                return UncheckedFilterReader.Builder.b((UncheckedFilterReader.Builder) this.target);
        }
    }

    /**
     * Every branch makes the same call, so kind does not change the result.
     */
    public final Object getUnchecked() {
        switch (this.kind) {
            case 13:
                return Q_2.b(this);
            case 14:
                return Q_2.b(this);
            case 15:
                return Q_2.b(this);
            case 16:
                return Q_2.b(this);
            case 8:
                return Q_2.b(this);
            default:
                return Q_2.b(this);
        }
    }

    /**
     * bufferSize is dropped; only the received count and loop count are forwarded.
     */
    public final void onProgress(int receivedCount, int bufferSize, int loopCount) {
        FileImportTask.reportProgress((FileImportTask) this.target, receivedCount, loopCount);
    }

    /**
     * The argument str is not read in any branch. bundle is read only by the default branch, which
     * throws NullPointerException if it is null.
     */
    public final void b(String str, Bundle bundle) {
        Object obj = this.target;
        switch (this.kind) {
            case 18:
                AudioDownloadDialog audioDownloadDialog = (AudioDownloadDialog) obj;
                ((AudioListAdapter) audioDownloadDialog.bookListView.getAdapter()).notifyDataSetChanged();
                audioDownloadDialog.hasResult = true;
                return;
            case 19:
                VersionDialogFragment versionDialogFragment = (VersionDialogFragment) obj;
                Context context = versionDialogFragment.getContext();
                // Without a context nothing is saved; the method only logs and returns.
                if (context != null) {
                    // From here on, back press or an outside touch no longer dismisses the dialog.
                    versionDialogFragment.setCancelable(false);
                    // The three fields update the same list in the order start, end, middle, and
                    // only then is the list written to the "bible" preferences.
                    BibleList bibleList = versionDialogFragment.bibleSource.getBibleList(versionDialogFragment.getContext());
                    TextView textView = versionDialogFragment.startText;
                    CharSequence text = textView.getText();
                    VersionDialogFragment.setSelectedVersion(textView, bibleList, text.toString());
                    TextView textView2 = versionDialogFragment.endText;
                    VersionDialogFragment.setSelectedVersion(textView2, bibleList, textView2.getText().toString());
                    TextView textView3 = versionDialogFragment.middleText;
                    VersionDialogFragment.setSelectedVersion(textView3, bibleList, textView3.getText().toString());
                    bibleList.save(context.getSharedPreferences("bible", 0));
                    try {
                        AlertDialog alertDialog = (AlertDialog) versionDialogFragment.getDialog();
                        if (alertDialog != null) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE. The preferences are already
                            // saved at this point, so a failure here does not undo the save.
                            alertDialog.getButton(-2).setEnabled(false);
                            return;
                        }
                        return;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                LogKt.log(versionDialogFragment, "context is null!");
                return;
            default:
                SearchFragment searchFragment = (SearchFragment) obj;
                searchFragment.getClass();
                // The index extras default to -1, which means "whole". Both below 0 selects the
                // entire book, chapter only selects one chapter, and a verse index selects a
                // single verse. For example, a book with 3 chapters of 10 verses and no indexes
                // gives 30 references.
                int i = bundle.getInt("book_id", 1);
                int i2 = bundle.getInt("chapter_index", -1);
                int i3 = bundle.getInt("verse_index", -1);
                // The old results are cleared before the refill, because the same list is handed
                // to search().
                searchFragment.totalCount = 0L;
                // -1 is the colour int 0xFFFFFFFF, opaque white.
                searchFragment.resultCountView.setTextColor(-1);
                searchFragment.results.clear();
                if (i3 < 0) {
                    BibleTranslation selectedBible = searchFragment.getSelectedBible();
                    try {
                        Book book = selectedBible.getBook(i);
                        if (i2 < 0) {
                            for (int i4 = 0; i4 < book.getChapterCount(); i4++) {
                                int verseCount = selectedBible.getVerseCount(i, i4);
                                for (int i5 = 0; i5 < verseCount; i5++) {
                                    searchFragment.results.add(new VerseRef(i, i4, i5, ""));
                                }
                            }
                        } else {
                            int verseCount2 = selectedBible.getVerseCount(i, i2);
                            for (int i6 = 0; i6 < verseCount2; i6++) {
                                searchFragment.results.add(new VerseRef(i, i2, i6, ""));
                            }
                        }
                    } catch (InvalidBookIdException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    // The chapter index is used as given here, even when it is -1.
                    searchFragment.results.add(new VerseRef(i, i2, i3, ""));
                }
                searchFragment.search(searchFragment.results);
                searchFragment.hideKeyboard();
                return;
        }
    }

    /**
     * Only result code -1 (Activity.RESULT_OK) is acted on. A missing intent, URI or path ends the
     * call silently.
     */
    public final void onResult(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 3:
                AddonInstallDialog addonInstallDialog = (AddonInstallDialog) obj2;
                ActivityResult activityResult = (ActivityResult) obj;
                addonInstallDialog.getClass();
                if (activityResult.a == -1) {
                    Intent intent = activityResult.b;
                    if (intent != null) {
                        Uri data = intent.getData();
                        if (data == null || data.getPath() == null) {
                            return;
                        }
                        new BibleInstallTask(addonInstallDialog, new File(data.getPath())).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                return;
            default:
                ActivityResult activityResult2 = (ActivityResult) obj;
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) obj2;
                installDialogFragment.getClass();
                if (activityResult2.a == -1) {
                    Intent intent2 = activityResult2.b;
                    if (intent2 != null) {
                        Uri data2 = intent2.getData();
                        if (data2 == null || data2.getPath() == null) {
                            return;
                        }
                        new BibleImportTask(installDialogFragment, new File(data2.getPath())).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Kind 2 ignores the passed ModuleDatabase and rebuilds the spinner adapter. The default
     * branch ignores the passed string and reads the view model's current value instead.
     */
    public final void d(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 2:
                ModuleDatabase moduleDatabase = (ModuleDatabase) obj;
                ModuleListFragment moduleListFragment = (ModuleListFragment) obj2;
                moduleListFragment.getClass();
                ArrayAdapter adapter = new ListItemAdapter(moduleListFragment, moduleListFragment.requireContext());
                adapter.setDropDownViewResource(2131427539);
                moduleListFragment.spinner.setAdapter(adapter);
                return;
            default:
                String str = (String) obj;
                DocumentFragment documentFragment = (DocumentFragment) obj2;
                // A null value leaves the current HTML in place.
                if (documentFragment.viewModel.content.getValue() != null) {
                    documentFragment.documentView.setHtml((String) documentFragment.viewModel.content.getValue());
                    return;
                }
                return;
        }
    }

    /**
     * inputContentInfo is dereferenced unconditionally, so it must be non-null and its target must
     * be an InputContentInfoHolder.
     */
    public final boolean commitContentFromIme(ContentCompat inputContentInfo, int i, Bundle bundle) {
        int i2 = Build.VERSION.SDK_INT;
        // flag 1: the IME grants read permission on the content URI
        if (i2 >= 25 && (i & 1) != 0) {
            try {
                ((InputContentInfoHolder) inputContentInfo.target).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Returning false makes ContentInputConnection hand the content to the wrapped
                // connection.
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoHolder) inputContentInfo.target).getInputContentInfo();
            // The caller's bundle is copied rather than modified.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoHolder inputContentInfoHolder = (InputContentInfoHolder) inputContentInfo.target;
        ClipData clipData = new ClipData(((InputContentInfoHolder) inputContentInfo.target).getDescription(), new ClipData.Item(inputContentInfoHolder.getContentUri()));
        androidx.core.view.d_2 contentBuilder;
        // Both paths carry the same clip and the value 2; only the builder type differs by API
        // level.
        if (i2 >= 31) {
            contentBuilder = new ContentCompat(clipData, 2);
        } else {
            androidx.core.view.e_2 builderCompat = new androidx.core.view.e_2();
            contentBuilder = builderCompat;
            builderCompat.g = clipData;
            builderCompat.h = 2;
        }
        contentBuilder.o(inputContentInfoHolder.getLinkUri());
        contentBuilder.setExtras(bundle);
        // True only when this call returns null; any non-null result yields false.
        return d0.n((View) this.target, contentBuilder.f()) == null;
    }

    /**
     * Returning false leaves the item unhandled by this callback.
     */
    @Override // androidx.appcompat.widget.K1
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 1:
                BibleModuleSearchFragment bibleModuleSearchFragment = (BibleModuleSearchFragment) this.target;
                bibleModuleSearchFragment.getClass();
                // Kind 1 handles only this one item id.
                if (menuItem.getItemId() != 2131230802) {
                    return false;
                }
                Bundle bundle = new Bundle();
                ModuleDialogFragment moduleDialogFragment = new ModuleDialogFragment();
                moduleDialogFragment.setArguments(bundle);
                moduleDialogFragment.show(bibleModuleSearchFragment.getChildFragmentManager(), "dialog");
                return true;
            case 23:
                VersionPickerDialogFragment versionPickerDialogFragment = (VersionPickerDialogFragment) this.target;
                Context contextRequireContext = versionPickerDialogFragment.requireContext();
                ArrayList arrayList = versionPickerDialogFragment.selectedVersions;
                ListView listView = versionPickerDialogFragment.verseList;
                ArrayList translations = BibleManager.INSTANCE.getBibleList(contextRequireContext).items;
                ArrayList arrayList2 = new ArrayList();
                // Only available translations are offered. When none are available, no dialog
                // appears, yet the click still counts as handled.
                for (BibleTranslation bibleTranslation : (ArrayList<BibleTranslation>) translations) {
                    if (bibleTranslation.isAvailable()) {
                        arrayList2.add(BibleTranslation.translationName(bibleTranslation.translationId));
                    }
                }
                if (!arrayList2.isEmpty()) {
                    // The cast works because of array covariance, but the array's runtime type is
                    // String[].
                    CharSequence[] strArr = (CharSequence[]) arrayList2.toArray(new String[0]);
                    int length = strArr.length;
                    boolean[] zArr = new boolean[length];
                    // Every list entry equal to a selected name is pre-checked, including
                    // duplicate names.
                    for (int i = 0; i < arrayList.size(); i++) {
                        String str = (String) arrayList.get(i);
                        for (int i2 = 0; i2 < length; i2++) {
                            if (str.equals(strArr[i2].toString())) {
                                zArr[i2] = true;
                            }
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(contextRequireContext);
                    builder.setTitle(2131755514);
                    // The same boolean array is shared by the check listener and the OK handler,
                    // so ticks made in the dialog reach the OK handler.
                    builder.setMultiChoiceItems(strArr, zArr, new CheckedStateListener(zArr, 0));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(android.R.string.ok, new ButtonActionListener(arrayList, zArr, strArr, listView, 0));
                    builder.create().show();
                }
                return true;
            default:
                return ((DictionaryManagerFragment) this.target).onMenuItemClick(menuItem);
        }
    }

    public final void onCornerSizeChange(float f) {
        MaterialButton.b((MaterialButton) this.target, f);
    }

    /**
     * The delegate argument is not used.
     */
    @Override // accessibility.ViewCommand
    public final boolean perform(View view, ViewCommandArgs delegate) {
        return BottomSheetDragHandleView.c((BottomSheetDragHandleView) this.target, view);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        switch (this.kind) {
            // Kind 6 expects a MaskableFrameLayout; every other kind expects a NavigationView.
            case 6:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                break;
            default:
                NavigationView.a((NavigationView) this.target, canvas);
                break;
        }
    }
}
