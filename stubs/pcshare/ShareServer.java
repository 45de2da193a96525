// Stand-in for the PC share server program (not to be had): a working replacement on cyberdomo's Device.
package pcshare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.upnp.control.ActionListener;

/**
 * A stand-in for the PC share server program that the phone app connects to (the real program is not part of
 * this project). It is a plain working replacement built on cyberdomo's Device, which does the UPnP work (SSDP,
 * description, SOAP control, GENA events):
 * <ul>
 * <li>root device, UDN "uuid:MiShare-" + a UUID derived from the shared folder, with a URLBase; the HTTP port is
 * given, or chosen at the first start, and kept, so one shared folder keeps one identity across restarts;</li>
 * <li>ContentDirectory:1 Browse listing a real shared folder as DIDL-Lite (ObjectID "0" is the root; each extra
 * folder given appears at the root as a volume), each file with an absolute http &lt;res&gt; URL on this server;</li>
 * <li>HTTP GET of those files with Range: bytes=N- (206 + Content-Range);</li>
 * <li>multipart/form-data POST on URLBase + "upload" and "upload_u": each file part is stored, by its file name, in
 * the shared folder;</li>
 * <li>RemoteControl:1 PptControl, Shutdown, CancelShutdown, LockScreen and GetShutdownState, each answering Result =
 * a decimal status (200 ok). Shutdown and CancelShutdown keep a schedule and set the evented ShutdownState
 * (NoSchedule / Shutdowning). It only records the commands: it never shuts down, locks or drives anything.</li>
 * </ul>
 * Run by hand: {@code java -cp <classes>:<cyberdomo jar> pcshare.ShareServer [-p port] <shared folder> [volume...]},
 * inside a loopback-only network namespace (README).
 */
public class ShareServer implements ActionListener {

    static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    static final String REMOTE_CONTROL = "urn:schemas-upnp-org:service:RemoteControl:1";
    static final String NO_SCHEDULE = "NoSchedule";
    static final String SHUTDOWNING = "Shutdowning";

    private final File shared;
    private final File[] volumes;
    private final Device device;
    private final List<String> log = new ArrayList<String>();
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();
    private final Timer timer = new Timer("ShareServer-schedule", true);
    private TimerTask shutdownTask;
    private long shutdownAt;
    private String urlBase = "";
    private boolean echo;
    private int port;

    /** port 0: a free port is chosen at the first start. */
    public ShareServer(int port, File shared, File... volumes) {
        this.port = port;
        this.shared = shared;
        this.volumes = volumes;
        this.device = new Device() {
            @Override
            public void httpRequestRecieved(HTTPRequest request) {
                if (!serveHttp(request)) {
                    super.httpRequestRecieved(request);
                }
            }
        };
        try {
            String folder = shared.getCanonicalPath();
            device.loadDescription(DESCRIPTION.replace("@UDN@",
                    "uuid:MiShare-" + UUID.nameUUIDFromBytes(folder.getBytes(StandardCharsets.UTF_8))));
            device.getService(CONTENT_DIRECTORY).loadSCPD(CONTENT_DIRECTORY_SCPD);
            device.getService(REMOTE_CONTROL).loadSCPD(REMOTE_CONTROL_SCPD);
        } catch (Exception e) {
            throw new IllegalStateException("bad description", e);
        }
        device.getService(REMOTE_CONTROL).getStateVariable("ShutdownState").setValue(NO_SCHEDULE);
        device.setActionListener(this);
    }

    /** Opens the HTTP server on its port (a free one the first time if none was given) and announces the device. */
    public void start() {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        device.setHTTPPort(port);
        String host = "127.0.0.1";
        for (int i = HostInterface.getNHostAddresses() - 1; i >= 0; i--) {
            if (HostInterface.isIPv4Address(HostInterface.getHostAddress(i))) {
                host = HostInterface.getHostAddress(i);
            }
        }
        // Device.start tries the next port if this one was taken meanwhile.
        if (!device.start()) {
            throw new IllegalStateException("share server did not start");
        }
        port = device.getHTTPPort();
        urlBase = "http://" + host + ":" + port + "/";
        device.getRootNode().getNode("URLBase").setValue(urlBase);
    }

    /** Says byebye and closes the server. */
    public void stop() {
        device.stop();
        timer.cancel();
    }

    public String getUrlBase() {
        return urlBase;
    }

