/*
 * Extends the web view screen with a native header (menu, back and search buttons plus a title)
 * and a search row holding an autocomplete box, and connects them to the page's JavaScript. Typing
 * while the search bar is open schedules a suggestion fetch 300 ms later. SearchRunnable builds
 * the request URL, and its completion callback turns the JSON reply into grouped rows for the
 * adapter. Choosing a suggestion or pressing the keyboard action sends the text to the page's
 * onSearchButtonClicked. onNativeAction switches the header between a home state (menu button,
 * default title) and a page state (back button, page title). searchHandler and searchRunnable are
 * created lazily by cancelSuggestions and nulled by hideSearchBar, so every scheduling path goes
 * through cancelSuggestions first.
 */
package com.torvelor.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvazo.catalog.ScanActivity;
import com.renvazo.catalog.ScanIntroActivity;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.search.SuggestionValue;
import com.renvazo.search.SuggestionsCustomAdapter;
import com.torvelor.view.SKAutoCompleteTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvazo.com.apimanager.SKApiManager;
import renvazo.com.apimanager.SKURLResponse;

/**
 * The activity is its own listener for editor actions, text changes and clicks. Its run method
 * delivers a JavaScript callback carried in the launch intent.
 */
@SuppressLint("LintError")
public class TCPWebViewActivity extends WebViewActivity implements  TextView.OnEditorActionListener,CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener, Runnable {
    /**
     * Header and search-row buttons. Their visibility doubles as state: a hidden search button
     * means the search bar is open, and onTextChanged and the download callback both test this.
     */
    private ImageButton barcodeBtn;
    private ImageButton searchCloseBtn;
    private ImageButton clearSearchBox;
    private ImageButton backBtn;
    private ImageButton searchBtn;
    private ImageButton panBtn;
    /**
     * Read from the config key androidMenuButtonJSFunction in onCreate and run when the menu
     * button is tapped. It stays empty if onCreate throws before that read.
     */
    private String panBtnJsCall = "";
    /**
     * Both fields are null until cancelSuggestions creates them together. hideSearchBar sets both
     * back to null.
     */
    private Handler searchHandler;
    private SearchRunnable searchRunnable;
    /**
     * Most recent suggestion request, kept so that cancelSuggestions can cancel it when a newer
     * term arrives.
     */
    private SKApiManager searchDownloader;
    private SuggestionsCustomAdapter suggestionsCustomAdapter;
    /**
     * Fallback title used by setTabTitle(null). It is set only for the "store" tab, so other tabs
     * show the title image instead.
     */
    private String tabTitle;
    /**
     * When true, onNativeAction treats every page as the home page.
     */
    private boolean tabhome=false;

    public boolean isTabhome() {
        return tabhome;
    }

    public void setTabhome(boolean tabhome) {
        this.tabhome = tabhome;
    }

    ViewGroup header;
    ViewGroup searchrow;

    private SKAutoCompleteTextView searchbox;

    /**
     * Set by onNativeAction when the current URL contains pancakeKey. On such pages the menu
     * button stays visible next to the back button.
     */
    public boolean isPancake=false;
    private String pancakeKey=null;

    /**
     * JSON keys of the suggestion reply. The didyoumean group is headed by DID_YOU_MEAN, while the
     * other groups use the key itself as their header text.
     */
    private final String DID_YOU_MEAN_KEY = "didyoumean";
    private final String DID_YOU_MEAN = "did you mean";
    private final String KEYWORDS = "keywords";
    private final String POPULAR = "popular";
    private final String CATEGORIES = "categories";

    /**
     * Closing the bar here also removes any pending delayed search before the activity pauses.
     */
    @Override
    protected void onPause() {
        Log.d(" onPause ", " TCPWebViewActivity.onPause ");
        hideSearchBar();
        super.onPause();
    }

