/*
 * Static helpers whose only shared state is the stats fields. startStats turns recording on.
 * onPageStart and onPageEnd pair up through currentPage and pageStartTime, so one session event
 * covers the time between them, and record appends each event's entry to the in-memory list.
 * parseDidl turns the XML Result of a content directory browse into MediaItems, using parseItem
 * and parseDate. The rest are stateless conversions: Wi-Fi state, dp to pixels, EXIF rotation,
 * path pieces and SHA-1 or MD5 digests.
 */
package com.xiaomi.mishare.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewTreeObserver;

import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.downloadtask.MediaResource;
import com.xiaomi.stats.event.CustomEvent;
import com.xiaomi.stats.event.PageViewEvent;
import com.xiaomi.stats.event.SessionEvent;
import com.xiaomi.stats.event.StatEvent;

import org.cybergarage.upnp.Argument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's own static helpers: network state, stats, units, file names, the DIDL-Lite parser and
 * digests.
 */
public final class Helper {
    /**
     * Stats records, kept in memory only; no stats server is reached.
     */
    private static final List records = new ArrayList();
    /**
     * Set by startStats and never cleared here.
     */
    private static boolean statsStarted;
    /**
     * The page opened by onPageStart. It is null when no page is open, and then onPageEnd does
     * nothing.
     */
    private static String currentPage;
    private static long pageStartTime;

    private Helper() {
    }

    /**
     * True when a Wi-Fi network is connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo gives null on a device without Wi-Fi, which counts as not connected.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * Starts the stats; events before this are not recorded.
     */
    public static void startStats(Context context) {
        // The context is not used.
        statsStarted = true;
    }

    /**
     * synchronized keeps events recorded from several threads from adding to the list at the same
     * time.
     */
    private static synchronized void record(StatEvent event) {
        if (statsStarted) {
            records.add(event.toEntry());
        }
    }

    /**
     * A page comes to the front: records a page view.
     */
    public static void onPageStart(Context context, String page) {
        // Starting a page while another is still open overwrites it, so the earlier page's session
        // is never recorded.
        currentPage = page;
        pageStartTime = System.currentTimeMillis();
        record(new PageViewEvent(page));
    }

    /**
     * The page shown since onPageStart leaves: records its time on screen.
     */
    public static void onPageEnd() {
        if (currentPage != null) {
            record(new SessionEvent(pageStartTime, System.currentTimeMillis(), currentPage));
            // Clearing the page makes a second onPageEnd do nothing.
            currentPage = null;
        }
    }

    /**
     * Counts one event of category and key.
     */
    public static void countEvent(String category, String key) {
        record(new CustomEvent(category, key));
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5 px, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The thumbnail turned upright by the EXIF orientation of the image file.
     */
    public static Bitmap rotateByExif(String path, Bitmap thumbnail) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; normal, undefined and mirrored
            // orientations return the thumbnail unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return thumbnail;
            }
        } catch (IOException e) {
            // An unreadable file also returns the input bitmap.
            return thumbnail;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height in the new bitmap, and filtering smooths
        // the rotated pixels.
        return Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
    }

    /**
     * The last segment of a path.
     */
    public static String getFileName(String path) {
        // With no slash lastIndexOf is -1, so the whole string comes back; a trailing slash gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of a file name, without the dot; "" if none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // Unlike FileUtils.getExtension, this keeps the case and does not cut at the last slash:
        // "/a.b/c" gives "b/c" and "x.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * A file name without its extension.
     */
    public static String removeExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // Only the last suffix is removed: "x.tar.gz" gives "x.tar", and ".nomedia" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Parses a Browse Result (DIDL-Lite) into MediaItems; the res element gives the resource (url,
     * size, MIME type from protocolInfo), dc:date the time in ms kept as the item's size. Never null:
     * an empty or bad Result gives an empty list.
     */
    public static List parseDidl(Argument argument) {
        List items = new ArrayList();
        String xml = argument == null ? null : argument.getValue();
        if (xml == null || xml.length() == 0) {
            return items;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness makes getLocalName return "item", "title" and the like without
            // their prefixes; without it the DOM gives null local names.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
            // Only direct children of the root are read, so items inside nested containers are not
            // collected.
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element
                        && ("container".equals(node.getLocalName()) || "item".equals(node.getLocalName()))) {
                    items.add(parseItem((Element) node));
                }
            }
        } catch (Exception e) {
            // A failure keeps the items already added: a bad size in the third item returns the
            // first two.
            e.printStackTrace();
        }
        return items;
    }

    private static MediaItem parseItem(Element element) {
        String title = null;
        String upnpClass = null;
        String date = null;
        MediaResource resource = null;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String name = child.getLocalName();
            if ("title".equals(name)) {
                title = child.getTextContent().trim();
            } else if ("class".equals(name)) {
                upnpClass = child.getTextContent().trim();
            } else if ("date".equals(name)) {
                date = child.getTextContent().trim();
            } else if ("res".equals(name) && resource == null) {
                resource = new MediaResource();
                resource.url = child.getTextContent().trim();
                // getAttribute gives "" for a missing attribute, so size keeps its default. A
                // non-numeric size throws NumberFormatException, which parseDidl catches.
                if (child.getAttribute("size").length() > 0) {
                    resource.size = Long.parseLong(child.getAttribute("size").trim());
                }
                // protocolInfo is "protocol:network:contentFormat:additionalInfo".
                String[] protocolInfo = child.getAttribute("protocolInfo").split(":");
                // Example: "http-get:*:video/mp4:*" splits into four parts and sets type to
                // "video/mp4". A missing protocolInfo splits into one empty part and leaves type
                // unset.
                if (protocolInfo.length > 2) {
                    resource.type = protocolInfo[2];
                }
            }
        }
        // A missing id gives "", and a missing title or class stays null.
        MediaItem item = new MediaItem(element.getAttribute("id"), title, upnpClass);
        item.setResource(resource);
        item.setDate(parseDate(date));
        return item;
    }

    /**
     * An ISO 8601 dc:date ("2013-05-01" or "2013-05-01T12:30:00", local time) in ms; 0 if absent.
     */
    private static long parseDate(String date) {
        if (date == null) {
            return 0L;
        }
        // The full pattern goes first because parsing with a ParsePosition accepts a prefix, so
        // the date-only pattern would read the date of a full timestamp and drop its time. A
        // date-only string fails the first pattern and matches the second; any other string gives
        // 0.
        String[] patterns = new String[] {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            // Locale.US keeps parsing independent of the device language; the time zone is the
            // device default.
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date, new ParsePosition(0));
            if (parsed != null) {
                return parsed.getTime();
            }
        }
        return 0L;
    }

    public static void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives "", and null elements are written as "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * SHA-1, MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
     * rethrown as IllegalStateException instead of being declared.
     */
    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SHA-1 of the UTF-8 bytes.
     */
    public static byte[] sha1(String text) {
        return digest("SHA-1", text);
    }

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex.
     */
    public static String md5Hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest("MD5", text)) {
            // Adding 256 forces three hex digits, and substring(1) drops the leading 1 while
            // keeping a leading zero: byte 0x0a gives 266, then "10a", then "0a".
            sb.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
        }
        return sb.toString();
    }
}
