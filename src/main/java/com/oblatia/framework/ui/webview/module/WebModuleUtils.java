/*
 * Resolves and caches offline web-module templates. For a reg key, it finds a template entry in
 * one of two JSON lists kept in preferences and has a WebModuleDiskProducer fetch that package. It
 * then reads the package's config.json and keeps the text in an in-memory map keyed by reg.
 * Concurrent requests with callbacks for the same reg share one fetch: the waiting callbacks are
 * queued in mapCallBack and released together when the fetch finishes or fails. Before a config is
 * cached, entries flagged onlyFile get their index page rewritten off the main thread, so that
 * absolute http(s) URLs naming files inside the package become relative paths. The rewritten
 * copies are saved beside the originals under the ONLY_FILE_TAG prefix.
 */
package com.oblatia.framework.ui.webview.module;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.cache.model.StaticResourceModel;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.CacheUtils;
import com.oblatia.framework.ui.webview.webmodule.WebModuleSetting;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; all config and callback state lives in this one instance, apart from
 * the static preload set.
 */
public class WebModuleUtils {

	/**
	 * Prefix for rewritten copies of pages and resources; replaceHtml also looks for a file with
	 * this prefix to reuse an earlier conversion.
	 */
	public final static String ONLY_FILE_TAG = "wkpath_";
	private final static String TAG = "WebModuleUtils";
	private static WebModuleUtils mWebModuleUtils;
	/**
	 * Regs already passed to preloadWebModule; entries are only ever added, so each reg is
	 * preloaded at most once per process.
	 */
	private static HashSet<String> mEverPreloadWebModule = new HashSet<>();
	/**
	 * putConfig writes a key only when it is absent, so the first stored config for a reg stays
	 * until clearConfigMap empties the map.
	 */
	private Map<String, String> mConfigMap = new ConcurrentHashMap<>();//记录最新配置文件中的配置内容
	/**
	 * Callbacks waiting on a running fetch, per reg; a list exists from the first putCallBack with
	 * a non-null callback until a doCallBack method removes it, and while it exists later requests
	 * join it instead of fetching again.
	 */
	private Map<String, List<LoadConfigCallback>> mapCallBack = Collections.synchronizedMap(new HashMap<String, List<LoadConfigCallback>>());

	/**
	 * Receives the config text for a reg, or null when loading failed or no template matched.
	 */
	public interface LoadConfigCallback {

		void onCallback(String data);
	}

	private WebModuleUtils() {
	}

