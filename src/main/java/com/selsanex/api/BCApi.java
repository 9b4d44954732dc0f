/*
 * Builds request URLs against a fixed catalog API base and the configured library id, sends each
 * through the shared NetworkManager's parseXmlStream, and returns whatever the handler created for
 * that call collected. Each public method follows the same path: format a path with MessageFormat,
 * optionally append paging and refine-filter segments through the two private helpers, log it,
 * parse with a cache flag and a handler, then read the handler's result. Most catalog lookups pass
 * the public cacheIfPossible flag, the two image-URL lookups pass true, and every call carrying a
 * session id passes false. Several account write calls catch request failures and return a new
 * BCException instead of throwing.
 */
package com.selsanex.api;

import com.selsanex.R;
import com.selsanex.api.handler.BCExceptionHandler;
import com.selsanex.api.handler.BCLibraryHandler;
import com.selsanex.api.handler.BCRecentlyReturnedHandler;
import com.selsanex.api.handler.BCSettingsHandler;
import com.selsanex.api.handler.BestsellersHandler;
import com.selsanex.api.handler.BranchesHandler;
import com.selsanex.api.handler.CheckedOutItemsHandler;
import com.selsanex.api.handler.ClientInfoHandler;
import com.selsanex.api.handler.FinesHandler;
import com.selsanex.api.handler.HoldsHandler;
import com.selsanex.api.handler.ItemsHandler;
import com.selsanex.api.handler.LibraryBranchesHandler;
import com.selsanex.api.handler.LoginHandler;
import com.selsanex.api.handler.RecentlyAddedBibsHandler;
import com.selsanex.api.handler.RecentlyReviewedBibsHandler;
import com.selsanex.api.handler.ReturnedItemsHandler;
import com.selsanex.api.handler.SearchHandler;
import com.selsanex.api.handler.ShelfItemsHandler;
import com.selsanex.api.handler.UserContentListHandler;
import com.selsanex.api.handler.ValueHandler;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.CacheManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.manager.RefineManager;
import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no per-request state apart from the cacheIfPossible flag; every method creates its own
 * handler and reads its result only from that handler, so calls do not share parse results.
 */
public class BCApi {

    /**
     * Field initializers run in source order, so appManager must stay above networkManager and
     * cacheManager, which both read from it while the instance is constructed.
     */
    private ApplicationManager appManager = ApplicationManager.getInstance();

    private NetworkManager networkManager = appManager.getNetworkManager();

    @SuppressWarnings("unused")
    private CacheManager cacheManager = appManager.getCacheManager();

    /**
     * Public flag handed to parseXmlStream by most catalog lookups; account and write calls ignore
     * it and pass false, and the image-URL lookups pass true regardless of it.
     */
    public boolean cacheIfPossible = true;

    public BCLibrary getLibrary() throws Exception {
        String url = null;
        // MessageFormat puts the API base into {0} and the library id into {1}; almost every
        // method below builds its path the same way, with later placeholders for ids and options.
        url = MessageFormat.format("{0}/Library/{1}", "https://catalog.example/api", Constants.LIBRARY_ID);
        LogUtils.d("get library " + url);

        BCLibraryHandler handler = new BCLibraryHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCObject();
    }

    /**
     * Unlike the library-scoped image lookup below, this path carries no library id, and its cache
     * flag is fixed at true rather than taken from cacheIfPossible.
     */
    public String getDefaultImageUrl(String bcId) throws Exception {

        String url = null;
        url = MessageFormat.format("{0}/ContentService/DefaultImageUrl/{1}", "https://catalog.example/api",
                bcId);

        LogUtils.d("get default image url " + url);
        ValueHandler handler = new ValueHandler();
        // The tag given here selects which element ValueHandler reports through getValue; each
        // single-value lookup in this class repeats this pattern with its own tag.
        handler.setValueTag("DefaultImageUrl");
        networkManager.parseXmlStream(true, url, handler);

        return handler.getValue();
    }

