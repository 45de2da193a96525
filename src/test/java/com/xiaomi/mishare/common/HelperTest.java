/*
 * Checks the Helper rules that browsing and the file lists depend on. One test passes a DIDL-Lite
 * browse result holding a storage folder, a volume and an escaped text item to Helper.parseDidl,
 * checks the MediaItems it builds, and then checks that a broken or absent result gives an empty
 * list. The other test checks how paths are split into a name, and names into a base and an
 * extension at the last dot.
 */
package com.xiaomi.mishare.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mishare.downloadtask.MediaItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.cybergarage.upnp.Argument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The helper rules that browsing and the file lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void browseResultBecomesFoldersVolumesAndFilesWithUrlSizeAndDate() throws Exception {
        // The item's id and title contain an escaped ampersand, and its res element carries a size
        // attribute, with the URL as its text.
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<container id=\"0/Docs\" parentID=\"0\"><dc:title>Docs</dc:title>"
                + "<upnp:class>object.container.storageFolder</upnp:class><dc:date>2013-05-01T12:30:00</dc:date></container>"
                + "<container id=\"volume1\" parentID=\"0\"><dc:title>D:</dc:title>"
                + "<upnp:class>object.container.volume</upnp:class></container>"
                + "<item id=\"0/a &amp; b.txt\" parentID=\"0\"><dc:title>a &amp; b.txt</dc:title>"
                + "<upnp:class>object.item.textItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:text/plain:*\" size=\"1234\">http://127.0.0.1:9/files/a%20b.txt</res></item>"
                + "</DIDL-Lite>";
        // The list is raw, so each element is cast to MediaItem.
        List items = Helper.parseDidl(new Argument("Result", didl));

        // Items come back in document order: folder, volume, file.
        assertEquals(3, items.size());
        MediaItem folder = (MediaItem) items.get(0);
        assertTrue(folder.isFolder());
        assertEquals("Docs", folder.getTitle());
        // The expected value is parsed in the default time zone, so parseDidl must read the date
        // the same way for the two to match.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2013-05-01 12:30:00").getTime(),
                folder.getDate());
        MediaItem volume = (MediaItem) items.get(1);
        assertTrue(volume.isVolume());
        // A container without a date element gets 0.
        assertEquals(0L, volume.getDate());
        MediaItem file = (MediaItem) items.get(2);
        assertFalse(file.isFolder() || file.isVolume());
        // The entity is unescaped in the id.
        assertEquals("0/a & b.txt", file.getId());
        // The URL is kept as written, percent-encoding included.
        assertEquals("http://127.0.0.1:9/files/a%20b.txt", file.getResourceUrl());
        assertEquals(1234L, file.getResourceSize());

        // A missing or broken Result gives an empty list, never null.
        assertTrue(Helper.parseDidl(new Argument("Result", "<DIDL-Lite><item>")).isEmpty());
        // A null value is accepted as well.
        assertTrue(Helper.parseDidl(new Argument("Result", null)).isEmpty());
    }

    @Test
    public void fileNamesSplitAtTheLastDot() {
        // Only the part after the last slash is kept; dots in folder names play no part.
        assertEquals("b.tar.GZ", Helper.getFileName("/sdcard/a.dir/b.tar.GZ"));
        // Case is kept, so the extension is GZ, not gz.
        assertEquals("GZ", Helper.getExtension("b.tar.GZ"));
        assertEquals("b.tar", Helper.removeExtension("b.tar.GZ"));
        // With no dot, the extension is empty and removeExtension returns the name unchanged.
        assertEquals("", Helper.getExtension("README"));
        assertEquals("README", Helper.removeExtension("README"));
        // Null gives an empty extension rather than an exception.
        assertEquals("", Helper.getExtension(null));
    }
}
