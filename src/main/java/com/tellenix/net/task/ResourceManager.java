/*
 * Manages the offline resource bundle in the product's SD folder. It unpacks Resource.zip, taken
 * from assets or a downloaded copy, into a Resource directory, resets the local database and
 * answer cache, and compares the server's DBVersion with the local one to decide whether to
 * download a newer zip. Update checks are throttled by the CheckResourceLastTime preference, which
 * each install stamps. A download only stores the zip and sets the EverStarZipDownloadFinish flag;
 * reinstallResource is what unpacks a stored zip.
 */
package com.tellenix.net.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.FileDownloader;
import com.tellenix.util.IoUtil;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.StorageUtil;
import com.tellenix.testapp.TestAppConfig;
import com.sytatia.escode.R;

import io.vov.vitamio.CCVideoSoLibsEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceManager {

    public static final String TAG = "EverStarResourceManager";

    /**
     * Returns 0 when the XML file is missing or cannot be parsed, and checkResourceUpdate treats 0
     * as unknown.
     */
    public static float getLocalVersion() {
        float returnDbVersion = 0;
        try {
            // The SD folder path is joined directly with Resource, so it is expected to end with a
            // separator.
            File xmlFile = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource" + File.separator + "everstarversion.xml");
            if (xmlFile != null && xmlFile.exists()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new FileInputStream(xmlFile), "utf-8");
                returnDbVersion = parseDbVersion(parser);
                LogUtils.log(TAG, "本地zip的版本号:" + returnDbVersion);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
        return returnDbVersion;
    }

    /**
     * Walks start tags until the first DBVersion tag, matched without regard to case, and parses
     * its first attribute as a float whatever that attribute is named. Example: <DBVersion
     * value="2.5"/> gives 2.5. Without such a tag the result is 0, and a non-numeric value throws
     * NumberFormatException.
     */
    public static float parseDbVersion(XmlPullParser parser) throws XmlPullParserException, IOException {
        float returnDbVersion = 0;
        String name;
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equalsIgnoreCase("DBVersion")) {
                    returnDbVersion = Float.parseFloat(parser.getAttributeValue(0));
                    break;
                }
            }
        }
        return returnDbVersion;
    }
    
    /**
     * Unpacked files overwrite any files with the same names already in Resource.
     */
    public static void unpackBundledResource(Context context) throws IOException {
        IoUtil.copy(context.getAssets().open("Resource.zip"), new File(EverStarApplication.appProduct.getFolderInSd() + "Resource.zip"));
        installResource(context);
    }

    /**
     * The order matters: the directory is created, the zip is unpacked, and only then does
     * finishInstall delete the zip and reset local data.
     */
    private static void installResource(Context context) throws IOException {
        String resourcePath = EverStarApplication.appProduct.getFolderInSd().concat("Resource");
        StorageUtil.ensureDir(resourcePath);
        unzipIfExists(EverStarApplication.appProduct.getFolderInSd() + "Resource.zip", EverStarApplication.appProduct.getFolderInSd());
        finishInstall(context, resourcePath);

    }

    private static final void finishInstall(Context context, String resourcePath) {
        Log.i(TAG, "正在安装资源文件");

        UploadInfoDao.resetDatabase(context);
        UploadInfoDao.clearAnswerCache(context);
        new File(EverStarApplication.appProduct.getFolderInSd() + "Resource.zip").delete();// 清理旧zip (the unpacked db files are the new ones)
        // Stamping the time here restarts the check interval, so checkResourceUpdate skips the
        // server until TestAppConfig.CHECK_RESOURCE_INTERVAL has passed.
        PrefsUtil.put("CheckResourceLastTime", System.currentTimeMillis() + "");

        // A .nomedia file in the Picture folder follows the Android convention that keeps the
        // media scanner from indexing those images.
        InputStream source = context.getResources().openRawResource(R.raw.nomedia);
        File dest = new File(resourcePath + File.separator + "Picture", ".nomedia");
        IoUtil.copy(source, dest);
        if (dest.exists()) {
            Log.i("nomedia", "create success");
        }
    }

    /**
     * Creates folder + Resource even when the zip is absent, and unzips into that same directory.
     */
    public static void unzipIfExists(String resourcePath, String folder) throws IOException {
        File resourceZip = new File(resourcePath);
        File unziped = new File(folder + "Resource");
        if (!unziped.exists()) {
            unziped.mkdirs();
        }
        if (resourceZip.exists()) {
            unzipFile(resourcePath, folder + "Resource");
        }
    }

    /**
     * 清理旧资源
     */
    public static void clearOldResource() {
        // 清理旧zip
        File oldZip = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource.zip");
        if (oldZip != null && oldZip.exists()) {
            oldZip.delete();
        }
        // 清理旧db
        File oldDbDir = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource");
        if (oldDbDir != null && oldDbDir.exists()) {
            // Matches names ending in db, so database files go while other files such as
            // everstarversion.xml stay.
            String[] list = oldDbDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith("db");
                }
            });
            for (String fileName : list) {
                File oldDbFile = new File(oldDbDir, fileName);
                if (oldDbFile != null && oldDbFile.exists()) {
                    oldDbFile.delete();
                }
            }
        }
    }
    


    /**
     * Unpacks a Resource.zip already in the SD folder, such as one saved by
     * downloadResourceUpdate. Without a zip, only the directory creation and the finishing steps
     * run, and those still reset local data.
     */
    public static void reinstallResource(Context context) throws IOException {
        installResource(context);
    }


    /**
     * Copies each file entry through a 1024-byte buffer. It skips directory entries, whose folders
     * entryFileFor creates on demand, and any entry whose canonical target lies outside
     * outputDirectory.
     */
    public static void unzipFile(String zipFileName, String outputDirectory) throws IOException {
        ZipFile zipFile = new ZipFile(zipFileName);
        System.out.println("要解压的文件是:" + zipFile.toString());
        Enumeration<?> entries = zipFile.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                System.out.println("打开zip文件里的文件夹:" + entry.getName() + " skipped...");
                continue;
            }
            if (!isInsideDirectory(outputDirectory, entry.getName())) {
                System.out.println("zip文件里的路径不在解压目录内:" + entry.getName() + " skipped...");
                continue;
            }
            OutputStream output = null;
            InputStream input = null;
            output = new BufferedOutputStream(new FileOutputStream(entryFileFor(outputDirectory, entry.getName())));
            input = new BufferedInputStream(zipFile.getInputStream(entry));
            int len = 0;
            while ((len = input.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            output.close();
        }
        zipFile.close();
    }

    /**
     * Example: with base /sd/app/Resource, the entry ../x.db resolves to /sd/app/x.db, which lacks
     * the prefix /sd/app/Resource/ and is rejected. The trailing separator also stops a sibling
     * such as /sd/app/Resource2 from matching.
     */
    private static boolean isInsideDirectory(String outputDirectory, String entryName) throws IOException {
        File base = new File(outputDirectory);
        String basePath = new File(base, ".").getCanonicalPath();
        String targetPath = new File(base, entryName).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Checks only that both files exist; neither file is parsed.
     */
    public static boolean isResourceReady() {
        String folder = EverStarApplication.appProduct.getFolderInSd() + "Resource";
        File dbXml = new File(folder, "everstarversion.xml");
        File chapterInfo = new File(folder, "chapterinfo.xml");
        return dbXml.exists() && chapterInfo.exists();
    }

    /**
     * Rebuilds the slash-separated entry path under outputDirectory and creates the parent
     * folders. Example: a/b/c.db under out creates out/a/b and returns out/a/b/c.db; a bare c.db
     * returns out/c.db.
     */
    public static File entryFileFor(String outputDirectory, String entryZipPath) {
        String[] paths = entryZipPath.split("/", entryZipPath.length());
        File temp = new File(outputDirectory);
        if (paths.length > 1) {
            for (int i = 0; i < paths.length - 1; i++) {
                temp = new File(temp, paths[i]);
            }
        }
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return new File(temp, paths[paths.length - 1]);
    }

    public static void initVideoEngine(Context context) {
        // The returned instance is discarded; the call runs before the video engine is
        // initialised.
        AppProductManager.getInstance(context);
        CCVideoSoLibsEngine.init(context);
    }





    public static void checkResourceUpdate(Context context) {
        try {
            // A missing preference reads as 0, so the elapsed time since the epoch passes the
            // throttle. A non-numeric stored value throws and is logged.
            Long lastCheckTime = Long.valueOf(PrefsUtil.getString("CheckResourceLastTime", "0"));
            long sinceLastCheck = (System.currentTimeMillis() - lastCheckTime);
            if (sinceLastCheck < TestAppConfig.CHECK_RESOURCE_INTERVAL) {
                return;
            }
            float localVersion = getLocalVersion();
            float serverVersion = getServerVersion(context);

            // The product is 0 when either version is 0, meaning a missing file, a failed fetch or
            // no DBVersion tag, and then nothing is downloaded. Example: local 1.2 with server 1.5
            // downloads, while local 0 with server 1.5 does not.
            if (localVersion * serverVersion != 0.0) {
                if(serverVersion>localVersion){
                    downloadResourceUpdate(context);
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
    }

    /**
     * Returns 0 for an empty response or a parse failure.
     */
    public static float getServerVersion(Context context) {
        String versionUrl = ApiUrls.versionXmlUrl(EverStarApplication.appProduct.getProductType());
        String xmlFileContent = ContentLoader.with(context).load(ContentLoader.CachePolicy.NetFirst, versionUrl);
        float returnDbVersion = 0;
        if (!TextUtils.isEmpty(xmlFileContent)) {
            try {
                final XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new ByteArrayInputStream(xmlFileContent.getBytes("utf-8")), "utf-8");

                returnDbVersion = parseDbVersion(parser);
                LogUtils.log(TAG, "服务器的zip的版本号:" + returnDbVersion);

            } catch (Exception e) {
                LogUtils.log(TAG, e);
            }
        }
        return returnDbVersion;
    }

    public static void downloadResourceUpdate(Context context) {
        // The old zip and db files are deleted before the download starts, so they are gone
        // whatever the download's outcome. onFailed repeats the cleanup for any zip the downloader
        // left behind.
        clearOldResource();
        String resourceUrl = ApiUrls.resourceZipUrl(EverStarApplication.appProduct.getProductType());
        new FileDownloader(context, EverStarApplication.appProduct.getFolderInSd(), "Resource.zip", new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file, int downloadedSize) {
                LogUtils.log(TAG, "下载资源更新包，完成");
                // Only the flag is set; the zip stays packed until reinstallResource runs.
                PrefsUtil.put("EverStarZipDownloadFinish", true);
            }

            @Override
            public void onFailed(int downloadSize) {
                clearOldResource();
            }
        }).start(resourceUrl, true);
    }

}
