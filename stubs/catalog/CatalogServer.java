/*
 * Stand-in for the library catalog's REST server, which can't be reached from here: a small
 * catalog and two accounts in memory, every reply computed from them and from the request, in the
 * catalog's XML reply format. JDK only. Run it with `java stubs/catalog/CatalogServer.java 8080`
 * (serves on 127.0.0.1), or start a fresh one in a test with CatalogServer.start(0).
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves a catalog-like XML API over HTTP from data that seed fills once at construction. Requests
 * run one at a time through the synchronized handle: parse pulls SetPageSize/SetPage pairs and
 * ApplyFilter pairs out of the path, then route matches what is left, passing LoggedInAccount
 * paths with a known session to routeAccount. The UUID session that logIn returns must come first
 * for those routes, which change the shared lists for holds, renewals, shelf entries and ratings.
 * A found route replies 200 inside a Response element, errors included as Exception elements,
 * while an unknown path or a runtime exception gives an empty 404.
 */
public class CatalogServer {

    private static final String LIBRARY_ID = "samplelib";

    private static final String LATEST_VERSION = "2.4.0";

    private static final String MINIMUM_VERSION = "2.0.0";

    /** Filter fields of the request path, and the record keys that they compare. */
    private static final Map<String, String> FILTER_KEYS = Map.of("Bib.FORMAT", "Format",
            "Bib.AUTHOR", "Author", "Bib.ON_ORDER", "OnOrder", "UserContent.BIB_STATUS", "Status");

    private final HttpServer server;

    private final LocalDate today = LocalDate.now();

    private final List<Map<String, String>> branches = new ArrayList<>();

    private final List<Map<String, String>> bibs = new ArrayList<>();

    private final List<Map<String, String>> copies = new ArrayList<>();

    private final List<Map<String, String>> userContents = new ArrayList<>();

    private final List<Account> accounts = new ArrayList<>();

    private final Map<String, Account> sessions = new HashMap<>();

    private int nextHoldId = 1;

    static class Account {
        final String login;
        final String password;
        final String name;
        final String barcode;
        boolean recentlyReturned;
        final List<Map<String, String>> loans = new ArrayList<>();
        final List<Map<String, String>> fines = new ArrayList<>();
        final List<Map<String, String>> returned = new ArrayList<>();
        final List<Map<String, String>> holds = new ArrayList<>();
        final List<Map<String, String>> shelf = new ArrayList<>();
        final Map<String, Integer> ratings = new HashMap<>();

        Account(String login, String password, String name, String barcode) {
            this.login = login;
            this.password = password;
            this.name = name;
            this.barcode = barcode;
        }
    }

    /** The request path with its paging and filters taken out. */
    private static class Request {
        final List<String> path = new ArrayList<>();
        final Map<String, String> filters = new LinkedHashMap<>();
        int pageSize = -1;
        int page = -1;

        boolean is(String pattern) {
            String[] parts = pattern.split("/");
            if (parts.length != path.size()) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("*") && !parts[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }

        String at(int i) {
            return path.get(i);
        }
    }

    private CatalogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        seed();
    }

    public static CatalogServer start(int port) throws IOException {
        CatalogServer catalog = new CatalogServer(port);
        catalog.server.start();
        return catalog;
    }

    public static void main(String[] args) throws IOException {
        CatalogServer catalog = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Catalog stand-in serving at " + catalog.url());
    }

