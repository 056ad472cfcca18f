/*
 * Renders an SVG, read either from a file path or from a raw resource, into a new ARGB_8888 bitmap
 * of the requested size. Both entry points parse the stream, close it, set the root's render flow,
 * and then draw the document centred and scaled to fit. The file path version draws with
 * anti-aliasing and bitmap filtering, and the resource version draws without them.
 */
package com.cyvanix.framework.utils;

import svg.ConsentFlow;
import svg.SvgDocument;
import svg.SvgParseException;
import svg.SvgParser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SVGUtil {

    /**
     * A missing file or a parse error is printed and gives null, with no bitmap created.
     */
    public static Bitmap getSvgBitmap(String svgPath,int width,int height){
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(svgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        SvgDocument svg = null;
        if (inputStream != null) {
            try {
                svg = new SvgParser().parse(inputStream);
            } catch (SvgParseException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        if (svg != null) {
            // Throws IllegalArgumentException when the parsed document has no root, and nothing
            // here catches it.
            makeBitmap(svg);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            setupCanvas(svg,width,height,bitmap,true);
            return bitmap;
        }
        return null;
    }

    /**
     * Any exception raised while opening or parsing the resource is printed and gives null.
     */
    public static Bitmap getSvgBitmap(Context context, int identifier,int width,int height){
        SvgDocument svg = null;
        try {
            Resources resources = context.getResources();
            SvgParser svgParser = new SvgParser();
            InputStream inputStream = resources.openRawResource(identifier);
            try {
                svg = svgParser.parse(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) { /* Ignore readings errors */
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        makeBitmap(svg);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        setupCanvas(svg,width,height,bitmap,false);
        return bitmap;
    }

    /**
     * Creates no bitmap: it only sets the root's render flow to ConsentFlow.DEFAULT, and it must
     * run before drawing.
     */
    private static void makeBitmap(SvgDocument svg){
        ConsentFlow renderFlow = ConsentFlow.DEFAULT;
        if (svg.root == null) {
            throw new IllegalArgumentException("SVG document is empty");
        } else {
            svg.root.renderFlow = renderFlow;
        }
    }

    /**
     * Draws the document centred and scaled into the bitmap; {@code smooth} turns on
     * anti-aliased paths and bitmap filtering.
     */
    private static void setupCanvas(SvgDocument svg,int width,int height,Bitmap bitmap,boolean smooth){
        // Every path is drawn with round caps and joins; the caller's Paint object is changed in
        // place, not copied.
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public void drawPath(@NonNull Path path, Paint paint) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                if (smooth) {
                    paint.setAntiAlias(true);
                }
                super.drawPath(path, paint);
            }
        };
        if (smooth) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
        }
        RectF srcRect = svg.getDocumentBounds();
        // The +5 keeps a small margin. For example, a 100x50 bitmap with 95x45 bounds gives
        // min(100/100, 50/50) = 1, so dx = (100 - 95) / 2 = 2.5 and dy = 2.5.
        float factor = Math.min(width / (srcRect.width() + 5), height / (srcRect.height() + 5));
        float dx = (width - srcRect.width() * factor) / 2;
        float dy = (height - srcRect.height() * factor) / 2;
        // The translate comes before the scale, so dx and dy are in bitmap pixels rather than SVG
        // units.
        canvas.translate(dx, dy);
        canvas.scale(factor, factor);
        svg.renderTo(canvas);
    }




}
