/*
 * Finds installed icon packs by querying activities that answer two theme intents, and builds
 * per-app icons from a chosen pack. getAvailableIconPacks keeps a map from package name to
 * IconPack, built on first call and rebuilt when forceReload is true. Each IconPack parses the
 * pack's appfilter XML on its first icon request, gathering component-to-drawable entries plus
 * back, mask and front images, a scale, a ring size and colour layers. getIconForPackage then
 * tries the mapped drawable, then a drawable named after the component, and otherwise composes an
 * icon around the app's default bitmap.
 */
package com.veldaren.rocketl.themes.packs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Finds installed ADW and GO launcher icon packs and builds themed icons from them.
 */

public class IconPackManager {

    private Context mContext;

    /**
     * Null until getAvailableIconPacks first runs; without forceReload that call returns this same
     * map again.
     */
    private HashMap<String, IconPack> iconPacks = null;


    public IconPackManager(Context c) {
        mContext = c;
    }

    /**
     * Returns a rectangle centred in a w by h area and scaled by f about that centre. For w = h =
     * 100 and f = 0.8 it spans 10 to 90 on each axis; f above 1 reaches past the bounds.
     */
    private RectF scaledRect(int w, int h, float f) {
        float cx = (float) w / 2.0f;
        float cy = (float) h / 2.0f;
        return new RectF(cx - f * ((float) w / 2.0f),
                cy - f * ((float) h / 2.0f),
                cx + f * ((float) w / 2.0f),
                cy + f * ((float) h / 2.0f));
    }

