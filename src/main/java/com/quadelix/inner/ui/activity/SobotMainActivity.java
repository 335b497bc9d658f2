/*
 * Shows a full-screen WebView that loads kefuUrl, with a close button over it, and answers the
 * page's file-upload requests with either a camera photo or an album image. An upload request
 * reaches myWebClient, which checks permissions and stores the pending callback in uploadMessage
 * or filePathCallback. selectImage then offers camera or album, launchCamera or launchAlbumPicker
 * starts the other activity, and onActivityResult turns the result into a Uri and hands it to
 * whichever callback is pending. The camera path travels through preferences, and the album path
 * through compressImagePath. The WebView sits in a static field that onResume, onPause and
 * onDestroy act on.
 */
package com.quadelix.inner.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvilia.core.provider.FileProvider;
import com.ralvilia.core.sobot.Config;
import com.ralvilia.core.sobot.FileUtils;
import com.ralvilia.core.sobot.JavaScriptCallJava;
import com.ralvilia.core.sobot.ZCPermission;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The fields hold one upload flow at a time: the pending callback, where the camera photo was
 * written, and where an album pick is compressed to.
 */
@Deprecated
public class SobotMainActivity extends BaseActivity {
    private static final int REQUEST_CODE_CAMERA  = 1;
    private static final int REQUEST_CODE_ALBUM   = 2;
    private static final int REQUEST_CODE_FILE_CHOOSER = 3;
    /**
     * Static, so every instance's lifecycle methods act on this one WebView; each onCreate
     * replaces it with a new one.
     */
    private static WebView sharedWebView;

    /**
     * Callback from the single-Uri openFileChooser overloads; while it is non-null, the
     * two-argument overload ignores new requests.
     */
    private ValueCallback<Uri>   uploadMessage;
    /**
     * Callback from onShowFileChooser; it takes an array of Uris, or null to cancel.
     */
    private ValueCallback<Uri[]> filePathCallback;

    String cameraImagePath;
    /**
     * Set by launchCamera to the Uri the camera writes to, and later given to the pending callback
     * once the photo is rescaled.
     */
    Uri    cameraImageUri;

    private BaseInfo baseInfo;
    private String   kefuUrl;
    /**
     * Empty until the first choice in selectImage, which then sets it to Config.IMAGE_CACHE_DIR
     * plus "compress.jpg".
     */
    String compressImagePath = "";