    public String getImageUrl(String bcId, int maxWidth, int maxHeight) throws Exception {
        String url = null;
        String imageUrl = "";
        // The library id is fixed and is not ccl, so this branch always runs. After it, imageUrl
        // holds the handler's value, not the empty default.
        if (!Constants.LIBRARY_ID.equals("ccl")) {
            // maxWidth and maxHeight go in as strings, so no digit grouping reaches the path.
            url = MessageFormat.format("{0}/Library/{1}/ContentService/ImageUrl/{2}/{3}/{4}",
                    "https://catalog.example/api", Constants.LIBRARY_ID, bcId, String.valueOf(maxWidth), String.valueOf(maxHeight));

            LogUtils.d("get image url " + url);
            ValueHandler handler = new ValueHandler();
            handler.setValueTag("ImageUrl");
            networkManager.parseXmlStream(true, url, handler);

            imageUrl = handler.getValue();
        }
        return imageUrl;
    }

    public BCList<Bib> getRecentlyReviewedBibs(Format format) throws Exception {
        // Passing -1 for both page and page size makes getPageTemplate return an empty string, so
        // the URL carries no paging segment.
        return getRecentlyReviewedBibs(format, -1, -1);
    }

    public BCList<Bib> getRecentlyReviewedBibs(Format format, int page, int pageSize)
            throws Exception {
        String url = null;
        // format.getCode() supplies the format segment of the path; the paging segment is appended
        // after it only when both paging values are set.
        url = MessageFormat.format("{0}/UGCActivity/RecentlyReviewedBibs/{1}/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, format.getCode());
        // getPageTemplate takes pageSize first and page second, and every caller in this class
        // passes them in that order.
        url = url + getPageTemplate(pageSize, page);

        LogUtils.d("get recently reviewed bibs " + url);
        RecentlyReviewedBibsHandler handler = new RecentlyReviewedBibsHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    /**
     * Passes a null handler, so this method reads no result and returns nothing; a failing request
     * reaches the caller only as the exception thrown by parseXmlStream.
     */
    public void removeFromShelf(String sessionId, String bcId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/RemoveUserContent/{2}/",
                "https://catalog.example/api", sessionId, bcId);
        LogUtils.d("remove from shelves " + url);

        networkManager.parseXmlStream(false, url, null);
    }

    public void setPrivateOption(String sessionId, String bcId, boolean isPrivate)
            throws Exception {
        String url = null;
        // MessageFormat writes the boolean as true or false, so marking an item private gives a
        // path ending in setIsPrivate/true.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}/setIsPrivate/{3}",
                "https://catalog.example/api", sessionId, bcId, isPrivate);
        LogUtils.d("set private option " + url);

        networkManager.parseXmlStream(false, url, null);
    }