    public String getUdn() {
        return device.getUDN();
    }

    /** One line per RemoteControl action received, e.g. "PptControl Show", "Shutdown 60". */
    public synchronized List<String> getLog() {
        return new ArrayList<String>(log);
    }

    /** Later calls of that RemoteControl action answer Result = code, and do nothing unless code is 200. */
    public synchronized void setStatus(String action, int code) {
        statuses.put(action, code);
    }

    // ---- control (SOAP) ----

    @Override
    public boolean actionControlReceived(Action action) {
        if (action.getName().equals("Browse")) {
            return browse(action);
        }
        String state = null;
        synchronized (this) {
            String name = action.getName();
            String line = name;
            if (name.equals("PptControl")) {
                line += " " + action.getArgumentValue("PptCommand");
            } else if (name.equals("Shutdown")) {
                line += " " + action.getArgumentValue("Time");
            }
            log.add(line);
            if (echo) {
                System.out.println("ShareServer: " + line);
            }
            Integer set = statuses.get(name);
            int code = set == null ? 200 : set;
            if (code == 200 && name.equals("Shutdown")) {
                try {
                    state = schedule(Long.parseLong(action.getArgumentValue("Time").trim()));
                } catch (NumberFormatException e) {
                    code = 400;
                }
            } else if (code == 200 && name.equals("CancelShutdown")) {
                state = schedule(-1);
            }
            action.setArgumentValue("Result", code);
            if (name.equals("GetShutdownState")) {
                long left = shutdownAt == 0 ? 0 : Math.max(0, (shutdownAt - System.currentTimeMillis() + 999) / 1000);
                action.setArgumentValue("ShutdownState", shutdownAt == 0 ? NO_SCHEDULE : SHUTDOWNING);
                action.setArgumentValue("Time", Long.toString(left));
            }
        }
        if (state != null) {
            // Evented: the library sends NOTIFY to every subscriber.
            device.getService(REMOTE_CONTROL).getStateVariable("ShutdownState").setValue(state);
        }
        return true;
    }

