/*
 * Filename filter whose test is fixed by the mode given at construction: mode 0 matches numbered
 * analysis log JSON names, and any other mode matches a fixed prefix.
 */
package app.logs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class AnalysisLogFilter implements FilenameFilter {
    public final int mode;

    public AnalysisLogFilter(int mode) {
        this.mode = mode;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullExpressionValue(name, "name");
                // Builds the pattern ^analysis_log_[0-9]+.json$ and compiles it again on every
                // call. For example, analysis_log_42.json matches, but analysis_log_.json does
                // not, since at least one digit is required.
                String format = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"analysis_log_"}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                Pattern pattern = Pattern.compile(format);
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                return pattern.matcher(name).matches();
            default:
                // Any mode other than 0 lands here and checks only for the aqs. prefix.
                return name.startsWith("aqs.");
        }
    }
}
