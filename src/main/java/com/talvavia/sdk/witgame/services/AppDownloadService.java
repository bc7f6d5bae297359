/*
 * Downloads an APK named by the starting intent by splitting it into byte ranges that are fetched
 * in parallel. It then joins the pieces, checks them and hands the file to the installer.
 * onStartCommand passes the url to startDownload, which checks the url and the storage permission
 * and uses the downloading flag so only one run goes at a time. downloadFile then runs on the
 * pool: it probes the url for type and size, queues one downloadChunk task per range and waits on
 * a shared latch. After that it merges the chunk files in index order with mergeTempFiles,
 * compares sizes and calls installApk. Listeners learn the outcome from broadcasts that
 * notifyFailure, broadcastProgress and notifySuccess post on the main thread.
 */
package com.talvavia.sdk.witgame.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvavia.sdk.witgame.common.crypto.DefaultCipher;
import com.talvavia.sdk.witgame.common.crypto.FileNameGenerator;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.PermissionUtils;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.util.ApkHelper;
import com.talvavia.sdk.witgame.util.StorageHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 游戏包下载服务
 * 多线程分片下载
 */
public class AppDownloadService extends Service {
    private final String TAG = "AppDownloadService";

    /**
     * Set from each starting intent. Every temp and final path is recomputed from it on each call,
     * so it must hold the same url from the probe through merge and install.
     */
    private String apkUrl;
    private OkHttpClient httpClient;
    /**
     * Fixed pool shared by the coordinating task in downloadFile and by every chunk task.
     */
    private ExecutorService executor;
    /**
     * Broadcasts and toasts are posted through this so they run on the main thread, not on pool
     * threads.
     */
    private Handler mainHandler;
    private FileNameGenerator fileNamer;
    /**
     * Written by the coordinating task from Content-Length and read on the main thread by progress
     * broadcasts, hence volatile.
     */
    private volatile long totalSize = 0;
    /**
     * Every chunk thread adds to this at once; addAndGet keeps concurrent additions from being
     * lost.
     */
    private volatile AtomicLong downloadedSize = new AtomicLong(0);
    private File downloadDir;
    /**
     * Serves as the pool size, the number of chunks and the latch count, so all three always
     * match.
     */
    private final int maxThreadCount;

