/*
 * Filename filter that picks one of two numbered-JSON name patterns from the mode given at
 * construction. Mode 0 accepts names starting with anr_log_, and every other mode accepts names
 * starting with error_log_. The pattern is formatted and compiled anew on each accept call, and no
 * state changes after construction.
 */
package app.logs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class LogFileFilter implements FilenameFilter {
    public final int mode;
    public LogFileFilter(int mode) {
        this.mode = mode;
    }
    @Override
    public final boolean accept(File dir, String name) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullExpressionValue(name, "name");
                // Yields ^anr_log_[0-9]+.json$, so anr_log_7.json matches while anr_log_7.txt and
                // error_log_7.json do not.
                String format = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"anr_log_"}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                Pattern pattern = Pattern.compile(format);
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                return pattern.matcher(name).matches();
            default:
                Intrinsics.checkNotNullExpressionValue(name, "name");
                // Same shape as mode 0 with the error_log_ prefix; for example, error_log_123.json
                // matches. A null name fails the Kotlin null check with an exception before any
                // matching.
                String errorFormat = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"error_log_"}, 1));
                Intrinsics.checkNotNullExpressionValue(errorFormat, "java.lang.String.format(format, *args)");
                Pattern errorPattern = Pattern.compile(errorFormat);
                Intrinsics.checkNotNullExpressionValue(errorPattern, "compile(...)");
                return errorPattern.matcher(name).matches();
        }
    }
}