    /**
     * Returns the raw RollupStatus text without parsing it; the lookup is library-scoped and
     * honours cacheIfPossible.
     */
    public String getRollupStatus(String bcId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/Library/{1}/RollupStatus/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, bcId);
        LogUtils.d("get rollup status " + url);
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("RollupStatus");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        String result = handler.getValue();
        return result;
    }

    /**
     * Not library-scoped: the average rating is looked up by id alone on the ugc service and
     * returned as the raw string, so callers do any number parsing themselves.
     */
    public String getItemRating(String bcId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getAverageRating/{1}", "https://catalog.example/api", bcId);
        LogUtils.d("get item rating " + url);
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("AverageRating");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        String result = handler.getValue();
        return result;
    }

    public BCSettingsInfo getAnalyticsInfo() throws Exception {
        BCSettingsHandler handler = new BCSettingsHandler();
        // The settings path uses a lowercase library segment, unlike the other library-scoped
        // paths built here; the result is whatever BCSettingsHandler assembled.
        String settingsUrl = MessageFormat.format("{0}/library/{1}/settings", "https://catalog.example/api",
                Constants.LIBRARY_ID);
        LogUtils.d("settings url " + settingsUrl);
        networkManager.parseXmlStream(cacheIfPossible, settingsUrl, handler);

        return handler.getResult();
    }

    /**
     * Lists every kind of user content for one bib; the overload below passes -1 for both paging
     * values to drop the paging segment.
     */
    public BCList<BCUserContent> getUserContentList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/usercontents/{1}", "https://catalog.example/api", bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user content list " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getUserContentList(String bcId)
            throws Exception {
        return getUserContentList(bcId, -1, -1);
    }

    /**
     * This and the following paginated-content methods differ only in the content-type segment
     * after the bib id; all parse with UserContentListHandler and honour cacheIfPossible.
     */
    public BCList<BCUserContent> getUserCommentsList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/COMMENT", "https://catalog.example/api",
                bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user comments " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    /**
     * Omits paging by passing -1 for page and page size, the same convention as the other short
     * overloads.
     */
    public BCList<BCUserContent> getUserCommentsList(String bcId) throws Exception {
        return getUserCommentsList(bcId, -1, -1);
    }

    public BCList<BCUserContent> getUserSummaryList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/SUMMARY", "https://catalog.example/api",
                bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user summary " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getUserSummaryList(String bcId) throws Exception {
        return getUserSummaryList(bcId, -1, -1);
    }

    /**
     * The QUOTATION segment selects quotation entries for the bib; paging is added the same way as
     * for comments.
     */
    public BCList<BCUserContent> getUserQuotationsList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/QUOTATION", "https://catalog.example/api",
                bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user quotations " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getUserQuotationsList(String bcId) throws Exception {
        return getUserQuotationsList(bcId, -1, -1);
    }

    /**
     * The AGE_SUITABILITY segment selects age-suitability entries; apart from that segment the
     * request matches the other content lists.
     */
    public BCList<BCUserContent> getUserAgeSuitabilityList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/AGE_SUITABILITY",
                "https://catalog.example/api", bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user content age " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getUserAgeSuitabilityList(String bcId) throws Exception {
        return getUserAgeSuitabilityList(bcId, -1, -1);
    }

    /**
     * Notices are fetched with the CONTENT_ADVISORY content type; the page template follows the
     * type segment.
     */
    public BCList<BCUserContent> getNoticesList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/CONTENT_ADVISORY",
                "https://catalog.example/api", bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user content advisory " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getNoticesList(String bcId) throws Exception {
        return getNoticesList(bcId, -1, -1);
    }

    /**
     * The VIDEO segment selects video entries for the bib, parsed into the same BCUserContent list
     * as the other content types.
     */
    public BCList<BCUserContent> getVideosList(String bcId, int page, int pageSize)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/ugc/getPaginatedContents/{1}/VIDEO", "https://catalog.example/api", bcId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get user quotations " + url);

        UserContentListHandler handler = new UserContentListHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<BCUserContent> getVideosList(String bcId) throws Exception {
        return getVideosList(bcId, -1, -1);
    }

    /**
     * Returns the raw BibStatusCode text for this user and bib, fetched with caching off like
     * every session-scoped call.
     */
    public String onWhichSheleveBibIs(String sessionId, String bcId) throws Exception {

        String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}/BibStatusCode",
                "https://catalog.example/api", sessionId, bcId);
        LogUtils.d("get on which shelve bib is " + url);
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("BibStatusCode");
        networkManager.parseXmlStream(false, url, handler);

        String bibStatusCode = handler.getValue();
        return bibStatusCode;

    }

    public BCList<Bib> getRecentlyAddedBibs(Format format, boolean onlyAvailable, int page,
                                            int pageSize, List<RefineManager.RefineFilter> filter) throws Exception {
        String url = null;
        url = MessageFormat.format(
                "{0}/Library/{1}/RecentlyAddedBibsWithFilters/{2}/ApplyFilter/Bib.ON_ORDER/{3}",
                "https://catalog.example/api", Constants.LIBRARY_ID, format.getCode(), onlyAvailable);
        // Paging goes before the caller's refine filters; getFilterTemplate returns an empty
        // string for a null list, so filters are optional.
        url = url + getPageTemplate(pageSize, page);
        url = url + getFilterTemplate(filter);

        LogUtils.d("get recently added bibs " + url);
        RecentlyAddedBibsHandler handler = new RecentlyAddedBibsHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<Bib> getBestsellers(int page, int pageSize) throws Exception {
        String url = null;

        String bestsellers_country_string = "";
        // A non-empty override string takes precedence over the general country string when
        // choosing which bestseller list to request.
        if (Constants.COUNTRY_BESTSELLERS_OVERRIDE_STRING.isEmpty())
            bestsellers_country_string = Constants.COUNTRY_STRING;
        else
            bestsellers_country_string = Constants.COUNTRY_BESTSELLERS_OVERRIDE_STRING;

        String country_id = "";
        // Matching is exact and case-sensitive; any other value, including an empty one, leaves
        // country_id empty, so the path becomes BestSellerType//BestSellers.
        if (bestsellers_country_string.equals("USA"))
            country_id = "5925";
        else if (bestsellers_country_string.equals("CANADA")) {
            // For Canada the French list is picked only when the app supports fr and the device
            // default language is French; otherwise the other Canadian id is used.
            if (ApplicationManager.getInstance().languageSupported("fr") &&
                    Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                country_id = "258676";
            } else {
                country_id = "5971";
            }
        } else if (bestsellers_country_string.equals("AUSTRALIA"))
            country_id = "145894";

        // country_id is a String, so MessageFormat inserts it as it is, and a six-digit id such as
        // 258676 is not grouped as 258,676 the way a number argument would be.
        url = MessageFormat.format("{0}/ExploreService/BestSellerType/{1}/BestSellers", "https://catalog.example/api", country_id);
        url = url + getPageTemplate(pageSize, page);

        LogUtils.d("get bestsellers " + url);
        BestsellersHandler handler = new BestsellersHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<Bib> search(String keyword, int page, int pageSize,
                              List<RefineManager.RefineFilter> filter) throws Exception {
        // The keyword passes through StringUtils.htmlEncode before it becomes a path segment;
        // refine filter values get the same encoding in getFilterTemplate.
        String keywordEnc = StringUtils.htmlEncode(keyword);
        String url = null;

        url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, keywordEnc);
        url = url + getPageTemplate(pageSize, page);
        url = url + getFilterTemplate(filter);

        LogUtils.d("search " + url);
        SearchHandler handler = new SearchHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public BCList<Bib> searchEbookOnly(int page, int pageSize,
                              List<RefineManager.RefineFilter> filter) throws Exception {
        // A fixed query expression stands in for a user keyword and is encoded the same way before
        // it enters the path.
        String keywordEnc = StringUtils.htmlEncode("fc:(EBOOK OR AB)");
        String url = null;

        // The BL search type is used here instead of KEYWORD, so the server receives the fixed
        // expression as its query.
        url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/BL/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, keywordEnc);
        url = url + getPageTemplate(pageSize, page);
        url = url + getFilterTemplate(filter);

        LogUtils.d("search " + url);
        SearchHandler handler = new SearchHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    /**
     * Same keyword search path as search, but instead of caller filters it appends one fixed
     * format filter after the paging segment.
     */
    public BCList<Bib> searchEResources(String keyword, int page, int pageSize)
            throws Exception {
        String keywordEnc = StringUtils.htmlEncode(keyword);
        String url = null;
        url = MessageFormat.format("{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, keywordEnc);
        url = url + getPageTemplate(pageSize, page);
        url = url + "/ApplyFilter/Bib.FORMAT/EBOOK";

        LogUtils.d("search " + url);
        SearchHandler handler = new SearchHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBCList();
    }

    public List<BCBranchInfo> getBranches() throws Exception {
        BranchesHandler handler = new BranchesHandler();
        // The only lookup whose URL comes from an Android string resource rather than the API
        // base, so it needs the application context held by ApplicationManager.
        String branchesUrl = ApplicationManager.getInstance().getContext().getResources()
                .getString(R.string.branches_url);
        LogUtils.d("get branches " + branchesUrl);
        networkManager.parseXmlStream(cacheIfPossible, branchesUrl, handler);

        List<BCBranchInfo> branchesList = handler.getBranches();
        return branchesList;
    }

    public List<BCBranchInfo> getLibraryBranches() throws Exception {
        // Library-scoped branch list parsed by LibraryBranchesHandler, unlike getBranches, which
        // uses BranchesHandler and a resource URL.
        String url = MessageFormat.format("{0}/Library/{1}/Branches", "https://catalog.example/api", Constants.LIBRARY_ID);
        LogUtils.d("get library branches " + url);
        LibraryBranchesHandler handler = new LibraryBranchesHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        List<BCBranchInfo> branchesList = handler.getBranches();
        return branchesList;
    }

    public BCObject login(String login, String password) throws Exception {
        // Both credentials are encoded with StringUtils.encode, not with htmlEncode as for search
        // keywords, before they become path segments.
        String loginEnc = StringUtils.encode(login);
        String passwordEnc = StringUtils.encode(password);
        String url = null;
        url = MessageFormat.format("{0}/Library/{1}/logIn/{2}/{3}", "https://catalog.example/api", Constants.LIBRARY_ID,
                loginEnc, passwordEnc);
        // the logged url keeps the password out
        LogUtils.d("login " + MessageFormat.format("{0}/Library/{1}/logIn/{2}/{3}", "https://catalog.example/api",
                Constants.LIBRARY_ID, loginEnc, "****"));

        LoginHandler handler = new LoginHandler();
        networkManager.parseXmlStream(false, url, handler);

        // An error object from the handler takes precedence over a login result; when neither
        // exists the method returns null, so callers must test for null and for which kind of
        // object came back.
        BCObject loginObject = null;
        if (handler.getException() != null) {
            loginObject = handler.getException();
        } else if (handler.getLogin() != null) {
            loginObject = handler.getLogin();
        }
        return loginObject;
    }

    public int getCheckedOutCount(String sessionId, ItemStatus itemStatus)
            throws Exception {
        String url = null;
        // The ItemStatus value enters the path through its toString, since MessageFormat formats
        // non-number, non-date objects that way.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutCount/{2}", "https://catalog.example/api",
                sessionId, itemStatus);
        LogUtils.d("get checked out count " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("CheckedOutCount");
        networkManager.parseXmlStream(false, url, handler);

        // -1 is returned whenever the count cannot be parsed: parseInt throws on both a missing
        // value and non-numeric text, and the catch keeps that from reaching the caller.
        int checkedOutCount = -1;
        try {
            checkedOutCount = Integer.parseInt(handler.getValue());
        } catch (Exception e) {
            LogUtils.d("getCheckedOutCount", e);
        }
        return checkedOutCount;
    }

    public double getFinesAmount(String sessionId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/FinesTotalAmount", "https://catalog.example/api", sessionId);
        LogUtils.d("get fines total amount " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("FinesTotalAmount");
        networkManager.parseXmlStream(false, url, handler);

        // Returns -1 when the total is missing or not a number; Double.parseDouble throws
        // NullPointerException on null and NumberFormatException on bad text, and both are caught.
        // A reply of 12.50 yields 12.5.
        double finesAmount = -1;
        try {
            finesAmount = Double.parseDouble(handler.getValue());
        } catch (Exception e) {
            LogUtils.d("getFinesAmount", e);
        }

        return finesAmount;
    }

    public double getFinesAccruedAmount(String sessionId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/getFinesTotalAccruedAmount", "https://catalog.example/api", sessionId);
        LogUtils.d("get fines total amount " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("FinesTotalAccruedAmount");
        networkManager.parseXmlStream(false, url, handler);

        // Same -1 rule as getFinesAmount, applied to the accrued-total path and its
        // FinesTotalAccruedAmount tag.
        double finesAmount = -1;
        try {
            finesAmount = Double.parseDouble(handler.getValue());
        } catch (Exception e) {
            LogUtils.d("getFinesAccruedAmount", e);
        }

        return finesAmount;
    }

    public BCList<BCHold> getHolds(String sessionId, boolean active, int page,
                                   int pageSize) throws Exception {
        String url = null;
        // active appears in the path as true or false; the cancel, suspend and activate paths
        // below carry the same boolean segment before the hold id.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}", "https://catalog.example/api", sessionId,
                active);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get holds " + url);

        HoldsHandler handler = new HoldsHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCList();
    }

    /**
     * Returns the BcId text found in the reply, unparsed; callers decide from that string whether
     * the item is already on hold.
     */
    public String isAlreadyItemHolded(String sessionId, String BibId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Hold/{2}", "https://catalog.example/api", sessionId,
                BibId);
        LogUtils.d("Is item holded url " + url);
        ValueHandler valueHandler = new ValueHandler();
        valueHandler.setValueTag("BcId");
        networkManager.parseXmlStream(false, url, valueHandler);
        return valueHandler.getValue();
    }

    public BCException placeHold(String sessionId, String bcId, String branchCode)
            throws Exception {
        String url = MessageFormat.format("{0}/LoggedInAccount/{1}/placeHold/{2}/{3}",
                "https://catalog.example/api", sessionId, bcId, branchCode);
        LogUtils.d("place hold " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        // Any exception from the request is swallowed and replaced by a newly constructed
        // BCException, so callers get an object instead of a throw; on success the handler's
        // object is returned as it is.
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }
        return handler.getBCObject();
    }

    public BCException addToShelf(String sessionId, String bcId, UserContentStatus status)
            throws Exception {
        String url = null;
        // Unlike placeHold, a failing request here propagates to the caller; status enters the
        // path through its toString.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/addNewContentWithStatus/{2}/{3}",
                "https://catalog.example/api", sessionId, bcId, status);
        LogUtils.d("add to shelf " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCObject();
    }

    public List<BCLibraryItem> getItems(String bcId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/Library/{1}/currentItems/{2}", "https://catalog.example/api", Constants.LIBRARY_ID,
                bcId);
        LogUtils.d("items " + url);

        ItemsHandler handler = new ItemsHandler();
        // Fetched with caching off even though it is a catalog lookup rather than a session call.
        networkManager.parseXmlStream(false, url, handler);

        return handler.getItems();
    }

    public BCException cancelHold(String sessionId, boolean active, String id)
            throws Exception {
        String url = null;
        // Request failures become a new BCException, the same way as in placeHold, rather than an
        // exception thrown to the caller.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/cancel",
                "https://catalog.example/api", sessionId, active, id);
        LogUtils.d("cancel hold " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }
        return handler.getBCObject();
    }

    public boolean sessionInvalid(String sessionId) throws Exception {
        // Starts from true so the catch can return it directly. Without an exception, the session
        // counts as invalid only when the handler produced a BCException of the session-invalid
        // type; a null result means valid.
        boolean isSessionInvalid = true;
        String url = MessageFormat.format("{0}/LoggedInAccount/{1}/SessionId", "https://catalog.example/api",
                sessionId);
        LogUtils.d("validate session " + url);
        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            // session is invalid if exception was thrown
            return isSessionInvalid;
        }
        BCException bcException = handler.getBCObject();

        isSessionInvalid = bcException != null && bcException.isTypeSessionInvalid();
        return isSessionInvalid;
    }

    public BCException suspendHold(String sessionId, boolean active, String id,
                                   Date startDate, Date endDate) throws Exception {
        // Locale.US with this pattern gives a four-digit year, two-digit month and two-digit day
        // joined by hyphens, with ASCII digits whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // A null start means the suspension starts at the current time.
        if (startDate == null) {
            startDate = new Date();
        }

        // A null end defaults to one month after the start; Calendar.add clamps the day, so a
        // start on the 31st before a 30-day month ends on the 30th.
        if (endDate == null) {
            Calendar calendar = Calendar.getInstance();
            if (startDate != null) {
                calendar.setTime(startDate);
            }
            calendar.add(Calendar.MONTH, 1);
            endDate = calendar.getTime();
        }

        String dateStart = "";
        if (startDate != null) {
            dateStart = formatter.format(startDate);
        }
        String dateEnd = "";
        if (endDate != null) {
            dateEnd = formatter.format(endDate);
        }
        String url = null;
        // Both dates go in as preformatted strings, so MessageFormat's own locale-dependent date
        // formatting is not applied to them.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/suspend/{4}/{5}",
                "https://catalog.example/api", sessionId, active, id, dateStart, dateEnd);
        LogUtils.d("suspend hold " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }

        return handler.getBCObject();
    }

    public BCException activateHold(String sessionId, boolean active, String id)
            throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/activate",
                "https://catalog.example/api", sessionId, active, id);
        LogUtils.d("activate hold " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            // Activation failures are converted to a new BCException, matching cancel and suspend,
            // so the caller never sees the request's exception.
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }

        return handler.getBCObject();
    }

    public BCList<BCReturnedItem> getReturnedItems(String sessionId, int page,
                                                   int pageSize) throws Exception {
        String url = null;
        // Session-scoped and uncached; page and page size come through getPageTemplate like the
        // catalog lists.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/ReturnedItems", "https://catalog.example/api",
                sessionId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get returned items " + url);

        ReturnedItemsHandler handler = new ReturnedItemsHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCList();
    }

    public BCList<BCFine> getFines(String sessionId, int page, int pageSize)
            throws Exception {
        String url = null;
        // Fines list for the session, parsed by FinesHandler; its paging follows the same -1
        // convention.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Fines", "https://catalog.example/api", sessionId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get fines " + url);

        FinesHandler handler = new FinesHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCList();
    }

    public BCList<BCCheckedOutItem> getCheckedOutItems(String sessionId,
                                                       int page, int pageSize) throws Exception {
        String url = null;
        // Checked-out items for the session, with the paging segment appended when both values are
        // set.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutItems", "https://catalog.example/api",
                sessionId);
        url = url + getPageTemplate(pageSize, page);
        LogUtils.d("get checked out items " + url);

        CheckedOutItemsHandler handler = new CheckedOutItemsHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCList();
    }

    public BCException renewItem(String sessionId, String id) throws Exception {
        String url = null;
        // The item id is placed before the renew action segment; request failures return a new
        // BCException instead of throwing.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/CheckedOutItems/ById/{2}/renew",
                "https://catalog.example/api", sessionId, id);
        LogUtils.d("renew item " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }

        return handler.getBCObject();
    }

    public BCObject forgotPassword(String login) throws Exception {
        // The login is encoded with StringUtils.encode as in login; the reply is parsed by
        // BCLibraryHandler.
        login = StringUtils.encode(login);
        String url = null;
        url = MessageFormat.format("{0}/Library/{1}/ForgotPassword/{2}", "https://catalog.example/api",
                Constants.LIBRARY_ID, login);
        LogUtils.d("forgot password " + url);

        BCLibraryHandler handler = new BCLibraryHandler();
        networkManager.parseXmlStream(false, url, handler);

        // As in login, the handler's error object takes precedence, and the method returns null
        // when neither an error nor a result was produced.
        BCObject obj = null;
        if (handler.getException() != null) {
            obj = handler.getException();
        } else if (handler.getBCObject() != null) {
            obj = handler.getBCObject();
        }

        return obj;
    }

    public String getBarcode(String sessionId) throws Exception {
        String url = null;
        // Returns the raw Barcode text for the session, fetched with caching off.
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/Barcode", "https://catalog.example/api", sessionId);
        LogUtils.d("get barcode " + url);
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("Barcode");
        networkManager.parseXmlStream(false, url, handler);

        String barcode = handler.getValue();
        return barcode;
    }

    public BCList<BCShelfItem> getShelfItems(String sessionId,
                                             UserContentStatus status, int page, int pageSize, List<RefineManager.RefineFilter> filter)
            throws Exception {
        String url = null;
        // status fills the value of the fixed UserContent.BIB_STATUS filter; paging and the
        // caller's refine filters follow in that order.
        url = MessageFormat
                .format("{0}/LoggedInAccount/{1}/User/Collection/ApplyFilter/UserContent.BIB_STATUS/{2}",
                        "https://catalog.example/api", sessionId, status);
        url = url + getPageTemplate(pageSize, page);
        url = url + getFilterTemplate(filter);

        ShelfItemsHandler handler = new ShelfItemsHandler();
        networkManager.parseXmlStream(false, url, handler);

        return handler.getBCList();
    }

    public BCException setBibRating(String sessionId, String id, int rating)
            throws Exception {
        String url = null;
        // rating is an int, so MessageFormat formats it as a number; a rating of 4 appears as 4 in
        // the path.
        url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/User/AddNewContent/{2}/SetRating/{3}",
                "https://catalog.example/api", sessionId, id, rating);
        LogUtils.d("set bib rating " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }
        return handler.getBCObject();
    }

    public int getBibRating(String sessionId, String bibId) throws Exception {
        String url = null;
        url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/UserContent/{2}",
                "https://catalog.example/api", sessionId, bibId);
        LogUtils.d("get bib rating " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("Rating");
        networkManager.parseXmlStream(false, url, handler);
        // Returns -1 when the Rating value is missing or not an integer, since the parse failure
        // is caught and only logged.
        int rating = -1;
        try {
            rating = Integer.parseInt(handler.getValue());
        } catch (Exception e) {
            LogUtils.d("parsing bib rating", e);
        }
        return rating;
    }

    public ClientInfo getClientInfo(String appVersionName) throws Exception {
        String url = null;
        // The caller's version name goes into the path followed by the fixed platform segment
        // ANDROID.
        url = MessageFormat.format("{0}/clientinfo/{1}/ANDROID",
                "https://catalog.example/api", appVersionName);
        LogUtils.d("get client info " + url);

        ClientInfoHandler handler = new ClientInfoHandler();
        networkManager.parseXmlStream(false, url, handler);

        ClientInfo clientInfo = handler.getClientInfo();
        return clientInfo;
    }

    public BCException moveToShelf(String sessionId, String id,
                                   UserContentStatus status) throws Exception {
        String url = null;
        // Changes the status of an existing user-content entry through setBibStatusCode, whereas
        // addToShelf creates one; failures return a new BCException.
        url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/User/UserContent/{2}/setBibStatusCode/{3}",
                "https://catalog.example/api", sessionId, id, status);
        LogUtils.d("move to shelf " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try {
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }

        return handler.getBCObject();
    }

    public Boolean getRecentlyReturned(String sessionId) throws Exception {

        String url = MessageFormat.format("{0}/LoggedInAccount/{1}/User/Settings/RetrieveRecentlyReturned",
                "https://catalog.example/api", sessionId);
        LogUtils.d("get recently returned " + url);

        BCRecentlyReturnedHandler handler = new BCRecentlyReturnedHandler();
        // The handler's value is read twice, once for the log line and once for the return, and
        // both reads come from the same finished parse.
        networkManager.parseXmlStream(false, url, handler);
        LogUtils.d("show recently returned: " + handler.getRecentlyReturned());

        return handler.getRecentlyReturned();
    }

    // --- private ---

    private String getPageTemplate(int pageSize, int page) {
        // Returns an empty segment unless both values are set; -1 for either disables paging.
        // pageSize 20 and page 2 give /SetPageSize/20/SetPage/2, and String.valueOf keeps a size
        // like 1000 from being grouped as 1,000.
        String template = "";
        if (pageSize != -1 && page != -1) {
            template = MessageFormat.format("/SetPageSize/{0}/SetPage/{1}", String.valueOf(pageSize), String.valueOf(page));
        }
        return template;
    }

    private String getFilterTemplate(List<RefineManager.RefineFilter> filters) throws Exception {
        // Appends one ApplyFilter segment per filter in list order; a null or empty list yields an
        // empty string.
        StringBuilder filter = new StringBuilder();
        if (filters != null) {
            for (RefineManager.RefineFilter refineFilter : filters) {
                // Only the filter value is encoded; fieldId goes into the path as it is, so a
                // filter on Bib.FORMAT adds /ApplyFilter/Bib.FORMAT/ followed by its encoded
                // value.
                String encodedRefineValue = StringUtils.htmlEncode(refineFilter.filterValue);
                filter.append(MessageFormat.format("/ApplyFilter/{0}/{1}", refineFilter.fieldId, encodedRefineValue));
            }
        }
        return filter.toString();
    }

}