    public AppDownloadService() {
        // For example, 4 processors give 5 threads and 5 byte ranges per download.
        maxThreadCount = Runtime.getRuntime().availableProcessors() + 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        log("onCreate " + Thread.currentThread().getName());
        log("onCreate MAX_THREAD_COUNT " + maxThreadCount);

        // Each chunk sends its own request with its own Range header, and a read that stalls for
        // 60 seconds fails that chunk.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        executor = Executors.newFixedThreadPool(maxThreadCount);
        mainHandler = new Handler(Looper.getMainLooper());
        // The final APK and the temp chunk folders both live under this public Downloads folder.
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        fileNamer = new FileNameGenerator(new DefaultCipher());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        log("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        // A restart after the process died brings no intent, and so no url to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // A missing extra leaves this null, which startDownload reports as a bad url.
        apkUrl = intent.getStringExtra("app_download_url");
        log("apkUrl " + apkUrl);

        // Returns at once; the network and file work runs on the pool.
        startDownload();

        // The Service default result can restart the service with a null intent, which is the case
        // handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but lets queued and running download tasks finish.
        executor.shutdown();

        log("onDestroy");
    }

    /***
     * 游戏包是否正在下载
     */
    private volatile boolean downloading = false;

    /***
     * 开始下载游戏包
     */
    private synchronized void startDownload() {
        if (apkUrl == null || apkUrl.trim().isEmpty() ||
                (!apkUrl.trim().toLowerCase().startsWith("http://") && !apkUrl.trim().toLowerCase().startsWith("https://"))) {
            notifyFailure("\u4e0b\u8f7d\u5730\u5740\u9519\u8bef:" + apkUrl);
            return;
        }

        // Writing the chunk files and the APK into public Downloads needs this permission, so
        // nothing starts without it.
        if (!PermissionUtils.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            notifyFailure("\u6ca1\u6709\u5b58\u50a8\u6743\u9650");
            return;
        }

        // Together with synchronized, the flag lets only one download run; the counters are reset
        // so progress starts from zero.
        if (!downloading) {
            downloading = true;
            totalSize = 0;
            downloadedSize.set(0);

            // Only queues the work; the downloading flag is cleared by that task's finally block,
            // not here.
            downloadFile();
        } else {
            showToast("\u6b63\u5728\u4e0b\u8f7d\u4e2d...");
        }
    }

    /**
     * 启动号多个线程，下载文件，并回显下载进度
     */
    private void downloadFile() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    Request request = new Request.Builder().url(apkUrl).build();
                    // A plain request without Range, used only to learn the status, type and full
                    // length.
                    Response response = httpClient.newCall(request).execute();
                    // Only the status and the headers are read, so the body is closed at once.
                    response.close();

                    // A non-2xx status ends the run with a failure message that carries the code,
                    // e.g. 404.
                    if (!response.isSuccessful()) {
                        notifyFailure("\u9519\u8bef\u4ee3\u7801:" + response.code());
                        return;
                    }

                    String contentLength = response.header("Content-Length");
                    String mediaType = response.header("Content-Type");
                    log(mediaType + " " + contentLength);

                    Headers headers = response.headers();
                    for (String name : headers.names()) {
                    }

                    // Needs an exact match, so a Content-Type with extra parameters after the type
                    // is rejected.
                    boolean apkFlag = "application/vnd.android.package-archive".equals(mediaType);
                    if (!apkFlag) {
                        notifyFailure("\u6587\u4ef6\u7c7b\u578b\u9519\u8bef");
                        return;
                    }

                    // If Content-Length is missing or not numeric, parseLong throws and the catch
                    // below reports it as a failure.
                    totalSize = Long.parseLong(contentLength);

                    // A zero length ends the run without any broadcast; the finally block still
                    // clears the flag.
                    if (totalSize <= 0) {
                        return;
                    }

                    //检查存储空间是否够 如果不够，就提示失败
                    File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // Compares the full length with the free space of the same Downloads root that
                    // downloadDir points to.
                    if (totalSize > StorageHelper.getAvailableSize(rootFile)) {
                        notifyFailure("\u5185\u90e8\u5b58\u50a8\u7a7a\u95f4\u4e0d\u591f");
                        return;
                    }

                    downloadedSize.set(0);

                    //如果文件已经存在，就删除
                    new File(getApkFilePath()).delete();

                    // Example: totalSize 103 and 5 threads give chunkSize 20.
                    long chunkSize = totalSize / maxThreadCount; // 每个线程下载的大小
                    long rangeStart = 0, rangeEnd; // 下载的开始位置和结束位置
                    int chunkIndex = 0; // 文件块的下标

                    // 创建下载步索，当所有线程都完成时，countDown下载步索
                    CountDownLatch latch = new CountDownLatch(maxThreadCount);

                    // 用于保存分块临时文件的下标
                    ArrayList<Integer> chunkFiles = new ArrayList<Integer>();

                    // 启动多个线程，下载文件
                    for (int i = 0; i < maxThreadCount - 1; i++) {
                        // Ranges are inclusive, so each loop chunk covers chunkSize+1 bytes:
                        // [0,20], [21,41], [42,62], [63,83] for the example.
                        rangeEnd = rangeStart + chunkSize;
                        // Keeps the end from passing the file length when the ranges would overrun
                        // it.
                        if (rangeEnd > totalSize) {
                            rangeEnd = totalSize;
                        }

                        // 启动文件块下载子线程
                        downloadChunk(latch, chunkIndex, rangeStart, rangeEnd);

                        chunkFiles.add(chunkIndex); // 保存文件块下标，以便于后期合并文件块
                        chunkIndex++; // 更新文件块下标

                        // 空1位，避免某块字节重复下载
                        rangeStart = rangeEnd + 1;
                    }

                    // 如果总字节没有被整除，则将剩余字节也下载
                    rangeEnd = totalSize - 1;
                    // The last chunk takes whatever is left up to the final byte: [84,102], 19
                    // bytes, so 4×21+19 = 103 for the example.
                    downloadChunk(latch, chunkIndex, rangeStart, rangeEnd);
                    chunkFiles.add(chunkIndex);

                    // 等待所有分块下载完毕
                    latch.await();

                    // The latch is counted down even by chunks that failed, so reaching here does
                    // not mean every byte arrived; the checks below decide that.
                    log("currentLength= " + downloadedSize.get() + " " + totalSize);

                    //合并文件
                    long timeMills0 = System.currentTimeMillis();
                    List<File> fileList = new ArrayList<File>();
                    // chunkFiles is in index order, which is also byte order, so merging in this
                    // order rebuilds the file.
                    for (int chunk : chunkFiles) {
                        fileList.add(new File(getTempFilePath(chunk)));
                    }

                    // Writes the chunks back to back into the APK path, replacing any file already
                    // there.
                    mergeTempFiles(fileList);

                    long timeMills1 = System.currentTimeMillis();
                    log("\u5408\u5e76\u6587\u4ef6\u5b8c\u6bd5! \u8017\u65f6\uff1a" + (timeMills1 - timeMills0) + " \u6beb\u79d2");

                    //清空文件块
                    long tempLength = 0;
                    // Adds up the chunk sizes before deleting each one, so the size check below
                    // still has the total.
                    for (File file : fileList) {
                        tempLength += file.length();

                        file.delete();
                    }

                    //检查文件大小
                    log("sumSize= " + tempLength + " fileLength= " + totalSize);
                    // A chunk that was cut short or missing makes the sum differ from
                    // Content-Length.
                    if (tempLength != totalSize) {
                        notifyFailure("\u6587\u4ef6\u5408\u6210\u5931\u8d25");
                        return;
                    }

                    File file = new File(getApkFilePath());
                    FileInputStream fis = new FileInputStream(file);
                    // A fresh stream on a regular file reports its whole length here, giving a
                    // second check on the merged file itself.
                    long available = fis.available();
                    fis.close();
                    if (available != totalSize) {
                        notifyFailure("\u6587\u4ef6\u5408\u6210\u5931\u8d25");
                        return;
                    }

                    // downloadedSize counts every byte the chunks received, so a shortfall means
                    // some range stopped early.
                    if (downloadedSize.get() < totalSize) {
                        notifyFailure("\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25");
                        return;
                    }

                    //安装游戏包
                    installApk();
                } catch (Exception ex) {
                    ex.printStackTrace();

                    // Three exception types map to fixed messages; any other exception is reported
                    // with its toString text.
                    if (ex instanceof TimeoutException) {
                        notifyFailure("\u54cd\u5e94\u8d85\u65f6");
                    } else if (ex instanceof ConnectException) {
                        notifyFailure("\u8fde\u63a5\u5f02\u5e38");
                    } else if (ex instanceof ConnectTimeoutException) {
                        notifyFailure("\u8fde\u63a5\u8d85\u65f6");
                    } else {
                        notifyFailure(ex.toString());
                    }
                }  finally {
                    // Runs on every exit, early returns included, so a later start can begin a new
                    // download.
                    downloading = false;
                }
            }
        });
    }

    /*
    合并所有小文件
    */
    private void concatenateFiles(List<File> smallFileList) {
        // Copies the given files back to back into the APK path using buffered streams.
        if (smallFileList == null || smallFileList.size() == 0) {
            return;
        }

        // The output is the same path getApkFilePath gives, so any earlier APK there is replaced.
        File mergeFile = new File(getApkFilePath());
        try {
            mergeFile.delete();
            mergeFile.createNewFile();

            OutputStream fileOut = new FileOutputStream(mergeFile);
            OutputStream bufferedOut = new BufferedOutputStream(fileOut);

            for (File file : smallFileList) {
                InputStream fileIn = new FileInputStream(file);
                InputStream bufferedIn = new BufferedInputStream(fileIn);

                // Each file is copied in reads of up to 10000 bytes until read returns -1, which
                // ends the loop.
                final byte[] buffer = new byte[10000];
                int len = bufferedIn.read(buffer);
                while (len > 0) {
                    bufferedOut.write(buffer, 0, len);
                    len = bufferedIn.read(buffer);
                }

                bufferedIn.close();
                fileIn.close();
            }

            bufferedOut.close();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    合并所有小文件
     */
    private void mergeTempFiles(List<File> chunks) {
        // An empty or null list leaves any existing APK untouched.
        if (chunks == null || chunks.size() == 0) {
            return;
        }

        // The existing file is deleted first so that a shorter result leaves no old bytes at the
        // end.
        File mergeFile = new File(getApkFilePath());
        FileOutputStream out = null;
        FileChannel outChannel = null;

        try {
            mergeFile.delete();

            out = new FileOutputStream(mergeFile);
            outChannel = out.getChannel();

            // pos is the write offset in the merged file and grows by each chunk's length.
            long pos = 0;
            FileInputStream in = null;
            FileChannel inChannel = null;
            for(File tempFile : chunks) {
                in = new FileInputStream(tempFile);
                inChannel = in.getChannel();
                // Example: chunks of 21, 21, 21, 21 and 19 bytes are written at offsets 0, 21, 42,
                // 63 and 84.
                outChannel.transferFrom(inChannel, pos, tempFile.length());
                log("mergeTempFile " + pos + " _ " + tempFile.length());
                pos += tempFile.length();
                in.close();
                inChannel.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Any exception during the copy is only printed; the size checks in downloadFile
                // are what catch a bad merge.
                out.close();
                outChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 根据索引返回缓存文件路径
     *
     * @param index 文件块的下标
     * @return 缓存文件路径
     */
    private String getTempFilePath(int index) {
        // The folder name comes from apkUrl, so chunks of one url always share a folder under
        // Downloads.
        File tempRootFile = new File(downloadDir, "temp_" + fileNamer.generate(apkUrl));
        // mkdirs runs on every call, so the folder exists before any chunk file is opened.
        tempRootFile.mkdirs();

        // Each chunk file is named by its index alone, e.g. "0" to "4" for five chunks.
        File tempFile = new File(tempRootFile, "" + index);
        return tempFile.getAbsolutePath();
    }

    /*
    游戏包文件路径
     */
    private String getApkFilePath() {
        // The APK name is also derived from apkUrl, so a second download of the same url
        // overwrites the first.
        String fileName = fileNamer.generate(apkUrl) + ".apk";
        File targetFile = new File(downloadDir, fileName);
        return targetFile.getAbsolutePath();
    }

    /***
     * 下载一个文件块
     *
     * @param chunkIndex 文件块的下标
     * @param rangeStart 文件开始下载的位置
     * @param rangeEnd 文件停止下载的位置
     */
    private void downloadChunk(CountDownLatch latch, final int chunkIndex, final long rangeStart, final long rangeEnd) {
        // Runs on the shared pool. The coordinating task keeps one thread while it waits, so the
        // last chunk waits in the queue until an earlier chunk frees a thread.
        executor.execute(new Runnable() {
            public void run() {
                // Label for the logs, e.g. "[0 - 20]_21" for the first example range.
                final String rangeLabel = "[" + rangeStart + " - " + rangeEnd + "]_" + (rangeEnd - rangeStart + 1);

                log("=======" + rangeLabel + " \u5f00\u59cb\u8bf7\u6c42\u7b2c " + chunkIndex + " \u5757");
                long timeMills0 = System.currentTimeMillis();

                RandomAccessFile out = null;
                FileChannel channelOut = null;
                Response response = null;

                try {
                    // The Range header asks the server for only bytes rangeStart to rangeEnd, and
                    // no-cache keeps a cached full response from being reused.
                    Request request = new Request.Builder()
                            .url(apkUrl)
                            .header("range", "bytes=" + rangeStart + "-" + rangeEnd) // 关键：重点在这里设置了文件的读取范围
                            .addHeader("Connection", "keep-alive") // 在HTTP/1.1中默认支持长连接
                            .cacheControl(new CacheControl.Builder().noCache().build())
                            .build();
                    response = httpClient.newCall(request).execute();
                    // A failed chunk reports its own failure; finally still counts down the latch.
                    if (!response.isSuccessful()) {
                        notifyFailure("\u9519\u8bef\u4ee3\u7801:" + response.code());
                        return;
                    }

                    //使用临时文件保存分块
                    File tempFile = new File(getTempFilePath(chunkIndex));
                    // Removes a leftover chunk from an earlier run of the same url, so old bytes
                    // cannot sit past the new data.
                    tempFile.delete();

                    // The value is discarded; a missing or non-numeric Content-Length throws here
                    // and fails the chunk.
                    Long.parseLong(response.header("Content-Length"));

                    // 随机访问文件，可以指定从哪个位置开始写文件
                    out = new RandomAccessFile(tempFile, "rw");
                    out.seek(0);
                    channelOut = out.getChannel();

                    // 获得流
                    InputStream inputStream = response.body().byteStream();

                    // 读取数据
                    BufferedInputStream bis = new BufferedInputStream(inputStream, 1024 * 8);

                    byte[] buffer = new byte[1024 * 8];
                    // The loop stops when read returns -1 at end of stream.
                    int len = bis.read(buffer);
                    int start = 0;
                    while (len > 0) {
                        // Each read is written through a READ_WRITE mapping at offset start, which
                        // grows the file as needed, so the file ends up exactly as long as the
                        // bytes received.
                        channelOut.map(FileChannel.MapMode.READ_WRITE, start, len).put(buffer, 0, len);
                        start = start + len;
                        // The shared total grows as bytes arrive, so the progress broadcast below
                        // can send the running figure.
                        downloadedSize.addAndGet(len);
                        // Posts one progress broadcast for each buffer read.
                        broadcastProgress();

                        len = bis.read(buffer);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (ex instanceof TimeoutException) {
                        notifyFailure("\u54cd\u5e94\u8d85\u65f6");
                    } else if (ex instanceof ConnectException) {
                        notifyFailure("\u8fde\u63a5\u5f02\u5e38");
                    } else if (ex instanceof ConnectTimeoutException) {
                        notifyFailure("\u8fde\u63a5\u8d85\u65f6");
                    } else {
                        notifyFailure(ex.toString());
                    }
                } finally {
                    // Counted down on success, error or early return alike, so latch.await in
                    // downloadFile never waits for ever on a failed chunk.
                    latch.countDown();

                    try {
                        // Closing the response frees the connection whether or not the body was
                        // read to the end.
                        if (response != null) {
                            response.close();
                        }
                        if (out != null) {
                            out.close();
                        }

                        if (channelOut != null) {
                            channelOut.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The log records how long this range took, whether it succeeded or failed.
                    long timeMills1 = System.currentTimeMillis();
                    log("=======" + rangeLabel + " \u7ed3\u675f\u8bf7\u6c42\u7b2c " + chunkIndex + " \u5757 \u8017\u65f6 " + (timeMills1 - timeMills0) + " \u6beb\u79d2");
                }
            }
        });
    }

    private void log(String msg) {
        LogHelper.i(TAG, msg);
    }

    /**
     * Callable from any thread: the broadcast and the toast are posted to the main thread.
     */
    private void notifyFailure(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The broadcast carries the message under appDownloadMessage, and the same text is
                // then shown as a toast.
                Intent intent = new Intent("com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_FAIL");
                intent.putExtra("appDownloadMessage", message);
                sendBroadcast(intent);

                showToast(message);
            }
        });
    }

    /**
     * Posted once per buffer read, so many of these can be queued on the main thread during a
     * download.
     */
    private void broadcastProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_PROGRESS");
                // Reads both totals when the posted task runs, not when it is posted, so it sends
                // the latest figures.
                intent.putExtra("app_size", totalSize);
                intent.putExtra("app_current_size", downloadedSize.get());
                sendBroadcast(intent);
            }
        });
    }

    private void notifySuccess() {
        // Clears the flag before the install step, on the pool thread that made the call.
        downloading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_OK");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs on the coordinating pool thread after the merged APK passed the size checks.
     */
    private void installApk() {
        final File apkFile = new File(getApkFilePath());
        if (!apkFile.exists()) {
            showToast("\u6587\u4ef6\u4e0d\u5b58\u5728 " + apkFile.getAbsolutePath());
            return;
        }

        // Reading the package info of the APK needs read access to public Downloads.
        if (!PermissionUtils.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            notifyFailure("\u6ca1\u6709\u5b58\u50a8\u6743\u9650");
            return;
        }

        // A null result means the file could not be parsed as an APK.
        PackageInfo packageInfo = ApkHelper.getApkPackageInfo(getApplication(), apkFile.getAbsolutePath());
        if (packageInfo == null) {
            notifyFailure("\u4e0b\u8f7d\u7684\u6e38\u620f\u5305\u89e3\u6790\u51fa\u95ee\u9898");
            return;
        }

        // Only a build of this same package is accepted, so the download can only update the
        // running app.
        if (!getPackageName().equals(packageInfo.packageName)) {
            notifyFailure("\u4e0b\u8f7d\u7684\u6e38\u620f\u5305\u548c\u5f53\u524d\u6e38\u620f\u5305\u540d\u4e0d\u4e00\u81f4");
            return;
        }

        long appVersionCode = ApkHelper.getVersionCode(getApplication());
        // SDK_INT above 27 means API 28 or later, where getLongVersionCode is available; older
        // versions use the int versionCode.
        long downloadVersionCode = Build.VERSION.SDK_INT > 27 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;

        //如果下载的游戏包版本比当前版本低，就不安装
        if (appVersionCode > downloadVersionCode) {
            // Example: installed 12 and downloaded 11 fail here.
            notifyFailure("\u4e0b\u8f7d\u7684\u6e38\u620f\u5305\u7248\u672c\u6bd4\u5f53\u524d\u6e38\u620f\u5305\u7248\u672c\u4f4e");
            return;
        }

        //如果下载的游戏包版本和当前版本一致，就不安装
        if (appVersionCode >= downloadVersionCode) {
            // Only equality reaches this check, since a lower downloaded version already failed
            // above; so only a strictly newer version gets installed.
            notifyFailure("\u4e0b\u8f7d\u7684\u6e38\u620f\u5305\u7248\u672c\u548c\u5f53\u524d\u6e38\u620f\u5305\u7248\u672c\u76f8\u7b49");
            return;
        }

        //下载成功
        notifySuccess();

        //安装游戏包
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread one second after the success broadcast was posted.
                ApkHelper.install(getApplicationContext(), apkFile);
            }
        }, 1000);
    }

    /**
     * Shows the message as a toast through this service's context.
     */
    private void showToast(String message) {
        ToastUtils.show(this, message);
    }
}