    /** The base URL to give the app's catalog.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    private String day(int fromToday) {
        return today.plusDays(fromToday).toString();
    }

    private void seed() {
        branches.add(record("Code", "MAIN", "Name", "Main Library"));
        branches.add(record("Code", "EAST", "Name", "East Branch"));
        String[][] bibRows = {
            // id, title, author, format, added days ago, on order, bestseller country
            {"b1", "The River Road", "Lee, Ann", "BK", "30", "false", "5925"},
            {"b2", "River of Stars", "Hart, Tom", "EBOOK", "5", "false", "5925"},
            {"b3", "Quiet Hills", "Lee, Ann", "AB", "10", "false", "5971"},
            {"b4", "Night Garden", "Ross, Maya", "BK", "2", "true", "145894"},
            {"b5", "Stars Over Water", "Hart, Tom", "AB", "20", "false", "5925"},
            {"b6", "Paper Town Tales, Vol. 1", "Park, Lee", "EBOOK", "1", "false", ""},
        };
        for (String[] row : bibRows) {
            bibs.add(record("Id", row[0], "Title", row[1], "Author", row[2], "Format", row[3],
                    "Added", day(-Integer.parseInt(row[4])), "OnOrder", row[5], "Country", row[6]));
        }
        copies.add(record("BcId", "b1", "Branch", "MAIN", "CallNumber", "FIC LEE", "Status", "IN"));
        copies.add(record("BcId", "b1", "Branch", "EAST", "CallNumber", "FIC LEE", "Status", "OUT"));
        copies.add(record("BcId", "b3", "Branch", "MAIN", "CallNumber", "AB LEE", "Status", "OUT"));
        copies.add(record("BcId", "b5", "Branch", "EAST", "CallNumber", "AB HART", "Status", "IN"));
        String[][] contentRows = {
            // id, bib, type, text, user, days ago
            {"c1", "b1", "COMMENT", "A slow, lovely read.", "Jane Doe", "3"},
            {"c2", "b1", "SUMMARY", "Two sisters travel the river.", "Rob Smith", "8"},
            {"c3", "b1", "QUOTATION", "The river keeps what it takes.", "Jane Doe", "9"},
            {"c4", "b1", "AGE_SUITABILITY", "12 and up", "Rob Smith", "12"},
            {"c5", "b1", "CONTENT_ADVISORY", "Some violence", "Jane Doe", "15"},
            {"c6", "b1", "VIDEO", "https://video.example/river", "Rob Smith", "16"},
            {"c7", "b1", "COMMENT", "Too long for me.", "Rob Smith", "6"},
            {"c8", "b2", "COMMENT", "Great space story.", "Rob Smith", "1"},
            {"c9", "b6", "COMMENT", "Fun tales.", "Jane Doe", "4"},
        };
        for (String[] row : contentRows) {
            userContents.add(record("Id", row[0], "BcId", row[1], "Type", row[2], "Text", row[3],
                    "UserName", row[4], "Date", day(-Integer.parseInt(row[5]))));
        }
        Account jane = new Account("jdoe", "secret1", "Jane Doe", "21000000000001");
        jane.recentlyReturned = true;
        jane.loans.add(record("Id", "L1", "BcId", "b1", "Title", "The River Road",
                "DueDate", day(-4), "RenewCount", "0"));
        jane.loans.add(record("Id", "L2", "BcId", "b5", "Title", "Stars Over Water",
                "DueDate", day(2), "RenewCount", "1"));
        jane.loans.add(record("Id", "L3", "BcId", "b3", "Title", "Quiet Hills",
                "DueDate", day(15), "RenewCount", "0"));
        jane.fines.add(record("Description", "Overdue: Quiet Hills", "Amount", "1.50", "Date", day(-40)));
        jane.fines.add(record("Description", "Damaged cover", "Amount", "3.00", "Date", day(-12)));
        jane.returned.add(record("BcId", "b4", "Title", "Night Garden", "ReturnedDate", day(-7)));
        jane.shelf.add(record("BcId", "b2", "Title", "River of Stars", "Format", "EBOOK",
                "Status", "FOR_LATER", "IsPrivate", "false"));
        jane.ratings.put("b1", 4);
        jane.ratings.put("b2", 5);
        Account rob = new Account("rsmith", "secret2", "Rob Smith", "21000000000002");
        rob.ratings.put("b1", 3);
        accounts.add(jane);
        accounts.add(rob);
        addHold(jane, bib("b3"), "MAIN");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = route(parse(exchange.getRequestURI().getRawPath()));
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + body + "</Response>")
                        .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
            }
        }
        Request request = new Request();
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            if (segment.equals("SetPageSize") && i + 3 < segments.size()
                    && segments.get(i + 2).equals("SetPage")) {
                request.pageSize = Integer.parseInt(segments.get(i + 1));
                request.page = Integer.parseInt(segments.get(i + 3));
                i += 3;
            } else if (segment.equals("ApplyFilter") && i + 2 < segments.size()) {
                request.filters.put(segments.get(i + 1), segments.get(i + 2));
                i += 2;
            } else {
                request.path.add(segment);
            }
        }
        return request;
    }

    /** The reply's body inside Response, or null for an unknown path. */
    private String route(Request r) {
        if (r.is("branches.xml")) {
            return list(r, "Branch", branches.stream());
        }
        if (r.path.isEmpty() || !r.at(0).equals("api")) {
            return null;
        }
        r.path.remove(0);
        if (r.path.size() > 1 && r.at(0).equalsIgnoreCase("Library") && !r.at(1).equals(LIBRARY_ID)) {
            return null;
        }
        if (r.is("Library/*")) {
            return xml("Library", library());
        }
        if (r.is("library/*/settings")) {
            return xml("Settings", record("AnalyticsId", "UA-0000-1", "AnalyticsEnabled", "true"));
        }
        if (r.is("Library/*/Branches")) {
            return list(r, "Branch", branches.stream());
        }
        if (r.is("Library/*/logIn/*/*")) {
            Account account = account(r.at(3));
            if (account == null || !account.password.equals(r.at(4))) {
                return exception("LOGIN_FAILED", "Wrong login or password");
            }
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, account);
            return xml("Login", record("SessionId", sessionId, "Name", account.name));
        }
        if (r.is("Library/*/ForgotPassword/*")) {
            return account(r.at(3)) == null ? exception("NO_SUCH_USER", "No such user")
                    : xml("Library", library());
        }
        if (r.is("ContentService/DefaultImageUrl/*")) {
            return value("DefaultImageUrl", url() + "/covers/" + r.at(2) + ".jpg");
        }
        if (r.is("Library/*/ContentService/ImageUrl/*/*/*")) {
            return value("ImageUrl", url() + "/covers/" + r.at(4) + "_" + Integer.parseInt(r.at(5))
                    + "x" + Integer.parseInt(r.at(6)) + ".jpg");
        }
        if (r.is("Library/*/SearchCatalog/KEYWORD/*")) {
            List<String> words = Arrays.asList(r.at(4).toLowerCase(Locale.ROOT).split("\\s+"));
            return list(r, "Bib", bibs.stream().filter(bib -> words.stream().allMatch(word ->
                    (bib.get("Title") + " " + bib.get("Author")).toLowerCase(Locale.ROOT).contains(word))));
        }
        if (r.is("Library/*/SearchCatalog/BL/*")) {
            List<String> formats = Arrays.asList(r.at(4).replaceAll("^fc:\\(|\\)$", "").split(" OR "));
            return list(r, "Bib", bibs.stream().filter(bib -> formats.contains(bib.get("Format"))));
        }
        if (r.is("Library/*/RecentlyAddedBibsWithFilters/*")) {
            return list(r, "Bib", bibs.stream().filter(bib -> bib.get("Format").equals(r.at(3)))
                    .sorted(Comparator.comparing((Map<String, String> bib) -> bib.get("Added")).reversed()));
        }
        if (r.is("UGCActivity/RecentlyReviewedBibs/*/*")) {
            Map<String, String> lastComment = new HashMap<>();
            for (Map<String, String> content : userContents) {
                if (content.get("Type").equals("COMMENT")) {
                    lastComment.merge(content.get("BcId"), content.get("Date"),
                            (a, b) -> a.compareTo(b) > 0 ? a : b);
                }
            }
            return list(r, "Bib", bibs.stream().filter(bib -> bib.get("Format").equals(r.at(3))
                    && lastComment.containsKey(bib.get("Id")))
                    .sorted(Comparator.comparing((Map<String, String> bib) -> lastComment.get(bib.get("Id")))
                            .reversed()));
        }
        if (r.is("ExploreService/BestSellerType/*/BestSellers")) {
            return list(r, "Bib", bibs.stream().filter(bib -> bib.get("Country").equals(r.at(2))));
        }
        if (r.is("Library/*/currentItems/*")) {
            return list(r, "Item", copiesOf(r.at(3)));
        }
        if (r.is("Library/*/RollupStatus/*")) {
            Map<String, String> bib = bib(r.at(3));
            String status = copiesOf(r.at(3)).anyMatch(copy -> copy.get("Status").equals("IN")) ? "AVAILABLE"
                    : bib != null && bib.get("OnOrder").equals("true") ? "ON_ORDER" : "CHECKED_OUT";
            return value("RollupStatus", status);
        }
        if (r.is("ugc/usercontents/*") || r.is("ugc/getPaginatedContents/*/*")) {
            return list(r, "UserContent", userContents.stream().filter(content ->
                    content.get("BcId").equals(r.at(2)) && (r.path.size() == 3 || content.get("Type").equals(r.at(3)))));
        }
        if (r.is("ugc/getAverageRating/*")) {
            List<Integer> ratings = accounts.stream().map(account -> account.ratings.get(r.at(2)))
                    .filter(rating -> rating != null).collect(Collectors.toList());
            return ratings.isEmpty() ? "" : value("AverageRating", String.format(Locale.ROOT, "%.1f",
                    ratings.stream().mapToInt(Integer::intValue).average().getAsDouble()));
        }
        if (r.is("clientinfo/*/ANDROID")) {
            return xml("ClientInfo", record("LatestVersion", LATEST_VERSION,
                    "UpdateRequired", String.valueOf(compareVersions(r.at(1), MINIMUM_VERSION) < 0)));
        }
        if (r.path.size() > 2 && r.at(0).equals("LoggedInAccount")) {
            Account account = sessions.get(r.at(1));
            if (account == null) {
                return exception("SESSION_INVALID", "The session is not valid");
            }
            String sessionId = r.at(1);
            r.path.subList(0, 2).clear();
            return routeAccount(r, account, sessionId);
        }
        return null;
    }

    /** The routes under /LoggedInAccount/{sid}, with the account of that session. */
    private String routeAccount(Request r, Account account, String sessionId) {
        if (r.is("SessionId")) {
            return value("SessionId", sessionId);
        }
        if (r.is("Barcode")) {
            return value("Barcode", account.barcode);
        }
        if (r.is("CheckedOutCount/*")) {
            long count = account.loans.stream().filter(loan -> {
                LocalDate due = LocalDate.parse(loan.get("DueDate"));
                switch (r.at(1)) {
                    case "OUT": return true;
                    case "OVERDUE": return due.isBefore(today);
                    case "DUE_SOON": return !due.isBefore(today) && !due.isAfter(today.plusDays(3));
                    default: throw new IllegalArgumentException(r.at(1));
                }
            }).count();
            return value("CheckedOutCount", String.valueOf(count));
        }
        if (r.is("FinesTotalAmount")) {
            return value("FinesTotalAmount", amount(account.fines.stream()
                    .mapToDouble(fine -> Double.parseDouble(fine.get("Amount"))).sum()));
        }
        if (r.is("getFinesTotalAccruedAmount")) {
            return value("FinesTotalAccruedAmount", amount(0.25 * account.loans.stream().mapToLong(loan ->
                    Math.max(0, today.toEpochDay() - LocalDate.parse(loan.get("DueDate")).toEpochDay())).sum()));
        }
        if (r.is("Hold/*")) {
            return account.holds.stream().anyMatch(hold -> hold.get("BcId").equals(r.at(1)))
                    ? value("BcId", r.at(1)) : "";
        }
        if (r.is("CheckedOutItems")) {
            return list(r, "CheckedOutItem", account.loans.stream());
        }
        if (r.is("CheckedOutItems/ById/*/renew")) {
            Map<String, String> loan = find(account.loans, "Id", r.at(2));
            if (loan == null) {
                return exception("NO_SUCH_ITEM", "No such checked out item");
            }
            int renewCount = Integer.parseInt(loan.get("RenewCount"));
            if (renewCount >= 2) {
                return exception("RENEW_LIMIT", "This item can't be renewed again");
            }
            LocalDate due = LocalDate.parse(loan.get("DueDate"));
            loan.put("DueDate", (due.isAfter(today) ? due : today).plusDays(21).toString());
            loan.put("RenewCount", String.valueOf(renewCount + 1));
            return "";
        }
        if (r.is("Fines")) {
            return list(r, "Fine", account.fines.stream());
        }
        if (r.is("ReturnedItems")) {
            return list(r, "ReturnedItem", account.returned.stream());
        }
        if (r.is("User/Settings/RetrieveRecentlyReturned")) {
            return value("RecentlyReturned", String.valueOf(account.recentlyReturned));
        }
        if (r.is("Holds/*")) {
            return list(r, "Hold", account.holds.stream().filter(hold -> hold.get("Active").equals(r.at(1))));
        }
        if (r.is("placeHold/*/*")) {
            Map<String, String> bib = bib(r.at(1));
            if (bib == null || find(branches, "Code", r.at(2)) == null) {
                return exception("HOLD_FAILED", "No such title or branch");
            }
            if (find(account.holds, "BcId", r.at(1)) != null) {
                return exception("ALREADY_HELD", "This title is already on hold");
            }
            addHold(account, bib, r.at(2));
            return "";
        }
        if (r.path.size() >= 5 && r.at(0).equals("Holds") && r.at(2).equals("ById")) {
            Map<String, String> hold = find(account.holds, "Id", r.at(3));
            if (hold == null || !hold.get("Active").equals(r.at(1))) {
                return exception("NO_SUCH_HOLD", "No such hold");
            }
            if (r.is("Holds/*/ById/*/cancel")) {
                account.holds.remove(hold);
            } else if (r.is("Holds/*/ById/*/activate")) {
                hold.put("Active", "true");
                hold.remove("SuspendStart");
                hold.remove("SuspendEnd");
            } else if (r.is("Holds/*/ById/*/suspend/*/*")) {
                if (LocalDate.parse(r.at(6)).isBefore(LocalDate.parse(r.at(5)))) {
                    return exception("INVALID_DATES", "The suspension ends before it starts");
                }
                hold.put("Active", "false");
                hold.put("SuspendStart", r.at(5));
                hold.put("SuspendEnd", r.at(6));
            } else {
                return null;
            }
            return "";
        }
        if (r.is("User/addNewContentWithStatus/*/*")) {
            Map<String, String> bib = bib(r.at(2));
            if (bib == null || find(account.shelf, "BcId", r.at(2)) != null) {
                return exception("SHELF_FAILED", "No such title, or it is already on a shelf");
            }
            account.shelf.add(record("BcId", r.at(2), "Title", bib.get("Title"), "Format", bib.get("Format"),
                    "Status", r.at(3), "IsPrivate", "false"));
            return "";
        }
        if (r.is("User/Collection")) {
            return list(r, "ShelfItem", account.shelf.stream());
        }
        if (r.is("User/RemoveUserContent/*")) {
            account.shelf.remove(find(account.shelf, "BcId", r.at(2)));
            return "";
        }
        if (r.is("User/AddNewContent/*/SetRating/*")) {
            int rating = Integer.parseInt(r.at(4));
            if (bib(r.at(2)) == null || rating < 1 || rating > 5) {
                return exception("INVALID_RATING", "A rating is a whole number from 1 to 5 for a known title");
            }
            account.ratings.put(r.at(2), rating);
            return "";
        }
        if (r.is("User/UserContent/*")) {
            Integer rating = account.ratings.get(r.at(2));
            return rating == null ? "" : value("Rating", rating.toString());
        }
        if (r.path.size() >= 4 && r.at(0).equals("User") && r.at(1).equals("UserContent")) {
            Map<String, String> entry = find(account.shelf, "BcId", r.at(2));
            if (r.is("User/UserContent/*/BibStatusCode")) {
                return entry == null ? "" : value("BibStatusCode", entry.get("Status"));
            }
            if (entry == null) {
                return exception("NOT_ON_SHELF", "This title is on no shelf");
            }
            if (r.is("User/UserContent/*/setBibStatusCode/*")) {
                entry.put("Status", r.at(4));
            } else if (r.is("User/UserContent/*/setIsPrivate/*")) {
                entry.put("IsPrivate", String.valueOf(Boolean.parseBoolean(r.at(4))));
            } else {
                return null;
            }
            return "";
        }
        return null;
    }

    private void addHold(Account account, Map<String, String> bib, String branch) {
        long onThisBib = accounts.stream().flatMap(other -> other.holds.stream())
                .filter(hold -> hold.get("BcId").equals(bib.get("Id"))).count();
        account.holds.add(record("Id", "H" + nextHoldId++, "BcId", bib.get("Id"), "Title", bib.get("Title"),
                "Branch", branch, "Position", String.valueOf(onThisBib + 1), "Active", "true"));
    }

    private Map<String, String> library() {
        return record("Id", LIBRARY_ID, "Name", "Sample Public Library");
    }

    private Account account(String loginOrBarcode) {
        return accounts.stream().filter(account -> account.login.equals(loginOrBarcode)
                || account.barcode.equals(loginOrBarcode)).findFirst().orElse(null);
    }

    private Map<String, String> bib(String id) {
        return find(bibs, "Id", id);
    }

    private Stream<Map<String, String>> copiesOf(String bibId) {
        return copies.stream().filter(copy -> copy.get("BcId").equals(bibId));
    }

    private static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        return records.stream().filter(record -> value.equals(record.get(key))).findFirst().orElse(null);
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = (i < left.length ? Integer.parseInt(left[i]) : 0)
                    - (i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The records that pass the request's filters, with Count the total before paging. */
    private static String list(Request r, String tag, Stream<Map<String, String>> records) {
        List<Map<String, String>> kept = records.filter(record -> r.filters.entrySet().stream().allMatch(
                filter -> filter.getValue().equals(record.get(FILTER_KEYS.get(filter.getKey())))))
                .collect(Collectors.toList());
        StringBuilder xml = new StringBuilder(value("Count", String.valueOf(kept.size())));
        int from = r.pageSize > 0 && r.page > 0 ? Math.min((r.page - 1) * r.pageSize, kept.size()) : 0;
        int to = r.pageSize > 0 && r.page > 0 ? Math.min(from + r.pageSize, kept.size()) : kept.size();
        kept.subList(from, to).forEach(record -> xml.append(xml(tag, record)));
        return xml.toString();
    }

    private static String xml(String tag, Map<String, String> record) {
        StringBuilder xml = new StringBuilder("<" + tag + ">");
        record.forEach((key, value) -> xml.append(value(key, value)));
        return xml.append("</").append(tag).append(">").toString();
    }

    private static String value(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + tag + ">";
    }

    private static String exception(String type, String message) {
        return xml("Exception", record("Type", type, "Message", message));
    }
}