    /**
     * Relies on super.onCreate having provided the toolbar, webview and webActivity views that are
     * looked up here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pancakeKey=getString(R.string.pancake_key);
        // All setup shares one try block. A failure at any step skips every later step, including
        // the listener registrations, and is only printed.
        try {
            RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolbar);
            toolBarLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams toolbarparam=(RelativeLayout.LayoutParams)toolBarLayout.getLayoutParams();
            toolbarparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            toolBarLayout.setLayoutParams(toolbarparam);

            WebView wv = (WebView) findViewById(R.id.webview);
            header = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.header, null);
            searchrow = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.search_row, null);
            ViewGroup rowoneshadow=(ViewGroup) getLayoutInflater()
                    .inflate(R.layout.rowoneshadow, null);
            RelativeLayout webActivityLayout = (RelativeLayout) findViewById(R.id.webActivity);
            webActivityLayout.addView(rowoneshadow);
            toolBarLayout.addView(header);
            webActivityLayout.addView(searchrow);
            // These casts work only because addView ran first: the views were inflated with a null
            // parent, and adding them to a RelativeLayout gives them RelativeLayout parameters.
            // Keep this order.
            RelativeLayout.LayoutParams headerparam=(RelativeLayout.LayoutParams)header.getLayoutParams();
            headerparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout.LayoutParams searchrowparam=(RelativeLayout.LayoutParams)searchrow.getLayoutParams();
            // The search row, the web view and the shadow are all anchored below the toolbar, so
            // the search row sits over the top of the page.
            searchrowparam.addRule(RelativeLayout.BELOW, R.id.toolbar);
            searchrow.setLayoutParams(searchrowparam);
            RelativeLayout.LayoutParams wvparam=(RelativeLayout.LayoutParams)wv.getLayoutParams();
            wvparam.addRule(RelativeLayout.BELOW, R.id.toolbar);
            wv.setLayoutParams(wvparam);
            RelativeLayout.LayoutParams rowoneshadowparam=(RelativeLayout.LayoutParams)rowoneshadow.getLayoutParams();
            rowoneshadowparam.addRule(RelativeLayout.BELOW, R.id.toolbar);
            rowoneshadow.setLayoutParams(rowoneshadowparam);

            panBtn = (ImageButton) header.findViewById(R.id.icn_menu);
            panBtn.setOnClickListener(this);

            backBtn = (ImageButton) header.findViewById(R.id.btn_back);
            backBtn.setOnClickListener(this);

            searchBtn = (ImageButton) header.findViewById(R.id.btn_search);
            searchBtn.setOnClickListener(this);

            searchCloseBtn = (ImageButton) header.findViewById(R.id.btn_search_close);
            searchCloseBtn.setOnClickListener(this);
            searchbox = (SKAutoCompleteTextView) searchrow.findViewById(R.id.searchbox);


            suggestionsCustomAdapter = new SuggestionsCustomAdapter(
                    this, R.layout.suggestion_layout, new ArrayList<SuggestionValue>());
            searchbox.setAdapter(suggestionsCustomAdapter);
            // No minimum length is set, so suggestions can appear for very short input.
            searchbox.setThreshold(0);
            searchbox.setOnEditorActionListener(this);
            searchbox.addTextChangedListener(this);
            searchbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen row's value becomes the search text. Rows starting with "No
                    // suggested search for" do nothing, and the bar stays open.
                    String searchtext = ((SuggestionValue) (searchbox.getAdapter().getItem(position))).getValue();

                    if (!searchtext.startsWith("No suggested search for")) {

                        try {
                            Log.d("SearchText", searchtext);
                            // JSONObject.quote escapes the text and wraps it in double quotes, so
                            // it forms a valid JS string literal. For example, "  shoes " becomes
                            // javascript:onSearchButtonClicked("shoes").
                            String jscallstr = "javascript:onSearchButtonClicked(" + JSONObject.quote(searchtext.trim())
                                    + ")";
                            executeJSfunctionWithFullname(jscallstr);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        hideSearchBar();
                    }
                }
            });

            searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus fetches suggestions for whatever text is already there. An
                    // empty box sends an empty term.
                    if (hasFocus) {
                        doSearch(searchbox.getText().toString());
                    }
                }
            });
            barcodeBtn = (ImageButton) searchrow.findViewById(R.id.barcodebutton);
            barcodeBtn.setOnClickListener(this);
            clearSearchBox = (ImageButton) searchrow.findViewById(R.id.clearSearchBox);
            clearSearchBox.setOnClickListener(this);

            // If this config read throws, the store title setup below is skipped.
            panBtnJsCall = appObj.getConfigDetails().getString("androidMenuButtonJSFunction");

            if ("store".equalsIgnoreCase(getTabId())){
                tabTitle=getResources().getString(R.string.store_title);
            }
            // Applies the default title right away: text for the store tab, the title image
            // otherwise.
            setTabTitle(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads getHomeUrl() unchanged.
     */
    @Override
    public void loadUrlWithTimeStamp() {
        getWebView().loadUrl(getHomeUrl());
    }

