/*
 * Runs an update of a hybrid app's client bundle and its site catalogs as a chain of asynchronous
 * steps. It fetches the client version file, then one version answer per catalog, and compares
 * each with the versions stored under "catalogUpdateJson" in the application's data store. It then
 * downloads the listed zips, asking the user before downloading and again before extracting, and
 * unzips them one at a time. The extracted tree goes to a clean-up/copy task, after which the new
 * versions are recorded and observers notified. Steps are chained by method names passed as
 * strings to DownloadFilesTask and invoked back by reflection, so renaming a public step method
 * silently breaks the chain. State shared across steps lives in listOfZipsDLed, the site/client
 * JSON fields, the three boolean flags and the data store persisted to appdatastore.json.
 */
package com.renvazo.catalogupdator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvazo.catalog.HybridAppTabController;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.helper.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Observable so its owner learns when a run ends, and implements Observer to hear each
 * UnZipper finish. Fields carry results from one callback step to the next. The unzip counters
 * start at zero on construction and are only ever incremented, so each instance handles the unzip
 * stage of one run.
 */
public class CatalogUpdator extends Observable implements Observer {

	/**
	 * checkType picks the start path in startCatalogUpdator: 1 checks only the client version; 2
	 * checks the client and then the catalogs named in argumentsDict; 3 re-checks the catalogs
	 * saved by an earlier successful run, using the site url saved then.
	 */
	public static final int checkType_clientalone = 1, checkType_ondemand = 2, checkType_onresume = 3;

	/**
	 * Used to skip every dialog once the activity is finishing. When it is a
	 * HybridAppTabController, it is also told to show the update screen during download and
	 * extraction.
	 */
	private Activity parent;
	/**
	 * Owner of the shared data store that holds "catalogUpdateJson"; the store is written to
	 * appdatastore.json at several points, and every step reads and writes through it.
	 */
	private HybridApplication appObj;
	/**
	 * Task of the current version-check step; each step replaces it and the following step reads
	 * its result, resultArray and catalogIdsArray back, so only one check may be in flight at a
	 * time.
	 */
	private DownloadFilesTask downLoadCatalogFilesObj = null;
	/**
	 * Zip download task. downLoadZipFileComplete treats null as "nothing needed downloading
	 * because every zip was already on disk" and goes straight to unzipping.
	 */
	public DownloadFilesTask downLoadZipFilesObj = null;
	/**
	 * Provides the app directory (downloads, "unzipped/", appdatastore.json) and the htdocs
	 * directory that receives the content, and extracts the bundled zip when no update is taken.
	 */
	private LoadFromLocalPath loadFromLocalObj;
	/**
	 * Kept so cleanUpDirComplete can read the result of the clean/copy task it started.
	 */
	CleanUpDirTask cleanDirTask = null;
	/**
	 * Array of urls that are used to download file
	 */
	ArrayList<String> urls = null;
	/**
	 * List of zips of the orphan/JSON file downloaded
	 */
	ArrayList<String> listOfZipsDLed = new ArrayList<String>();
	/**
	 * Counter to keep track of unZipped files.
	 */
	int unzippedCount = 0;
	/**
	 * Counter used to collect count of files to be unzipped
	 */
	int toUnzipCount = 0;
	/***
	 * Counter used to monitor the number of files sent to unzip process
	 */
	int sentTozipCount = 0;
	/**
	 * Used as the dialog and task context. Its application context must be a HybridApplication, or
	 * the constructor's cast throws ClassCastException.
	 */
	Context ctx = null;
	/**
	 * WebViewActivity is used to show alert
	 */
	WebViewActivity wva = null;
	/**
	 * Flag used to indicate an error during the update. This flag will be
	 * taken as true if downLoadZipFileComplete was not successful
	 */
	boolean isErrorOnUpdate = false;
	/**
	 * Flag used to indicate if the base of the default catalog has changed
	 */
	boolean isDefaultCatalogBaseChanged = false;
	/**
	 * Flag used to indicate if the client version has changed
	 */
	boolean isClientChanged = false;

	// ----------------------------------------------------------------------------

	/**
	 * The type of task calling the catalogupdator. Set upon calling catalog
	 * updator and can have either of taskType_download_catalog or
	 * taskType_checkfor_catalogUpdate
	 */
	public int taskType = 0;
	/**
	 * Must be one of the checkType_* constants. With any other value, startCatalogUpdator only
	 * runs initialize_beforeStart and sets the running flag, and sendCallBackToJS answers the page
	 * only for on-demand and client-alone runs.
	 */
	public int checkType = 0;
	/**
	 * Used to denote a download catalog request. When called with this value,
	 * the catalogupdator will download the available updates
	 */
	public static final int taskType_download_catalog = 1;
	/**
	 * Used to denote a check catalog request. When called with this value,
	 * the catalogupdator will only check for available updates and report
	 * the result
	 */
	public static final int taskType_checkfor_catalogUpdate = 2;

	// ----------------------------------------------------------------------------

	/**
	 * Data structure to store site catalog update details to be downloaded.
	 * This will be parsed to JSONObject to be appended to appDataStore
	 */
	private JSONObject catalogUpdatesJson_site = null;
	/**
	 * Data structure to store site catalog update list to be downloaded This
	 * will be appended in order to the JSONObject catalogupdatesjson
	 */
	private JSONArray catalogUpdatesList_site = null;
	/**
	 * Data structure to store site catalogid to be downloaded This will be
	 * parsed to JSONObject to be appended to appDataStore
	 */
	private JSONArray catalogIdsList_site = null;
	/**
	 * List of base changed flags of the site catalogs
	 */
	private JSONArray catalogIsBaseChangedList_site = null;
	/**
	 * Data structure to store client catalog update details to be downloaded.
	 * This will be parsed to JSONObject to be appended to appDataStore
	 */
	private JSONObject catalogUpdatesJson_client = null;
	/**
	 * Data structure to store client catalog update zip file name to be
	 * downloaded This will be parsed to JSONObject to be appended to
	 * appDataStore
	 */
	private String catalogUpdatesFile_client = null;
	/**
	 * Flag used to specify if the updator is running or not
	 */
	private boolean isUpdatorRunning = false;

	/**
	 * Must be set before an on-demand run. When the requested ids include it, that catalog is
	 * checked alone first, and its result decides isDefaultCatalogBaseChanged, which changes both
	 * the request timestamps and the final copy mode.
	 */
	private String defaultCatalogName = null;

	// ------- -------------------CONSTRUCTOR---------------------------
	public CatalogUpdator(Activity parent, Context ctx, int taskType, LoadFromLocalPath loadFromLocalObj, JSONObject argumentsDict, int checkType) {
		// With a plain Context, wva stays null, so sendCallBackToJS never calls into a page.
		// Callers only observe the end of the run.
		this.ctx = ctx;
		this.parent = parent;
		this.appObj = (HybridApplication) this.ctx.getApplicationContext();
		this.taskType = taskType;
		this.loadFromLocalObj = loadFromLocalObj;
		this.argumentsDict = argumentsDict;
		this.checkType = checkType;
	}

	/**
	 * The WebViewActivity serves both as the context for dialogs and tasks and as the page that
	 * receives results through loadDataInJSFunction.
	 */
	public CatalogUpdator(Activity parent, WebViewActivity wva, int taskType, LoadFromLocalPath loadFromLocalObj, JSONObject argumentsDict, int checkType) {
		super();
		this.wva = wva;
		this.ctx = wva;
		this.parent = parent;
		this.appObj = (HybridApplication) ctx.getApplicationContext();
		this.taskType = taskType;
		this.loadFromLocalObj = loadFromLocalObj;
		this.argumentsDict = argumentsDict;
		this.checkType = checkType;
	}

	/**
	 * The page's request. It is read for "catalogid" (comma-separated ids), "partner" and
	 * "jscallback". getCatalogRequestDetails also writes "catalogidarray" into it, holding an
	 * ArrayList that unzippingFilesComplete later casts back.
	 */
	private JSONObject argumentsDict;