    /**
     * ADW and GO results are merged into one list. A package matched by both, or by several
     * activities, ends up once in the map, because entries are keyed by package name and a later
     * put replaces the earlier IconPack.
     */
    public HashMap<String, IconPack> getAvailableIconPacks(boolean forceReload) {
        if (iconPacks == null || forceReload) {
            iconPacks = new HashMap<String, IconPack>();
            List<ResolveInfo> adw = mContext.getPackageManager().queryIntentActivities(
                    new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
            List<ResolveInfo> go = mContext.getPackageManager().queryIntentActivities(
                    new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);
            List<ResolveInfo> adwIcons = new ArrayList<ResolveInfo>(adw);
            adwIcons.addAll(go);

            for (ResolveInfo ri : adwIcons) {
                IconPack ip = new IconPack();
                ip.packageName = ri.activityInfo.packageName;
                try {
                    // A package the resolver listed but that can no longer be found is skipped
                    // rather than added with no label.
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(ip.packageName,
                            PackageManager.GET_META_DATA);
                    ip.name = mContext.getPackageManager().getApplicationLabel(ai).toString();
                    iconPacks.put(ip.packageName, ip);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return iconPacks;
    }


    /**
     * Inner class, so every package and resource lookup uses the enclosing manager's context.
     * getAvailableIconPacks sets packageName and name; the remaining fields are filled by load.
     */
    public class IconPack {

        public String packageName;
        public String name;
        /**
         * Counts entries added to mPackagesDrawables, one per new component key.
         */
        private int totalIcons;
        private boolean mLoaded = false;
        /**
         * Maps the component string from an item tag to a drawable name. An item without a
         * component attribute is stored under a null key.
         */
        private HashMap<String, String> mPackagesDrawables = new HashMap<String, String>();
        /**
         * Candidate background images; generateBitmap picks one at random for each icon.
         */
        private List<Bitmap> mBackImages = new ArrayList<Bitmap>();
        private Bitmap mMaskImage = null;
        private Bitmap mFrontImage = null;
        /**
         * Raw layer values, each expected as a comma-separated alpha, red, green and blue.
         */
        private List<String> mColorImage = new ArrayList<String>();
        /**
         * Total fraction by which the colour rings shrink across all layers, split evenly between
         * them.
         */
        private float mRingSize = 0.15f;
        /**
         * Scale of the app icon on the back image, as read from the scale tag.
         */
        private float mFactor = 1.0f;

        /**
         * Resources of the pack package; stays null if the package cannot be found, which
         * getIconForPackage checks before its name-based fallback.
         */
        Resources iconPackres = null;


        /**
         * Reads appfilter from res/xml and falls back to assets/appfilter.xml. mLoaded is set only
         * after the whole document is parsed. If a bad number or an XML or IO error stops parsing,
         * mLoaded stays false and the next icon request parses again. Entries gathered before the
         * error are kept, though back images and layers are read afresh on each parse.
         */
        public void load() {
            PackageManager pm = mContext.getPackageManager();
            InputStream appfilterstream = null;
            try {
                // Throws NameNotFoundException if the pack is no longer installed; nothing is
                // parsed and mLoaded stays false.
                iconPackres = pm.getResourcesForApplication(packageName);
                int appfilterid = iconPackres.getIdentifier("appfilter",
                        "xml",
                        packageName);
                XmlPullParser parser = null;
                // getIdentifier returns 0 when the pack has no res/xml/appfilter, so the assets
                // copy is tried instead.
                if (appfilterid > 0) {
                    parser = iconPackres.getXml(appfilterid);
                } else {
                    // no resource found, try to open it from assets folder
                    try {
                        appfilterstream = iconPackres.getAssets()
                                .open("appfilter.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory
                                .newInstance();
                        factory.setNamespaceAware(true);
                        parser = factory.newPullParser();
                        parser.setInput(appfilterstream, "utf-8");
                    } catch (IOException e) {
                        // probably the file is not there
                        parser = null;
                    }

                }


                if (parser != null) {
                    mBackImages.clear();
                    mColorImage.clear();
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.START_TAG) {


                            // Every img-prefixed attribute adds one background; names that do not
                            // resolve to a bitmap drawable are skipped.
                            if (parser.getName().equals("iconback")) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).startsWith("img")) {
                                        Bitmap iconback = loadBitmap(parser.getAttributeValue(i));
                                        if (iconback != null)
                                            mBackImages.add(iconback);
                                    }
                                }
                            } else if (parser.getName().equals("iconmask")) {
                                // Mask and front images use only a first attribute named img1; the
                                // same attribute in any other position is ignored.
                                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("img1")) {
                                    mMaskImage = loadBitmap(parser.getAttributeValue(0));
                                }
                            } else if (parser.getName().equals("iconupon")) {
                                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("img1")) {
                                    mFrontImage = loadBitmap(parser.getAttributeValue(0));
                                }
                            } else if (parser.getName().equals("scale")) {
                                // A factor of 0.8 draws the app icon at 80% of the back image's
                                // size, centred.
                                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("factor"))
                                    mFactor = Float.valueOf(parser.getAttributeValue(0));
                            } else if (parser.getName().equals("layer")) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).startsWith("value")) {
                                        mColorImage.add(parser.getAttributeValue(i));
                                    }
                                }
                            } else if (parser.getName().equals("ring")) {
                                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("size"))
                                    mRingSize = Float.valueOf(parser.getAttributeValue(0));
                            } else if (parser.getName().equals("item")) {
                                String component = null;
                                String drawable = null;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).equals("component"))
                                        component = parser.getAttributeValue(i);
                                    else if (parser.getAttributeName(i).equals("drawable"))
                                        drawable = parser.getAttributeValue(i);
                                }
                                // The first item for a component wins and later duplicates are
                                // ignored, also on a reparse, since this map is never cleared.
                                if (!mPackagesDrawables.containsKey(component)) {
                                    mPackagesDrawables.put(component, drawable);
                                    totalIcons++;
                                }
                            }

                        }
                        eventType = parser.next();
                    }
                }
                mLoaded = true;
            } catch (PackageManager.NameNotFoundException e) {
            } catch (XmlPullParserException e) {

            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (appfilterstream != null) {
                    try {
                        appfilterstream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }



        /**
         * Resolves a drawable name in the pack's resources. Returns null for unknown names and for
         * drawables that are not bitmaps, such as vector or shape drawables.
         */
        private Bitmap loadBitmap(String drawableName) {
            Bitmap bitmap = null;
            int id = iconPackres.getIdentifier(drawableName, "drawable", packageName);

            if (id > 0) {
                Drawable drawable = iconPackres.getDrawable(id);

                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            return bitmap;
        }


        /**
         * Loads the pack on first use, then looks up the app's launch component. ComponentName's
         * string form is ComponentInfo{package/class}, and it must equal an item's component
         * attribute exactly for the mapped drawable to be used.
         */
        public Bitmap getIconForPackage(String appPackageName, Bitmap defaultBitmap) {

            if (!mLoaded) {
                // lets delay the initiating until its asked for
                load();
            }
            // load the bitmap for specified appPackageName
            // check if there's a drawable for the passed app package name..
            String drawable, drawableName = null;
            Bitmap bitmap = null;
            PackageManager pm = mContext.getPackageManager();

            // An app without a launch intent keeps drawableName null, so only an item stored under
            // the null key could match it.
            if (pm.getLaunchIntentForPackage(appPackageName) != null)
                drawableName = pm.getLaunchIntentForPackage(appPackageName).getComponent().toString();
            drawable = mPackagesDrawables.get(drawableName);
            if (drawable != null) {
                bitmap = loadBitmap(drawable);
                // A mapped name that does not load as a bitmap falls back to a generated icon, not
                // to the plain default.
                if (bitmap == null) {
                    return generateBitmap(appPackageName, defaultBitmap);
                }
                return bitmap;
            } else {
                if (drawableName != null && iconPackres != null) {
                    // fall back to a drawable named after the component, e.g. "com_example_app_mainactivity"
                    int start = drawableName.indexOf("{") + 1;
                    int end = drawableName.indexOf("}", start);
                    // With no closing brace, end is -1 and the name lookup is skipped.
                    if (end > start) {
                        // ComponentInfo{com.example/com.example.Main} gives
                        // com.example/com.example.Main between the braces, which becomes
                        // com_example_com_example_main.
                        drawable = drawableName.substring(start, end).toLowerCase(Locale.ROOT).replace(".", "_").replace("/", "_");
                        int id = iconPackres.getIdentifier(drawable, "drawable", packageName);
                        if (id > 0) {
                            // loadBitmap returns null here if the named drawable exists but is not
                            // a bitmap.
                            return loadBitmap(drawable);
                        }

                    }
                }
                return generateBitmap(appPackageName, defaultBitmap);
            }
        }



        /**
         * Composes a themed icon around defaultBitmap. With back images and no layers, a random
         * back image is drawn, the scaled app icon goes on it, cut by the mask if present, and the
         * front image lies on top; the result takes the back image's size. In every other case the
         * app icon is drawn inside concentric coloured rings at its own size.
         */
        private Bitmap generateBitmap(String appPackageName, Bitmap defaultBitmap) {
            if (mBackImages.size() == 0 && mColorImage == null)
                return defaultBitmap;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Rect originalRect = new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());
            Random r = new Random();
            if (mBackImages.size() > 0 && mColorImage.size() == 0) {
                // A new Random on each call, so the same app can get a different back image each
                // time its icon is generated.
                int backImageInd = r.nextInt(mBackImages.size());
                Bitmap backImage = mBackImages.get(backImageInd);
                int w = backImage.getWidth(), h = backImage.getHeight();
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(backImage, 0, 0, null);
                RectF rect = scaledRect(w, h, mFactor);
                if (mMaskImage != null) {
                    // The icon is scaled onto its own layer first so that the mask cuts only the
                    // icon and leaves the back image intact.
                    Bitmap scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas scaledCanvas = new Canvas(scaledBitmap);
                    scaledCanvas.drawBitmap(defaultBitmap, originalRect, rect, paint);
                    // DST_OUT removes the icon wherever the mask is opaque, so opaque mask areas
                    // are the parts cut away; the mask is drawn unscaled at the origin.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    scaledCanvas.drawBitmap(mMaskImage, 0, 0, paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(scaledBitmap, 0, 0, paint);
                } else {
                    canvas.drawBitmap(defaultBitmap, originalRect, rect, paint);
                }
                if (mFrontImage != null) {
                    // The front image is drawn unscaled at the origin, so it lines up only when it
                    // matches the back image's size.
                    canvas.drawBitmap(mFrontImage, 0, 0, null);
                }
                return result;
            } else {
                // Also reached with no back images and no layers; the loop then does nothing and
                // the result is the icon redrawn at full size.
                int w = defaultBitmap.getWidth(), h = defaultBitmap.getHeight();
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                float factor = 1.0f;
                RectF rect = scaledRect(w, h, factor);
                for (String data : mColorImage) {
                    // A value of 255, 200, 0, 0 gives four numbers. Fewer than four parts, or any
                    // non-integer, returns the plain default icon and drops any rings already
                    // drawn.
                    String[] part = data.split("\\s*,\\s*");
                    if (part.length >= 4) {
                        int alpha, red, green, blue;
                        try {
                            alpha = Integer.valueOf(part[0]);
                            red = Integer.valueOf(part[1]);
                            green = Integer.valueOf(part[2]);
                            blue = Integer.valueOf(part[3]);
                        } catch (NumberFormatException e) {
                            return defaultBitmap;
                        }
                        Bitmap scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas scaledCanvas = new Canvas(scaledBitmap);
                        // The layer is filled with the colour, then DST_IN keeps that colour only
                        // where the app icon is opaque, giving a tinted silhouette of the icon.
                        scaledCanvas.drawARGB(alpha, red, green, blue);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        scaledCanvas.drawBitmap(defaultBitmap, 0, 0, paint);
                        paint.setXfermode(null);
                        canvas.drawBitmap(scaledBitmap, originalRect, rect, paint);
                        // Each layer shrinks the next rectangle by mRingSize divided by the layer
                        // count. With the default 0.15 and three layers, the rings are drawn at
                        // factors 1.0, 0.95 and 0.90, and the icon itself at 0.85.
                        factor -= mRingSize / mColorImage.size();
                        rect = scaledRect(w, h, factor);
                    } else {
                        return defaultBitmap;
                    }
                }
                // The unmodified icon goes on top, inside the innermost rectangle, so only the
                // edges of each coloured silhouette show as rings.
                canvas.drawBitmap(defaultBitmap, originalRect, rect, paint);
                return result;
            }
        }
    }
}
