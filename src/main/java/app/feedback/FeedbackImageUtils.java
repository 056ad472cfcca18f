/*
 * Static helpers for a feedback screen: dp-to-pixel conversion, a cache folder for attached
 * images, locale-ordered text lookup, image decoding with downsampling, MD5 hex digests and theme
 * colors. saveScaledImage decodes an image from a content Uri, writes it as PNG to a caller-given
 * file and returns a thumbnail at most 64 dp wide. loadScaledBitmap later builds a similar
 * thumbnail from a file name inside the folder that getImageFile resolves. getLanguageCodes yields
 * lookup keys in preference order, and findFirstValue uses them to pick the first matching string
 * from a map.
 */
package app.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class FeedbackImageUtils {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive input: 3 dp at
     * density 1.5 is 4.5, giving 5.
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    @NonNull
    public static File getFeedbackImageDir(@NonNull Context context) {
        return new File(new File(context.getCacheDir(), "feedback"), "images");
    }

    @NonNull
    public static File getImageFile(@NonNull Context context, @NonNull String filename, boolean create) {
        // A null filename throws NullPointerException before any folder work.
        Objects.requireNonNull(filename);
        // With create, the cache/feedback/images folder is made first; without it the path is only
        // built and may not exist.
        if (create) {
            File imageDir = getFeedbackImageDir(context);
            if (!imageDir.isDirectory()) {
                // A plain file in the way of the directory is removed first
                if (imageDir.exists()) {
                    imageDir.delete();
                }
                imageDir.mkdirs();
            }
            return new File(imageDir, filename);
        } else {
            return new File(getFeedbackImageDir(context), filename);
        }
    }

    @NonNull
    public static ArrayList getLanguageCodes(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        ArrayList deviceLocales = new ArrayList();
        ArrayList locales = new ArrayList();
        boolean englishFlag;
        // Before Android N only the single configured locale is available; later versions give the
        // full preference list in order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            deviceLocales.add(configuration.locale);
        } else {
            LocaleList localeList = configuration.getLocales();
            for (int i = 0; localeList.size() > i; ++i) {
                deviceLocales.add(localeList.get(i));
            }
        }
        englishFlag = false;
        // Each locale before the first English one adds language-country, then zhCN for Chinese in
        // China, then the bare language; reaching English adds en and stops. For device locales
        // de_DE, en_US, fr_FR the result is de-DE, de, en.
        Iterator deviceLocalesIterator = deviceLocales.iterator();
        while (true) {
            if (!deviceLocalesIterator.hasNext()) {
                break;
            }
            Locale local = (Locale) deviceLocalesIterator.next();
            String language = local.getLanguage();
            String country = local.getCountry();
            if ("en".equals(language)) {
                locales.add("en");
                englishFlag = true;
                break;
            } else {
                locales.add(language + "-" + country);
                if ("zh".equals(language) && "CN".equals(country)) {
                    locales.add("zhCN");
                }
                locales.add(language);
            }
        }
        // en is always the last entry, appended here when no device locale was English.
        if (!englishFlag) {
            locales.add("en");
        }
        return locales;
    }

    @Nullable
    public static String findFirstValue(@NonNull List list, ArrayMap strings) {
        // Returns the value of the first key in list order that maps to non-null, so earlier keys
        // win; null when none match or the list is empty.
        for (String key : (List<String>) list) {
            String s = (String) strings.get(key);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    public static boolean isTablet(@NonNull Context context) {
        // 600 dp matches the smallest-width threshold of the sw600dp resource qualifier.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Nullable
    public static Bitmap loadScaledBitmap(@NonNull Context context, @NonNull String filename) throws IOException {
        File imageFile = getImageFile(context, filename, false);
        if (!imageFile.exists()) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the file is reopened for the real decode
            // because the first read consumes the stream.
            options.inJustDecodeBounds = true;
            try (InputStream stream = new FileInputStream(imageFile)) {
                BitmapFactory.decodeStream(stream, null, options);
                // Sample size is the width over 64 dp in pixels: a 1000 px image at density 2
                // gives 1000 / 128 = 7, which the decoder rounds down to 4; images narrower than
                // that give 0, treated as 1.
                options.inSampleSize = options.outWidth / dpToPx(context, 64.0F);
                options.inJustDecodeBounds = false;
            }
            try (InputStream stream = new FileInputStream(imageFile)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }
        }
    }

    @NonNull
    public static String md5Hex(@NonNull byte[] bytes) {
        Objects.requireNonNull(bytes);
        MessageDigest md5;
        try {
            // MD5 is required on every Java platform, so the checked exception is rethrown
            // unchecked instead of being declared.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] array = md5.digest(bytes);
        if (array.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Each byte is masked to 0-255 and written as two lowercase hex digits with a leading 0
        // where needed, so 0x0A becomes 0a and a 16-byte digest gives 32 characters.
        for (byte b : array) {
            String bString = Integer.toHexString(b & 0xFF);
            if (bString.length() < 2) {
                builder.append(0);
            }
            builder.append(bString);
        }
        return builder.toString();
    }

    @Nullable
    public static Bitmap saveScaledImage(@NonNull Context context, @NonNull Uri uri, @NonNull File file) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The bounds pass works as in loadScaledBitmap; the Uri stream is opened twice since the
        // first decode consumes it.
        try (InputStream stream = contentResolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
            // Downsample large images by roughly their longer side over 2000 px
            options.inSampleSize = (Math.max(options.outHeight, options.outWidth) + 1200) / 2000;
            options.inJustDecodeBounds = false;
        }
        try (InputStream stream = contentResolver.openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(stream, null, options);
            // An undecodable stream returns null before the output file is opened, so nothing is
            // written.
            if (decoded == null) {
                return null;
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // The downsampled full image is stored as PNG; the quality argument has no effect
                // for this lossless format.
                decoded.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // Thumbnail width is 64 dp capped at the image width, and height keeps the aspect
            // ratio: a 2000 x 1500 image at density 2 becomes 128 x 96.
            int widthPx = Math.min(dpToPx(context, 64.0F), decoded.getWidth());
            int heightPx = (int) ((float) decoded.getHeight() / ((float) decoded.getWidth() / widthPx));
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, widthPx, heightPx, true);
            decoded.recycle();
            return scaled;
        }
    }

    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int attrName) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // References are resolved through to the final value; data holds a color only when the
        // attribute resolves to one.
        if (!theme.resolveAttribute(attrName, typedValue, true)) {
            typedValue = null;
        }

        // -1是0xFFFFFFFF别误会
        return typedValue == null ? -1 : typedValue.data;
    }

}
