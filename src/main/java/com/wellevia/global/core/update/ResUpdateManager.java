/*
 * Downloads, verifies and unpacks a zip of string patches, then loads the strings for the current
 * locale into ResourceHook's shared store. startUpdate and applyAsync first pass a config URL
 * check, then queue work on one single-thread executor. startUpdate fetches a JSON config, checks
 * its versions against the stored patch version, downloads and unpacks when needed, and finishes
 * by loading. applyAsync only loads. Fields carry state between steps: downloadUrl, resConfig,
 * patchDir and loadedLocale. Patches sit at files/global_patch/res_patch0/<qualifier
 * folder>/patch_strings.xml.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.login.net.HttpClient;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.SdkStateUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResUpdateManager {

    /**
     * Config from the latest fetchConfig. Within this class, downloadSources reads it only after a
     * parse that passed both version checks.
     */
    ResConfigBean resConfig ;
    /**
     * One core and one maximum thread over a queue of Integer.MAX_VALUE capacity, so tasks run one
     * at a time in submit order. The 5-second keep-alive does not retire the core thread, because
     * core timeout is never enabled.
     */
    public static final ThreadPoolExecutor singleExecutor = new ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS,
        new LinkedBlockingQueue(Integer.MAX_VALUE),
        new NamedThreadFactory("Single-ResUpdate", 3));

    /**
     * The instance is created when this holder class first loads on an instance() call, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static ResUpdateManager INSTANCE = new ResUpdateManager();
    }

    /**
     * Set by isPatchAvailable and read by fetchConfig, so the URL check must come before each
     * fetch.
     */
    String downloadUrl = null;
    String patchDir = null;

    /**
     * Each source is written to files/res_patch0.zip, checked against its MD5, and unpacked into
     * patchDir/res_patch0, a name loadResources matches by its res_patch part. Success, MD5
     * mismatch and failure are each reported to RecordManager. A null or empty source list records
     * an error and downloads nothing.
     */
    public void downloadSources(Context context) {
        RecordManager.getInstance().record("sdkResDowBegin");
        List<ResConfigBean.Source> sources = resConfig.getSources();
        if(sources != null && !sources.isEmpty()) {
            for (ResConfigBean.Source source : sources) {
                final File zipFile = new File(context.getFilesDir(), "res_patch0.zip");
                final String folderPath = patchDir + File.separator + "res_patch0";
                {
                    if(zipFile.exists()){
                        zipFile.delete();
                    }
                    AccountApi.fetchRawBodyAlt(source.url)
                            .map(new Function<ResponseBody, Boolean>() {
                                @Override
                                public Boolean apply(ResponseBody responseBody) {
                                    // Streams the response body into the zip; the Boolean result
                                    // tells onNext whether the write worked.
                                    return FileUtils.writeToFile(zipFile, responseBody.byteStream(), false);
                                }
                            }).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean success) {
                            // A null or false result stops here, so nothing is verified or
                            // unpacked.
                            if (success == null || !success) {
                                LogUtils.error("---ResUpdateManager---" + Thread.currentThread().getName() + " download failed");
                                RecordManager.getInstance().recordError("sdkResDowError", "download failed");
                                return;
                            }
                            RecordManager.getInstance().record("sdkResDowSuccess");

                            String md5 = FileUtils.getFileMd5(zipFile);
                            // On mismatch the archive is deleted and the stored version is left
                            // unchanged, so a later config still triggers a download.
                            if (!md5.equals(source.md5)) {
                                RecordManager.getInstance().recordError("sdkMD5CheckError", "download md:" + md5 + " config md5:" + source.md5);
                                LogUtils.debug("---ResUpdateManager---" + Thread.currentThread().getName()
                                        + " download success but md5 is not same"
                                        + " file md:" + md5
                                        + " config md5:" + source.md5
                                        + " zipName=" + zipFile.getName());
                                zipFile.delete();
                                return;
                            }
                            // The version is stored once the MD5 matches, before unpacking, and
                            // fetchConfig compares later configs against it.
                            PreferenceUtil.putString(context, "preference_param_res_version", resConfig.getResVersion());
                            boolean result = unzip(zipFile, folderPath);
                            // 解压成功时清空已加载语言，使下次加载重新读取补丁
                            loadedLocale = result ? "" : LocaleHelper.currentLocale();
                            LogUtils.debug("---ResUpdateManager---" + Thread.currentThread().getName() + " download success resVersion is:" + resConfig.getResVersion());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Fetch or write errors end here with a log and a record only; no
                            // retry is made.
                            LogUtils.error("---ResUpdateManager---" + Thread.currentThread().getName() + "unknown error on download file:" + e.toString());
                            RecordManager.getInstance().recordError("sdkResDowError", e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }else {
            LogUtils.debug("---ResUpdateManager---" + Thread.currentThread().getName() + "sources is empty");
            RecordManager.getInstance().recordError("sdkResDowError", "download failed: sources.isEmpty");
        }
    }

    /**
     * 获取RES 下载配置信息 ， 比较当前的patch版本，判断规则
     * patch > res 不更新
     * res  = patch 判断patch目录是否为空 ，是则需要执行下载非空不需要执行
     * res > patch 执行更新
     */
    private void fetchConfig(final Context context) {
        // Runs on the executor thread, so the blocking request does not hold up startUpdate. Any
        // exception, such as a failed request or an unreadable config, is caught and recorded
        // instead of propagated.
        try {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
            RecordManager.getInstance().record("sdkResConfigDowBegin");
            Request request = new Request.Builder().url(downloadUrl).build();

            Response response = HttpClient.getInstance().newCall(request).execute();
            String result = response.body().string();
            resConfig = JsonUtils.fromJson(result,ResConfigBean.class);
            if(resConfig != null) RecordManager.getInstance().record("sdkResConfigDowSuccess");
            // A config built for any other base than exactly 4.22.0 is rejected before versions
            // are compared.
            if(!"4.22.0".equals(resConfig.getBaseSdk())) {
                RecordManager.getInstance().recordError("sdkVerCheckError","sdkVersion:"+ "4.22.0" + " resVersion:" + resConfig.getBaseSdk());
                LogUtils.debug("---ResUpdateManager---sdkversion not match"
                        + " sdkVersion = " + "4.22.0"
                        + " resVersion = " + resConfig.getBaseSdk());
                return;
            }
            if(TextUtils.isEmpty(resConfig.getResVersion()) || !resConfig.getResVersion().startsWith("4.22.0")){
                RecordManager.getInstance().recordError("sdkResVerCheckError"," resVersion:" + resConfig.getResVersion());
                LogUtils.debug("---ResUpdateManager---patch version not valid" + " = " + resConfig.getResVersion());
                return;
            }
            // With nothing stored yet, the patch version defaults to the base, 4.22.0.
            String patchVersion = PreferenceUtil.getString(context, "preference_param_res_version"
                    , "4.22.0");
            LogUtils.debug("---ResUpdateManager---" + "patchVersion = " + patchVersion + " resVersion = " + resConfig.getResVersion());

            // A result of -1 ends without downloading. A result of 0 downloads only when patchDir
            // is missing or empty. Any other value downloads.
            int versionOrder = SdkStateUtils.compareVersion(patchVersion, resConfig.getResVersion());
            if( versionOrder == -1 ){
                LogUtils.debug("---ResUpdateManager---patchVersion>resVersion, needn't download");
                RecordManager.getInstance().recordError("sdkResVerCheckError","patchVersion:" + patchVersion + " resVersion:" + resConfig.getResVersion());
                return ;
            } else if(versionOrder == 0) {
                LogUtils.debug("---ResUpdateManager---patchVersion=resVersion");
                File file = new File(patchDir);
                // Files already present at the same version mean the patch is in place; a missing
                // or empty directory forces a fresh download.
                boolean dirExistAndNotEmpty = file.exists() && file.listFiles().length > 0;
                if(dirExistAndNotEmpty) {
                    LogUtils.debug("---ResUpdateManager---patch dir exist and include files needn't download");
                    return;
                }
            } else {
                LogUtils.debug("---ResUpdateManager---patchVersion<resVersion: start download");
            }
            downloadSources(context);
        }catch (Exception e){
            RecordManager.getInstance().recordError("sdkResConfigDowError",e.getMessage());
            LogUtils.debug("---ResUpdateManager---don't need download,the cause is: \n" + e.toString());
        }finally {
            // Runs after every outcome, including early returns and caught exceptions, so patches
            // already on disk still load when no update happens.
            loadResources(context, LocaleHelper.currentLocale());
        }
    }

    /**
     * Returns at once when no config URL is set. The check also stores downloadUrl, which
     * fetchConfig needs before it runs.
     */
    public void startUpdate(final Context context){
        if(!isPatchAvailable()){
            return;
        }
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchConfig(context);
            }
        });
    }

    /**
     * 在后台线程加载资源
     */
    public void applyAsync(final Context context){
        // Uses the same URL check as startUpdate, so patches on disk load only while a config URL
        // is configured. The load is queued behind any running update.
        if(!isPatchAvailable()){
            return;
        }
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadResources(context, LocaleHelper.currentLocale());
            }
        });
    }

    /**
     * Side effect: stores the session's config URL in downloadUrl. Returns false for an empty URL
     * or when reading it throws.
     */
    public boolean isPatchAvailable(){
        try {
            downloadUrl = SdkSessionManager.getInstance().getResConfigUrl();
            if (TextUtils.isEmpty(downloadUrl)) {
                return false;
            }
        }catch (Exception e){
            LogUtils.debug("---ResUpdateManager---don't need patch,the cause is: \n" + e.toString());
            return false;
        }
        return true;
    }

    public static ResUpdateManager instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Locale last parsed successfully; loadResources skips a request equal to it. Because it
     * starts empty, a request with an empty locale returns at once while nothing has loaded.
     */
    private String loadedLocale = "";

    /**
     * Walks patchDir, then each folder named with res_patch, then its qualifier folders, and
     * parses each patch_strings.xml whose language matches locale. The store is cleared first, so
     * only strings from this pass remain.
     */
    private void loadResources(Context context, String locale) {
        if(locale.equals(loadedLocale) ) {
            LogUtils.debug("---ResUpdateManager---locale has been loaded:" + locale);
            return;
        }
        // applyAsync can run before any fetchConfig has set patchDir, so the same path is derived
        // here.
        if(patchDir == null){
            patchDir = context.getFilesDir() + File.separator + "global_patch";
        }
        File file = new File(patchDir);
        if(!file.exists()) {
            LogUtils.debug("---ResUpdateManager---loadRes res file is not exist");
            return;
        }
        File[] resFileList = file.listFiles();
        // An existing but empty patch directory is deleted and nothing loads.
        if(resFileList.length == 0 ) {
            LogUtils.warn("---ResUpdateManager---loadRes res file is exist but empty!");
            FileUtils.deleteFile(file);
            return;
        }
        // initialize takes effect only once per process. Clearing drops strings from any earlier
        // locale before the new ones go in.
        ResourceHook.initialize(context);
        ResourceHook.clearStrings();

        for (File res : resFileList) {
            LogUtils.debug("---ResUpdateManager---start load res from " + res.getAbsolutePath());
            if(res.getName().contains("res_patch")){
                File[] files = res.listFiles();
                RecordManager.getInstance().record("sdkResUpdateBegin");
                for (File file2 : files) {
                    File stringFile = new File(file2, "patch_strings.xml");
                    if(!stringFile.exists()){
                        LogUtils.warn("---ResUpdateManager---patch_strings.xml is not exists: " + stringFile.getAbsolutePath());
                    }else {
                        // Splits at the first hyphen only: values-zh-rTW gives values and zh-rTW.
                        // A folder without a hyphen, such as values, falls back to English, en.
                        String[] fileName = file2.getName().split("-",2);
                        String languageCode = Locale.ENGLISH.getLanguage();
                        if(fileName.length == 2){
                            // The folder suffix is a resource qualifier ("zh-rTW"); fixZhRegion
                            // turns it into the tag form ("zh-TW") that the store is keyed by.
                            languageCode = LanguageUtil.fixZhRegion(fileName[1]);
                        }
                        try {
                            // Folders of other languages are left unread, so the store holds only
                            // the requested locale's strings.
                            if(TextUtils.isEmpty(locale) || languageCode.equals(locale)) {
                                // 1024 * 1024 is 1,048,576 bytes. A larger file ends the whole
                                // load, leaving any later folders unread.
                                if(stringFile.length() > 1024 * 1024){
                                    LogUtils.debug("---ResUpdateManager---File oversize,"
                                            + " size=" + stringFile.length()
                                            + " file="+ stringFile.getAbsolutePath());
                                    RecordManager.getInstance()
                                            .recordError("sdkResSizeError","size=" + stringFile.length()
                                                    + " file="+ stringFile.getAbsolutePath());
                                    return;
                                }
                                parseStrings(languageCode, new FileInputStream(stringFile));
                                LogUtils.debug("---ResUpdateManager---loadRes res finish,locale=" + locale + " file=" + stringFile.getAbsolutePath());
                            }else {
                                LogUtils.debug("---ResUpdateManager---local not match, do not load: locale=" + locale + " languageCode=" + languageCode);
                            }
                        } catch (FileNotFoundException e) {
                            LogUtils.error("---ResUpdateManager---" + e.getMessage());
                        }
                    }
                }
            }else {
                LogUtils.debug("---ResUpdateManager---other res  " + res.getAbsolutePath());
            }
        }
    }

    /**
     * Reads each string element's text into a map keyed by its name attribute, then stores the map
     * under currentLanguage and marks that language loaded. Other tags are skipped, and a repeated
     * name keeps the later value. On a parse or I/O error nothing is stored and loadedLocale stays
     * unchanged, so the next load retries. The stream is closed in every case.
     */
    private void parseStrings(String currentLanguage, InputStream inputStream) {
        Map<String, String> stringsForThisLanguage = new HashMap<>(16);
        String tag="string";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(inputStream,"UTF-8");

            String theKey=null;

            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if (tag.equals(name)) {
                            // nextText leaves the parser on this element's end tag, so the
                            // following next() continues after the string.
                            theKey = xmlParser.getAttributeValue(null, "name");
                            stringsForThisLanguage.put(theKey,xmlParser.nextText());
                        }
                        break;
                    default:
                        break;
                }

                eventType = xmlParser.next();
            }

            // Reached only after the whole document parsed, so a malformed file stores no partial
            // map.
            ResourceHook.putStrings(currentLanguage, stringsForThisLanguage);
            loadedLocale = currentLanguage;
            LogUtils.debug("---ResUpdateManager---loadRes res suc,locale=" + loadedLocale);
            RecordManager.getInstance().record("sdkResUpdateSuccess");
        }catch (XmlPullParserException | IOException e){
            LogUtils.error("---ResUpdateManager---XmlPullParser error\n" + e.getMessage());
            RecordManager.getInstance().recordError("sdkResUpdateError",e.getMessage());
            stringsForThisLanguage.clear();
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts each entry that passes three path checks into targetDirectory; a rejected entry is
     * skipped without failing the archive. Any exception deletes targetDirectory and returns
     * false.
     */
    public static boolean unzip(File zipFile, String targetDirectory){
        RecordManager.getInstance().record("sdkResDecBegin");
        FileUtils.prepareDirectory(targetDirectory);
        LogUtils.debug("---ResUpdateManager--- unZipAPk: fileName="+zipFile.getName());
        try (ZipFile zip = new ZipFile(zipFile)) {
            //遍历每一个文件
            Enumeration entries = zip.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry) entries.nextElement();
                final String entryName = entry.getName();
                // 这里对ZIP包内的路径进行安全性验证,过滤了包含有路径穿越特征字符
                if (entryName.contains("../") || entryName.contains("..\\")) {
                    LogUtils.error("---ResUpdateManager--- entryName: "+entryName+" contains illegal path traversal characters!");
                    continue;
                }

                // 这里对ZIP包内的文件做规范化处理, 确保entry文件在targetDirectory内
                // 防止跳出目标文件夹
                String canonicalPath = new File(targetDirectory, entryName).getCanonicalPath();
                // Example: with target /files/global_patch/res_patch0, entry a/b.xml resolves to
                // res_patch0/a/b.xml and passes. The trailing separator in the check also rejects
                // a sibling path such as res_patch0x.
                if (!canonicalPath.startsWith(new File(targetDirectory).getCanonicalPath() + File.separator)) {
                    // 防止目录跳转进行攻击
                    LogUtils.error("---ResUpdateManager--- entryName: "+entryName+" is trying to escape the target directory!");
                    continue;
                }

                //非法文件名验证
                if (!FileUtils.isValidEntry(new File(targetDirectory), entry.getName())) {
                    //非法文件名，跳过该条目
                    LogUtils.error("---ResUpdateManager--- entryName: "+entry.getName()+" is dangerous!");
                    continue;
                }

                //如果是文件夹，就创建个文件夹
                if (entry.isDirectory()) {
                    new File(targetDirectory, entry.getName()).mkdirs();
                } else {
                    //如果是文件，就先创建一个文件，然后用io流把内容copy过去
                    File targetFile = new File(targetDirectory + File.separator + entry.getName());
                    //保证这个文件的父文件夹必须要存在
                    if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                        // An archive may list a file before or without its directory entry, so
                        // missing parents are created here.
                        targetFile.getParentFile().mkdirs();
                    }
                    //创建目标文件
                    //创建输出流
                    try (
                            FileOutputStream fos = new FileOutputStream(targetFile);
                            BufferedOutputStream bos = new BufferedOutputStream(fos, FileUtils.BUFFER_SIZE);
                            BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry))
                    ) {
                        byte[] buffer = new byte[FileUtils.BUFFER_SIZE];
                        int readCount = 0;
                        // Copies in BUFFER_SIZE chunks until read returns -1 at the end of the
                        // entry. Try-with-resources closes all three streams even on error.
                        while ((readCount = bis.read(buffer, 0, FileUtils.BUFFER_SIZE)) != -1) {
                            fos.write(buffer, 0, readCount);
                        }
                    }
                }
            }
            RecordManager.getInstance().record("sdkResDecSuccess");
            return true;
        }catch (Exception e){
            LogUtils.debug("---ResUpdateManager--- unZipAPk: fileName="+zipFile.getName() + " failed\n" + e.getMessage());
            FileUtils.deleteDir(new File(targetDirectory));
            RecordManager.getInstance().recordError("sdkResDecError",e.getMessage());
            return false;
        }
    }

    /**
     * Names threads with the prefix plus a counter starting at 1, e.g. Single-ResUpdate1. Each
     * thread gets the given priority (3 here, below the normal 5) and is non-daemon, so a running
     * update keeps the JVM alive.
     */
    static final class NamedThreadFactory implements ThreadFactory {
        private final String namePrefix;
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final int priority;

        NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, this.namePrefix + this.threadCounter.getAndIncrement());
            thread.setDaemon(false);
            thread.setPriority(this.priority);
            return thread;
        }
    }
}
