/*
 * Drives downloads end to end under Robolectric. Each test writes files into a temporary folder,
 * connects the app's FileShareClient to it through Host, starts downloads by item id and then
 * compares the bytes in mishare/ on external storage. Once a SlowProxy is constructed it becomes
 * the default ProxySelector, so the app's HTTP traffic passes through it; it throttles answers so
 * a download stays in progress long enough to pause or cut, and it records each Range header sent.
 * One test bypasses the client and enqueues DownloadRequests on the DownloadManager against a
 * small raw-socket server. tearDown calls Host.reset, which closes everything registered with
 * closeAtReset.
 */
package com.xiaomi.mishare.download;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.DownloadTask;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.MediaItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pcshare.ShareServer;

/**
 * Downloads (issue 6) from the share-server stand-in through the app's own path: a file and a folder land byte for
 * byte in mishare/, a repeat is refused, pause/resume and a restarted server continue with Range; and the
 * engine's rules for HTTP errors, cut connections and servers that ignore Range.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Holds the folder each test serves, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by the tests that throttle; Host.reset closes it through closeAtReset.
     */
    private SlowProxy proxy;
    private FileShareClient client;
    private File mishare;

    @Before
    public void setUp() {
        // Downloads land here; while a file is still downloading it is kept under its name with a
        // leading dot, as the tests check.
        mishare = new File(Environment.getExternalStorageDirectory(), "mishare");
        client = MiShareApplication.getInstance().getFileShareClient();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void fileAndFolderLandInMishareAndARepeatIsRefused() throws Exception {
        File pc = tmp.newFolder("pc");
        // The expected contents are read back from the served files before connecting.
        byte[] photo = Host.bytes(Host.file(new File(pc, "photo.jpg"), 300000));
        byte[] a = Host.bytes(Host.file(new File(pc, "Docs/a.txt"), 5000));
        byte[] b = Host.bytes(Host.file(new File(pc, "Docs/Sub/b.bin"), 70000));
        new File(pc, "Empty").mkdir();
        Host.connect(pc);
        // An empty folder opened before finishes as it starts.
        client.loadNode(item("Empty").getId(), (code, folder, items) -> { }, false);
        // getChildren becomes non-null once the listing has arrived, even when it has no entries.
        Host.waitFor("the empty folder opened", () -> item("Empty").getChildren() != null, 10000);

        client.downloadFile(item("Empty").getId());
        client.downloadFile(item("photo.jpg").getId());
        client.downloadFile(item("Docs").getId());
        // Both conditions are required, so an empty queue alone is not taken to mean the folder's
        // deepest file exists.
        Host.waitFor("the downloads to finish", () -> client.getDownloads().isEmpty() && new File(mishare, "Docs/Sub/b.bin").exists(), 20000);
        assertTrue(new File(mishare, "Empty").isDirectory());

        assertArrayEquals(photo, Host.bytes(new File(mishare, "photo.jpg")));
        assertArrayEquals(a, Host.bytes(new File(mishare, "Docs/a.txt")));
        assertArrayEquals(b, Host.bytes(new File(mishare, "Docs/Sub/b.bin")));
        assertFalse(client.hasActiveDownloads());

        // A second request for a file already in mishare/ is refused with a toast that names it,
        // and nothing is queued.
        client.downloadFile(item("photo.jpg").getId());
        Host.idle();
        assertEquals("photo.jpg " + RuntimeEnvironment.getApplication().getText(R.string.already_downloaded),
                ShadowToast.getTextOfLatestToast());
        assertTrue(client.getDownloads().isEmpty());
    }

    @Test
    public void pausedDownloadStopsAndResumesWithRange() throws Exception {
        File pc = tmp.newFolder("pc");
        byte[] big = Host.bytes(Host.file(new File(pc, "big.bin"), 2000000));
        Host.connect(pc);
        // At 8192 bytes per 50 ms the 2,000,000-byte file takes about 244 steps, over 12 seconds,
        // which is long enough to pause it midway.
        proxy = new SlowProxy(8192);
        File part = new File(mishare, ".big.bin");

        client.downloadFile(item("big.bin").getId());
        // The wait needs the task in state 2 and bytes already on disk, so the pause below lands
        // in the middle of the transfer.
        Host.waitFor("the download to run", () -> task() != null && task().getState() == 2 && part.length() > 0, 10000);
        // toggleDownload pauses a running task, and the second call below resumes it.
        client.toggleDownload(task().getId());
        Host.waitFor("the download to pause", () -> task().getState() == 4, 5000);
        // Data already in flight may still arrive, so the length is read once it stops changing;
        // the resume must start from exactly there.
        long stopped = stillLength(part);
        assertTrue(stopped < big.length);

        // rate is read on every chunk, so lifting it also speeds up transfers that are already
        // running.
        proxy.rate = Integer.MAX_VALUE;
        client.toggleDownload(task().getId());
        Host.waitFor("the download to finish", () -> client.getDownloads().isEmpty(), 20000);
        assertArrayEquals(big, Host.bytes(new File(mishare, "big.bin")));
        // Exactly two requests reached /files/: the first with no Range, recorded as null, and the
        // resume asking from the stopped length, such as bytes=123456- if 123456 bytes were kept.
        assertEquals(Arrays.asList(null, "bytes=" + stopped + "-"), proxy.ranges);
    }

    @Test
    public void pausingFreesASlotForAPendingDownloadAndARemovedPendingOneNeverRuns() throws Exception {
        File pc = tmp.newFolder("pc");
        List<String> names = Arrays.asList("a.bin", "b.bin", "c.bin", "d.bin");
        for (String name : names) {
            // Names before c, that is a and b, get 2,000,000 bytes each; c and d get 1000.
            Host.file(new File(pc, name), name.compareTo("c") < 0 ? 2000000 : 1000);
        }
        Host.connect(pc);
        // At 4096 bytes per 50 ms, a and b need about 24 seconds each, so they hold the running
        // slots while c and d wait.
        proxy = new SlowProxy(4096);
        for (String name : names) {
            client.downloadFile(item(name).getId());
        }
        Host.idle();
        // The same order as queued: index 0 is a and index 3 is d.
        List downloads = client.getDownloads();
        // a and b run; c and d wait.
        client.removeDownloadJob(((DownloadTask) downloads.get(3)).getId());
        client.toggleDownload(((DownloadTask) downloads.get(0)).getId());
        // c is small, so its final file appears soon after it takes the slot that a freed.
        Host.waitFor("c to run once a pauses", () -> new File(mishare, "c.bin").exists(), 10000);
        proxy.rate = Integer.MAX_VALUE;
        // b finishing would free a slot for d if d were still queued, so the check below only
        // means something after this wait.
        Host.waitFor("b to finish", () -> new File(mishare, "b.bin").exists(), 20000);
        // Neither d's final file nor its partial file exists.
        assertFalse(new File(mishare, "d.bin").exists() || new File(mishare, ".d.bin").exists());
    }

    @Test
    public void unfinishedDownloadResumesWhenTheRestartedServerIsFoundAgain() throws Exception {
        File pc = tmp.newFolder("pc");
        byte[] big = Host.bytes(Host.file(new File(pc, "big.bin"), 2000000));
        Host.connect(pc);
        proxy = new SlowProxy(8192);
        File part = new File(mishare, ".big.bin");
        client.downloadFile(item("big.bin").getId());
        Host.waitFor("the download to run", () -> task() != null && part.length() > 0, 10000);

        // The PC restarts: its server says byebye, and a new one comes up on the same folder and port.
        int port = URI.create(Host.server.getUrlBase()).getPort();
        Host.server.stop();
        // isConnected turning false shows the client has registered the loss before the new server
        // appears.
        Host.waitFor("the server lost", () -> !client.isConnected(), 10000);
        // This is what was kept on disk when the connection broke, and the resume must start from
        // there.
        long stopped = stillLength(part);
        assertTrue(stopped < big.length);
        proxy.rate = Integer.MAX_VALUE;
        Host.server = new ShareServer(port, pc);
        Host.server.start();
        // client.start() makes the client look for the server again; the unfinished task then
        // continues without being requested again.
        client.start();
        Host.waitFor("the download to finish", () -> new File(mishare, "big.bin").exists(), 30000);

        assertArrayEquals(big, Host.bytes(new File(mishare, "big.bin")));
        assertEquals(Arrays.asList(null, "bytes=" + stopped + "-"), proxy.ranges);
        // The final file can exist before the task is removed, so this needs its own wait.
        Host.waitFor("the task to leave the list", () -> client.getDownloads().isEmpty(), 5000);
    }

    @Test
    public void httpErrorFailsAndACutDownloadRestartsWhenRangeIsIgnored() throws Exception {
        Host.connect(tmp.newFolder("pc"));
        // Random(1) gives the same 100000 bytes on every run.
        byte[] body = new byte[100000];
        new Random(1).nextBytes(body);
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Answers /cut with 200 and the whole length whatever the Range; the first answer breaks off after half.
        ServerSocket http = Host.closeAtReset(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        new Thread(() -> {
            while (true) {
                try (Socket c = http.accept()) {
                    String[] head = SlowProxy.head(c.getInputStream());
                    OutputStream out = c.getOutputStream();
                    // Any other path, such as /missing, gets a 404 with no body, and the try block
                    // closes the socket.
                    if (!head[0].startsWith("GET /cut ")) {
                        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(ISO_8859_1));
                        continue;
                    }
                    String range = null;
                    for (String line : head) {
                        // The last Range line wins; with none, range stays null and String.valueOf
                        // records it as the string null.
                        range = line.startsWith("Range: ") ? line.substring(7) : range;
                    }
                    ranges.add(String.valueOf(range));
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                            .getBytes(ISO_8859_1));
                    // Only the first /cut answer stops after 50000 of the 100000 bytes before the
                    // socket closes; every later answer sends the whole body, whatever Range asked
                    // for.
                    out.write(body, 0, ranges.size() == 1 ? body.length / 2 : body.length);
                } catch (IOException e) {
                    // Any socket error, including accept failing once the socket is closed, ends
                    // the thread.
                    return;
                }
            }
        }).start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getLocalPort();
        DownloadManager manager = MiShareApplication.getInstance().getDownloadManager();
        // Created up front, because both requests name a file inside it.
        mishare.mkdirs();

        long missing = manager.enqueue(new DownloadRequest(Uri.parse(base + "/missing"), client.getServerUuid())
                .setDestinationInExternalPublicDir("/mishare/", "missing.bin"));
        long cut = manager.enqueue(new DownloadRequest(Uri.parse(base + "/cut"), client.getServerUuid())
                .setDestinationInExternalPublicDir("/mishare/", "cut.bin"));
        // One download got a 404 and the other a 200 cut short, so each waits for a different
        // status.
        Host.waitFor("the 404 to fail", () -> status(manager, missing) == 16, 10000);
        Host.waitFor("the cut download to wait", () -> status(manager, cut) == 4, 10000);
        // The cut answer left exactly half the body, 50000 bytes, under the final file name.
        assertEquals(body.length / 2, new File(mishare, "cut.bin").length());

        // The resume sends bytes=50000-, but the server answers 200 with the full body, so the
        // download must start over rather than append.
        manager.resume(cut);
        Host.waitFor("the cut download to finish", () -> status(manager, cut) == 8, 10000);
        assertArrayEquals(body, Host.bytes(new File(mishare, "cut.bin")));
        // The first request had no Range and was recorded as "null"; the second asked from 50000.
        assertEquals(Arrays.asList("null", "bytes=" + body.length / 2 + "-"), ranges);
    }

    private MediaItem item(String title) {
        // Only the root listing is searched, so the title must be a top-level entry.
        for (Object o : client.getRootFolder().getChildren()) {
            if (((MediaItem) o).getTitle().equals(title)) {
                return (MediaItem) o;
            }
        }
        throw new AssertionError("no " + title + " on the server");
    }

    private DownloadTask task() {
        List downloads = client.getDownloads();
        // Only the first queued task is looked at; the tests that call this queue a single
        // download.
        return downloads.isEmpty() ? null : (DownloadTask) downloads.get(0);
    }

    private static int status(DownloadManager manager, long id) {
        try (Cursor cursor = manager.query(new DownloadQuery().setFilterById(id))) {
            // Returns 0 for an unknown id, so a waitFor on a status keeps polling instead of
            // failing.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("status")) : 0;
        }
    }

    /** The file's length once it has stopped growing. */
    private static long stillLength(File f) throws InterruptedException {
        long before = -1;
        // Polls every 300 ms, calling Host.idle between reads, and stops when two reads agree.
        while (f.length() != before) {
            before = f.length();
            Thread.sleep(300);
            Host.idle();
        }
        return before;
    }

    /**
     * An HTTP proxy for the app's downloads, set as the default ProxySelector until Host.reset() closes it: it passes
     * at most rate bytes of each answer per 50 ms and records each request's Range header (null for none).
     */
    public static final class SlowProxy extends Thread implements AutoCloseable {
        /**
         * Port 0 on loopback lets the system pick a free port, which the Proxy in the constructor
         * points to.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Captured before it is replaced, so close() can restore it.
         */
        private final ProxySelector before = ProxySelector.getDefault();
        /**
         * Synchronized because each connection's relay thread adds to it.
         */
        public final List<String> ranges = Collections.synchronizedList(new java.util.ArrayList<>());
        /**
         * Read once per chunk, so a change takes effect on transfers already running.
         */
        public volatile int rate;
        /**
         * Stops the copy loops of running relays after close.
         */
        private volatile boolean closed;

        public SlowProxy(int rate) throws IOException {
            this.rate = rate;
            setDaemon(true);
            // The socket is already bound from its field initializer, and accepting starts before
            // any traffic is routed here.
            start();
            Host.closeAtReset(this);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, socket.getLocalSocketAddress());
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only http URIs go through the proxy; everything else connects directly.
                    return Collections.singletonList("http".equals(uri.getScheme()) ? proxy : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket client = socket.accept();
                    // Each connection gets its own relay thread, so parallel downloads are
                    // throttled separately.
                    new Thread(() -> relay(client)).start();
                }
            } catch (IOException e) {
                // closed
            }
        }

        public void close() throws IOException {
            // The selector is restored first, so no new request is routed here after the socket
            // closes.
            ProxySelector.setDefault(before);
            closed = true;
            socket.close();
        }

        private void relay(Socket client) {
            try (Socket c = client) {
                String[] lines = head(c.getInputStream());
                String[] request = lines[0].split(" ");
                // A request to a proxy carries the absolute URI; host and port are taken from it,
                // and only the raw path goes to the server, so any query string is dropped.
                URI target = URI.create(request[1]);
                StringBuilder forward = new StringBuilder(request[0] + " " + target.getRawPath() + " HTTP/1.1\r\n");
                String range = null;
                for (int i = 1; i < lines.length; i++) {
                    // Header names are matched without regard to case, as HTTP allows.
                    if (lines[i].regionMatches(true, 0, "Range:", 0, 6)) {
                        range = lines[i].substring(6).trim();
                    }
                    // Proxy- headers are meant for the proxy and are not forwarded.
                    if (!lines[i].regionMatches(true, 0, "Proxy-", 0, 6)) {
                        forward.append(lines[i]).append("\r\n");
                    }
                }
                // Only file requests are recorded, so the tests compare the Range values of
                // downloads alone.
                if (target.getRawPath().startsWith("/files/")) {
                    ranges.add(range);
                }
                try (Socket s = new Socket(target.getHost(), target.getPort())) {
                    // A blank line ends the forwarded head; only the head is sent, never a request
                    // body.
                    s.getOutputStream().write(forward.append("\r\n").toString().getBytes(ISO_8859_1));
                    InputStream from = s.getInputStream();
                    OutputStream to = c.getOutputStream();
                    // One answer per connection: the client is told to close it.
                    StringBuilder answer = new StringBuilder();
                    for (String line : head(from)) {
                        if (!line.regionMatches(true, 0, "Connection:", 0, 11)
                                && !line.regionMatches(true, 0, "Keep-Alive:", 0, 11)) {
                            answer.append(line).append("\r\n");
                        }
                    }
                    // The origin's Connection and Keep-Alive headers are replaced by a single
                    // close header.
                    to.write(answer.append("Connection: close\r\n\r\n").toString().getBytes(ISO_8859_1));
                    byte[] buffer = new byte[65536];
                    int n = 0;
                    // The loop ends at end of stream, when n is -1, or once the proxy is closed.
                    while (!closed && n >= 0) {
                        int allowed = rate;
                        // Reads at most rate bytes at a time; with rate 8192, a read takes up to
                        // 8192 bytes of the 65536-byte buffer.
                        n = from.read(buffer, 0, Math.min(buffer.length, allowed));
                        if (n > 0) {
                            to.write(buffer, 0, n);
                            to.flush();
                        }
                        // Sleeps only while throttled, so once rate reaches the buffer size, as
                        // Integer.MAX_VALUE does, reads run back to back.
                        if (allowed < buffer.length) {
                            Thread.sleep(50);
                        }
                    }
                }
            } catch (IOException | InterruptedException e) {
                // either side went away
            }
        }

        static String[] head(InputStream in) throws IOException {
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time so nothing past the blank line is consumed, which leaves
            // the body in the stream for the caller.
            while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    // A stream that ends before the blank line raises IOException, which both
                    // callers treat as a vanished connection.
                    throw new IOException("closed");
                }
                head.append((char) c);
            }
            // split drops the trailing empty strings, so the array holds the request or status
            // line followed by the headers.
            return head.toString().split("\r\n");
        }
    }
}