    /** seconds < 0 cancels. Returns the new ShutdownState. */
    private String schedule(long seconds) {
        if (shutdownTask != null) {
            shutdownTask.cancel();
            shutdownTask = null;
        }
        if (seconds < 0) {
            shutdownAt = 0;
            return NO_SCHEDULE;
        }
        shutdownAt = System.currentTimeMillis() + seconds * 1000;
        shutdownTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (ShareServer.this) {
                    if (shutdownTask != this) {
                        return;
                    }
                    shutdownTask = null;
                    shutdownAt = 0;
                }
                // The time is up: the real program would turn the PC off here; the stand-in only ends the schedule.
                device.getService(REMOTE_CONTROL).getStateVariable("ShutdownState").setValue(NO_SCHEDULE);
            }
        };
        timer.schedule(shutdownTask, seconds * 1000);
        return SHUTDOWNING;
    }

    private boolean browse(Action action) {
        String objectId = action.getArgumentValue("ObjectID");
        // Only BrowseDirectChildren is answered. ContentDirectory:1 also defines BrowseMetadata,
        // which gets an invalid-args error here.
        if (!"BrowseDirectChildren".equals(action.getArgumentValue("BrowseFlag"))) {
            action.setStatus(UPnPStatus.INVALID_ARGS, "only BrowseDirectChildren");
            return false;
        }
        File dir = resolve(objectId);
        if (dir == null || !dir.isDirectory()) {
            action.setStatus(701, "No such object");
            return false;
        }
        // StartingIndex, RequestedCount, Filter and SortCriteria are never read. Every visible
        // child comes back in one answer, folders first and then by name, whereas
        // ContentDirectory:1 lets the caller page and sort.
        List<String> entries = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            if (!f.isHidden()) {
                entries.add(entry(objectId, objectId + "/" + f.getName(), f, null));
            }
        }
        if (objectId.equals("0")) {
            for (int i = 0; i < volumes.length; i++) {
                entries.add(entry(objectId, "volume" + i, volumes[i], "object.container.volume"));
            }
        }
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (String e : entries) {
            didl.append(e);
        }
        didl.append("</DIDL-Lite>");
        action.setArgumentValue("Result", didl.toString());
        action.setArgumentValue("NumberReturned", entries.size());
        action.setArgumentValue("TotalMatches", entries.size());
        // UpdateID is always 0, while in ContentDirectory:1 it changes when the container changes.
        action.setArgumentValue("UpdateID", 0);
        return true;
    }

    private String entry(String parentId, String id, File f, String upnpClass) {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(f.lastModified()));
        StringBuilder b = new StringBuilder();
        boolean container = f.isDirectory();
        if (upnpClass == null) {
            upnpClass = container ? "object.container.storageFolder" : itemClass(f.getName());
        }
        String tag = container ? "container" : "item";
        b.append('<').append(tag).append(" id=\"").append(xml(id)).append("\" parentID=\"").append(xml(parentId))
                .append("\" restricted=\"1\">");
        b.append("<dc:title>").append(xml(f.getName())).append("</dc:title>");
        b.append("<upnp:class>").append(upnpClass).append("</upnp:class>");
        b.append("<dc:date>").append(date).append("</dc:date>");
        if (!container) {
            b.append("<res protocolInfo=\"http-get:*:").append(mimeType(f.getName())).append(":*\" size=\"")
                    .append(f.length()).append("\">").append(xml(urlBase + "files/" + encode(id))).append("</res>");
        }
        return b.append("</").append(tag).append('>').toString();
    }

    /** "0[/path]" is under the shared folder, "volumeN[/path]" under the N-th volume; null if not there. */
    private File resolve(String id) {
        if (id == null) {
            return null;
        }
        int slash = id.indexOf('/');
        String head = slash < 0 ? id : id.substring(0, slash);
        String rest = slash < 0 ? "" : id.substring(slash + 1);
        File base;
        if (head.equals("0")) {
            base = shared;
        } else if (head.matches("volume\\d+") && Integer.parseInt(head.substring(6)) < volumes.length) {
            base = volumes[Integer.parseInt(head.substring(6))];
        } else {
            return null;
        }
        try {
            File f = new File(base, rest).getCanonicalFile();
            String root = base.getCanonicalPath();
            return f.getPath().equals(root) || f.getPath().startsWith(root + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String itemClass(String name) {
        String mime = mimeType(name);
        if (mime.startsWith("image/")) {
            return "object.item.imageItem";
        } else if (mime.startsWith("video/")) {
            return "object.item.videoItem";
        } else if (mime.startsWith("audio/")) {
            return "object.item.audioItem";
        }
        return "object.item";
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.US);
        String ext = lower.substring(lower.lastIndexOf('.') + 1);
        if (Arrays.asList("mp4", "avi", "mkv", "mov", "wmv", "3gp", "flv", "rmvb", "mpg", "mpeg").contains(ext)) {
            return "video/" + ext;
        }
        if (Arrays.asList("mp3", "wav", "flac", "aac", "ogg", "wma", "m4a").contains(ext)) {
            return "audio/" + ext;
        }
        String mime = URLConnection.guessContentTypeFromName(lower);
        return mime == null ? "application/octet-stream" : mime;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String id) {
        StringBuilder b = new StringBuilder();
        for (String part : id.split("/", -1)) {
            try {
                b.append(b.length() == 0 ? "" : "/").append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    // ---- plain HTTP: file downloads and uploads ----

    private boolean serveHttp(HTTPRequest request) {
        String path = request.getURI();
        if (path.contains("?")) {
            path = path.substring(0, path.indexOf('?'));
        }
        try {
            if (request.isPostRequest() && (path.equals("/upload") || path.equals("/upload_u"))) {
                upload(request);
                return true;
            }
            if (request.isGetRequest() && path.startsWith("/files/")) {
                serveFile(request, URLDecoder.decode(path.substring("/files/".length()).replace("+", "%2B"), "UTF-8"));
                return true;
            }
        } catch (IOException e) {
            reply(request, 500, null);
            return true;
        }
        return false;
    }

    private void serveFile(HTTPRequest request, String id) throws IOException {
        File f = resolve(id);
        if (f == null || !f.isFile()) {
            reply(request, 404, null);
            return;
        }
        long length = f.length();
        HTTPResponse response = new HTTPResponse();
        long first = 0;
        int status = 200;
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(request.getHeaderValue("Range").trim());
        // Only the open form bytes=N- is honoured. A range with an end, a list of ranges, or a
        // start at or past the file length gets the whole file with 200, where HTTP would give a
        // partial or 416 answer.
        if (m.matches() && Long.parseLong(m.group(1)) < length) {
            first = Long.parseLong(m.group(1));
            status = 206;
            response.setHeader("Content-Range", "bytes " + first + "-" + (length - 1) + "/" + length);
        }
        response.setStatusCode(status);
        response.setContentType(mimeType(f.getName()));
        response.setHeader("Accept-Ranges", "bytes");
        response.setConnection("close");
        final InputStream in = new FileInputStream(f);
        response.setContentInputStream(in);
        final long offset = first;
        final long count = length - first;
        final org.cybergarage.http.HTTPSocket socket = request.getSocket();
        // The library's HTTP server handles one request at a time, so the body is sent from a thread of its own:
        // a slow or paused download must not hold up browsing and control.
        Thread sender = new Thread("ShareServer-file") {
            @Override
            public void run() {
                try {
                    socket.post(response, offset, count, false);
                    socket.getSocket().shutdownOutput();
                } catch (IOException e) {
                    // the client went away
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing left to do
                    }
                }
            }
        };
        sender.setDaemon(true);
        sender.start();
    }

    private void upload(HTTPRequest request) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(request.getContentType());
        if (!request.getContentType().toLowerCase(Locale.US).startsWith("multipart/form-data") || !b.find()) {
            reply(request, 400, null);
            return;
        }
        if (request.isChunked()) {
            // The library's HTTP server does not read a chunked body back reliably: a length is required.
            reply(request, 411, null);
            return;
        }
        byte[] body = request.getContent();
        byte[] dashes = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int stored = 0;
        int pos = indexOf(body, dashes, 0);
        // pos is at "--boundary"; "--boundary--" ends the body, else CRLF, part headers, CRLF CRLF, data.
        while (pos >= 0 && pos + dashes.length + 1 < body.length && body[pos + dashes.length] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + dashes.length);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, pos + dashes.length, headersEnd - pos - dashes.length, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
            String fileName = name.find() ? new File(name.group(1).replace('\\', '/')).getName() : "";
            if (!fileName.isEmpty()) {
                File target = new File(shared, fileName);
                try (OutputStream out = new FileOutputStream(target)) {
                    out.write(body, headersEnd + 4, next - headersEnd - 4);
                }
                stored++;
                if (echo) {
                    System.out.println("ShareServer: stored " + target);
                }
            }
            pos = next + 2;
        }
        reply(request, stored > 0 ? 200 : 400, null);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A response without a body, posted as is (the library's own post would apply the request's Range). */
    private static void reply(HTTPRequest request, int status, HTTPResponse response) {
        if (response == null) {
            response = new HTTPResponse();
        }
        response.setStatusCode(status);
        response.setContent(new byte[0]);
        request.getSocket().post(response, 0, 0, false);
    }

    /** args: [-p port], shared folder, then volume folders. Runs until killed; announces byebye on the way out. */
    public static void main(String[] args) throws Exception {
        int first = args.length > 1 && args[0].equals("-p") ? 2 : 0;
        int port = first == 2 ? Integer.parseInt(args[1]) : 0;
        if (args.length <= first) {
            System.err.println("usage: pcshare.ShareServer [-p port] <shared folder> [volume folder...]");
            System.exit(2);
        }
        // A setting of the UPnP library for this machine: it runs in a loopback-only network namespace.
        HostInterface.USE_LOOPBACK_ADDR = true;
        File[] volumes = new File[args.length - first - 1];
        for (int i = 0; i < volumes.length; i++) {
            volumes[i] = new File(args[first + 1 + i]);
        }
        final ShareServer server = new ShareServer(port, new File(args[first]), volumes);
        server.echo = true;
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("ShareServer: " + server.getUdn() + " at " + server.getUrlBase() + " sharing "
                + new File(args[first]).getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- descriptions ----

    private static final String DESCRIPTION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<URLBase>http://127.0.0.1/</URLBase>"
            + "<device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"
            + "<friendlyName>MiShare PC share server (stand-in)</friendlyName>"
            + "<manufacturer>MiShare stand-in</manufacturer>"
            + "<modelName>ShareServer</modelName>"
            + "<modelNumber>1</modelNumber>"
            + "<UDN>@UDN@</UDN>"
            + "<serviceList>"
            + "<service><serviceType>" + CONTENT_DIRECTORY + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>"
            + "<SCPDURL>/ContentDirectory/scpd.xml</SCPDURL>"
            + "<controlURL>/ContentDirectory/control</controlURL>"
            + "<eventSubURL>/ContentDirectory/event</eventSubURL></service>"
            + "<service><serviceType>" + REMOTE_CONTROL + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:RemoteControl</serviceId>"
            + "<SCPDURL>/RemoteControl/scpd.xml</SCPDURL>"
            + "<controlURL>/RemoteControl/control</controlURL>"
            + "<eventSubURL>/RemoteControl/event</eventSubURL></service>"
            + "</serviceList>"
            + "</device>"
            + "</root>";

    private static String arg(String name, String direction, String variable) {
        return "<argument><name>" + name + "</name><direction>" + direction + "</direction>"
                + "<relatedStateVariable>" + variable + "</relatedStateVariable></argument>";
    }

    private static String action(String name, String... arguments) {
        return "<action><name>" + name + "</name><argumentList>" + String.join("", arguments)
                + "</argumentList></action>";
    }

    private static String variable(String name, String type, boolean evented) {
        return "<stateVariable sendEvents=\"" + (evented ? "yes" : "no") + "\"><name>" + name + "</name>"
                + "<dataType>" + type + "</dataType></stateVariable>";
    }

    private static String scpd(String actions, String variables) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<actionList>" + actions + "</actionList>"
                + "<serviceStateTable>" + variables + "</serviceStateTable>"
                + "</scpd>";
    }

    /**
     * Browse is the only ContentDirectory action declared. ContentDirectory:1 also requires
     * GetSearchCapabilities, GetSortCapabilities and GetSystemUpdateID, which a control point will
     * not find here.
     */
    private static final String CONTENT_DIRECTORY_SCPD = scpd(
            action("Browse",
                    arg("ObjectID", "in", "A_ARG_TYPE_ObjectID"),
                    arg("BrowseFlag", "in", "A_ARG_TYPE_BrowseFlag"),
                    arg("Filter", "in", "A_ARG_TYPE_Filter"),
                    arg("StartingIndex", "in", "A_ARG_TYPE_Index"),
                    arg("RequestedCount", "in", "A_ARG_TYPE_Count"),
                    arg("SortCriteria", "in", "A_ARG_TYPE_SortCriteria"),
                    arg("ForceRefresh", "in", "A_ARG_TYPE_ForceRefresh"),
                    arg("Result", "out", "A_ARG_TYPE_Result"),
                    arg("NumberReturned", "out", "A_ARG_TYPE_Count"),
                    arg("TotalMatches", "out", "A_ARG_TYPE_Count"),
                    arg("UpdateID", "out", "A_ARG_TYPE_UpdateID")),
            variable("A_ARG_TYPE_ObjectID", "string", false)
                    + variable("A_ARG_TYPE_BrowseFlag", "string", false)
                    + variable("A_ARG_TYPE_Filter", "string", false)
                    + variable("A_ARG_TYPE_Index", "ui4", false)
                    + variable("A_ARG_TYPE_Count", "ui4", false)
                    + variable("A_ARG_TYPE_SortCriteria", "string", false)
                    + variable("A_ARG_TYPE_ForceRefresh", "string", false)
                    + variable("A_ARG_TYPE_Result", "string", false)
                    + variable("A_ARG_TYPE_UpdateID", "ui4", false));

    private static final String REMOTE_CONTROL_SCPD = scpd(
            action("PptControl", arg("PptCommand", "in", "A_ARG_TYPE_PptCommand"),
                    arg("Result", "out", "A_ARG_TYPE_Result"))
                    + action("Shutdown", arg("Time", "in", "A_ARG_TYPE_Time"),
                            arg("Result", "out", "A_ARG_TYPE_Result"))
                    + action("CancelShutdown", arg("Result", "out", "A_ARG_TYPE_Result"))
                    + action("LockScreen", arg("Result", "out", "A_ARG_TYPE_Result"))
                    + action("GetShutdownState", arg("Result", "out", "A_ARG_TYPE_Result"),
                            arg("ShutdownState", "out", "ShutdownState"),
                            arg("Time", "out", "A_ARG_TYPE_Time")),
            variable("A_ARG_TYPE_PptCommand", "string", false)
                    + variable("A_ARG_TYPE_Time", "string", false)
                    + variable("A_ARG_TYPE_Result", "string", false)
                    + variable("ShutdownState", "string", true));
}
