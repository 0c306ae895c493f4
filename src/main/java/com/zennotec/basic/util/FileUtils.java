/*
 * Static helpers for moving files between content URIs, local paths and viewer intents.
 * getCachedFilePath takes a URI's last path segment as a name, checks it stays inside the app's
 * files directory, and copies the content there through copyUriToFile and copyStream.
 * getPathFromUri maps document, file and content URIs to filesystem paths, using queryDataColumn
 * to read the media DATA column. getMaterialFile and createImageFile build storage locations under
 * PathConfig roots, and getOpenFileIntent picks a MIME type from a material's suffix using the
 * suffix lists.
 */
package com.zennotec.basic.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import ui.BaseApplication;
import ui.PathConfig;
import app.log.FileLogger;
import app.util.ExternalDirs;

import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.material.Material;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {


    /**
     * Matched with exact contains, so each case variant is listed by hand; ".Jpg" or ".JPEG" match
     * none of these lists and fall through to the later suffix checks.
     */
    public static final List<String> imageSuffixes = new ArrayList<String>() {{
        add(".jpg");
        add(".png");
        add(".JPG");
        add(".PNG");
        add(".jpeg");
        add(".bmp");
        add(".BMP");
        add(".gif");
    }};
    public static final List<String> audioSuffixes = new ArrayList<String>() {{
        add(".mp3");
        add(".MP3");
    }};
    public static final List<String> videoSuffixes = new ArrayList<String>() {{
        add(".mp4");
        add(".MP4");
    }};

    /**
     * Every error is caught and only printed, and a null stream returns silently, so callers
     * cannot tell whether the copy happened; a failure mid-copy can leave a partly written file.
     */
    public static void copyUriToFile(Context pContext, Uri uri, File file) {
        try (InputStream inputStream = pContext.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return;
            }
            OutputStream outputStream = new FileOutputStream(file);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy the contents of the InputStream to the OutputStream using a temp
     * byte array buffer stream.
     *
     * @param source      The InputStream to copy FROM.
     * @param destination The OutputStream to copy TO.
     * @return the total number of byte copied
     * @throws IOException If any error occurs during the copy.
     */
    public static int copyStream(InputStream source, OutputStream destination)
            throws IOException {
        // One 2 KB size serves as both the read chunk and the size of the buffered wrappers.
        int capacity = 2 * 1024;
        byte[] buffer = new byte[capacity];
        BufferedInputStream bin = new BufferedInputStream(source, capacity);
        BufferedOutputStream bout = new BufferedOutputStream(destination, capacity);
        try {
            int read = 0, n = 0;
            // Counts bytes as they are written; for 5000 bytes the reads return 2048, 2048 and
            // 904, and 5000 is returned.
            while ((n = bin.read(buffer, 0, capacity)) != -1) {
                bout.write(buffer, 0, n);
                read += n;
            }
            bout.flush();
            return read;
        } finally {
            // Closing the wrappers also closes the streams passed in; close errors are ignored so
            // the count already computed is still returned.
            try {
                bout.close();
            } catch (IOException e) {
            }
            try {
                bin.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query yields no cursor or no
     * rows.
     */
    private static String queryDataColumn(
            Context context,
            Uri uri,
            String selection,
            String[] selectionArgs
    ) {
        final String[] projection = {MediaStore.MediaColumns.DATA};
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider does not expose the DATA column.
                int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                path = cursor.getString(dataColumnIndex);
            }
        } finally {
            // Runs in finally so the cursor is released even when the query or column lookup
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Layout: ROOT_PATH + package + separator + MATERIAL_PATH + participant name + separator +
     * "原告" (ascription 2) or "被告及第三人", then "/" + storageId. Needs
     * HomeBaseActivity.currentParticipant set; only the directory is created, not the file.
     */
    public static File getMaterialFile(Material material) {
        StringBuffer rootPath = new StringBuffer();
        rootPath.append(PathConfig.ROOT_PATH);
        rootPath.append(BaseApplication.getInstance().getPackageName());
        rootPath.append(File.separator);
        rootPath.append(PathConfig.MATERIAL_PATH);
        rootPath.append(HomeBaseActivity.currentParticipant.getName());

        rootPath.append(File.separator);
        File materialFile = null;
        // Only ascription 2 selects the first folder; every other value, including 0 and 1, goes
        // to the second.
        if (material.getAscription() == 2) { //原告
            materialFile = ExternalDirs.getDir(NemoApplication.getInstance(), new StringBuffer(rootPath.toString()).append("原告").toString());
        } else {
            materialFile = ExternalDirs.getDir(NemoApplication.getInstance(), new StringBuffer(rootPath.toString()).append("被告及第三人").toString());
        }

        // The mkdirs result is ignored, so a directory that could not be made shows up only when
        // the returned file is used.
        if (!materialFile.exists()) {
            materialFile.mkdirs();
        }
        StringBuffer fileNameBuffer = new StringBuffer(materialFile.getAbsolutePath());
        fileNameBuffer.append("/");
        fileNameBuffer.append(material.getStorageId());

        return new File(fileNameBuffer.toString());
    }

    /**
     * 获得打开材料文件的intent
     */
    public static Intent getOpenFileIntent(Material material, String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(filePath)) {
            uri = FileProvider.getUriForFile(NemoApplication.getInstance(), "com.zennotec.yhy.bjyft.fileProvider", new File(filePath));
        } else {
            uri = Uri.parse("file://" + filePath);
        }
        intent.addCategory("android.intent.category.DEFAULT");
        // Grants the receiving viewer read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "";
        if (imageSuffixes.contains(material.getSuffix()))
            type = "image/*";//图片
        else if (audioSuffixes.contains(material.getSuffix()))
            type = "audio/*";//音频
        else if (videoSuffixes.contains(material.getSuffix()))
            type = "video/*";//视频
        else if (material.getSuffix().equalsIgnoreCase(".doc") || material.getSuffix().equalsIgnoreCase(".docx"))
            type = "application/msword";//doc
        else if (material.getSuffix().equalsIgnoreCase(".pdf"))
            type = "application/pdf";//pdf
        else
            return null;
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * Gets the file name from the given URI.
     *
     * @param uri The URI of the file.
     * @return The file name. Null if the URI is null or its path has no '/'.
     */

    public static String getFileName(final Uri uri) {
        if (uri == null) {
            return null;
        }
        String filename = null;
        String uriString = uri.getPath();
        // Takes everything after the last '/'; "/external/images/media/42" yields "42", and a path
        // ending in '/' yields an empty string.
        int index = uriString.lastIndexOf('/');
        if (index != -1) {
            filename = uriString.substring(index + 1);
        }
        return filename;
    }

    /**
     * 将Uri对应的文件复制到files目录下并返回其路径
     */
    public static String getCachedFilePath(Context pContext, final Uri uri) {
        String path = null;
        File rootDirectory = pContext.getFilesDir();
        String fileName = getFileName(uri);
        // An empty or null name returns null without copying anything.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(rootDirectory + File.separator + fileName);
            // A name such as ".." resolves to the parent of the files directory and is rejected
            // here, leaving the result null.
            if (isInsideDirectory(rootDirectory, file)) {
                // Overwrites any existing file of the same name; the path is returned even if the
                // copy itself failed.
                copyUriToFile(pContext, uri, file);
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String dirPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so the directory itself and a sibling such as "files2" do
            // not pass as inside "files".
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 通过URI获取文件的路径
     */
    public static String getPathFromUri(Context context, Uri mUri) {
        if (mUri == null) {

            return "";
        }
        Uri uri = mUri;
        String picPath;

        // Document URIs are handled on API 19 and later by provider authority; unrecognised
        // authorities return an empty string, while query paths may return null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {
                // ExternalStorageProvider
                final String[] split = wholeID.split(":");
                if (split.length >= 2) {
                    final String type = split[0];
                    // For an id of "primary:DCIM/a.jpg" the result is the external storage root
                    // plus "/DCIM/a.jpg"; non-primary volumes return "".
                    if ("primary".equalsIgnoreCase(type)) {

                        return Environment.getExternalStorageDirectory() + "/" + split[1];

                    }
                }
                return "";
            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                final String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a long, so a non-numeric id throws
                // NumberFormatException.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                picPath = queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                // MediaProvider
                final String[] split = wholeID.split(":");
                if (split.length >= 2) {
                    final String type = split[0];
                    Uri contentUri = null;
                    // For an id of "image:42" the images table is queried for the row whose _ID is
                    // 42; a type other than image, video or audio leaves contentUri null.
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    picPath = queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            picPath = uri.getPath();
        } else {

            picPath = queryDataColumn(context, uri, null, null);

        }
        return picPath;
    }


    /**
     * 创建图片文件
     */
    public static File createImageFile(Context pContext) {
        StringBuffer cacheBuffer = new StringBuffer(PathConfig.ROOT_PATH).append(NemoApplication.getInstance().getPackageName())
                .append(File.separator).append(PathConfig.FACE_PATH).append(File.separator);
        File cacheDir = ExternalDirs.getDir(pContext, cacheBuffer.toString());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The name comes from the current time in milliseconds, so two calls within one
        // millisecond return the same file; the file itself is not created.
        String timeStamp = System.currentTimeMillis() + ".jpg";
        File image = new File(cacheDir, timeStamp);
        return image;
    }

    /**
     * 判断存储设备是否存在
     */
    public static boolean isExternalStorageMounted() {
        // Only a read-write mount counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 将byte[]数组转换成文件内容
     *
     * @param data 源数据
     * @param file 需要转换的文件
     */
    public static boolean writeBytesToFile(byte[] data, File file) {
        // Replaces any existing content rather than appending; on failure the exception is logged
        // and false is returned.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException ex) {
            FileLogger.getInstance().logCrash(ex);
        } catch (IOException ex) {
            FileLogger.getInstance().logCrash(ex);
        }
        return false;
    }
}
