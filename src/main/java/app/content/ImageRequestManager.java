package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

// 使用本应用的请求构建器和请求选项类型的请求管理器。
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, e1.h_2 lifecycle, e1.m_2 treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder l(Class resourceClass) {
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public RequestBuilder m() {
        return (ImageRequestBuilder<Bitmap>) l(Bitmap.class)
                .x_3(RequestManager.k);
    }

    @Override
    public RequestBuilder n() {
        return (ImageRequestBuilder<Drawable>) l(Drawable.class);
    }

    @Override
    public RequestBuilder load(String string) {
        return (ImageRequestBuilder<Drawable>) n().load(string);
    }

    @Override
    public void s(h1.d_2 toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.s(toSet);
        } else {
            super.s(new AppRequestOptions().applyOptions(toSet));
        }
    }
}