    /**
     * Inserts a MediaStore row that points at the file's absolute path and is typed image/jpeg.
     */
    private void addImageToGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Reads the DATA path column for the picked Uri. loadInBackground runs the query on the
     * calling thread. A readable path goes through FileUtils.compressFile to compressImagePath,
     * and the returned file is wrapped in a file Uri. A null cursor gives null with no toast. A
     * null path or any exception shows a failure toast and gives null.
     */
    private Uri getPickedImageUri(Intent data) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), data.getData(), proj, null, null,
            null);
        Cursor cursor = loader.loadInBackground();

        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The column is read from the first row only.
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            if (path != null) {
                File file = FileUtils.compressFile(path, compressImagePath);
                return Uri.fromFile(file);
            }

            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on every path out of the try, including the early return with a Uri.
            cursor.close();
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The URL comes from the ControlCenter init result; an empty or null value falls back to
        // the KEFU_URL string resource.
        kefuUrl = ControlCenter.getInstance().getmInitResult().getServiceurl();
        LogUtil.d("kefu mKefuUrl = " + kefuUrl);

        if (TextUtils.isEmpty(kefuUrl)) {
            kefuUrl = getString(PluginResourceUtil.getStringResIDByName(that,"KEFU_URL"));
        }
        // 创建一个RelativeLayout面板
        RelativeLayout layout = new RelativeLayout(that);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView closeView = new ImageView(that);
        closeView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The close button only finishes the activity; the WebView is released in onDestroy.
        closeView.setImageResource(PluginResourceUtil.getDrawableResIDByName(that,"floatview_closs2"));
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are raw pixels, so the gap from the top-right corner changes with screen
        // density.
        params.setMargins(0, 40, 40, 0);

        // 让WebView充满整个Activity
        sharedWebView = new WebView(that);
        sharedWebView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));

        // RelativeLayout draws children in the order they are added, so adding the WebView first
        // keeps the close button on top of the page.
        layout.addView(sharedWebView);
        layout.addView(closeView);

        setContentView(layout);

        LogUtil.i("客服：" + kefuUrl);

        // 设置支持JavaScript脚本
        sharedWebView.getSettings().setJavaScriptEnabled(true);
        // 不使用缓存
        sharedWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置允许访问文件数据
        sharedWebView.getSettings().setAllowFileAccess(true);
        sharedWebView.getSettings().setNeedInitialFocus(true);
        sharedWebView.getSettings().setSupportZoom(true);
        sharedWebView.getSettings().setBuiltInZoomControls(true);
        sharedWebView.getSettings().setLoadWithOverviewMode(true);
        sharedWebView.getSettings().setUseWideViewPort(true);
        sharedWebView.getSettings().setDomStorageEnabled(true);


        //隐藏缩放控件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            sharedWebView.getSettings().setDisplayZoomControls(false);
        }

        // Remote inspection of the page is turned on only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie control exists only from API 21; below that, only the global
        // setAcceptCookie applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(sharedWebView,true);
        }



        // 设置WebChromeClient以处理无法通过WebViewClient处理的事务
        sharedWebView.setWebChromeClient(new myWebClient());
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser.
        sharedWebView.setWebViewClient(new MyWebViewClient());
        sharedWebView.loadUrl(kefuUrl);
    }

    /**
     * Receives the page's file-input requests, both the current onShowFileChooser and the legacy
     * openFileChooser overloads, and routes them into selectImage.
     */
    public class myWebClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // checkPermissions returns false while a permission request is still outstanding.
            // Returning false here tells the WebView the chooser was not handled, so the user must
            // tap the file input again after granting.
            boolean hasPermissions = checkPermissions();
            if (hasPermissions) {
                SobotMainActivity.this.filePathCallback = filePathCallback;
                selectImage();
                return true;
            }else {
                return false;
            }

        }

        /**
         * Legacy single-Uri entry point. It drops the request without calling uploadMsg when
         * permissions are missing or another single-Uri upload is still pending.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (!checkPermissions()) {
                return;
            }

            if (uploadMessage != null) {
                return;
            }

            SobotMainActivity.this.uploadMessage = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Clearing the pending callback first keeps the duplicate guard in the two-argument
            // overload from dropping this request.
            SobotMainActivity.this.uploadMessage = null;
            openFileChooser(uploadMsg, acceptType);
        }

    }

    /**
     * Decodes the image at roughly screen size and turns it upright by its EXIF angle. The first
     * decode only fills outWidth and outHeight. The second decode uses the sample size from
     * computeSampleSize, with screen width as the minimum side and screen area as the pixel cap.
     * Returns null when there is no WindowManager.
     */
    private Bitmap loadScaledBitmap(String imagePath, Context context) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 为true的时候不会真正加载图片，而是得到图片的宽高信息。
        BitmapFactory.decodeFile(imagePath, options);
        // 获取屏幕的宽和高，以便按比例进行缩放
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();

            // 根据inSampleSize的值进行缩放
            options.inSampleSize = computeSampleSize(options, screenWidth, screenWidth * screenHeight);
            // If this stayed true, decodeFile would return null and load no pixels.
            options.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
            // 按照图片的旋转角度把图片旋转回来
            int degree = readPictureDegree(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);// 加载图片
            bitmap = rotateBitmapByDegree(bitmap, degree);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int orientationDegree) {

        // Rotates about the origin with filtering. If createBitmap runs out of memory, the
        // unrotated source is returned as is. The source is recycled only when a separate rotated
        // copy was made, so a result that is the source itself is never recycled.
        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
        }
        if (rotated == null) {
            rotated = bm;
        }
        if (bm != rotated) {
            bm.recycle();
        }
        return rotated;
    }

    /**
     * 根据图片的路径来解析图片的旋转角度
     */
    public int readPictureDegree(String imagePath) {
        // Maps the EXIF orientation tags for 90, 180 and 270 to those degrees. Any other
        // orientation, or an unreadable file, gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * lowerBound is the smallest sample that keeps decoded pixels under maxNumOfPixels, and
     * upperBound is the largest that keeps both sides at least minSideLength. Example: a 4000x3000
     * image on a 1080x1920 screen gives lowerBound ceil(sqrt(12000000/2073600)) = 3 and upperBound
     * min(3, 2) = 2. Because 2 < 3, the method returns 3. A value of -1 turns either limit off.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 获取图片的合适的缩放值
     *
     * @return 返回缩放值
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                  int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Values up to 8 round up to a power of two, and larger values round up to a multiple of
        // 8. For example, 3 becomes 4 (1, 2, 4), and 10 becomes (10+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    @SuppressLint("CommitPrefEdits")
    private void launchCamera() {
        String savePath;
        // android7.0拍照适配
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a fresh millisecond-stamped file under Config.SD_PATH's temp folder.
        // The path is also written to the "sobotConfig" preferences, where onActivityResult reads
        // it back.
        savePath = Config.SD_PATH + "temp/" + System.currentTimeMillis() + ".jpg";
        // 存储照片的位置
        SharedPreferences preferences = getSharedPreferences("sobotConfig", MODE_PRIVATE);
        preferences.edit().putString("sobot_imagePaths", savePath).apply();
        File out = new File(savePath);
        // The camera app cannot create missing directories, so the temp folder is created before
        // the Uri is handed over.
        out.getParentFile().mkdirs();
        //适配android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider",// 与Androidmanifest清单文件中的provider->authorities值对应
                    out);
        } else {
            cameraImageUri = Uri.fromFile(out);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void launchAlbumPicker() {
        // This deletes whatever compressImagePath held before this pick. The selectImage handler
        // sets the new path only after this returns, and before the picker result arrives.
        FileUtils.deleteFile(compressImagePath);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read for the camera or album cases. The camera case goes by
        // whether the photo file exists, and the album case goes by whether data is null.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // 存储照片的位置
                SharedPreferences preferences = getSharedPreferences("sobotConfig", MODE_PRIVATE);
                String savePath = preferences.getString("sobot_imagePaths", "");

                // 保存图片
                File out = new File(savePath);
                // A cancelled capture leaves no file at savePath, which leads to the retry toast
                // and the reset below.
                if (out.exists()) {
                    // 得到压缩的bitmap
                    Bitmap bitmap = loadScaledBitmap(out.getAbsolutePath(), getApplicationContext());
                    try {
                        // The photo is rewritten in place at screen scale and upright orientation.
                        // JPEG quality is 100, so the size drop comes only from the sampling in
                        // loadScaledBitmap.
                        FileOutputStream outs = new FileOutputStream(out.getAbsolutePath());
                        // 把压缩的图片保存。
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(cameraImageUri);
                                uploadMessage = null;
                            }
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                            }
                        }
                        outs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(that, "请重新选择或拍摄", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
                    toast.show();
                    resetUploadCallbacks();
                }
                break;
            case REQUEST_CODE_ALBUM:
                if (data != null) {
                    if (uploadMessage != null) {
                        // getPickedImageUri runs once for each pending callback, so with both set,
                        // the image is compressed twice.
                        uploadMessage.onReceiveValue(getPickedImageUri(data));
                    }
                    if (filePathCallback != null) {
                        // A picture that could not be had cancels the upload.
                        Uri picked = getPickedImageUri(data);
                        filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
                    }
                    uploadMessage = null;
                } else {
                    // No data means the picker was backed out of, so the page gets an empty
                    // answer.
                    resetUploadCallbacks();
                }

                break;
            case REQUEST_CODE_FILE_CHOOSER:
                // Results for this request code are only handled while an array callback is
                // pending; otherwise they go to the base class.
                if (null == filePathCallback) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // Stays null unless the result is RESULT_OK with a usable Uri; null tells the
                // WebView the upload was cancelled.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        // If there is not data, then we may have taken a photo
                        if (cameraImagePath != null) {
                            results = new Uri[]{Uri.parse(cameraImagePath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is answered exactly once and then dropped, so the next chooser
                // request can proceed.
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
                break;
        }
    }

    /**
     * Answers the pending callbacks with an empty Uri or an empty array. The WebView needs an
     * answer to a chooser request before it will open another one.
     */
    private void resetUploadCallbacks() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(Uri.EMPTY);
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
        }
        uploadMessage = null;
    }

    /**
     * Same as resetUploadCallbacks, but a failure in either callback is only printed. Both dialog
     * dismissal paths use this version.
     */
    private void resetUploadCallbacksQuietly() {
        try {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(Uri.EMPTY);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(new Uri[0]);
            }
            uploadMessage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23, it always returns true. From API 23, it returns true only when storage read,
     * storage write and camera are all granted. If any is missing, it starts a ZCPermission
     * request whose callbacks do nothing and returns false at once, without waiting for the user's
     * answer.
     */
    public boolean checkPermissions(){
        boolean checkPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermissions = ZCPermission.checkPermissions(ControlCenter.getInstance().getmContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
            if (!hasPermissions) {
                checkPermission = false;
                ZCPermission.with(ControlCenter.getInstance().getmContext())
                        .permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
                        .request(new ZCPermission.ZCPermissionCallback() {
                            @Override
                            public void permissionSuccess(int requestCode) {
                            }

                            @Override
                            public void permissionFail(int requestCode) {
                            }
                        });

            }
        }
        return checkPermission;
    }

    /**
     * Shows a long toast whenever JavaScriptCallJava reports a click through this listener.
     */
    class WebviewClick implements JavaScriptCallJava.WebViewClientClickListener {
        public void webViewHasClickEnvent() {
            Toast.makeText(getBaseContext(), "js调用了本地java方法", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers camera or album in a list dialog. It returns before showing anything when
     * FileUtils.existSDCard() is false.
     */
    protected final void selectImage() {
        if (!FileUtils.existSDCard()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(that);
        builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 is the album, matching the order of the array
                // above.
                switch (which) {
                    case 0: //拍照
                        launchCamera();
                        break;
                    case 1: //相册
                        launchAlbumPicker();
                        break;
                    default:
                        break;
                }
                // This runs after either launch, so launchAlbumPicker still sees the previous path
                // when it deletes it. mkdirs creates the cache directory before compressFile
                // writes into it.
                compressImagePath = Config.IMAGE_CACHE_DIR;
                File file = new File(compressImagePath);
                file.mkdirs();
                compressImagePath = compressImagePath + "compress.jpg";
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached by the back key, since touching outside the dialog is turned off below.
                resetUploadCallbacksQuietly();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resetUploadCallbacksQuietly();

            }
        });
        AlertDialog alertDialog = builder.create();
        // The dialog can only close through a choice, the cancel button or back, and each of these
        // answers or resets the pending callback.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Passes page-finished events straight to the base class; installing it is what keeps
     * navigation in the WebView.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 恢复WebView
     */
    @Override
    public void onResume() {
        super.onResume();
        // 恢复WebView
        if (sharedWebView != null) {
            // Resumes the page's timers and scripts that onPause suspended.
            sharedWebView.onResume();
        }
    }

    /**
     * 暂停WebView
     */
    @Override
    public void onPause() {
        // 暂停WebView
        if (sharedWebView != null) {
            // The WebView is paused before super.onPause so page work stops while the activity is
            // still in its paused transition.
            sharedWebView.onPause();
        }
        super.onPause();
    }

    /**
     * 回收并释放WebView资源
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // 释放webView
        if (sharedWebView != null) {
            // Child views are removed before destroy. The static field still points at the
            // destroyed WebView until the next onCreate replaces it.
            sharedWebView.removeAllViews();
            sharedWebView.destroy();
        }

        super.onDestroy();
    }
}