    /**
     * An explicit title wins over tabTitle. Only null falls back, so setTabTitle("") shows the
     * image rather than the store title. A null or empty result hides the text view and shows the
     * image.
     */
    public void setTabTitle(String title) {
        String tabtitle=null;
        if (title!=null)
            tabtitle=title;
        else
            tabtitle=tabTitle;
        TextView ttv = (TextView) header.findViewById(R.id.titletext);
        ImageView tv = (ImageView) header.findViewById(R.id.titleview);
        if (tabtitle!=null && tabtitle.length()!=0) {
            ttv.setText(tabtitle);
            ttv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
        else {
            ttv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNativeAction(final String jsobj) {
        Log.d("TCPWebViewActivity.onNativeAction", "TCPWebViewActivity.onNativeAction " + jsobj);
        // Any casing of "true" marks the home page. Any other string, null included, means a page
        // inside the tab.
        boolean ishomepage = "true".equalsIgnoreCase(jsobj);
        if (ishomepage || this.isTabhome()) {
            // View changes are posted with runOnUiThread because this callback may arrive off the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    panBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.GONE);
                    setTabTitle(null);
                }
            });
        } else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebView wv = (WebView) findViewById(R.id.webview);
                    // The check reruns on every call, so moving from a matching URL to a
                    // non-matching one hides the menu button again.
                    isPancake=wv.getUrl().contains(pancakeKey);
                    if (wv.canGoBack()) {
                        // The page title is applied only when the back button first appears.
                        // Deeper pages keep the title set at that moment until the header returns
                        // to its home state.
                        if (backBtn.getVisibility() == View.GONE) {
                            backBtn.setVisibility(View.VISIBLE);
                           setTabTitle(wv.getTitle());
                        }
                        if (isPancake) {
                            if (panBtn.getVisibility() == View.GONE)
                                panBtn.setVisibility(View.VISIBLE);
                        }
                        else
                            panBtn.setVisibility(View.GONE);
                    } else {

                        // No history: the header is restored to its home state, but only if the
                        // menu button was hidden, so repeated calls do nothing.
                        if (panBtn.getVisibility() == View.GONE) {
                            panBtn.setVisibility(View.VISIBLE);
                            backBtn.setVisibility(View.GONE);
                            setTabTitle(null);
                        }
                    }
                }});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class. The scan started with request code 1 in onClick gets no
        // handling of its own here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doActions(JSONObject argumentsJson) {
        try {
            // actiontype arrives as a string. A missing or non-numeric value throws, is printed
            // below, and no action runs.
            int actionType = Integer.parseInt(argumentsJson.getString("actiontype"));
            Log.d("doActions", "TCPWeb.doActions " + actionType);
            // Loading in another tab goes to the application's tab switch. All others go to the
            // base activity.
            if (actionType == Constants._ACTIONTYPE_LOAD_IN_OTHER_TAB_) {
                ((TCPApplication) appObj).switchTabForAction(argumentsJson);
            } else
                super.doActions(argumentsJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids not matched here go to the base class, and any exception
        // is logged instead of thrown.
        int id = v.getId();
        try {
            if (id == R.id.btn_back) {
                // goBack returning false means there was nothing to go back to, so the header is
                // reset to its home state.
                if (!goBack()) {
                    if (backBtn.getVisibility() == View.VISIBLE) {
                        backBtn.setVisibility(View.GONE);
                        panBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else if (id == R.id.barcodebutton) {
                Log.d("onClickActionButton", "barcodeBtn clicked");
                // The page is told about the scan first, then the bar is closed, and then the scan
                // screen is started.
                String jscallstr = "callBackFromNativeForScanButtonClick()";
                executeJSfunctionWithFullname(jscallstr);
                hideSearchBar();

                /**
                 * Initiate Scan Activity
                 */
                JSONObject scanJson = this.findTabDetails(2);
                String scanTabJsonString = scanJson.toString();
                String scanTabScreenType = scanJson.getString("type");

                /*
                * Start scan activity
                */
                Bundle bundleToStart = new Bundle();
                // The scan settings travel as one Bundle under the extra "viewDetails" instead of
                // as separate intent extras.
                bundleToStart.putString("tabJson", scanTabJsonString);
                bundleToStart.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
                bundleToStart.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
                bundleToStart.putInt("scanActivityCancelType", ScanActivity._SCANTYPE_CANCEL_ALONE_);



                Intent intentToStart = new Intent();
                intentToStart.putExtra("viewDetails", bundleToStart);
                intentToStart.setClassName(this, ScanActivity.class.getName());
                // Request code 1 is what onActivityResult would see when the scan returns.
                startActivityForResult(intentToStart, 1);
            } else if (id == R.id.icn_menu) {
                hideSearchBar();
                executeJSFunction(panBtnJsCall);
            } else if (id == R.id.btn_search) {
                try {
                    // Asks the page for its suggestion API first. The bar opens even if that call
                    // throws.
                    executeJSfunctionWithFullname("javascript:getSearchSuggestionAPI()");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                showSearchBar(true);
            } else if (id == R.id.btn_search_close) {
                hideSearchBar();
            } else if (id == R.id.clearSearchBox) {
                // Clearing the text fires onTextChanged, which hides the clear button and, with
                // the bar open, fetches suggestions for the empty term.
                searchbox.setText("");
            } else {
                super.onClick(v);
            }
        } catch (Exception e) {
            Log.e("TCPWebViewActivity.onClick", "TCPWebViewActivity.onClick " + e.toString());
        }

    }

    public void afterTextChanged(Editable editable) {

    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    /**
     * Fetches only while the bar is open, that is, while the search button is hidden. Otherwise it
     * cancels. The clear button is shown only when there is text.
     */
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        if (searchBtn.getVisibility() != View.VISIBLE) {
            doSearch(s.toString());
        } else cancelSuggestions();

        if (s.length() > 0) {
            clearSearchBox.setVisibility(View.VISIBLE);
        } else {
            clearSearchBox.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any download in flight and any pending delayed search. If the handler or the
     * runnable is missing, a fresh pair is made, so callers can use both right after this returns.
     */
    private void cancelSuggestions() {
        if (searchDownloader != null) {
            searchDownloader.doCancel();
        }
        if (searchHandler != null && searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        } else {
            // Handler() with no arguments binds to the current thread's looper. This runs from UI
            // callbacks, so searches run on the UI thread.
            searchHandler = new Handler();
            searchRunnable = new SearchRunnable();
        }
    }

    /**
     * Debounces typing: each change removes the pending post and posts again. Typing "s", "sh",
     * "sho" within 300 ms fetches only "sho", 300 ms after the last key.
     */
    private void doSearch(String params) {
        cancelSuggestions();
        searchRunnable.setSearchParams(params);
        searchHandler.postDelayed(searchRunnable, 300);
    }

    /**
     * true opens the bar and false closes it. The shadow and container views are looked up by id
     * on each call.
     */
    public void showSearchBar(boolean isChecked) {
        try {
            View rowoneshadow = findViewById(R.id.rowoneshadow);
            View rowtwoshadow = findViewById(R.id.rowtwoshadow);
            RelativeLayout searchboxcontainer = (RelativeLayout) findViewById(R.id.rowtwo);
            if (isChecked) {
                rowoneshadow.setVisibility(View.GONE);
                searchboxcontainer.setVisibility(View.VISIBLE);
                rowtwoshadow.setVisibility(View.VISIBLE);
                searchBtn.setVisibility(View.GONE);
                searchCloseBtn.setVisibility(View.VISIBLE);
                // The keyboard is only requested if the box actually took focus.
                if (searchbox.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(searchbox.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

            } else {
                // The search button is made visible before the text is cleared below. The
                // resulting onTextChanged therefore cancels instead of starting a fetch.
                searchBtn.setVisibility(View.VISIBLE);
                searchCloseBtn.setVisibility(View.GONE);
                hideSoftKeyboard();
                searchboxcontainer.setVisibility(View.GONE);

                rowtwoshadow.setVisibility(View.GONE);
                clearSearchBox.setVisibility(View.GONE);
                rowoneshadow.setVisibility(View.VISIBLE);

                searchbox.setText("");
            }


        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try{
            // Every editor action submits, whatever actionId is: an empty box sends
            // onSearchButtonClicked("").
            String searchtext = v.getText().toString();
            Log.d("SearchText", searchtext);
            String jscallstr = "javascript:onSearchButtonClicked(" + JSONObject.quote(searchtext.trim())
                    + ")";
            executeJSfunctionWithFullname(jscallstr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hideSearchBar();
        // Returning false lets the system run its default handling for the action as well.
        return false;
    }

    /**
     * A pending search is removed, and the handler and runnable are dropped before closing, so the
     * next search starts with a new handler.
     */
    public void hideSearchBar() {
        // Removal is skipped when no handler exists yet, as happens before the first search.
        if (searchHandler != null)
            searchHandler.removeCallbacks(searchRunnable);
        searchHandler = null;
        searchRunnable = null;
        // Closing resets the buttons, shadows and text. The text reset runs onTextChanged again,
        // which builds a new handler and runnable through cancelSuggestions.
        showSearchBar(false);
        hideSoftKeyboard();
    }

    /**
     * Runs a one-time JS callback from the launch intent after a 100 ms pause. The extra is
     * removed before it runs, so a later call does not repeat it.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }

        Intent intent = getIntent();
        String jscallback = intent.getStringExtra("jscallback");
        if (jscallback != null) {
            intent.removeExtra("jscallback");
            try {
                executeJSfunctionWithFullname(jscallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance is reused for every search. setSearchParams overwrites the term before each
     * post, so only the latest term is fetched.
     */
    private class SearchRunnable implements Runnable {
        private String searchParams;

        public SearchRunnable() {
        }

        public String getSearchParams() {
            return searchParams;
        }

        public void setSearchParams(String searchParams) {
            this.searchParams = searchParams;
        }

        @Override
        public void run() {
            Log.d("SearchText", searchParams);
            // Without a suggestion URL nothing is requested, and the drop-down keeps its old rows.
            if (searchSuggestionAPI != null && searchSuggestionAPI.length() > 0) {

                // The term is URL-encoded into the <searchterm> slot. For example, "red shoes"
                // becomes red%20shoes in the URL.
                String searchUrl = searchSuggestionAPI.replace("<searchterm>", Uri.encode(searchParams));
                // Stored in the field so that the next keystroke's cancelSuggestions can cancel
                // this request.
                searchDownloader = new SKApiManager(TCPWebViewActivity.this, searchUrl) {
                    @Override
                    public void onDownloadTaskStarted() {
                    }

                    @Override
                    public void onDownloadTaskProgress(int progress) {
                    }

                    @Override
                    public void onDownloadTaskComplete(SKURLResponse urlResponse) {
                        Log.d("Search Result", "" + urlResponse.getResponseString());
                        JSONObject searchJson;
                        JSONArray didyoumeanJsonArray;
                        JSONArray keywordJsonArray;
                        JSONArray popularJsonArray;
                        JSONArray categoriesJsonArray;
                        SuggestionValue value, header;
                        ArrayList<SuggestionValue> keywordList = new ArrayList<SuggestionValue>();
                        // A null or empty reply leaves the list empty, which clears the adapter
                        // below.
                        if (urlResponse.getResponseString() != null
                                && urlResponse.getResponseString().length() > 0) {
                            try {
                                // A JSON error stops parsing but keeps the rows already added. For
                                // example, if categories is not an array, the earlier groups are
                                // still shown.
                                searchJson = new JSONObject(urlResponse.getResponseString());
                                if (searchJson.has(DID_YOU_MEAN_KEY)) {
                                    didyoumeanJsonArray = searchJson.getJSONArray(DID_YOU_MEAN_KEY);
                                    if (didyoumeanJsonArray.length() > 0) {
                                        header = new SuggestionValue();
                                        header.setValue(DID_YOU_MEAN);
                                        header.setHeader(true);
                                        keywordList.add(header);
                                        for (int i = 0; i < didyoumeanJsonArray.length(); i++) {
                                            value = new SuggestionValue();
                                            value.setValue(didyoumeanJsonArray.getString(i));
                                            keywordList.add(value);
                                        }
                                    }
                                }

                                if (searchJson.has(KEYWORDS)) {
                                    keywordJsonArray = searchJson.getJSONArray(KEYWORDS);
                                    if (keywordJsonArray.length() > 0) {
                                        header = new SuggestionValue();
                                        header.setValue(KEYWORDS);
                                        header.setHeader(true);
                                        keywordList.add(header);
                                        for (int i = 0; i < keywordJsonArray.length(); i++) {
                                            value = new SuggestionValue();
                                            value.setValue(keywordJsonArray.getString(i));
                                            keywordList.add(value);
                                        }
                                    }
                                }

                                if (searchJson.has(POPULAR)) {
                                    popularJsonArray = searchJson.getJSONArray(POPULAR);
                                    if (popularJsonArray.length() > 0) {
                                        header = new SuggestionValue();
                                        header.setValue(POPULAR);
                                        header.setHeader(true);
                                        keywordList.add(header);
                                        for (int i = 0; i < popularJsonArray.length(); i++) {
                                            value = new SuggestionValue();
                                            value.setValue(popularJsonArray.getString(i));
                                            keywordList.add(value);
                                        }
                                    }
                                }

                                if (searchJson.has(CATEGORIES)) {
                                    categoriesJsonArray = searchJson.getJSONArray(CATEGORIES);
                                    if (categoriesJsonArray.length() > 0) {
                                        header = new SuggestionValue();
                                        header.setValue(CATEGORIES);
                                        header.setHeader(true);
                                        keywordList.add(header);
                                        for (int i = 0; i < categoriesJsonArray.length(); i++) {
                                            value = new SuggestionValue();
                                            value.setValue(categoriesJsonArray.getString(i));
                                            keywordList.add(value);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Log.e("onDownloadTaskComplete", "Exception Handled");
                                e.printStackTrace();
                            }

                        }

                        if (keywordList != null && keywordList.size() > 0) {
                            suggestionsCustomAdapter.setSuggestionList(keywordList);
                            suggestionsCustomAdapter.notifyDataSetChanged();
                            // If the bar was closed while the request ran, the rows are stored but
                            // the drop-down is dismissed rather than shown.
                            if (searchBtn.getVisibility() != View.VISIBLE) {
                                searchbox.showDropDown();
                            } else {
                                searchbox.dismissDropDown();
                            }
                        } else {
                            // No rows: the adapter is emptied so that old suggestions are not
                            // shown for the new term.
                            suggestionsCustomAdapter.clear();
                            suggestionsCustomAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void noNetworkAvailable() {
                    }

                    @Override
                    public void didTaskCanceled() {
                        super.didTaskCanceled();
                    }
                };
            }
        }
    }
}
