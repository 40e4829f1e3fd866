/*
 * Shares a web page link with a title, description and thumbnail through an SDK client created in
 * register. share checks the client, builds one message, and sends it either at once or, when an
 * image path is given, after the image loader finishes, so sending can happen after share returns.
 * register has to run before share or unregister, because both use the stored client.
 */
package com.zalvafen.video.vr.wxshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.config.ServerConfig;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.tencent.a.b.f.d;
import com.tencent.a.b.f.k;
import com.tencent.a.b.f.o;
import com.tencent.a.b.h.c;

import java.io.ByteArrayOutputStream;

public class WxShareImpl implements ShareApi {

    private com.tencent.a.b.h.a api;

    @Override
    public void register() {
        // The client is built from the app context with a fixed id, and the same id is then passed
        // to api.a.
        api = c.a(AppContextHolder.getInstance().getContext(), "wx_app_id_placeholder", false);
        api.a("wx_app_id_placeholder");
    }

    @Override
    public void share(final int scene, String targetpageUrl, String... params) {

        // When api.b() is false, nothing is built and a toast with share_weixin_toast is shown.
        if (api.b()) {

            try {
                //初始化一个网页对象，填写url
                o webpage = new o();
                webpage.a_4 = targetpageUrl;

                //用网页对象初始化一个消息对象
                final k msg = new k(webpage);
                // A params[0] of "Ocean" becomes "Ocean - " followed by the app name. share needs
                // at least two params; fewer throw an index exception that is caught below.
                msg.c = params[0] + " - " + AppContextHolder.getInstance().getContext().getString(R.string.app_name);
                // An empty params[1] falls back to the share1 and share2 strings placed around the
                // title.
                if (!TextUtils.isEmpty(params[1])) {
                    msg.d = params[1];
                } else {
                    msg.d = AppContextHolder.getInstance().getContext().getString(R.string.activity_page_sms_share1)
                            + msg.c + AppContextHolder.getInstance().getContext().getString(R.string.activity_page_sms_share2);
                }
                // The logo thumbnail is set first, so every send path has one.
                Bitmap thumb = BitmapFactory.decodeResource(AppContextHolder.getInstance().getContext().getResources(), R.drawable.logo2);
                msg.e = compressThumbnail(thumb);

                //如果有图片
                if (params.length > 2 && !TextUtils.isEmpty(params[2])) {
                    // Relative paths get the picture server prefix, and anything starting with
                    // http is used as is.
                    String imageUrl = params[2].startsWith("http") ? params[2] : ServerConfig.getInstance().getPicUrl() + params[2];
                    ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // On failure the message is sent with the logo thumbnail.
                            d.a req = new d.a();
                            req.a_4 = appendTimestamp("webpage");
                            req.g = scene;
                            req.f = msg;
                            //调用api接口发送数据到微信
                            api.a(req);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // A null bitmap sends nothing, and a cancelled load also sends
                            // nothing.
                            if (bitmap != null) {
                                msg.e = compressThumbnail(bitmap);

                                d.a req = new d.a();
                                req.a_4 = appendTimestamp("webpage");
                                req.g = scene;
                                req.f = msg;
                                //调用api接口发送数据到微信
                                api.a(req);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                } else {
                    // Without an image, the request is sent before share returns.
                    d.a req = new d.a();
                    req.a_4 = appendTimestamp("webpage");
                    req.f = msg;
                    req.g = scene;
                    //调用api接口发送数据到微信
                    api.a(req);
                }
            } catch (Exception e) {
                // The catch covers only the work done before share returns, not the loader
                // callbacks.
                Toast.makeText(AppContextHolder.getInstance().getContext(), "-------出现bug了", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AppContextHolder.getInstance().getContext(), AppContextHolder.getInstance().getContext().getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 压缩缩略图
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        int quality = 100;
        int maxLen = 32;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop below compresses again at 100 before stepping down by 10. A too-large image
        // goes 100, 100, 90, 80 until the bytes divided by 1024 fall below 32, i.e. under 32768
        // bytes, or until quality 0 has been tried.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while ((baos.toByteArray().length / 1024) >= maxLen && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // The result can still be 32 KB or more if even quality 0 was not small enough.
        return baos.toByteArray();
    }

    private String appendTimestamp(String s) {
        // Produces "webpage" followed by the current milliseconds, and a null input yields the
        // digits alone.
        return s == null ? String.valueOf(System.currentTimeMillis()) : s + System.currentTimeMillis();
    }

    @Override
    public void unregister() {
        // Uses the client stored by register.
        api.a();
    }
}