	/**
	 * Ends a failed fetch by taking the waiting list out of mapCallBack and giving each callback
	 * null; a throw from one callback does not stop the rest. The entry is removed before the
	 * calls, so a request arriving meanwhile registers a fresh list and starts a new fetch; the
	 * final lookup only logs whether such a list now exists.
	 */
	private void doCallBackException(String reg) {
		try {
			List<LoadConfigCallback> list = mapCallBack.remove(reg);//请求执行完毕移除请求reg
			if (list == null || list.size() == 0) {
				LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException callback size 为0 ，不执行");
				return;
			}
			for (LoadConfigCallback callback : list) {
				try {
					LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException");
					callback.onCallback(null);//回调异常都返回null
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackException end and remove reg");
			List<LoadConfigCallback> remaining = mapCallBack.get(reg);
			if ((remaining == null || remaining.size() == 0)) {
				LogUtils.debug(TAG, "reg:" + reg + "callback清除完毕");
			} else {
				LogUtils.error(TAG, "reg:" + reg + "callback未清除完毕");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same release as doCallBackException, but passes data, which is still null when reading or
	 * caching the config failed.
	 */
	private void doCallBackNormal(String reg, String data) {
		try {
			List<LoadConfigCallback> list = mapCallBack.remove(reg);//请求执行完毕移除请求reg
			if (list == null || list.size() == 0) {
				LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal callback size 为0 ，不执行");
				return;
			}
			for (LoadConfigCallback callback : list) {
				try {
					LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal");
					callback.onCallback(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LogUtils.debug(TAG, "当前reg:" + reg + "doCallBackNormal end and remove reg");
			List<LoadConfigCallback> remaining = mapCallBack.get(reg);
			if ((remaining == null || remaining.size() == 0)) {
				LogUtils.debug(TAG, "reg:" + reg + "callback清除完毕");
			} else {
				LogUtils.error(TAG, "reg:" + reg + "callback未清除完毕");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a JSON object string with isCache and errorCode fields, or an empty string if
	 * org.json raises a JSONException.
	 */
	public static String gernateWebInfoData(boolean isCache, int errorCode) {
		JSONObject data = new JSONObject();
		try {
			data.put("isCache", isCache);
			data.put("errorCode", errorCode);
			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the whole file as UTF-8 through Okio and passes it to handleBetterTemplate; an
	 * IOException from reading goes to the caller.
	 */
	private String getConfigData(String path, String reg) throws IOException {
		BufferedSource source = Okio.buffer(Okio.source(new File(path)));
		String data = source.readUtf8();
		source.close();
		return handleBetterTemplate(data, reg);
	}

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static WebModuleUtils getInstance() {
		if (mWebModuleUtils == null) {
			mWebModuleUtils = new WebModuleUtils();
		}
		return mWebModuleUtils;
	}

	/**
	 * @param dir       遍历目录
	 * @param url       查找的url
	 * @param subString 之前的子路径
	 */
	private String getReplaceString(String dir, String url, String subString) {
		// Searches dir and, depth first, its subdirectories for a file whose name equals the last
		// path segment of url, and returns its path relative to the top directory. For example, a
		// url whose path ends in /b/app.js, with the file in dir/js, gives "./js/app.js". Returns
		// null when the url has no path or nothing matches; the first match in listing order wins.
		try {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if (StringUtils.isNull(path)) {
				return null;
			}
			// split drops trailing empty segments, so "/a/b/" yields "b"; a path of only "/"
			// splits to an empty array, stays whole and is trimmed to an empty name below, which
			// matches no file.
			String[] list = path.split("/");
			if (list != null && list.length > 0) {
				path = list[list.length - 1];
			}
			if (path.startsWith("/")) {
				path = path.substring(1, path.length());
			}

			File temp = new File(dir);
			if (!temp.exists()) {
				return null;
			}

			File[] files = temp.listFiles();
			if (files == null) {
				return null;
			}
			// file ends up holding the last entry examined; after the loop it is read only when
			// find is true, which means the loop broke on the matching file.
			File file = null;
			boolean find = false;
			for (int i = 0; i < files.length; i++) {
				file = files[i];
				if (file.isFile()) {
					if (file.getName().equals(path)) {
						find = true;
						break;
					}
				} else if (file.isDirectory()) {

					// Prefix the recursive call puts before any name it finds, e.g. "./js" at the
					// first level and "./js/lib" one level deeper.
					String subs = "";
					if (StringUtils.isNull(subString)) {
						subs = "./" + file.getName();
					} else {
						subs =
								subString + "/" +
										file.getName();
					}
					// Searches this directory first and goes on with the remaining entries if
					// nothing is found there.
					String found = getReplaceString(file.getAbsolutePath(), url, subs);
					if (found != null) {
						return found;
					}
				}
			}

			if (find) {
				if (StringUtils.isNull(subString)) {
					return "./" + file.getName();
				} else {
					return subString + "/" +
							file.getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rewrites a config for onlyFile mode. The config is a JSON object whose values are objects,
	 * each with an index page name and an optional onlyFile flag. For each flagged entry,
	 * replaceHtml produces a rewritten page; the entry's index becomes that page's file name, and
	 * onlyFilePath gets its absolute path. Synchronized, so conversions run one at a time across
	 * threads; any exception returns the input unchanged.
	 */
	private synchronized String handleBetterTemplate(String config, String reg) {
		try {
			// On the main thread no files are touched and the config comes back as is, so
			// handleWebModuleDoorData hands getConfigData to AsyncTaskHelper when it finishes
			// there.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				LogUtils.error(TAG, "当前在主线程，不进行操作");
				return config;
			}
			String onlyFilePath = null;
			String indexFullPath = null;
			com.alibaba.fastjson.JSONObject result = JSON.parseObject(config);
			Set<Map.Entry<String, Object>> listSet = result.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = listSet.iterator();
			boolean hasOnlyFile = false;
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				// A top-level value of any other type makes this cast throw, and the whole config
				// is returned unchanged.
				com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) entry.getValue();
				if (jsonObject == null) {
					continue;
				}
				String index = jsonObject.getString("index");
				// A missing or null onlyFile counts as false.
				boolean needChangeModel = Boolean.TRUE.equals(jsonObject.getBoolean("onlyFile"));
				if (needChangeModel) {//需要走全部文件模式，更改config.json
					hasOnlyFile = true;
					// replaceHtml returns null when the page has no matching URL or saving failed;
					// the entry then stays as it was.
					File htmlFile = replaceHtml(reg, index);
					if (htmlFile != null && htmlFile.exists()) {
						onlyFilePath = htmlFile.getAbsolutePath();
						indexFullPath = htmlFile.getName();
						jsonObject.put("onlyFilePath", onlyFilePath);
						jsonObject.remove("index");
						jsonObject.put("index", indexFullPath);
					}
				}
			}
			// With several converted entries, the top level gets the values of the last one
			// converted, in the map's iteration order.
			if (!StringUtils.isNull(onlyFilePath) && !StringUtils.isNull(indexFullPath)) {
				result.remove("index");
				result.put("index", indexFullPath);
				result.put("onlyFilePath", onlyFilePath);
				result.put("onlyFile", true);
				LogUtils.debug(TAG, "给外层configdata加入index和onlyFilePath，兼容业务，不需要修改代码：" + config);
			}

			// The result is reserialized whenever any entry was flagged, even if no conversion
			// succeeded; otherwise the input text is returned untouched.
			if (hasOnlyFile) {
				LogUtils.debug(TAG, "最终使用onlyFile模式！：" + result.toString());
				return result.toString();
			} else {
				LogUtils.debug(TAG, "不使用onlyFile模式：" + config);
				return config;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * Registers callback under reg and returns true only when a list already existed, telling the
	 * caller a fetch is running and it must not start another. The first registration and a null
	 * callback both return false, so the caller fetches. Checking and inserting under the map's
	 * lock keeps two first requests from both seeing an absent key.
	 */
	private boolean putCallBack(String reg, LoadConfigCallback callback) {
		try {
			if (callback != null) {
				synchronized (mapCallBack) {
					if (mapCallBack.containsKey(reg)) {
						List<LoadConfigCallback> list = mapCallBack.get(reg);
						list.add(callback);
						LogUtils.debug(TAG, "当前reg:" + reg + "already add callback,size:" + list.size());
						return true;
					} else {
						List<LoadConfigCallback> list = Collections.synchronizedList(new ArrayList<LoadConfigCallback>());
						list.add(callback);
						mapCallBack.put(reg, list);
						LogUtils.debug(TAG, "当前reg:" + reg + "add callback,size:" + 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Finds every http or https URL in the file and replaces each one that getReplaceString
	 * resolves to a file under the file's directory with that relative path. Resolved pairs are
	 * stored in map, so a repeated URL is looked up once and the caller can read the pairs
	 * afterwards. Returns the path of the copy written beside the original, or null if the file is
	 * missing, nothing was replaced, or the write failed.
	 */
	private String replaceFileStingAndSave(String filePath, Map<String, String> map) {
		try {
			File oldFile = new File(filePath);
			if (!oldFile.exists()) {
				LogUtils.debug(TAG, "不使用onlyFile模式,filePath文件不存在：" + filePath);
				return null;
			}
			String content = FileUtils.readFile(oldFile);
			// A match starts with http: or https: and //, and its last character excludes . , ; :
			// ! ? and similar, so a URL followed by a period or semicolon does not swallow it.
			String ip = "(https:|http:)//[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
			Pattern pattern = Pattern.compile(ip);
			Matcher matcher = pattern.matcher(content);
			String result = "";
			if (map == null) {
				map = Collections.synchronizedMap(new HashMap<String, String>());// 同步map
			}
			// Counts replacements: the first builds result from content and later ones build on
			// result, so result holds content with every replacement so far.
			int i = 0;
			String dir = oldFile.getParent();
			LogUtils.debug(TAG, "遍历：" + oldFile.getAbsolutePath() + " 扫描目录为：" + dir);
			while (matcher.find()) {
				String url = matcher.group();
				String replaceString = null;
				if (map.containsKey(url)) {
					replaceString = map.get(url);
				} else {
					replaceString = getReplaceString(dir, url, null);
					if (replaceString != null && replaceString.startsWith("http")) {
						replaceString = null;
					}
				}
				if (StringUtils.isNull(replaceString)) {
					continue;
				}
				// String.replace changes every occurrence at once, so a later match of the same
				// URL finds nothing new but still counts.
				map.put(url, replaceString);
				LogUtils.debug(TAG, "=>找到url:" + url + " 替换为：" + replaceString);
				if (i > 0) {
					result = result.replace(url, replaceString);
				} else {
					result = content.replace(url, replaceString);
				}
				i++;
			}
			if (i == 0) {
				LogUtils.debug(TAG, "=>文件中无匹配正则，跳过");
				return null;
			}
			// For example, index.html is saved as wkpath_index.html in the same directory.
			String nameString = ONLY_FILE_TAG + oldFile.getName();

			String newFile = oldFile.getParent() + File.separator + nameString;
			if (FileUtils.writeFile(newFile, result, "utf-8")) {
				LogUtils.debug(TAG, "遍历并替换后，保存为新的文件：" + newFile);
				return newFile;
			} else {
				LogUtils.error(TAG, "遍历并替换后，保存为新的文件失败！！");
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces the onlyFile version of the package's index page and returns it, or null. A
	 * non-empty prefixed copy left by an earlier run is reused without rescanning. Otherwise the
	 * page is rewritten, each local non-script resource it now points to through a "./" path is
	 * rewritten in turn, and the page is edited to reference those prefixed copies.
	 */
	private File replaceHtml(String reg, String index) {
		File htmlFile = null;
		try {
			String indexFullPath = null;
			WebModuleUtils utils = WebModuleUtils.getInstance();
			String dir = utils.getWebModuleDir(AppContextHolder.getContext(), reg);
			indexFullPath = dir + File.separator + index;
			LogUtils.debug(TAG, "index路径为：" + index);
			File htmlLastFile = new File(indexFullPath);
			String fileName = ONLY_FILE_TAG + htmlLastFile.getName();
			String lastHtmlPath = htmlLastFile.getParent() + File.separator + fileName;
			File lastFile = new File(lastHtmlPath);
			LogUtils.debug(TAG, "检测路径是否已经存在：" + lastHtmlPath + " ->" + lastFile.exists());
			if (lastFile.exists() && lastFile.length() > 0) {//如果之前已经装换过onlyFile模式，直接用
				LogUtils.debug(TAG, "之前已经装换过onlyFile模式，直接用");
				return lastFile;
			} else {
				Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());// 同步map
				String newHtml = replaceFileStingAndSave(indexFullPath, map);
				if (StringUtils.isNull(newHtml)) {
					return null;
				}
				htmlFile = new File(newHtml);
				if (!htmlFile.exists()) {
					LogUtils.error(TAG, "替换后文件不存在，不执行onlyFile模式:" + newHtml);
					return null;
				}
				Map<String, String> map2 = Collections.synchronizedMap(new HashMap<String, String>());// 同步map
				Set<Map.Entry<String, String>> set = map.entrySet();
				Iterator<Map.Entry<String, String>> it = set.iterator();// 获取Iterator对象
				while (it.hasNext()) {
					Map.Entry<String, String> next = it.next();
					String value = next.getValue();
					// A path containing .js but not .css is skipped, so scripts keep their
					// original URLs while stylesheets and other files get their own URLs
					// rewritten.
					if (!value.contains(".css") && value.contains(".js")) {//含.js而不含.css的路径跳过
						continue;
					}
					if (value.startsWith("./")) {//只处理相对路径
						// Drops the leading dot, for example "./css/a.css" becomes the page's
						// directory + "/css/a.css".
						String jsPath = htmlLastFile.getParent() + value.substring(1, value.length());
						File jsFile = new File(jsPath);
						if (jsFile.exists()) {
							String jsNewName = replaceFileStingAndSave(jsFile.getAbsolutePath(), null);
							if (!StringUtils.isNull(jsNewName) && !jsNewName.equals(jsFile.getAbsolutePath()) && jsNewName.contains(ONLY_FILE_TAG)) {
								File jsNewFie = new File(jsNewName);
								if (jsNewFie.exists()) {

									// Only file names are recorded, so the pass below swaps every
									// occurrence of, e.g., "a.css" in the page for "wkpath_a.css".
									map2.put(jsFile.getName(), jsNewFie.getName());
								}
							}
						}
					}
				}
				// This second pass edits the already prefixed page in place; if the write fails,
				// the page is still returned, pointing at the unprefixed resources.
				if (map2.size() > 0) {
					LogUtils.debug(TAG, "重新替换HTML中 JS CSS的路径");
					String content = FileUtils.readFile(htmlFile);
					Set<Map.Entry<String, String>> set2 = map2.entrySet();
					Iterator<Map.Entry<String, String>> it2 = set2.iterator();// 获取Iterator对象
					while (it2.hasNext()) {
						Map.Entry<String, String> next = it2.next();
						String key = next.getKey();
						String value = next.getValue();
						LogUtils.debug(TAG, "key:" + key + "<=> value:" + value);
						content = content.replace(key, value);
					}
					if (FileUtils.writeFile(htmlFile.getAbsolutePath(), content, "utf-8")) {
						LogUtils.debug(TAG, "重新替换HTML中 JS CSS 成功：" + htmlFile + "内容为：" + content);
					} else {
						LogUtils.error(TAG, "重新替换HTML中 JS CSS 失败！！");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return htmlFile;
	}

	/**
	 * After this, getConfig with a callback loads again and putConfig can store new values.
	 */
	public void clearConfigMap() {
		if (mConfigMap != null) {
			mConfigMap.clear();
		}
	}

	/**
	 * Looks only in memory; null when reg has not been loaded.
	 */
	public String getConfig(String reg) {
		try {
			if (mConfigMap.containsKey(reg)) {
				return mConfigMap.get(reg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same in-memory lookup as getConfig(String), without triggering a load.
	 */
	public String getConfigWithoutDownload(Context context, String reg) {
		try {
			return mConfigMap.get(reg);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/*
	     * 获取离线包总目录
	     * */
	public String getModuleDir(Context context, String serviceModel, String reg) throws Exception {

		// Directory under the code-push root for serviceModel and reg, created if missing.
		return getRootDir(serviceModel, CodePushPaths.getRootPath(context), reg);
	}

	/*
	 * 判断URI是否存在离线包中
	 * */
	public String getPathFromModule(Context context, String url, Uri uri) {

		// Delegates to hasContainURL.
		return hasContainURL(context, url, uri);
	}

	/*
	     * 获取离线包目录(serviceModel不为空时放在其子目录下)
	     * */
	public String getRootDir(String serviceModel, String modulesName, String url) throws Exception {
		// Builds modulesName/serviceModel/encoded url, creating missing directories, and returns
		// the absolute path; an empty serviceModel leaves out the middle level. The same key
		// always maps to the same directory, where config.json is looked for.
		String dir;
		if (!StringUtils.isEmpty(serviceModel)) {
			dir = StringUtils.concat(modulesName, File.separator, serviceModel);
			File serviceModuleFileDir;
			serviceModuleFileDir = new File(dir);
			if (!serviceModuleFileDir.exists()) {
				serviceModuleFileDir.mkdirs();
			}
		} else {
			dir = modulesName;
		}
		File file = null;
		String onlineDir = CacheUtils.encode(url);
		String cachepath = StringUtils.concat(dir, File.separator, onlineDir);//config.json文件所在目录
		file = new File(cachepath);//config.json文件所在目录
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Returns the cached config, or reads config.json from the package directory and caches it.
	 * This never fetches: a missing file makes getConfigData throw and null is returned.
	 */
	public String getTemplateConfigJson(Context context, String reg) {
		try {
			String config = null;
			if (mConfigMap.containsKey(reg)) {
				config = mConfigMap.get(reg);
			}

			if (StringUtils.isNull(config)) {
				String url = getInstance().getWebModuleDir(context, reg);
				String path = StringUtils.concat(url, File.separator, "config.json");
				config = getConfigData(path, reg);
				putConfig(reg, config);
			}
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Package directory for reg: the code-push root, then _web_module_cache, then the encoded reg.
	 */
	public String getWebModuleDir(Context context, String url) throws Exception {
		String webModuleCacheDir = "_web_module_cache";
		return getRootDir(webModuleCacheDir, CodePushPaths.getRootPath(context), url);
	}

	/**
	 * With a null callback, putCallBack returns false, so this starts a fetch even while one for
	 * reg is running.
	 */
	public void handleWebModuleDoorData(String reg, String src, Context context) {
		handleWebModuleDoorData(reg, src, context, null);
	}

	/**
	 * url中的mywtb_name参数代表下载zip包所需要的reg;
	 * uri是要从缓存中找到真实的文件使用的路径.
	 */
	@Deprecated
	public String hasContainURL(Context context, String url, Uri uri) {
		// Maps a page request onto a file in a loaded package. The package comes from the
		// mywtb_name query parameter of url, rebuilt as "mywtb_name=" plus its value to form the
		// cache key. If that config is in memory, the segments of uri are tried from the end,
		// growing one at a time: segments h5, app, js, a.js test dir/a.js, dir/js/a.js,
		// dir/app/js/a.js, then dir/h5/app/js/a.js. The first existing path is returned; otherwise
		// the result is null.
		try {
			Uri temUri = Uri.parse(url);
			String replaceModleName;
			String modleNameValue = temUri.getQueryParameter("mywtb_name");
			if (!StringUtils.isEmpty(modleNameValue)) {
				replaceModleName = StringUtils.concat("mywtb_name=", modleNameValue);
			} else {
				return null;
			}
			url = replaceModleName;
			String config = getConfigWithoutDownload(context, url);
			if (!StringUtils.isEmpty(config)) {
				String dir = getWebModuleDir(context, url);
				String finalPath = null;
				List<String> list = uri.getPathSegments();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					if (finalPath == null) {
						finalPath = list.get(size - i - 1);
					} else {
						finalPath = list.get(size - i - 1) + File.separator + finalPath;
					}
					String tempPath = dir + File.separator + finalPath;
					File fileTemp = new File(tempPath);//验证是否存在这种组合的路径.不存在就继续加.
					if (fileTemp.exists()) {
						return tempPath;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True once config.json exists in the package directory for url; the directory comes from
	 * AppContextHolder's context and is created if missing.
	 */
	public boolean isReleasedTemplateConfigZip(Context context, String url) {
		try {
			String dir = WebModuleUtils.getInstance().getWebModuleDir(AppContextHolder.getContext(), url);
			String path = dir + "/config.json";
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when a src has been stored for reg, which handleWebModuleDoorData does when a fetch
	 * finishes with a changed src.
	 */
	@Deprecated
	public boolean isReleasedTemplateZip(Context context, String reg) {
		try {
			String onlineDir = CacheUtils.encode(reg);
			if (!StringUtils.isNull(PreferenceUtils.getString("web_module_" + onlineDir, context))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Same as the callback overload with no callback, so a miss reports to no one.
	 */
	public synchronized void loadH5Resource(Context context, String reg) {
		loadH5Resource(context, reg, null);
	}

	/**
	 * Searches one template list, given as JSON text in data, for a template entry whose reg
	 * equals reg ignoring case, and starts its fetch with callback. Local settings are merged in:
	 * a local entry with the same reg gives its src and codepush to the remote one and is dropped,
	 * and the remaining local entries are searched afterwards. Returns true when a fetch was
	 * started; callback gets null here only when isLoadAll is true, so the caller can try another
	 * list first.
	 */
	public boolean loadH5ResourceImp(Context context, String reg, LoadConfigCallback callback, String data, boolean isLoadAll) {
		boolean isFind = false;
		try {
			if (StringUtils.isNull(data)) {
				if (isLoadAll && callback != null) {
					callback.onCallback(null);//只有最后一次，才通知业务线
				}
				return false;
			}
			List<StaticResourceModel> list = new ArrayList<>();
			// Text not starting with "[" is treated as an empty list, so only local settings can
			// match.
			if (data != null && data.startsWith("[")) {
				list = JSON.parseArray(data, StaticResourceModel.class);
			}
			//本地配置可能和下载的配置存在相同的reg，这里需要处理下
			/**
			 * 添加本地webModule配置项
			 */
			List<WebModuleSetting.WebModuleLocalSettingData> settingData = WebModuleSetting.getWebModuleLocalSettingData(context);
			Map<String, StaticResourceModel> map = new HashMap<>();//key 是本地配置的reg ,值是当前item
			for (WebModuleSetting.WebModuleLocalSettingData webModuleLocalSettingData : settingData) {
				String key = webModuleLocalSettingData.reg;
				StaticResourceModel settingItem = new StaticResourceModel();
				// Local entries are marked as templates so they qualify below.
				settingItem.version = "template";
				settingItem.reg = webModuleLocalSettingData.reg;
				settingItem.src = webModuleLocalSettingData.src;
				settingItem.codepush = webModuleLocalSettingData.appKey;
				map.put(key, settingItem);
			}

			if (list != null) {
				for (StaticResourceModel item : list) {
					String src = item.src;//这里默认是使用服务器的url,对应配置中心
					String version = item.version;
					String key = item.reg;
					if (!TextUtils.isEmpty(key)) {//如果本地这个reg的配置
						if (map.containsKey(key)) {//本地配置中存在当前reg
							StaticResourceModel localItem = map.get(key);
							item.src = localItem.src;//使用本地的src覆盖远程的src
							src = localItem.src;
							item.codepush = localItem.codepush;//赋值本地的appKey给远程配置item,保证能覆盖应用的key.
							map.remove(key);//不保留本地配置.
						}
					}

					// Only template entries start a fetch, and every matching entry does.
					if (StringUtils.isEqual(version, "template")) {
						if (item.reg.equalsIgnoreCase(reg)) {
							isFind = true;
							handleWebModuleDoorData(key, src, context, callback);
						}
					}
				}
			}

			//遍历map，将不会被下载任务覆盖的本地配置加载到应用中.
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				StaticResourceModel item = map.get(key);
				String src = item.src;
				String version = item.version;
				String reg_ = item.reg;
				if (StringUtils.isEqual(version, "template")) {
					if (item.reg.equalsIgnoreCase(reg)) {
						isFind = true;
						WebModuleUtils.getInstance().handleWebModuleDoorData(reg_, src, context, callback);
					}
				}
			}
			//刷新setting的缓存数据
			WebModuleSetting.setHasChange(false);
			if (!isFind && callback != null && isLoadAll) {
				callback.onCallback(null);//只有最后一次，才通知业务线
			}
			return isFind;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isLoadAll && callback != null) {
			callback.onCallback(null);//失败了，返回前端null
		}
		return isFind;
	}

	/**
	 * Starts a fetch for reg, using the H5SourceModule preference list; reg gets the "mywtb_name="
	 * prefix if missing before it is compared with entry regs. Only the first matching template is
	 * used, and no callback is passed, so the config lands only in mConfigMap. The reg is recorded
	 * before the search, so a failed or unmatched preload is not retried, and exceptions are
	 * dropped silently.
	 */
	public void preloadWebModule(String reg) {
		try {
			if (StringUtils.isNull(reg) || mEverPreloadWebModule.contains(reg)) {
			} else {
				mEverPreloadWebModule.add(reg);
				String findReg = reg;
				if (!reg.contains("mywtb_name=")) {
					findReg = "mywtb_name=" + reg;
				}
				String array = PreferenceUtils.getString("H5SourceModule", AppContextHolder.getContext());
				List<StaticResourceModel> list = JSON.parseArray(array, StaticResourceModel.class);
				for (StaticResourceModel item : list) {
					String src = item.src;
					String version = item.version;
					String key = item.reg;
					if (StringUtils.isEqual(version, "template")) {
						if (item.reg.equalsIgnoreCase(findReg)) {
							LogUtils.info(TAG, "找到预加载模板 : [reg : " + key + " , src : " + src + "]");
							WebModuleUtils.getInstance().handleWebModuleDoorData(key, src, AppContextHolder.getContext());
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * First write wins; a later config for the same key is ignored.
	 */
	public void putConfig(String key, String data) {
		try {
			if (!mConfigMap.containsKey(key)) {
				mConfigMap.put(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载reg对应的模板并解析config.json，完成后回调
	 *
	 * @param reg
	 * @param src
	 * @param context
	 */
	public void handleWebModuleDoorData(final String reg, final String src, final Context context, final LoadConfigCallback callback) {
		// Fetches the package for reg from src and caches its config; if a fetch with waiting
		// callbacks is already running, the callback only joins its list. The last successfully
		// fetched src is kept in preferences under web_module_ plus the encoded reg. When src
		// differs from it, isReDown is true and is passed to setIgnoreCheckCache.
		try {
			if (putCallBack(reg, callback)) {//为了同步正在执行的callback
				return;
			}
			final String onlineDir = CacheUtils.encode(reg);
			String source = PreferenceUtils.getString("web_module_" + onlineDir, context);
			boolean isReDown = false;
			if (!StringUtils.isSame(source, src)) {//如果新地址src有变化，那么需要加载
				LogUtils.debug(TAG, "handleWebModuleDoorData src包不一样，下载新的模板 old source:" + source + " ==>now source:" + src);
				isReDown = true;
			} else {
				isReDown = false;
			}
			WebModuleDiskProducer producer = new WebModuleDiskProducer(context, reg, src, new Producer.ProducerListener() {

				@Override
				public void onException(String msg, Exception e) {
					doCallBackException(reg);
				}

				@Override
				public void onFinish(final String cache) {
					// The new src is stored only on finish, so after a failure the next call still
					// sees a changed src.
					if (!StringUtils.isSame(source, src)) {
						PreferenceUtils.putString("web_module_" + onlineDir, src, AppContextHolder.getContext());
					}
					// handleBetterTemplate skips the rewrite on the main thread, so there the read
					// and conversion move to AsyncTaskHelper and the callbacks run from its
					// onFinish; on any other thread the work is done in place.
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {

							@Override
							public Object onExcute() {
								try {
									return getConfigData(cache, reg);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							public void onFinish(Object result) {
								String val = null;
								try {
									val = (String) result;
									putConfig(reg, val);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The finally block releases waiting callbacks even when
									// reading or caching failed, passing null in that case.
									doCallBackNormal(reg, val);
								}
							}
						});
					} else {
						String val = null;
						try {
							val = getConfigData(cache, reg);
							putConfig(reg, val);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							doCallBackNormal(reg, val);
						}
					}
				}
			});
			producer.setIgnoreCheckCache(isReDown);
			producer.produce(null);
		} catch (Exception e) {
			e.printStackTrace();
			// Only this caller's callback is told about a setup failure.
			if (callback != null) {
				callback.onCallback(null);
			}
		}
	}

	/**
	 * Tries the H5SourceModule_CenterConfig list first and the H5SourceModule list second. Only
	 * the second call passes isLoadAll true, so callback gets null once, when neither list has the
	 * template. Synchronized on the instance, so searches for different requests do not
	 * interleave.
	 */
	public synchronized void loadH5Resource(Context context, String reg, LoadConfigCallback callback) {

		try {
			//加载第一个配置的模板
			boolean find = loadH5ResourceImp(context, reg, callback, PreferenceUtils.getString("H5SourceModule_CenterConfig", context), false);
			if (find) {
				LogUtils.debug(TAG, "命中配置中心模板");
				return;
			} else {
				//加载第二个配置的模板
				boolean find2 = loadH5ResourceImp(context, reg, callback, PreferenceUtils.getString("H5SourceModule", context), true);
				if (find2) {
					LogUtils.debug(TAG, "命中非配置中心模板");
				}
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//如果都没有，那么返回null
		if (callback != null) {
			// Reached only when an exception escapes the two searches.
			callback.onCallback(null);//失败了，返回前端null
		}
	}

	/**
	 * Starts loading and returns whatever is cached at that moment, which is null if the fetch has
	 * not yet stored a config.
	 */
	@Deprecated
	public String getConfig(Context context, String reg) {
		try {
			loadH5Resource(context, reg);
			return mConfigMap.get(reg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A cached config goes to the callback at once on the calling thread; otherwise both template
	 * lists are searched and the callback waits for the fetch.
	 */
	public void getConfig(Context context, String reg, LoadConfigCallback callback) {
		String config = mConfigMap.get(reg);
		if (config == null) {//内存中没有，才去下载，有，直接返回
			loadH5Resource(context, reg, callback);
		} else {
			if (callback != null) {
				callback.onCallback(config);
			}
		}
	}


}
