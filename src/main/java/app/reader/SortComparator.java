/*
 * Provides orderings selected by kind: byte arrays, Double values, locales by display name, and
 * modules by name, folder modification time or folder size. Each module ordering comes in an
 * ascending and a descending form. Apart from kind, the comparator keeps no state.
 */
package app.reader;

import app.util.FileUtils2;

import com.priretec.module.ModuleDatabase;

import java.util.Comparator;
import java.util.Locale;

public final class SortComparator implements Comparator {

    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0: {
                // Shorter arrays sort first. Equal lengths compare byte by byte as signed values,
                // so {1,2} against {1,5} returns -3, and 0x80 (-128) sorts before 0x01.
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                if (left.length == right.length) {
                    for (int index = 0; index < left.length; ++index) {
                        byte leftByte = left[index];
                        byte rightByte = right[index];
                        if (leftByte != rightByte) {
                            return leftByte - rightByte;
                        }
                    }

                    return 0;
                } else {
                    return left.length - right.length;
                }
            }
            case 1: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                // The arguments are swapped here, giving descending name order; case 2 is the
                // ascending form.
                return right.bookInfo.name.compareTo(left.bookInfo.name);
            }
            case 2: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                return left.bookInfo.name.compareTo(right.bookInfo.name);
            }
            case 3: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                // Times come from each module file's parent folder. File.lastModified returns 0
                // for a missing folder, so such modules sort last in this newest-first order and
                // first in case 4.
                long rightModified = right.file.getParentFile().lastModified();
                long leftModified = left.file.getParentFile().lastModified();
                return Long.compare(rightModified, leftModified);
            }
            case 4: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                long leftModified = left.file.getParentFile().lastModified();
                long rightModified = right.file.getParentFile().lastModified();
                return Long.compare(leftModified, rightModified);
            }
            case 5: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                // getTotalSize runs twice on every comparison, with no caching. This case puts the
                // largest first, and case 6 puts the smallest first.
                long rightSize = FileUtils2.getTotalSize(right.file.getParentFile());
                long leftSize = FileUtils2.getTotalSize(left.file.getParentFile());
                return Long.compare(rightSize, leftSize);
            }
            case 6: {
                ModuleDatabase left = (ModuleDatabase) first;
                ModuleDatabase right = (ModuleDatabase) second;
                long leftSize = FileUtils2.getTotalSize(left.file.getParentFile());
                long rightSize = FileUtils2.getTotalSize(right.file.getParentFile());
                return Long.compare(leftSize, rightSize);
            }

            case 7: {
                Double left = (Double) first;
                return left.compareTo((Double) second);
            }
            // Every kind outside 0 to 7 lands here. Display names use the default locale and are
            // compared with String.compareTo, which is case-sensitive and not language-aware.
            default: {
                Locale left = (Locale) first;
                Locale right = (Locale) second;
                return left.getDisplayName().compareTo(right.getDisplayName());
            }
        }
    }
}