	/**
	 * Seeds the local client version, marks the run as running and starts the chosen path.
	 * Client-alone and on-demand both begin with the client version check, each passing the name
	 * of its follow-up method. An on-demand request without "catalogid" and "partner" only clears
	 * the running flag and notifies nobody. An on-resume run with no saved site url reports
	 * failure to observers.
	 */
	public void startCatalogUpdator() {
		Log.e("catalogupdator - checkForClientVersion", "startCatalogUpdator");
		// Runs first so that a first launch has a local client version to compare against the
		// server's; without it, any server version counts as new.
		initialize_beforeStart();
		isUpdatorRunning = true;
		if (checkType == checkType_clientalone) {
			Log.e("catalogupdator - checkForClientVersion", "startCatalogUpdator - ondemand");
			checkForClientVersion("afterCheckForCV_clientalone");
		}
		if (checkType == checkType_ondemand) {
			Log.e("catalogupdator - checkForClientVersion", "startCatalogUpdator - ondemand");
			if (argumentsDict.has("catalogid") && argumentsDict.has("partner"))
				checkForClientVersion("afterCheckForCV_ondemand");
			else
				isUpdatorRunning = false;
		} else if (checkType == checkType_onresume) {
			Log.e("catalogupdator - checkForClientVersion", "startCatalogUpdator - onresume");
			JSONObject catalogUpdateJson = null;
			try {
				if (appObj.getAppDataStore().has("catalogUpdateJson"))
					catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// "catalogUpdateUrl" is written only by cleanUpDirComplete after a successful
			// on-demand run, so its presence means catalogs were installed before.
			if (catalogUpdateJson != null && catalogUpdateJson.has("catalogUpdateUrl")) {
				try {
					checkForClientVersion("afterCheckForCV_onresume");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("catalogupdator - checkForClientVersion", "onresume - not proceeding as there are no previous updates");
				notifyObserversOnFailure();
			}
		}
	}

	public String getDefaultCatalogName() {
		return defaultCatalogName;
	}

	public void setDefaultCatalogName(String defaultCatalogName) {
		this.defaultCatalogName = defaultCatalogName;
	}

	/**
	 * Fills "currentClientVersionConfig" only when it is missing or empty, using the app's initial
	 * client version. For example, with an empty store and an initial version "1.0",
	 * catalogUpdateJson becomes {"currentClientVersionConfig":{"version":"1.0"}}. An existing
	 * config is never overwritten. If the initial version is null or empty, nothing is written.
	 * The change stays in memory until a later step writes appdatastore.json.
	 */
	public void initialize_beforeStart() {
		Log.e("catalogupdator - initialize_beforeStart", "initialize_beforeStart");
		JSONObject currentClientVersionConfig = null, catalogUpdatesJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdatesJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			if (catalogUpdatesJson != null && catalogUpdatesJson.has("currentClientVersionConfig"))
				currentClientVersionConfig = catalogUpdatesJson.getJSONObject("currentClientVersionConfig");
			if (currentClientVersionConfig != null && currentClientVersionConfig.length() > 0) {
				Log.e("catalogupdator - initialize_beforeStart", "has data for currentclientversionconfig - " + currentClientVersionConfig);
			} else {
				String currentClientVersion = appObj.getCatalogInitialVersion_client();
				Log.e("catalogupdator - initialize_beforeStart", "currentClientVersion - " + currentClientVersion);
				if (currentClientVersion != null && currentClientVersion.length() > 0) {
					currentClientVersionConfig = new JSONObject();
					currentClientVersionConfig.put("version", currentClientVersion);
					if (catalogUpdatesJson == null)
						catalogUpdatesJson = new JSONObject();
					catalogUpdatesJson.put("currentClientVersionConfig", currentClientVersionConfig);
					appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdatesJson);
					Log.e("catalogupdator - initialize_beforeStart", "no data for currentclientversionconfig. Set to - " + currentClientVersionConfig);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------

	public void afterCheckForCV_clientalone() {
		// client check done, start downloading the zips
		try {
			Log.e("catalogupdator - checkForClientVersion", "afterCheckForCV_clientalone");
			// Client-alone skips all catalog checks, so listOfZipsDLed holds at most the client
			// zip added by clientVersionDwnldComplete.
			startTheZipFileDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void afterCheckForCV_ondemand() {
		// complete the checking and initialize urls array
		try {
			Log.e("catalogupdator - checkForClientVersion", "afterCheckForCV_ondemand");
			ArrayList<String> urlRequests = new ArrayList<String>(), catalogIds = new ArrayList<String>();
			// On this path the default catalog has not been checked yet, so on a new instance
			// isDefaultCatalogBaseChanged still holds false and every id gets its stored
			// timestamp.
			JSONObject gotJson = getCatalogRequestDetails();
			if (gotJson != null) {
				if (gotJson.has("urlRequests"))
					urlRequests = (ArrayList<String>) gotJson.get("urlRequests");
				if (gotJson.has("catalogIds"))
					catalogIds = (ArrayList<String>) gotJson.get("catalogIds");
			}
			checkForSiteVersion(urlRequests, catalogIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one request per requested id from the site url template by replacing "PARTNER",
	 * "CATALOGID" and "SINCE". With catalogid "home,b" and partner "p", it yields two urls with p
	 * filled in, each id in place, and SINCE set to that id's stored base or update name, or "0"
	 * when none is stored. Once the default catalog's base has changed, non-default ids always get
	 * "0". Returns an empty object when the keys are missing or on error.
	 */
	public JSONObject getCatalogRequestDetails() {
		ArrayList<String> urlRequests = new ArrayList<String>(), catalogIds = new ArrayList<String>();
		JSONObject objectToRet = new JSONObject();
		try {
			if (argumentsDict.has("catalogid") && argumentsDict.has("partner")) {
				String catalogids = argumentsDict.getString("catalogid"), partner = argumentsDict.getString("partner");
				String catalogUpdateUrl = appObj.getCatalogUpdateUrl_site().replace("PARTNER", partner);
				String[] catalogIdArray = catalogids.split(",");
				for (int i = 0; i < catalogIdArray.length; i++) {
					String request = catalogUpdateUrl.replace("CATALOGID", catalogIdArray[i]);
					// Either the default catalog or the default base is unchanged: ask only for
					// changes since the stored name. Otherwise the catalog content is about to be
					// replaced, so other catalogs ask from "0".
					if (catalogIdArray[i].equals(defaultCatalogName) || !isDefaultCatalogBaseChanged) {
						String currentTimeStamp = findCurrentTimeStamp(catalogIdArray[i]);
						if (currentTimeStamp != null)
							request = request.replace("SINCE", currentTimeStamp);
						else
							request = request.replace("SINCE", "0");
					} else {
						request = request.replace("SINCE", "0");
					}
					urlRequests.add(request);
					catalogIds.add(catalogIdArray[i]);
					// The same list object is put on every pass, so after the loop
					// "catalogidarray" holds every requested id.
					argumentsDict.put("catalogidarray", catalogIds);
				}
				objectToRet.put("urlRequests", urlRequests);
				objectToRet.put("catalogIds", catalogIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectToRet;
	}

	/**
	 * Rebuilds site requests from the saved url, whose partner was already filled in, and the
	 * saved "catalogIdsList". There is no default-catalog step on resume, so every id uses its
	 * stored timestamp or "0". Without a saved id list, empty lists are passed and the zip
	 * download runs with only what the client check found.
	 */
	public void afterCheckForCV_onresume() {
		// complete the checking and initialize urls array
		JSONObject catalogUpdateJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (catalogUpdateJson != null && catalogUpdateJson.has("catalogUpdateUrl")) {
			try {
				String catalogUpdateUrl = catalogUpdateJson.getString("catalogUpdateUrl");
				Log.e("catalogupdator - checkForClientVersion", "afterCheckForCV_onresume");
				ArrayList<String> urlRequests = new ArrayList<String>(), catalogIdsList = new ArrayList<String>();
				JSONArray catalogIdsArray = new JSONArray();
				if (catalogUpdateJson.has("catalogIdsList")) {
					catalogIdsArray = catalogUpdateJson.getJSONArray("catalogIdsList");
					for (int i = 0; i < catalogIdsArray.length(); i++) {
						String request = catalogUpdateUrl.replace("CATALOGID", catalogIdsArray.getString(i));
						String currentTimeStamp = findCurrentTimeStamp(catalogIdsArray.getString(i));
						if (currentTimeStamp != null)
							request = request.replace("SINCE", currentTimeStamp);
						else
							request = request.replace("SINCE", "0");
						urlRequests.add(request);
						catalogIdsList.add(catalogIdsArray.getString(i));
					}
					checkForSiteVersion(urlRequests, catalogIdsList);
				} else
					checkForSiteVersion(urlRequests, catalogIdsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Named as the follow-up of the on-demand site check. siteVersionDwnldComplete only logs the
	 * name it receives, so the work continues there and not here.
	 */
	public void afterCheckForSV_ondemand() {
		try {
			Log.e("catalogupdator - checkForClientVersion", "afterCheckForSV_ondemand");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the client version file to disk with "clientVersionDwnldComplete" as the
	 * completion method, and passes the caller's follow-up name through to it. It then clears the
	 * per-run results: the zip list and the client and site JSON from any earlier run on this
	 * instance.
	 */
	public void checkForClientVersion(String callback) {
		Log.e("catalogupdator - checkForClientVersion", "Have to checkForClientVersion");
		// add the catalog update url in to the array
		this.urls = new ArrayList<String>();
		this.urls.add(appObj.getCatalogUpdateUrl_client());
		downLoadCatalogFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrl, "clientVersionDwnldComplete", callback);
		downLoadCatalogFilesObj.execute(this.urls);
		// reset many persistent variables
		if (listOfZipsDLed == null)
			this.listOfZipsDLed = new ArrayList<String>();
		if (listOfZipsDLed.size() > 0)
			listOfZipsDLed.clear();
		catalogUpdatesList_site = null;
		catalogUpdatesJson_site = null;
		catalogUpdatesJson_client = null;
		catalogUpdatesFile_client = null;
		catalogIsBaseChangedList_site = null;
	}

	/**
	 * This function will be called once the client version file is downloaded
	 * and saved. The JSON is parsed locally and its version is compared with
	 * the local and in-download versions. If it differs, the update file name
	 * is saved
	 */
	public void clientVersionDwnldComplete(String callback) {
		Log.e("catalogupdator - clientVersionDwnldComplete", "clientVersionDwnldComplete");

		// extract the file name from the client update url
		String[] fileNames = (appObj.getCatalogUpdateUrl_client()).split("/");
		// For a url ending in "/cfg/ver.json", split on "/" gives "ver.json", the name the
		// download task saved the file under.
		String fileName = fileNames[fileNames.length - 1];
		// read the downloaded file
		String serverCatalogUpdates_client = Utilities.readDataFromPersistentStore(loadFromLocalObj.getAppDirPath(), fileName);
		// initialize variables
		JSONObject serverCatalogUpdatesJson_client = null;
		String serverBaseVersion_client = null, localBaseVersion_client = null, indownloadBaseVersion_client = null;

		JSONObject catalogUpdateJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			else {
				// When no record exists, the stored object and the local one are separate new
				// instances. Changes to the local one reach the store only where it is put back
				// explicitly.
				appObj.getAppDataStore().put("catalogUpdateJson", new JSONObject());
				catalogUpdateJson = new JSONObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (serverCatalogUpdates_client != null) {
			try {
				serverCatalogUpdates_client = serverCatalogUpdates_client.trim();
				serverCatalogUpdatesJson_client = new JSONObject(serverCatalogUpdates_client);
				if (serverCatalogUpdatesJson_client.has("version")) {
					serverBaseVersion_client = serverCatalogUpdatesJson_client.getString("version");
					Log.e("catalogupdator - clientVersionDwnldComplete", "serverBaseVersion_client - " + serverBaseVersion_client);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (catalogUpdateJson.has("currentClientVersionConfig")) {
			try {
				JSONObject localConfigUpdates_clientJson = catalogUpdateJson.getJSONObject("currentClientVersionConfig");
				if (localConfigUpdates_clientJson.has("version")) {
					localBaseVersion_client = localConfigUpdates_clientJson.getString("version");
					Log.e("catalogupdator - clientVersionDwnldComplete", "localBaseVersion_client - " + localBaseVersion_client);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (catalogUpdateJson.has("inDownloadOverallConfig")) {
			try {
				JSONObject indownloadConfig = (JSONObject) catalogUpdateJson.get("inDownloadOverallConfig");
				if (indownloadConfig.has("inDownloadClientVersionConfig")) {
					JSONObject indownloadClientConfig = indownloadConfig.getJSONObject("inDownloadClientVersionConfig");
					if (indownloadClientConfig.has("version")) {
						indownloadBaseVersion_client = indownloadClientConfig.getString("version");
						Log.e("catalogupdator - clientVersionDwnldComplete", "indownloadBaseVersion_client - " + indownloadBaseVersion_client);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (serverBaseVersion_client == null)
				Log.e("catalogupdator - clientVersionDwnldComplete", "!!no updates in client!!");
			else {
				// Example: local "2", server "3" gives an update; no local version and server "3"
				// gives an update; local "3" and server "3" gives none.
				if (((localBaseVersion_client != null) && (!localBaseVersion_client.equals(serverBaseVersion_client))) || (localBaseVersion_client == null)) {
					// An unfinished download of a different client version is discarded by
					// emptying the in-download record. Otherwise startTheZipFileDownload would
					// skip files that belong to the older version.
					if (indownloadBaseVersion_client != null && !indownloadBaseVersion_client.equals(serverBaseVersion_client)) {
						Log.e("catalogupdator - ", "version of server and indownload not equal. Setting indownloadoverallconfig to empty object");
						catalogUpdateJson.put("inDownloadOverallConfig", new JSONObject());
						appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
					}
					isClientChanged = true;
					catalogUpdatesFile_client = serverCatalogUpdatesJson_client.getString("file");
					catalogUpdatesJson_client = serverCatalogUpdatesJson_client;
					// The client zip is added before any site zips, which siteVersionDwnldComplete
					// appends later.
					listOfZipsDLed.add(catalogUpdatesFile_client);
				} else {
					Log.e("catalogupdator - clientVersionDwnldComplete", "!!no updates in client!!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			@SuppressWarnings("rawtypes")
			Class[] arguments = {};
			// getMethod finds only public methods with no parameters, so every follow-up name
			// passed as callback must match such a method exactly.
			Method method = getClass().getMethod(callback, arguments);
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null lists skip the site check and go straight to the zip download. When an on-demand
	 * request contains the default catalog, only that catalog's url is fetched first, finishing in
	 * siteVersionDwnldCompleteForDC. Otherwise the default-base flag is forced false and all urls
	 * are fetched, finishing in siteVersionDwnldComplete. The ids travel with the task so each
	 * answer can be paired with its catalog by index.
	 */
	public void checkForSiteVersion(ArrayList<String> urlRequests, ArrayList<String> catalogIds) {
		try {
			if (urlRequests == null || catalogIds == null)
				startTheZipFileDownload();
			else {
				Log.e("catalogupdator - checkForSiteVersion", "Have to checkForSiteVersion" + urlRequests.toString());
				this.urls = urlRequests;
				if (checkType == checkType_ondemand) { // onDemand
					if (catalogIds.contains(defaultCatalogName)) {
						Log.e("catalogupdator - clientVersionDwnldComplete", "......List of catalogids has default catalog ...." + defaultCatalogName);
						ArrayList<String> newCatalogIdsList = new ArrayList<String>();
						newCatalogIdsList.add(defaultCatalogName);
						// only the default catalog's own answer is asked for
						this.urls = new ArrayList<String>();
						// The default catalog's url sits at the same index as its id, because
						// getCatalogRequestDetails adds both lists in the same loop pass.
						this.urls.add(urlRequests.get(catalogIds.indexOf(defaultCatalogName)));
						downLoadCatalogFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrl_tostring,
								"siteVersionDwnldCompleteForDC", null, newCatalogIdsList);
					} else {
						Log.e("catalogupdator - clientVersionDwnldComplete", "......List of catalogids doesn't have default catalog ...." + defaultCatalogName);
						this.isDefaultCatalogBaseChanged = false;
						downLoadCatalogFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrl_tostring,
								"siteVersionDwnldComplete", "afterCheckForSV_ondemand", catalogIds);
					}
				} else if (checkType == checkType_onresume) { // onResume
					downLoadCatalogFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrl_tostring,
							"siteVersionDwnldComplete", "afterCheckForSV_onresume", catalogIds);
				}

				downLoadCatalogFilesObj.execute(this.urls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs each downloaded answer with its id by index. A download run collects the zips of every
	 * changed catalog, appends them after the client zip and starts the zip download. A check run
	 * only tells the page whether any updates exist; it downloads nothing and notifies no
	 * observer. A failed fetch answers the page with "Download failed".
	 */
	public void siteVersionDwnldComplete(String callback) {
		// Reset here because checkForCatalogUpdate_site stores each server answer into it by
		// catalog id. continueWithZipDownload and cleanUpDirComplete later read those answers
		// back.
		catalogUpdatesJson_site = new JSONObject();
		catalogIsBaseChangedList_site = new JSONArray();
		Log.e("catalogupdator - siteVersionDwnldComplete", "siteVersionDwnldComplete. Callback - " + callback);
		try {
			ArrayList<String> resultList = downLoadCatalogFilesObj.resultArray;
			ArrayList<String> catalogIds = downLoadCatalogFilesObj.catalogIdsArray;
			ArrayList<String> listOfFilesToDownload = new ArrayList<String>();
			if (downLoadCatalogFilesObj.result && taskType == taskType_download_catalog) {
				Log.d("catalogupdator - siteVersionDwnldComplete", "Have to checkForCatalogUpdate");
				for (int i = 0; i < resultList.size(); i++) {
					// A null result means the catalog is unchanged, or its answer had no version
					// or was not JSON; such catalogs add no files.
					ArrayList<String> fileList = checkForCatalogUpdate_site(resultList.get(i), catalogIds.get(i));
					if (fileList != null)
						listOfFilesToDownload.addAll(checkForCatalogUpdate_site(resultList.get(i), catalogIds.get(i)));
				}
				// Site-only file list, recorded as "inDownloadSiteVersionList"; listOfZipsDLed
				// keeps the combined client and site list.
				catalogUpdatesList_site = new JSONArray(listOfFilesToDownload);
				listOfZipsDLed.addAll(listOfFilesToDownload);
				Log.e("catalogupdator - siteVersionDwnldComplete", "List of files to download server - " + listOfFilesToDownload.toString());
				Log.e("catalogupdator - siteVersionDwnldComplete", "Base or update changed - " + catalogIsBaseChangedList_site.toString());
				Log.e("catalogupdator - siteVersionDwnldComplete", "List of files to download client and server - " + listOfZipsDLed.toString());
				Log.e("catalogupdator - siteVersionDwnldComplete", "catalogids- " + catalogIds);
				// Holds every checked id, including unchanged ones. cleanUpDirComplete copies each
				// one's server answer into the stored versions and merges the ids into
				// "catalogIdsList".
				this.catalogIdsList_site = new JSONArray(catalogIds);
				startTheZipFileDownload();
			} else if (downLoadCatalogFilesObj.result && taskType == taskType_checkfor_catalogUpdate) {
				Log.e("catalogupdator - siteVersionDwnldComplete for catalog check", "Have to check if versions differ");
				for (int i = 0; i < resultList.size(); i++) {
					ArrayList<String> fileList = checkForCatalogUpdate_site(resultList.get(i), catalogIds.get(i));
					if (fileList != null) {
						listOfFilesToDownload.addAll(checkForCatalogUpdate_site(resultList.get(i), catalogIds.get(i)));
					}
				}
				if (listOfFilesToDownload.size() > 0) {
					Log.e("catalogupdator - siteVersionDwnldComplete for hascatalog", "back from check. updates available");
					JSONObject objToReturn = new JSONObject();
					objToReturn.put("responseCode", true);
					sendCallBackToJS(objToReturn);
				} else {
					Log.e("catalogupdator - siteVersionDwnldComplete for hascatalog", "back from check. updates not available");
					JSONObject objToReturn = new JSONObject();
					objToReturn.put("responseCode", false);
					objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_NOCATALOG_TODOWNLOAD_);
					objToReturn.put("responseMessage", "No updates to download");
					sendCallBackToJS(objToReturn);
				}
			} else if (!downLoadCatalogFilesObj.result) {
				Log.d("catalogupdator - siteVersionDwnldComplete", "IsDownloadSuccess : " + downLoadCatalogFilesObj.result);
				JSONObject objToReturn = new JSONObject();
				objToReturn.put("responseCode", false);
				objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_NOTABLE_TODOWNLOAD_);
				objToReturn.put("responseMessage", "Download failed");
				sendCallBackToJS(objToReturn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether the default catalog's content changes: any zip for it sets
	 * isDefaultCatalogBaseChanged. That makes the next requests ask non-default catalogs from "0"
	 * and makes the final copy wipe "catalog/". For example, with ids "home,b" and default "home":
	 * if home returns files, the second round asks home since its stored name and b since "0". All
	 * ids, the default included, are then fetched again, ending in siteVersionDwnldComplete.
	 */
	public void siteVersionDwnldCompleteForDC() {
		catalogUpdatesJson_site = new JSONObject();
		Log.e("catalogupdator - siteVersionDwnldCompleteForDC", "siteVersionDwnldCompleteForDC.");
		try {
			ArrayList<String> resultList = downLoadCatalogFilesObj.resultArray;
			ArrayList<String> catalogIds = downLoadCatalogFilesObj.catalogIdsArray;
			// both a download and a check go on to the other catalogs, which answer the page
			if (downLoadCatalogFilesObj.result) {
				ArrayList<String> fileList = checkForCatalogUpdate_site(resultList.get(0), catalogIds.get(0));
				if (fileList != null && fileList.size() > 0) {
					Log.e("catalogupdator - siteVersionDwnldCompleteForDC", " .......... this.isDefaultCatalogBaseChanged = true");
					isDefaultCatalogBaseChanged = true;
				} else {
					Log.e("catalogupdator - siteVersionDwnldCompleteForDC", " .......... this.isDefaultCatalogBaseChanged = false");
					isDefaultCatalogBaseChanged = false;
				}

				// Built after the flag is set so the new value takes effect in the SINCE values.
				// siteVersionDwnldComplete resets the site JSON again, so the default's answer
				// recorded here is replaced by the second fetch.
				JSONObject gotJson = getCatalogRequestDetails();
				ArrayList<String> urlRequests = new ArrayList<String>(), catalogIdsNew = new ArrayList<String>();
				if (gotJson != null) {
					if (gotJson.has("urlRequests"))
						urlRequests = (ArrayList<String>) gotJson.get("urlRequests");
					if (gotJson.has("catalogIds"))
						catalogIdsNew = (ArrayList<String>) gotJson.get("catalogIds");
				}
				Log.e("catalogupdator - siteVersionDwnldCompleteForDC", "calling downloadfilestask for catalogids .........." + catalogIdsNew);

				downLoadCatalogFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrl_tostring,
						"siteVersionDwnldComplete", "afterCheckForSV_ondemand", catalogIdsNew);
				this.urls = urlRequests;
				downLoadCatalogFilesObj.execute(this.urls);
			} else if (!downLoadCatalogFilesObj.result) {
				Log.d("catalogupdator - siteVersionDwnldComplete", "IsDownloadSuccess : " + downLoadCatalogFilesObj.result);
				JSONObject objToReturn = new JSONObject();
				objToReturn.put("responseCode", false);
				objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_NOTABLE_TODOWNLOAD_);
				objToReturn.put("responseMessage", "Download failed");
				sendCallBackToJS(objToReturn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to generate required update folder and the file to be
	 * downloaded based on the available differences
	 * 
	 * @param serverCatalogUpdates_site
	 * @param catalogId
	 * @return List of files to be downloaded.
	 */
	public ArrayList<String> checkForCatalogUpdate_site(String serverCatalogUpdates_site, String catalogId) {
		Log.e("catalogupdator - checkForCatalogUpdate_site", "checkForCatalogUpdate_site :: " + catalogId + " :: " + serverCatalogUpdates_site);
		JSONObject localCatalogUpdatesJson_site = null, serverCatalogUpdatesJson_site = null;
		String serverBaseVersion = null, localBaseVersion = null, serverUpdateVersion = null, localUpdateVersion = null, indownloadBaseVersion = null, indownloadUpdateVersion = null;
		// This local list hides the field of the same name; the field is not touched here, and
		// callers append the returned list themselves.
		ArrayList<String> listOfZipsDLed = new ArrayList<String>();
		JSONObject catalogUpdateJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			else {
				appObj.getAppDataStore().put("catalogUpdateJson", new JSONObject());
				catalogUpdateJson = new JSONObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("catalogupdator - checkForCatalogUpdate_site", "appdatastore - catalogupdatejson" + catalogUpdateJson.toString());
		if (serverCatalogUpdates_site != null) {
			try {
				serverCatalogUpdates_site = serverCatalogUpdates_site.trim();
				serverCatalogUpdatesJson_site = new JSONObject(serverCatalogUpdates_site);
				// Stored even when the versions turn out equal, so that cleanUpDirComplete records
				// the server config of every checked catalog.
				catalogUpdatesJson_site.put(catalogId, serverCatalogUpdatesJson_site);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			if (catalogUpdateJson.has("currentServerVersionConfig")) {
				try {
					// Read as a string and parsed again, so this works on a separate object and
					// changes to it never reach the store.
					JSONObject localConfigUpdates_siteJson = new JSONObject(catalogUpdateJson.getString("currentServerVersionConfig"));
					if (localConfigUpdates_siteJson.has(catalogId)) {
						String localConfigUpdates_site = localConfigUpdates_siteJson.getString(catalogId);
						if (localConfigUpdates_site != null)
							localCatalogUpdatesJson_site = new JSONObject(localConfigUpdates_site);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (catalogUpdateJson.has("inDownloadOverallConfig")) {
				try {
					JSONObject indownloadConfig = catalogUpdateJson.getJSONObject("inDownloadOverallConfig");
					if (indownloadConfig.has("inDownloadSiteVersionConfig")) {
						JSONObject indownloadSiteConfig = indownloadConfig.getJSONObject("inDownloadSiteVersionConfig");
						if (indownloadSiteConfig.has(catalogId)) {
							JSONObject indownloadSiteConfig_current = indownloadSiteConfig.getJSONObject(catalogId);
							if (indownloadSiteConfig_current.has("base")) {
								indownloadBaseVersion = getNameDetailsOfConfig(indownloadSiteConfig_current, "base");
								Log.e("catalogupdator - checkForCatalogUpdate_site", "indownload config values - base - " + indownloadBaseVersion);
							}
							if (indownloadSiteConfig_current.has("update")) {
								indownloadUpdateVersion = getNameDetailsOfConfig(indownloadSiteConfig_current, "update");
								Log.e("catalogupdator - checkForCatalogUpdate_site", "indownload config values - update - " + indownloadUpdateVersion);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				if (localCatalogUpdatesJson_site != null) {
					localBaseVersion = getNameDetailsOfConfig(localCatalogUpdatesJson_site, "base");
					localUpdateVersion = getNameDetailsOfConfig(localCatalogUpdatesJson_site, "update");
					Log.e("catalogupdator - checkForCatalogUpdate_site", "localBaseVersion, localUpdateVersion ::" + localBaseVersion + "::" + localUpdateVersion);
				}
				if (serverCatalogUpdatesJson_site != null) {
					serverBaseVersion = getNameDetailsOfConfig(serverCatalogUpdatesJson_site, "base");
					serverUpdateVersion = getNameDetailsOfConfig(serverCatalogUpdatesJson_site, "update");
					Log.e("catalogupdator - checkForCatalogUpdate_site", "serverBaseVersion, serverUpdateVersion ::" + serverBaseVersion + "::" + serverUpdateVersion);
				}
				if (serverBaseVersion == null && serverUpdateVersion == null)
					return null;
				else {
					String localVersion = ((localBaseVersion == null) ? localUpdateVersion : localBaseVersion);
					String serverVersion = ((serverBaseVersion == null) ? serverUpdateVersion : serverBaseVersion);
					String indownloadVersion = ((indownloadBaseVersion == null) ? indownloadUpdateVersion : indownloadBaseVersion);
					// An update is needed when nothing is stored for this id or the stored version
					// differs from the server's; the files come from the server's base, or else
					// its update.
					if ((localVersion != null && !localVersion.equals(serverVersion)) || localVersion == null) {
						listOfZipsDLed = getListOfZips(serverCatalogUpdatesJson_site);
						// As with the client, an unfinished download of another version is
						// discarded so its recorded files are not reused.
						if (indownloadVersion != null && !indownloadVersion.equals(serverVersion)) {
							Log.e("catalogupdator - checkForCatalogUpdate_site", "version of server and indownload not equal. Setting indownloadoverallconfig to empty object");
							catalogUpdateJson.put("inDownloadOverallConfig", new JSONObject());
							appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
						}
						Log.e("catalogupdator - checkForCatalogUpdate_site", "list of zips to donwload for catalogid - " + catalogId + "... List - " + listOfZipsDLed);
						return listOfZipsDLed;
					} else
						return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.catalogIsBaseChangedList_site.put(false);
				return null;
			}
		} else
			return null;
	}

	/**
	 * Removes from the full zip list the files that the in-download record already lists as
	 * downloaded. If all are still to fetch, the user is asked first; if part was fetched earlier,
	 * it resumes silently. If none is left, it goes straight to completion; if the list was empty,
	 * the page hears "No updates". Example: full [c.zip, s1.zip, s2.zip], already downloaded
	 * [c.zip]: fresh is [s1.zip, s2.zip], 2 ≠ 3, so there is no dialog.
	 */
	public void startTheZipFileDownload() {
		JSONObject indownloadConfig = null;
		ArrayList<String> listToDownloadFresh = new ArrayList<String>();
		listToDownloadFresh.addAll(this.listOfZipsDLed);
		JSONObject catalogUpdateJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			else {
				appObj.getAppDataStore().put("catalogUpdateJson", new JSONObject());
				catalogUpdateJson = new JSONObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.listOfZipsDLed.size() > 0 && catalogUpdateJson.has("inDownloadOverallConfig")) {
				try {
					indownloadConfig = catalogUpdateJson.getJSONObject("inDownloadOverallConfig");
					if (indownloadConfig.has("inDownloadDownloadedFileList")) {
						JSONArray downloadedFilesList = indownloadConfig.getJSONArray("inDownloadDownloadedFileList");
						for (int i = 0; i < downloadedFilesList.length(); i++) {
							String fileName = downloadedFilesList.getString(i);
							if (listToDownloadFresh.contains(fileName)) {
								// remove(Object) drops the first equal entry, and contains was
								// checked just before.
								listToDownloadFresh.remove(fileName);
								Log.e("catalogupdator - startTheZipFileDownload", "Removing already downloaded file from to download list - " + fileName);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listToDownloadFresh.size() > 0) {
				// Final copy so the anonymous dialog listener can hand it to
				// continueWithZipDownload.
				final JSONObject indownloadConfig1 = indownloadConfig;
				if (!parent.isFinishing()) {

					// Equal sizes mean nothing from an earlier attempt was reused, so this is a
					// new download and needs the user's consent.
					if (listToDownloadFresh.size() == this.listOfZipsDLed.size()) {
						// Ask for user permission before downloading
						AlertDialog alert = new AlertDialog.Builder(this.ctx).create();
						alert.setCanceledOnTouchOutside(false);
						alert.setTitle("");
						alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_OFFLINE_CONFIRM_BEFORE_DOWNLOAD_"));
						alert.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Log.e("catalogupdator - startTheZipFileDownload", ".........user accepeted download");
								continueWithZipDownload(indownloadConfig1, listToDownloadFresh);
							}
						});
						alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Log.e("catalogupdator - startTheZipFileDownload", "..........user cancelled download");
								setUpdatorRunning(false);
								JSONObject objToReturn = new JSONObject();
								try {
									Log.e("catalogupdator - startTheZipFileDownload", ".........user cancelled download... sending callback");
									objToReturn.put("responseCode", false);
									objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_USER_CANCELLED_DOWNLOAD_);
									objToReturn.put("responseMessage", "User Cancelled download");
								} catch (Exception e) {
									e.printStackTrace();
								}
								sendCallBackToJS(objToReturn);
								// On cancel, a client-alone run still extracts the bundled client
								// so the app has content to show.
								deployBundledClient();
							}
						});
						alert.show();
					} else
						continueWithZipDownload(indownloadConfig1, listToDownloadFresh);
				}
			} else if (listToDownloadFresh.size() == 0 && this.listOfZipsDLed.size() > 0) {
				// Null tells downLoadZipFileComplete that no task ran and the zips are already on
				// disk.
				this.downLoadZipFilesObj = null;
				this.downLoadZipFileComplete();
			} else {
				Log.e("catalogupdator - startTheZipFileDownload", "files to download count : 0. doing nothing!!!!!!");
				JSONObject objToReturn = new JSONObject();
				try {
					objToReturn.put("responseCode", false);
					objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_NOCATALOG_TODOWNLOAD_);
					objToReturn.put("responseMessage", "No updates to download");
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendCallBackToJS(objToReturn);
				deployBundledClient();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On an offline app's first launch with no newer client taken, the client content comes from
	 * the bundled zip; the tab controller loads the tabs once it is deployed.
	 */
	private void deployBundledClient() {
		if (checkType == checkType_clientalone)
			loadFromLocalObj.extractToLocalPath(appObj.getLocalPathZipName());
	}

	/**
	 * Writes an in-download record only when none exists. A resumed download thus keeps its
	 * earlier record and its list of finished files. The record holds the client config and file,
	 * each checked catalog's server answer, the site and full file lists, and an empty finished
	 * list. The store is saved to appdatastore.json before the download starts, so an interrupted
	 * run can resume, and only the fresh list is fetched.
	 */
	public void continueWithZipDownload(JSONObject indownloadConfig, ArrayList<String> listToDownloadFresh) {
		try {
			// show application update screen
			if (parent instanceof HybridAppTabController) {
				HybridAppTabController hybridObj = (HybridAppTabController) parent;
				hybridObj.showApplicationUpdateScreen(appObj.getLocalizer().getObjectForKey("_STR_OFFLINE_CATALOG_BEING_DOWNLOADED_"));
			}

			if (indownloadConfig == null || indownloadConfig.length() <= 0) {
				JSONObject inDownloadJson = new JSONObject();
				if (this.catalogUpdatesJson_client != null)
					inDownloadJson.put("inDownloadClientVersionConfig", this.catalogUpdatesJson_client);
				else
					inDownloadJson.put("inDownloadClientVersionConfig", new JSONObject());

				JSONArray clientFilesList = new JSONArray();
				if (this.catalogUpdatesFile_client != null)
					clientFilesList.put(this.catalogUpdatesFile_client);
				inDownloadJson.put("inDownloadClientVersionList", clientFilesList);

				if (this.catalogUpdatesJson_site != null) {
					Log.e("catalogupdator - startTheZipFileDownload", "site json - " + this.catalogUpdatesJson_site.toString());
					JSONObject siteVersionList = new JSONObject();
					// Every id in catalogIdsList_site needs an entry in catalogUpdatesJson_site; a
					// missing one makes getJSONObject throw, and the catch skips the download.
					for (int i = 0; i < this.catalogIdsList_site.length(); i++) {
						String catalogId = this.catalogIdsList_site.getString(i);
						siteVersionList.put(catalogId, this.catalogUpdatesJson_site.getJSONObject(catalogId));
					}
					inDownloadJson.put("inDownloadSiteVersionConfig", siteVersionList);
				} else
					inDownloadJson.put("inDownloadSiteVersionConfig", new JSONObject());

				if (this.catalogUpdatesList_site != null)
					inDownloadJson.put("inDownloadSiteVersionList", this.catalogUpdatesList_site);
				else
					inDownloadJson.put("inDownloadSiteVersionList", new JSONArray());

				if (this.listOfZipsDLed != null)
					inDownloadJson.put("inDownloadFileList", new JSONArray(this.listOfZipsDLed));
				else
					inDownloadJson.put("inDownloadFileList", new JSONArray());

				inDownloadJson.put("inDownloadDownloadedFileList", new JSONArray());

				JSONObject catalogUpdateJson = null;
				if (this.appObj.getAppDataStore().has("catalogUpdateJson"))
					catalogUpdateJson = this.appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
				catalogUpdateJson.put("inDownloadOverallConfig", inDownloadJson);
				appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
				Log.e("catalogupdator - startTheZipFileDownload", "inDownloadJson object- " + inDownloadJson);
				Log.e("catalogupdator - startTheZipFileDownload", "appdatastore - " + this.appObj.getAppDataStore());
			}
			Utilities.writeToPersistentStore(appObj.getAppDataStore().toString(), loadFromLocalObj.getAppDirPath(), "appdatastore.json");
			this.downLoadZipFilesObj = new DownloadFilesTask(this, this.ctx, DownloadFilesTask.taskType_Download_fromUrlZip, null, null);
			ArrayList<String> toDownload = new ArrayList<String>();
			// Copied so the task gets its own list, separate from the one the dialog listener
			// holds.
			toDownload.addAll(0, listToDownloadFresh);
			this.downLoadZipFilesObj.execute(toDownload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored base name for the id, or the update name when there is no base, and null
	 * when nothing is stored or on a JSON error. With
	 * {"base":{"name":"t5"},"update":{"name":"t7"}} it returns "t5". The result fills SINCE in
	 * requests and is also the test for "installed" in hasIntialCatalog.
	 */
	public String findCurrentTimeStamp(String catalogId) {
		Log.d("catalogupdator - findCurrentTimeStamp", "in findCurrentTimeStamp");
		String currentTimeStamp = null;
		JSONObject catalogUpdateJson = null;
		try {
			if (appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			if (catalogUpdateJson != null && catalogUpdateJson.has("currentServerVersionConfig")) {
				JSONObject currentServerVersionConfig = catalogUpdateJson.getJSONObject("currentServerVersionConfig");
				Log.d("catalogupdator - findCurrentTimeStamp", "in currentServerVersionConfig - " + currentServerVersionConfig);
				if (currentServerVersionConfig != null)
					if (currentServerVersionConfig.has(catalogId)) {
						JSONObject configForGivenId = currentServerVersionConfig.getJSONObject(catalogId);
						Log.d("catalogupdator - findCurrentTimeStamp", "configForGivenId - " + configForGivenId);
						if (configForGivenId.has("base")) {
							currentTimeStamp = configForGivenId.getJSONObject("base").getString("name");
							Log.d("catalogupdator - findCurrentTimeStamp", "base TS - " + currentTimeStamp);
						} else if (configForGivenId.has("update")) {
							currentTimeStamp = configForGivenId.getJSONObject("update").getString("name");
							Log.d("catalogupdator - findCurrentTimeStamp", "configForGivenId - " + currentTimeStamp);
						}
					} else
						Log.d("catalogupdator - findCurrentTimeStamp", "configForGivenId - not present");
				else
					Log.d("catalogupdator - findCurrentTimeStamp", "currentServerVersionConfig - not present");
			} else
				Log.d("catalogupdator - findCurrentTimeStamp", "catalogUpdateJson - not present or no currentserverversionjs");

		} catch (JSONException e) {}
		Log.d("catalogupdator - findCurrentTimeStamp", "returning currenttimestamp - " + currentTimeStamp);
		return currentTimeStamp;
	}

	/**
	 * This method is used to get the update/base name from config file downloaded
	 * 
	 * @param configJson json file containing base/update information
	 * @param key base or update
	 * @return the name for the given key, or null if not present
	 */
	public String getNameDetailsOfConfig(JSONObject configJson, String key) {
		String baseName = null;
		try {
			if (configJson.has(key))
				baseName = configJson.getJSONObject(key).getString("name");
		} catch (JSONException e) {}
		return baseName;
	}

	/**
	 * Get the list of files to download from config file downloaded
	 * 
	 * @param configJson
	 * @return list of files
	 */
	public ArrayList<String> getListOfZips(JSONObject configJson) {
		Log.d("catalogupdator - getListOfZips", "in getListOfZips");
		ArrayList<String> listOfZip = new ArrayList<String>();
		JSONObject keysJSONObject = null;
		try {
			if (configJson.has("base"))
				keysJSONObject = configJson.getJSONObject("base");
			else if (configJson.has("update"))
				keysJSONObject = configJson.getJSONObject("update");
			if (keysJSONObject != null) {
				if (keysJSONObject.has("files")) {
					JSONArray furtherUpdatesArr = keysJSONObject.getJSONArray("files");
					Log.d("catalogupdator - getListOfZips", "files :");
					for (int i = 0; i < furtherUpdatesArr.length(); i++) {
						Log.d("", "::" + furtherUpdatesArr.getString(i));
						listOfZip.add(furtherUpdatesArr.getString(i));
					}
				}
			}
		} catch (JSONException e) {}
		return listOfZip;
	}

	/**
	 * Appends each finished file to "inDownloadDownloadedFileList" and writes the store at once.
	 * After an interruption, startTheZipFileDownload then skips exactly those files. It does
	 * nothing when no in-download record exists.
	 */
	public void progressUpdate(String fileName) {
		try {
			Log.v("Catalogupdator - progressUpdate", "file downloaded - " + fileName);
			JSONObject catalogUpdateJson;
			if (this.appObj.getAppDataStore().has("catalogUpdateJson"))
				catalogUpdateJson = this.appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
			else
				catalogUpdateJson = new JSONObject();
			if (catalogUpdateJson.has("inDownloadOverallConfig")) {
				JSONObject inDownloadOverallConfig = (JSONObject) catalogUpdateJson.get("inDownloadOverallConfig");
				if (inDownloadOverallConfig.has("inDownloadDownloadedFileList")) {
					JSONArray downloadedList = (JSONArray) inDownloadOverallConfig.get("inDownloadDownloadedFileList");
					downloadedList.put(fileName);
					inDownloadOverallConfig.put("inDownloadDownloadedFileList", downloadedList);
					catalogUpdateJson.put("inDownloadOverallConfig", inDownloadOverallConfig);
					appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
					Utilities.writeToPersistentStore(appObj.getAppDataStore().toString(), loadFromLocalObj.getAppDirPath(), "appdatastore.json");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is called at completion of download of all zip files
	 */
	public void downLoadZipFileComplete() {
		try {
			if (listOfZipsDLed != null && listOfZipsDLed.size() > 0) {
				if (downLoadZipFilesObj != null && downLoadZipFilesObj.result) {
					Log.d("catalogupdator - downLoadZipFileComplete", "success");
					unzipWebFile(listOfZipsDLed);
				} else if (downLoadZipFilesObj != null && !downLoadZipFilesObj.result) {
					Log.d("catalogupdator - downLoadZipFileComplete - downLoadZipFileComplete", "IsDownloadSuccess : " + downLoadZipFilesObj.result);
					Log.d("catalogupdator - downLoadZipFileComplete - downLoadZipFileComplete",
							"Download failed at : " + downLoadZipFilesObj.lastIndex + " :: " + listOfZipsDLed.get(downLoadZipFilesObj.lastIndex));
					Utilities.deleteFiles(loadFromLocalObj.getAppDirPath(), listOfZipsDLed);
					isErrorOnUpdate = true;
					unzippingFilesComplete();
				} else {
					if (downLoadZipFilesObj == null && listOfZipsDLed.size() > 0) {
						unzipWebFile(listOfZipsDLed);
					}
				}
			} else {
				Log.d("catalogupdator - downLoadZipFileComplete", "NO UPDATES / ERROR CONDITION");
				unzippingFilesComplete();
			}
		} catch (Exception e) {
			Log.e("catalogupdator - downLoadZipFileComplete", "Exception " + e.toString());
			isErrorOnUpdate = true;
			unzippingFilesComplete();
		}
	}

	/**
	 * This method is called on completion of unzipping of all zip files
	 */
	public void unzippingFilesComplete() {
		File[] clientUpdateFileList = null;
		try {
			if (isDefaultCatalogBaseChanged && argumentsDict.has("catalogidarray")) {
				Log.e("Catalogupdator - unzippingFilesComplete ", ".........the default base has changed.........");
				ArrayList<String> catalogIdsArr = (ArrayList<String>) argumentsDict.get("catalogidarray");
				JSONObject catalogUpdateJson = null;
				JSONObject currentSiteVersionConfig = new JSONObject();
				try {
					if (appObj.getAppDataStore().has("catalogUpdateJson")) {
						catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
						if (catalogUpdateJson.has("currentServerVersionConfig"))
							currentSiteVersionConfig = catalogUpdateJson.getJSONObject("currentServerVersionConfig");
						if (currentSiteVersionConfig.length() > 0) {
							Iterator<String> serverConfigKeys = currentSiteVersionConfig.keys();
							ArrayList<String> toRemoveList = new ArrayList<String>();
							while (serverConfigKeys.hasNext()) {
								String serverConfigKey = serverConfigKeys.next();
								if (!serverConfigKey.equals(defaultCatalogName)) {
									if (!catalogIdsArr.contains(serverConfigKey)) {
										toRemoveList.add(serverConfigKey);
										Log.e("Catalogupdator - unzippingFilesComplete ", ".........removing non default catalog ......" + serverConfigKey);
									}
								}
							}
							for (int j = 0; j < toRemoveList.size(); j++) {
								currentSiteVersionConfig.remove(toRemoveList.get(j));
							}
							catalogUpdateJson.put("currentServerVersionConfig", currentSiteVersionConfig);
							appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
							Log.e("Catalogupdator - unzippingFilesComplete ", ".........the new catalog json is ......" + catalogUpdateJson.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A client update also passes the htdocs directory and its "catalog/" subdirectory to the
		// clean/copy task as the client list.
		if (isClientChanged && !this.isErrorOnUpdate) {
			Log.e("unzippingFilesComplete ", "isClientChanged");
			File dirToClean = new File(loadFromLocalObj.getAppDirHtdocsPath());
			File dirToExclude = new File(loadFromLocalObj.getAppDirHtdocsPath(), "catalog/");
			File[] clientUpdateList = { dirToClean, dirToExclude };
			clientUpdateFileList = clientUpdateList;
		}
		if (!this.isErrorOnUpdate) {
			if (this.isDefaultCatalogBaseChanged) {
				Log.d("unzippingFilesComplete ", "isCatalogBaseChanged");
				Log.d("unzippingFilesComplete ", "list of files downloaded : " + listOfZipsDLed.toString());
				// Order matters for taskType_cleanAndCopy: the directory to clean, then the
				// extracted source, then the destination.
				File dirToClean = new File(loadFromLocalObj.getAppDirHtdocsPath(), "catalog/");
				File srcDir = new File(loadFromLocalObj.getAppDirPath(), "unzipped/");
				File dest = new File(loadFromLocalObj.getAppDirHtdocsPath());
				File[] fileList = { dirToClean, srcDir, dest };
				this.callToCleanUpDir(fileList, clientUpdateFileList, CleanUpDirTask.taskType_cleanAndCopy);
			} else if (!this.isDefaultCatalogBaseChanged) { // Incremental update
				// Incremental: the extracted tree is copied over htdocs without wiping "catalog/".
				Log.d("unzippingFilesComplete ", "isIncrementalUpdate");
				Log.d("unzippingFilesComplete ", "list of files downloaded : " + listOfZipsDLed.toString());
				File srcDir = new File(loadFromLocalObj.getAppDirPath(), "unzipped/");
				File dest = new File(loadFromLocalObj.getAppDirHtdocsPath());
				File[] fileList = { srcDir, dest };
				this.callToCleanUpDir(fileList, clientUpdateFileList, CleanUpDirTask.taskType_copy);
			} else if (this.isClientChanged) {// client update
				Log.d("unzippingFilesComplete ", "isNoUpdate site. update client.");
				File srcDir = new File(loadFromLocalObj.getAppDirPath(), "unzipped/");
				File dest = new File(loadFromLocalObj.getAppDirHtdocsPath());
				File[] fileList = { srcDir, dest };
				this.callToCleanUpDir(fileList, clientUpdateFileList, CleanUpDirTask.taskType_clientAlone);
			} else { // no update
				Log.d("unzippingFilesComplete ", "isNoUpdate");
				notifyObserversOnSuccess();
			}
		} else if (this.isErrorOnUpdate) {
			Log.e("unzippingFilesComplete ", "ERROR ON UPDATE");
			notifyObserversOnFailure();
			JSONObject objToReturn = new JSONObject();
			try {
				objToReturn.put("responseCode", false);
				objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_NOTABLE_TODOWNLOAD_);
				objToReturn.put("responseMessage", "Download failed");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendCallBackToJS(objToReturn);
		} else {
			Log.e("unzippingFilesComplete ", "ERROR CHECK - UNKNOWN CONDITION");
			notifyObserversOnFailure();
			JSONObject objToReturn = new JSONObject();
			try {
				objToReturn.put("responseCode", false);
				objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_ERROR_UNKNOWN_);
				objToReturn.put("responseMessage", "Unknown error");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendCallBackToJS(objToReturn);
		}
	}

	/**
	 * The meaning of each array depends on taskType: cleanAndCopy takes {toClean, source,
	 * destination} and copy takes {source, destination}. The client list is passed separately and
	 * may be null.
	 */
	public void callToCleanUpDir(File[] siteList, File[] clientList, int taskType) {
		Log.e("catalogupdator - callToCleanUpDir", "CALLING .. " + taskType);
		this.cleanDirTask = new CleanUpDirTask(this, taskType, clientList);
		this.cleanDirTask.execute(siteList);
	}

	/**
	 * Commits a successful run. Each checked catalog's server answer that has a base or update
	 * becomes its stored version, and the new client config replaces the old one. It then clears
	 * the in-download record, saves the site url and merges the ids, writes the store, and removes
	 * the extracted tree and zips. Success notifies observers only; the page gets no callback on
	 * this path.
	 */
	public void cleanUpDirComplete() {
		if (this.cleanDirTask.result) {
			JSONObject catalogUpdateJson = new JSONObject();
			try {
				if (appObj.getAppDataStore().has("catalogUpdateJson"))
					catalogUpdateJson = appObj.getAppDataStore().getJSONObject("catalogUpdateJson");
				else {
					appObj.getAppDataStore().put("catalogUpdateJson", new JSONObject());
					catalogUpdateJson = new JSONObject();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject currentSiteVersionConfig;
				if (this.catalogUpdatesJson_site != null && this.catalogUpdatesJson_site.length() > 0) {
					if (catalogUpdateJson.has("currentServerVersionConfig"))
						currentSiteVersionConfig = catalogUpdateJson.getJSONObject("currentServerVersionConfig");
					else
						currentSiteVersionConfig = new JSONObject();
					for (int i = 0; i < this.catalogIdsList_site.length(); i++) {
						String catalogId = this.catalogIdsList_site.getString(i);
						JSONObject configdata = this.catalogUpdatesJson_site.getJSONObject(catalogId);
						if (configdata.has("base") || configdata.has("update"))
							currentSiteVersionConfig.put(catalogId, configdata);
						else
							Log.e("CatalogUpdator - cleanUpDirComplete", "for catalogID : " + catalogId + " no base or update");
					}
					catalogUpdateJson.put("currentServerVersionConfig", currentSiteVersionConfig);
				}

				if (this.catalogUpdatesJson_client != null && this.catalogUpdatesJson_client.length() > 0)
					catalogUpdateJson.put("currentClientVersionConfig", this.catalogUpdatesJson_client);
				// clear inDownloadConfig
				catalogUpdateJson.put("inDownloadOverallConfig", new JSONObject());

				if (this.argumentsDict != null && argumentsDict.has("catalogid") && argumentsDict.has("partner")) {
					String partner = argumentsDict.getString("partner");
					// Only the partner is filled in; "CATALOGID" and "SINCE" stay in place for
					// afterCheckForCV_onresume to fill per id.
					String catalogUpdateUrl = appObj.getCatalogUpdateUrl_site().replace("PARTNER", partner);
					catalogUpdateJson.put("catalogUpdateUrl", catalogUpdateUrl);
				}

				if (catalogIdsList_site != null) {
					JSONArray catalogIdsList;
					if (catalogUpdateJson.has("catalogIdsList"))
						catalogIdsList = catalogUpdateJson.getJSONArray("catalogIdsList");
					else
						catalogIdsList = new JSONArray();
					// Merges without duplicates, keeping the existing order. Example: stored
					// ["home","a"] and this run ["home","b"] give ["home","a","b"].
					for (int i = 0; i < catalogIdsList_site.length(); i++) {
						boolean shouldAdd = true;
						for (int j = 0; j < catalogIdsList.length(); j++) {
							if (catalogIdsList.getString(j).equals(catalogIdsList_site.getString(i)))
								shouldAdd = false;
						}
						if (shouldAdd)
							catalogIdsList.put(catalogIdsList_site.get(i));
					}
					catalogUpdateJson.put("catalogIdsList", catalogIdsList);
				}

				appObj.getAppDataStore().put("catalogUpdateJson", catalogUpdateJson);
				Log.e("CatalogUpdator - cleanUpDirComplete", "app data store before write - " + appObj.getAppDataStore().toString());
				Utilities.writeToPersistentStore(appObj.getAppDataStore().toString(), loadFromLocalObj.getAppDirPath(), "appdatastore.json");
				Utilities.cleanUpDir(new File(loadFromLocalObj.getAppDirPath(), "unzipped/"));
				Utilities.deleteFiles(loadFromLocalObj.getAppDirPath(), this.listOfZipsDLed);
				Log.e("catalogupdator - cleanUpDirComplete", "back from unzippingFilesComplete");
				notifyObserversOnSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				notifyObserversOnFailure();
				JSONObject objToReturn = new JSONObject();
				try {
					objToReturn.put("responseCode", false);
					objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_ERROR_UNKNOWN_);
					objToReturn.put("responseMessage", "Unknown error");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				sendCallBackToJS(objToReturn);
			}
		} else {
			notifyObserversOnFailure();
			JSONObject objToReturn = new JSONObject();
			try {
				objToReturn.put("responseCode", false);
				objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_ERROR_UNKNOWN_);
				objToReturn.put("responseMessage", "Unknown error");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			sendCallBackToJS(objToReturn);
		}
	}

	/**
	 * This methods starts unzipping of client/server file
	 * 
	 * @param filenames List of zips to unzip
	 */
	public void unzipWebFile(ArrayList<String> filenames) {
		// Ask for user permission before unzipping
		if (!parent.isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this.ctx).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("");
			alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_OFFLINE_CONFIRM_AFTER_DOWNWLOAD_"));
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					userAcceptedUnzip(filenames);
				}
			});
			alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setUpdatorRunning(false);
					notifyObserversOnFailure();
					JSONObject objToReturn = new JSONObject();
					try {
						objToReturn.put("responseCode", false);
						objToReturn.put("errorCode", Catalog_Constants._CATALOG_DOWNLOAD_ERRCODE_USER_CANCELLED_DOWNLOAD_);
						objToReturn.put("responseMessage", "User Cancelled download");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					sendCallBackToJS(objToReturn);
				}
			});

			alert.show();
		}
	}

	/**
	 * Empties "unzipped/" first so leftovers of an earlier attempt are not copied with the new
	 * files. It sets the number of completions to wait for, then starts the first zip.
	 */
	public void userAcceptedUnzip(ArrayList<String> filenames) {
		// unzip start here
		// show application update screen
		if (parent instanceof HybridAppTabController) {
			HybridAppTabController hybridObj = (HybridAppTabController) parent;
			hybridObj.showApplicationUpdateScreen(appObj.getLocalizer().getObjectForKey("_STR_OFFLINE_CATALOG_BEING_EXTRACTED_"));
		}
		Utilities.cleanUpDir(new File(loadFromLocalObj.getAppDirPath(), "unzipped/"));
		this.toUnzipCount = filenames.size();
		this.continueToUnZip();
	}

	/**
	 * Takes the next zip by sentTozipCount and keeps only the part after the last "/", since zips
	 * sit in the app directory under their bare names. For example, "site/a.zip" becomes "a.zip",
	 * and a name without "/" is used whole. Only one zip is in progress at a time; the next starts
	 * from update.
	 */
	public void continueToUnZip() {
		String unzipLocation = loadFromLocalObj.getAppDirPath() + "unzipped/";
		if (listOfZipsDLed.get(sentTozipCount) != null) {
			int indexOfSlash = listOfZipsDLed.get(sentTozipCount).lastIndexOf("/");
			String filenameLocal = listOfZipsDLed.get(sentTozipCount).substring(indexOfSlash + 1);
			sentTozipCount++;
			UnZipper unzipper = new UnZipper(filenameLocal, loadFromLocalObj.getAppDirPath(), unzipLocation);
			unzipper.addObserver(this);
			unzipper.unzip();
		}
	}

	/**
	 * This methods get a call back on completion of unzipping of single file
	 * it continues unzipping if there are any more files. Once unzipping is done,
	 * it completes the update
	 */
	@Override
	public void update(Observable observable, Object data) {
		unzippedCount++;
		Log.d("catalogupdator - update", "Completed unzipping" + toUnzipCount + unzippedCount);
		if (unzippedCount == toUnzipCount) {
			this.unzippingFilesComplete();
		} else
			this.continueToUnZip();
	}

	public void notifyObserversOnSuccess() {
		Log.d("catalogupdator - notifyObserversOnFailure", "!! Notified on success!!");
		isUpdatorRunning = false;
		// setChanged is needed because java.util.Observable's notifyObservers does nothing unless
		// the changed flag is set.
		setChanged();
		notifyObservers();
	}

	/**
	 * Sends the same argument-free notification as on success, so observers cannot tell the two
	 * apart from the call itself.
	 */
	public void notifyObserversOnFailure() {
		Log.d("catalogupdator - notifyObserversOnFailure", "!! Notified on failure!!");
		isUpdatorRunning = false;
		setChanged();
		notifyObservers();
	}

	public void handleErrorCondition(String message) {
		if (!parent.isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this.ctx).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("ERROR");
			alert.setMessage(message);
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					notifyObserversOnFailure();
					isUpdatorRunning = false;

				}
			});
			alert.show();
		}
	}

	/**
	 * OK reports failure to observers; CANCEL ends the whole process through System.exit.
	 */
	public void confirmAndExitTheApplication(String message) {
		if (!parent.isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this.ctx).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("ERROR");
			alert.setMessage(message);
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					notifyObserversOnFailure();
					isUpdatorRunning = false;

				}
			});
			alert.setButton2("CANCEL", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					System.exit(0);
					isUpdatorRunning = false;

				}
			});
			alert.show();
		}
	}

	public boolean isUpdatorRunning() {
		return isUpdatorRunning;
	}

	public void setUpdatorRunning(boolean isUpdatorRunning) {
		this.isUpdatorRunning = isUpdatorRunning;
	}

	/**
	 * Always clears the running flag, even when nothing is sent. Only on-demand and client-alone
	 * runs with a page and a "jscallback" name get the result. The added "hasInitialCatalog" field
	 * is computed from the stored versions, e.g.
	 * {"responseCode":false,"errorCode":…,"responseMessage":"No updates to
	 * download","hasInitialCatalog":true}.
	 */
	public void sendCallBackToJS(JSONObject jsonObj) {
		try {
			isUpdatorRunning = false;
			if ((checkType == checkType_ondemand || checkType == checkType_clientalone) && wva != null && argumentsDict.has("jscallback")) {
				String jscallback = argumentsDict.getString("jscallback");
				boolean hasInitialCatalog = hasIntialCatalog();
				jsonObj.put("hasInitialCatalog", hasInitialCatalog);
				Log.e("CatalogUpdator - sendCallBackToJS", "........." + jsonObj.toString() + "..........");
				wva.loadDataInJSFunction(jscallback, jsonObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when every requested id has a stored base or update name. For "a,b" with only a
	 * stored, the loop stops at b and returns false. It returns false when "catalogid" is absent.
	 */
	public boolean hasIntialCatalog() {
		boolean hasCatalog = false;
		try {
			if (argumentsDict.has("catalogid")) {
				String[] catalogIdArray = argumentsDict.getString("catalogid").split(",");
				for (int i = 0; i < catalogIdArray.length; i++) {
					String currentTimeStamp = findCurrentTimeStamp(catalogIdArray[i]);
					if (currentTimeStamp == null) {
						hasCatalog = false;
						break;
					}
					hasCatalog = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasCatalog;
	}

	//-----------------end of Catalog updator----------------------------------

}
