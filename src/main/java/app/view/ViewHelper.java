/*
 * One class whose mType decides some behaviour. It logs profile installer results, adjusts views
 * through reflection or newer View methods with fallbacks, deletes text around the cursor together
 * with whole emoji spans, and reads package signatures. The view helpers keep reflected members
 * and availability flags in static fields. The first call resolves them for every instance, and
 * later calls reuse the result. A NoSuchMethodError switches the matching helper to its fallback,
 * or to doing nothing, for the rest of the process.
 */
package app.view;


import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

public class ViewHelper
        {
    /**
     * Reflected View.mViewFlags, or null when missing; only meaningful once sViewFlagsFetched is
     * true.
     */
    public static Field sViewFlagsField;
    public static boolean sViewFlagsFetched;
    public static boolean sTransformMatrixAvailable = true;
    public static boolean sInverseTransformMatrixAvailable = true;
    /**
     * Shared by getTransitionAlpha and setTransitionAlpha, so a failure in either sends both to
     * plain alpha.
     */
    public static boolean sTransitionAlphaAvailable = true;
    public static Method sSetFrameMethod;
    public static boolean sSetFrameMethodFetched;
    public static ViewHelper sSharedInstance;
    public static ViewHelper sDefaultInstance;
    public static ViewHelper sCachedInstance;
    public static ViewHelper sFallbackInstance;

    /**
     * Fixed at construction; 25 silences logging in onResult and onProfileCompressed, and 10 makes
     * toString return "<NULL>".
     */
    public final int mType;

    /**
     * Maps the code to its name, with an empty message for 9 or any unlisted code, and logs it
     * under the ProfileInstaller tag unless mType is 25.
     */
    public void onResult(int code, Serializable data) {
        switch (mType) {
            case 25:
                break;
            default: {
                String message;
                switch (code) {
                    case 1: message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2: message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3: message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4: message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5: message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6: message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7: message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8: message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10: message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11: message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default: message = "";
                        break;
                }
                // Codes 6, 7 and 8 carry the error that caused them
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message);
                    break;
                }
                // data must be a Throwable or null here, since it is cast for the error log.
                Log.e("ProfileInstaller", message, (Throwable) data);
                break;
            }
        }
    }
    private final void ignoreEvent() {}

    private final void unusedLegacyEvent(int diagnosticCode, Serializable data) {}

    public void onProfileCompressed() {
        switch (mType) {
            case 25:
                break;
            default: Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }
    /**
     * The field lookup runs only on the first call, and the fetched flag is set even when the
     * lookup fails, so it is not retried; without the field the call does nothing.
     */
    public void setViewVisibility(View rect, int visibility) {
        if (!sViewFlagsFetched) {
            try {
                sViewFlagsField = View.class.getDeclaredField("mViewFlags");
                sViewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }

            sViewFlagsFetched = true;
        }

        if (sViewFlagsField != null) {
            try {
                // The mask -13 equals ~0x0C. Example: flags 0x18 with visibility 4 gives 0x18 &
                // ~0x0C = 0x10, then 0x14. The field is written directly, so no View method runs.
                int flags = sViewFlagsField.getInt(rect);
                // Replace only the visibility bits of the view flags
                sViewFlagsField.setInt(rect, flags & -13 | visibility);
            } catch (IllegalAccessException e) {
                ;
            }
        }

    }

    /**
     * Applies the view's transform to matrix in place; once the method proves missing, later calls
     * leave matrix untouched.
     */
    public void setTransformMatrix(View view, Matrix matrix) {
        if (sTransformMatrixAvailable) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                sTransformMatrixAvailable = false;
            }
        }

    }

    /**
     * Works like setTransformMatrix but maps into the view's local space, with its own
     * availability flag.
     */
    public void setInverseTransformMatrix(View view, Matrix matrix) {
        if (sInverseTransformMatrixAvailable) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                sInverseTransformMatrixAvailable = false;
            }
        }

    }

    public float getTransitionAlpha(View view) {
        if (sTransitionAlphaAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                sTransitionAlphaAvailable = false;
            }
        }

        return view.getAlpha();
    }

    public void setTransitionAlpha(View view, float alpha) {
        if (sTransitionAlphaAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                sTransitionAlphaAvailable = false;
            }
        }

        view.setAlpha(alpha);
    }

    /**
     * Calls the hidden View.setFrame, found by reflection on first use. If it is absent nothing
     * happens, and an access failure is ignored. An exception thrown inside setFrame is rethrown
     * unchecked with its cause.
     */
    public void setFrameCompat(View view, int left, int top, int right, int bottom) {
        if (!sSetFrameMethodFetched) {
            try {
                sSetFrameMethod = View.class.getDeclaredMethod("setFrame", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                sSetFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi19", "Failed to retrieve setFrame method", e);
            }

            sSetFrameMethodFetched = true;
        }

        if (sSetFrameMethod != null) {
            try {
                sSetFrameMethod.invoke(view, new Object[]{Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            } catch (IllegalAccessException e) {
                ;
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }

    }

    /**
     * Returns false for every input.
     */
    public boolean isNameValid(CharSequence a) {
        return false;
    }

    // Deletes text around a collapsed cursor, widened to cover every DeletableSpan it touches
    public static boolean deleteSurroundingCodePoints(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        // Returns true only when text was deleted. It needs a collapsed selection and non-negative
        // lengths, and if no EmojiSpan overlaps the computed range nothing is deleted and false is
        // returned.
        boolean deleted = false;
        if (editable != null && connection != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int start;
                int end;
                if (inCodePoints) {
                    // Walk backwards over whole code points; -1 on a broken surrogate pair
                    start = selectionStart;
                    // Example: text "a" followed by a surrogate pair, cursor at 3, beforeLength 1.
                    // Index 2 is a low surrogate, so waitingForHigh is set. Index 1 is its high
                    // surrogate, so one code point is counted and start ends at 1. Passing index 0
                    // early clamps start to 0, unless a pair is half read.
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    findStart:
                    {
                        if (start >= 0 && textLength >= start && remaining >= 0) {
                            boolean waitingForHigh = false;

                            while (true) {
                                if (remaining == 0) {
                                    break findStart;
                                }

                                --start;
                                if (start < 0) {
                                    if (waitingForHigh) {
                                        break;
                                    }

                                    start = 0;
                                    break findStart;
                                }

                                char current = editable.charAt(start);
                                if (waitingForHigh) {
                                    if (!Character.isHighSurrogate(current)) {
                                        break;
                                    }
                                    --remaining;
                                    waitingForHigh = false;
                                } else if (!Character.isSurrogate(current)) {
                                    --remaining;
                                } else if (Character.isHighSurrogate(current)) {
                                    break;
                                } else {
                                    waitingForHigh = true;
                                }
                            }
                        }

                        // Reached only by breaking out of the loop on a lone surrogate; the
                        // labelled breaks jump past this line.
                        start = -1;
                    }

                    // Walk forwards over whole code points; -1 on a broken surrogate pair
                    end = selectionEnd;
                    remaining = Math.max(afterLength, 0);
                    textLength = editable.length();
                    findEnd:
                    {
                        if (end >= 0 && textLength >= end && remaining >= 0) {
                            boolean waitingForLow = false;

                            while (true) {
                                if (remaining == 0) {
                                    break findEnd;
                                }

                                // Running off the end with code points still requested keeps end
                                // at the text length, unless a high surrogate is still waiting for
                                // its low half.
                                if (end >= textLength) {
                                    if (waitingForLow) {
                                        break;
                                    }
                                    break findEnd;
                                }

                                char current = editable.charAt(end);
                                if (waitingForLow) {
                                    if (!Character.isLowSurrogate(current)) {
                                        break;
                                    }
                                    --remaining;
                                    ++end;
                                    waitingForLow = false;
                                } else if (!Character.isSurrogate(current)) {
                                    --remaining;
                                    ++end;
                                } else if (Character.isLowSurrogate(current)) {
                                    break;
                                } else {
                                    // A high surrogate is stepped over at once; its code point is
                                    // counted only when a low half follows.
                                    ++end;
                                    waitingForLow = true;
                                }
                            }
                        }

                        // As in the backward walk, only a broken pair reaches this line.
                        end = -1;
                    }

                    // A broken pair on either side aborts without deleting anything.
                    if (start == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // Char mode clamps instead: cursor 5 with beforeLength 10 gives start 0.
                    start = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }

                // getSpans returns spans that overlap the range. Each span widens the range so a
                // partly covered emoji is removed whole, then the bounds are clamped to the text.
                EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);

                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }

                    start = Math.max(start, 0);
                    end = Math.min(end, editable.length());
                    // The batch edit groups the deletion into one update on the connection.
                    connection.beginBatchEdit();
                    editable.delete(start, end);
                    connection.endBatchEdit();

                    deleted = true;
                }
            }

        }
        return deleted;
    }

    public ViewHelper(int type) {
        mType = type;
    }
    /**
     * Uses the GET_SIGNATURES flag; throws NameNotFoundException when no installed package has
     * that name.
     */
    public Signature[] getPackageSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public String toString() {
        switch (mType) {
            case 10: return "<NULL>";

            default: return super.toString();
        }
    }

    public ViewHelper(String name) {
        mType = 22;
    }
    public ViewHelper(Element elem) {
        mType = 22;

        String name = elem.getAttribute("name");
        String content = elem.getAttribute("content");
        if (name.isEmpty()) {
            name = elem.getAttribute("title");
        }
        if (content.isEmpty()) {
            content = elem.getAttribute("url");
        }
    }
}
