/*
 * Shows the current user's avatar in a circular view and lets a logged-in user replace it.
 * Construction registers a listener on the global user info, and login, logout, clear and
 * icon-change events reload the picture. After bindActivity, a tap either opens login or offers
 * the camera or the gallery. The host activity must pass its results to onActivityResult, which
 * sends a capture or pick into the system crop and the crop result into a background upload. The
 * upload posts the image as Base64 form data and stores the returned URL in the user info.
 */
package com.tellenix.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellenix.base.EmptyUserInfoListener;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.ImageOptions;
import com.tellenix.global.UserInfo;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.view.CircleImageView;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UserIcon extends CircleImageView {
    private static final String TAG = "UserIcon";

    /**
     * The capture request writes this file in the external storage root, and the capture result
     * reads it back by the same name.
     */
    private static final String IMAGE_FILE_NAME = "EsUserIcon.png";
    private static final int REQUEST_PICK_IMAGE = 8001;
    /**
     * This works out to 7991, different from the other two codes, so onActivityResult can tell the
     * three results apart.
     */
    private static final int REQUEST_CAPTURE_IMAGE = REQUEST_PICK_IMAGE - 10;// 拍照
    private static final int REQUEST_CROP_IMAGE = 2343;
    /**
     * Set only by bindActivity. The dialog, the crop and every startActivityForResult call depend
     * on it, so bindActivity must come first.
     */
    private Activity activity;

    public UserIcon(Context context) {
        this(context, null);
    }

    public UserIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Instance field initializers run right after super(), so userInfoListener already exists
        // when it is registered here.
        EverStarApplication.userInfo.addListener(userInfoListener);
        loadAvatar();
    }

    /**
     * Every user-info change this view reacts to just reloads the image from the current user
     * info.
     */
    private EmptyUserInfoListener userInfoListener = new EmptyUserInfoListener() {
        @Override
        public void onClear() {
            super.onClear();
            loadAvatar();
        }

        @Override
        public void onLogin(UserInfo userInfo) {
            loadAvatar();
        }

        @Override
        public void onLogout(UserInfo userInfo) {
            super.onLogout(userInfo);
            loadAvatar();
        }

        @Override
        public void onIconChange(UserInfo userInfo) {
            loadAvatar();
        }
    };

    /**
     * Setting the field to null after removal makes repeated calls do nothing.
     */
    public void unregisterUserInfoListener() {
        if (userInfoListener != null) {
            EverStarApplication.userInfo.removeListener(userInfoListener);
            userInfoListener = null;
        }

    }

    /**
     * Runs on a background thread, started from setPicToView. A network, JSON or missing-"url"
     * failure is caught here and ends in an error toast.
     */
    private void uploadAvatar(Bitmap bitmap) {
        String file = bitmapToBase64(bitmap);
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("username", EverStarApplication.userInfo.getPhoneNum());
            builder.add("phoneId", EverStarApplication.userInfo.getTmDevice());
            builder.add("imageStr", file);
            builder.add("filename", "a.png");

            String url = "https://www.avatar-service.example/member/uploadAvatar.do";

            ContentLoader loader = ContentLoader.getInstance(getContext().getApplicationContext());
            // This is a blocking post that returns the response body, which is expected to be JSON
            // with a "url" field.
            String result = loader.post(url, builder);

            JSONObject json = new JSONObject(result);
            final String userIconUrl = json.getString("url");

            LogUtils.d(TAG, json.toString());

            final UserInfo userInfo = EverStarApplication.userInfo;
            // The new avatar URL is written back into the shared user info.
            userInfo.setImg(userIconUrl);
            LogUtils.i("头像上传成功", "userIcon url:" + userIconUrl);
            ToastUtils.show("上传成功");
        } catch (Exception ex) {
            LogUtils.e(UserIcon.class, ex);
            ToastUtils.show("上传错误，请稍后重试");
        }
    }

    /**
     * 裁剪图片开始
     */
    private void startCrop(Uri uri) {
        // Asks the system crop activity for a square 300×300 image. return-data puts the cropped
        // bitmap in the result extras under "data", where setPicToView reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Returns null for a null bitmap or on an IOException. Otherwise it returns the JPEG at
     * quality 100 as Base64; the DEFAULT flag wraps the text into lines.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // this and the second close in finally is harmless.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void loadAvatar() {
        // post queues the load on the view's UI thread, so it runs on the main thread whichever
        // thread started the reload.
        post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(EverStarApplication.userInfo.getImg(), UserIcon.this, ImageOptions.getDisplayOptions());
            }
        });
    }

    private void showPickDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.user_head_icon)
                .setTitle("头像上传")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The old capture file is deleted first, so the existence check in
                        // onActivityResult only passes once the camera has written a new one.
                        File imageFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        if ((imageFile != null) && (imageFile.exists())) {
                            imageFile.delete();
                        }

                        switch (which) {
                            case 0:
                                // 拍照
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera is told to write the full photo to the file rather
                                // than return it in the intent.
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                                activity.startActivityForResult(intentCamera, REQUEST_CAPTURE_IMAGE);
                                break;
                            case 1:
                                // 从相册选择图片
                                Intent intentPhotos = new Intent(Intent.ACTION_PICK, null);
                                intentPhotos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                activity.startActivityForResult(intentPhotos, REQUEST_PICK_IMAGE);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * @description 调用系统截图后返回的结果处理
     */
    private void setPicToView(Intent picData) {
        // The extras come from the crop result; without them there is no bitmap, so the method
        // returns.
        Bundle bundle = picData.getExtras();
        if (bundle == null) {
            return;
        }
        final Bitmap bitmap = bundle.getParcelable("data");
        // The upload blocks on the network, so it is moved off the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadAvatar(bitmap);
            }
        });
    }

    /**
     * Branches on the request code only. Capture goes on when the file exists, and pick and crop
     * go on when data is non-null; otherwise the result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                //拍照保存的文件
                File capturedFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                if ((capturedFile != null) && (capturedFile.exists())) {
                    startCrop(Uri.fromFile(capturedFile));
                }
                break;
            case REQUEST_PICK_IMAGE:
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;

        // The click handler is installed only here, so a view that was never bound ignores taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EverStarApplication.userInfo.hasLogin()) {
                    showPickDialog();
                } else {
                    Login2Activity.start(UserIcon.this.activity);
                }
            }
        });
    }

}
